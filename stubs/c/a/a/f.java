// Stand-in for material-dialogs' MaterialDialog under its obfuscated name c.a.a.f, with its Builder (f.b_2) and
// ButtonCallback (f.c_2). A real Dialog whose views are built in code: title (b_4), content (a(String)), a
// horizontal progress bar when progress was asked (a(boolean, int); f.a(int) sets it), negative (o) and positive
// (m) buttons that tell the callback z (a = negative, b = positive) and then close the dialog; L and M are
// cancelable and canceled-on-touch-outside.
package c.a.a;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class f extends Dialog {

    public b_2 builder;
    public ProgressBar progressBar;

    public f(b_2 builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        if (builder.b_4 != null) {
            TextView title = new TextView(context);
            title.setText(builder.b_4);
            title.setTextSize(20);
            title.setPadding(0, 0, 0, pad / 2);
            root.addView(title);
        }
        TextView content = new TextView(context);
        content.setText(builder.content);
        content.setTextSize(16);
        root.addView(content);
        if (builder.progressMax > 0) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(builder.indeterminate);
            progressBar.setMax(builder.progressMax);
            root.addView(progressBar);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (builder.o != null) {
            buttons.addView(button(builder.o, false));
        }
        if (builder.m != null) {
            buttons.addView(button(builder.m, true));
        }
        root.addView(buttons);
        setContentView(root);
        setCancelable(builder.L);
        setCanceledOnTouchOutside(builder.M);
    }

    public Button button(String text, final boolean positive) {
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positive) {
                    builder.z.b(f.this);
                } else {
                    builder.z.a(f.this);
                }
                dismiss();
            }
        });
        return button;
    }

    /** Sets the progress bar's value (0 to the maximum given to the builder). */
    public void a(int progress) {
        progressBar.setProgress(progress);
    }

    public static class b_2 {

        public Context context;
        public String b_4;
        public String content;
        public boolean indeterminate;
        public int progressMax;
        public String m;
        public String o;
        public c_2 z;
        public boolean L = true;
        public boolean M = true;

        public b_2(Context context) {
            this.context = context;
        }

        public b_2 a(String content) {
            this.content = content;
            return this;
        }

        public b_2 a(boolean indeterminate, int max) {
            this.indeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }
    }

    /** Button callback: a = negative button, b = positive button; both empty unless overridden. */
    public static abstract class c_2 {

        public void a(f dialog) {
        }

        public void b(f dialog) {
        }
    }
}
