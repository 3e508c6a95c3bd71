// Stand-in for Android-PickerView's OptionsPickerView<T> under its obfuscated name c.c.a.i.e. A dialog with one to
// three wheels (NumberPicker) over the lists given to a(list1, list2, list3): the second list holds one row list per
// first-wheel position and the third one per first/second position, so the later wheels follow the earlier ones;
// a null list leaves its wheel out. d() shows it, e() moves the wheels to the options' h/i/j, and the confirm button
// tells the options' listener the picked positions.
package c.c.a.i;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import c.c.a.g.a_2;

import java.util.List;

public class e<T> {

    public a_2 f;
    public Dialog dialog;
    public NumberPicker[] wheels = new NumberPicker[3];
    public List<T> list1;
    public List<List<T>> list2;
    public List<List<List<T>>> list3;

    public e(a_2 options) {
        this.f = options;
        Context context = options.t;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("Cancel", false), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(button("Confirm", true), new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        String[] labels = {options.e, options.f, options.g};
        for (int n = 0; n < 3; n++) {
            final int wheel = n;
            LinearLayout column = new LinearLayout(context);
            column.setGravity(Gravity.CENTER_VERTICAL);
            column.setVisibility(View.GONE);
            wheels[n] = new NumberPicker(context);
            if (Build.VERSION.SDK_INT >= 29) {
                wheels[n].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.E,
                        context.getResources().getDisplayMetrics()));
            }
            wheels[n].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(wheel + 1);
                }
            });
            column.addView(wheels[n]);
            TextView label = new TextView(context);
            label.setText(labels[n]);
            label.setTextSize(options.E);
            column.addView(label);
            row.addView(column);
        }
        root.addView(row);
        dialog.setContentView(root);
    }

    public Button button(String text, final boolean confirm) {
        Button button = new Button(dialog.getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirm) {
                    f.a.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
                }
                dialog.dismiss();
            }
        });
        return button;
    }

    public void a(List<T> list1, List<List<T>> list2, List<List<List<T>>> list3) {
        this.list1 = list1;
        this.list2 = list2;
        this.list3 = list3;
        fill(0);
    }

    /** Fills wheel `from` and the wheels after it from the lists and the positions of the wheels before it. */
    public void fill(int from) {
        for (int n = from; n < 3; n++) {
            List<T> rows = null;
            if (n == 0) {
                rows = list1;
            } else if (n == 1 && list2 != null && wheels[0].getValue() < list2.size()) {
                rows = list2.get(wheels[0].getValue());
            } else if (n == 2 && list3 != null && wheels[0].getValue() < list3.size()
                    && wheels[1].getValue() < list3.get(wheels[0].getValue()).size()) {
                rows = list3.get(wheels[0].getValue()).get(wheels[1].getValue());
            }
            NumberPicker wheel = wheels[n];
            View column = (View) wheel.getParent();
            int value = wheel.getValue();
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            if (rows == null || rows.isEmpty()) {
                wheel.setMaxValue(0);
                column.setVisibility(View.GONE);
                continue;
            }
            String[] names = new String[rows.size()];
            for (int r = 0; r < names.length; r++) {
                names[r] = String.valueOf(rows.get(r));
            }
            wheel.setMaxValue(names.length - 1);
            wheel.setDisplayedValues(names);
            wheel.setWrapSelectorWheel(false);
            wheel.setValue(value);
            column.setVisibility(View.VISIBLE);
        }
    }

    public void d() {
        dialog.show();
    }

    /** Moves the wheels to the options' selected positions h, i, j. */
    public void e() {
        int[] positions = {f.h, f.i, f.j};
        for (int n = 0; n < 3; n++) {
            wheels[n].setValue(positions[n]);
            fill(n + 1);
        }
    }
}
