/*
 * Shows a message with one or two buttons whose labels come from the buttons array. The
 * constructor stores the values, and onCreate applies them when the dialog is first shown. Cancel
 * closes the dialog itself, while confirm only calls the callback, which must close the dialog if
 * it should close.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privavio.ykr_hn_2005a_tlw66.R;

public class TipDialog extends Dialog implements View.OnClickListener {

	public Callback callback;
	/**
	 * One label shows only confirm; two or more put [0] on cancel and [1] on confirm.
	 */
	public String[] buttons;
	public String message;
	public TextView contentText;
	public Button cancelButton;
	public Button confirmButton;
	public TextView lineText;

	public TipDialog(Context context, String[] buttons, String message,
			Callback callback) {
		super(context, R.style.custom_dialog);
		this.callback = callback;
		this.buttons = buttons;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Cancel dismisses this dialog; confirm hands it to the callback.
		case R.id.btn_canceld: {
			dismiss();
			break;
		}
		case R.id.btn_confirmd: {
			callback.onClick(this);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_tip_dialog);
		this.contentText = (TextView) findViewById(R.id.content_tx);
		this.contentText.setText(message);
		lineText = (TextView) findViewById(R.id.line_tx);
		cancelButton = (Button) findViewById(R.id.btn_canceld);
		confirmButton = (Button) findViewById(R.id.btn_confirmd);
		// {"No","Yes"} labels cancel "No" and confirm "Yes"; any further labels are ignored.
		if (buttons.length > 1) {
			confirmButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			lineText.setVisibility(View.VISIBLE);
			cancelButton.setText(buttons[0]);
			confirmButton.setText(buttons[1]);
		}
		// A single label hides cancel and the divider. An empty array keeps the layout's default
		// visibility and text.
		if (buttons.length == 1) {
			confirmButton.setVisibility(View.VISIBLE);
			lineText.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			confirmButton.setText(buttons[0]);
		}
		// Listeners are set even on a hidden button.
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

	}

	/**
	 * Told when the confirm button is clicked.
	 */
	public interface Callback {
		void onClick(TipDialog dialog);
	}

}
