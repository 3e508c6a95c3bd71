/*
 * Dismisses the held DeviceListDialog on any click, whatever view it is attached to.
 */
package app.dialog;

import android.view.View;

public class BackClickListener implements View.OnClickListener {

	public final DeviceListDialog dialog;

	public BackClickListener(DeviceListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}
}
