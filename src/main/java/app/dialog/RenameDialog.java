/*
 * Asks for a new name in an EditText and passes the result to a Listener. onCreate, run by Dialog
 * on first show, finds the views and sends both button clicks to onClick. The confirm button
 * reuses the unpair_btn id. Each branch calls the listener first and then dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privavio.ykr_hn_2005a_tlw66.R;

public class RenameDialog extends Dialog implements View.OnClickListener {

    public RenameDialog(Context context, Listener listener) {
        super(context, R.style.MyDialogStyle);
        this.listener = listener;
    }

    /**
     * When null, clicks do nothing and the dialog stays open.
     */
    public Listener listener;

    public Button confirmButton;
    public Button cancelButton;
    public EditText nameInput;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unpair_btn:
                if (listener != null) {
                    // Reads the text at click time, so empty input is passed as "".
                    listener.onRename(this, nameInput.getText().toString());
                    this.dismiss();
                }
                break;
            case R.id.cancel_btn:
                if (listener != null) {
                    listener.onCancel(this);
                    this.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rename_dailog);

        cancelButton = (Button) findViewById(R.id.cancel_btn);
        confirmButton = (Button) findViewById(R.id.unpair_btn);
        nameInput = (EditText) findViewById(R.id.edit_text);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * onRename gets the raw text with no trimming or checks.
     */
    public interface Listener {

        void onRename(RenameDialog dialog, String name);
        void onCancel(RenameDialog dialog);
    }

}
