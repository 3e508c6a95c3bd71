/*
 * Dialog listing devices through a DeviceListAdapter, with back and refresh buttons and a spinning
 * refresh icon. onCreate builds the list, makes this dialog the adapter's select listener and
 * starts an endless 500 ms spin. show() restarts the spin and calls notifyDataSetChanged each
 * time, so the list redraws from whatever the adapter holds by then. Back dismisses the dialog
 * through BackClickListener, and refresh restarts the spin through RefreshClickListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.privavio.ykr_hn_2005a_tlw66.R;

import app.adapter.DeviceListAdapter;

public class DeviceListDialog extends Dialog implements
		DeviceListAdapter.OnSelectListener {

	/**
	 * Set once in the constructor and kept for position callbacks.
	 */
	public Listener listener;
	public ListView deviceList;
	public DeviceListAdapter adapter;
	public Context context;
	public ImageButton backButton;
	public ImageView refreshIcon;
	public Button refreshButton;

	public DeviceListDialog(Context context, Listener listener) {
		super(context, R.style.MyDialogStyle);
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_devicelist);

		deviceList = (ListView) findViewById(R.id.mdevice_list);
		adapter = new DeviceListAdapter(context);
		deviceList.setAdapter(adapter);
		// Sends the adapter's selection events back to this dialog.
		adapter.listener = this;

		backButton = (ImageButton) findViewById(R.id.mback);
		refreshIcon = (ImageView) findViewById(R.id.refresh);
		backButton.setOnClickListener(new BackClickListener(this));
		refreshButton = (Button) findViewById(R.id.refreshbtn);
		// The 0.5 RELATIVE_TO_SELF pivots spin the icon around its own centre.
		Animation rotateAnimation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		refreshIcon.startAnimation(rotateAnimation);
		refreshButton
				.setOnClickListener(new RefreshClickListener(DeviceListDialog.this));
	}

	@Override
	public void show() {
		// Called first because Dialog runs onCreate on the first show, so refreshIcon and adapter
		// exist before the lines below use them.
		super.show();

		Animation rotateAnimation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		refreshIcon.startAnimation(rotateAnimation);
		// Redraws the list from the adapter's current data on every show.
		adapter.notifyDataSetChanged();
	}

	public interface Listener {
		void onDeviceSelected(int position);
	}
}
