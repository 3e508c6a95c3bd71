/*
 * Shows a modal loading dialog in the custom_dialog style with an optional message; touching
 * outside does not cancel it. The dialog closes itself thirty seconds after each show. Its handler
 * lets code change the message later by sending a message with what equal to 1 and the new string
 * as obj.
 */
package app.chart.marker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privavio.ykr_hn_2005a_tlw66.R;

public class LoadingDialog extends Dialog {

    public TextView textView;
    /**
     * Built with the default constructor, so it runs on the looper of the thread that creates the
     * dialog. Messages with any other what are ignored, and one arriving before onCreate is
     * dropped because textView is still null.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (LoadingDialog.this.textView == null) return;
                LoadingDialog.this.textView.setText((String) msg.obj);
            }
        }
    };
    public String message;


    public LoadingDialog(Context context, String msg) {
        super(context, R.style.custom_dialog);
        if (context == null) {
            return;
        }
        this.message = msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.custom_dialog_layout);
        this.setCanceledOnTouchOutside(false);
        this.textView = (TextView) this.findViewById(R.id.text);
        // With a null or empty message, the text view keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(this.message)) {
            this.textView.setText(this.message);
            this.textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the dialog 30 seconds after it shows. Its window going, by a dismiss or with its
     * activity, drops the pending close.
     */
    public Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            LoadingDialog.this.dismiss();
        }
    };

    @Override
    public void show() {
        // Each call posts another autoDismiss, so showing twice queues two closes, and the first
        // one fires thirty seconds after the first show.
        super.show();
        // Closes itself after 30 seconds
        handler.postDelayed(autoDismiss, 30 * 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeCallbacks drops every pending post of autoDismiss at once.
        handler.removeCallbacks(autoDismiss);
    }
}
