/*
 * Shows an unpair/cancel prompt from delete_layout and passes each button click to a Listener. The
 * buttons exist only after onCreate, which Dialog runs on first show, and both route into onClick
 * by view id. Neither branch dismisses the dialog; the listener receives it so it can close it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privavio.ykr_hn_2005a_tlw66.R;

public class DeleteDialog extends Dialog implements View.OnClickListener {

    public DeleteDialog(Context context, Listener listener) {
        super(context, R.style.MyDialogStyle);
        this.listener = listener;
    }

    public Button unpairButton;
    public Button cancelButton;
    public TextView disconnectText;

    public Listener listener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unpair_btn:
                // With a null listener, both buttons do nothing and the dialog stays open.
                if (listener != null) {
                    listener.onConfirm(this);
                }
                break;
            case R.id.cancel_btn:
                if (listener != null) {
                    listener.onCancel(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_layout);

        cancelButton = (Button) findViewById(R.id.cancel_btn);
        unpairButton = (Button) findViewById(R.id.unpair_btn);
        disconnectText = (TextView) findViewById(R.id.disconnecttext);

        cancelButton.setOnClickListener(this);
        unpairButton.setOnClickListener(this);
    }

    /**
     * The listener decides what confirming or cancelling does, including closing the dialog.
     */
    public interface Listener {
        void onConfirm(DeleteDialog dialog);
        void onCancel(DeleteDialog dialog);
    }

}
