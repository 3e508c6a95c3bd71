/*
 * Lists the Bluetooth devices in BleManager's shared devices list, showing each name with a model
 * icon chosen from that name. A tap records the row in selectedPosition and redraws the list only
 * when the selection changed. It then forwards the position to the listener of the
 * DeviceListDialog held in the listener field.
 */
package app.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.BleManager;
import app.dialog.DeviceListDialog;

import com.privavio.ykr_hn_2005a_tlw66.R;


public class DeviceListAdapter extends BaseAdapter {

	public Context context;

	public DeviceListAdapter(Context context) {
		this.context = context;
	}

	public class ViewHolder {
		public TextView nameText;
		public ImageView iconView;
	}

	@Override
	public int getCount() {
		return BleManager.getInstance().devices.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < BleManager.getInstance().devices.size()) {
			return BleManager.getInstance().devices.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int selectedPosition;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Out-of-range positions and null list entries return convertView as passed, with nothing
		// bound.
		if(position<BleManager.getInstance().devices.size()){
			BluetoothDevice device = BleManager.getInstance().devices.get(position);
			if(device==null){
				return convertView;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.device_item, null, false);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.devicename);
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(device.getName());
			// Names matching none of the three model groups set no image, so a recycled row keeps
			// its previous icon.
			if (device.getName().contains("TP57") || device.getName().contains("TP357")) {
				holder.iconView.setImageResource(R.mipmap.mydevicetp57);
			} else if (device.getName().contains("TP59") || device.getName().contains("TP359")) {
				holder.iconView.setImageResource(R.mipmap.mydevicetp59);
			} else if (device.getName().contains("TP393")) {
				holder.iconView.setImageResource(R.mipmap.mydevicetp93);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(position!=selectedPosition){
						selectedPosition = position;
						notifyDataSetChanged();
					}
					if(listener!=null){
						// listener must be a DeviceListDialog, because it is cast to that type to
						// reach the dialog's own listener. Any other implementation throws
						// ClassCastException here.
						if(((DeviceListDialog)listener).listener!=null){
							((DeviceListDialog)listener).listener.onDeviceSelected(position);
						}
					}
				}
			});
		}
		return convertView;
	}

	public OnSelectListener listener;
	/**
	 * Declares no methods and serves only as the type of the listener field.
	 */
	public interface OnSelectListener{
	}

}
