/*
 * Builds one list row per saved device from BleManager's shared savedDevices list, which is read
 * on every call, so a notifyDataSetChanged after that list changes is enough to refresh. getView
 * inflates a row once, keeps its child views in a DataViewHolder stored as the view tag, and
 * rebinds every field on each call. Taps on a row or on its delete button are reported by position
 * through the public listener field.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppConfig;
import app.core.BleManager;

import com.privavio.ykr_hn_2005a_tlw66.R;
import com.privavio.ykr_hn_2005a_tlw66.customview.MyImageView;

import java.text.SimpleDateFormat;

/**
 * Each row mirrors one AppConfig entry in BleManager.savedDevices, read live on every call.
 */
public class DeviceDataAdapter extends BaseAdapter {

	public Context context;
	public LayoutInflater inflater;

	public DeviceDataAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return BleManager.getInstance().savedDevices.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing. Negative positions are not
		// checked.
		if (position < BleManager.getInstance().savedDevices.size()) {
			return BleManager.getInstance().savedDevices.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift when savedDevices is reordered or shrinks.
		return position;
	}

	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups. It is
	 * attached with setTag and read back with getTag.
	 */
	public class DataViewHolder {
		public LinearLayout mainLayout;
		public ImageView icon;
		public TextView deviceName;
		public ImageView powerIcon, bluetoothIcon;
		public TextView timer;
		public TextView temp, unit, tempSecondary;
		public TextView humidity;
		public ImageView marker;
		public MyImageView seekBar;
		public ImageView deleteBtn;
		public ImageView tempAlarm,humidityAlarm;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DataViewHolder holder = null;
		// Only a fresh inflation creates a holder. A recycled view brings back its stored holder,
		// so each field below must be set on every call or it keeps the previous device's value.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_device_item2, parent, false);
			holder = new DataViewHolder();
			holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.main_layout);

			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.deviceName = (TextView) convertView.findViewById(R.id.devicename);
			holder.powerIcon = (ImageView) convertView.findViewById(R.id.powerimg);
			holder.bluetoothIcon = (ImageView) convertView.findViewById(R.id.buletoothicon);
			holder.timer = (TextView) convertView.findViewById(R.id.texttimer);
			holder.temp = (TextView) convertView.findViewById(R.id.wendu);
			holder.tempSecondary = (TextView) convertView.findViewById(R.id.wendu2);
			holder.humidity = (TextView) convertView.findViewById(R.id.shidu);
			holder.marker = (ImageView) convertView.findViewById(R.id.mafa);
			holder.seekBar = (MyImageView) convertView.findViewById(R.id.seekbar);
			holder.unit = (TextView) convertView.findViewById(R.id.danwei);
			holder.deleteBtn = (ImageView) convertView.findViewById(R.id.deletebtn);
			holder.tempAlarm = (ImageView) convertView.findViewById(R.id.wendujingbao);
			holder.humidityAlarm = (ImageView) convertView.findViewById(R.id.shidubao);
			convertView.setTag(holder);
		} else {
			holder = (DataViewHolder) convertView.getTag();
		}

		// Unlike getItem, this lookup has no bounds check, so position must be inside savedDevices.
		final AppConfig device = BleManager.getInstance().savedDevices.get(position);

		Log.d("ScanRecoder", "设备名称" + device.suffix + "的温度" + BleManager.toFahrenheit(device.threshold) + "和湿度" + device.maxValue);
		// These are ordered substring matches, so a suffix matching both groups takes the first
		// image. Any other suffix falls back to the tp59 image.
		if (device.suffix.contains("TP57") || device.suffix.contains("TP357")) {
			holder.icon.setBackgroundResource(R.mipmap.mydevicetp57);
		} else if (device.suffix.contains("TP393")) {
			holder.icon.setBackgroundResource(R.mipmap.mydevicetp93);
		} else {
			holder.icon.setBackgroundResource(R.mipmap.mydevicetp59);
		}
		// A new formatter is built for each row. startTime shows month, day and time, with no
		// year.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd   HH:mm:ss");
		holder.deviceName.setText(device.name);
		holder.timer.setText(format.format(device.startTime));
		// Only a count of exactly 1 selects the connected icons, and only scale values 0, 1 and 2
		// choose a battery image. Any other count shows the disconnected pair.
		if (device.count == 1) {
			holder.bluetoothIcon.setBackgroundResource(R.mipmap.mydevicebluetooth);
			if (device.scale == 0) {
				holder.powerIcon.setBackgroundResource(R.mipmap.power1);
			}
			if (device.scale == 1) {
				holder.powerIcon.setBackgroundResource(R.mipmap.power2);
			}
			if (device.scale == 2) {
				holder.powerIcon.setBackgroundResource(R.mipmap.power3);
			}
		} else {
			holder.bluetoothIcon.setBackgroundResource(R.mipmap.device_disconnect);
			holder.powerIcon.setBackgroundResource(R.mipmap.power_disconnect);
		}
		holder.deviceName.setText(device.name);
		// Fahrenheit is derived from the already rounded Celsius value and then rounded again.
		// Both heat-index values come from that Fahrenheit figure, so they agree with the
		// displayed reading.
		double celsiusTemperature = BleManager.roundToOneDecimal(device.threshold);
		double fahrenheitTemperature = BleManager.roundToOneDecimal(BleManager.toFahrenheit(celsiusTemperature));
		int humidity = device.maxValue;
		double hiF = BleManager.roundToOneDecimal(BleManager.heatIndex(fahrenheitTemperature, humidity));
		double hiC = BleManager.roundToOneDecimal(BleManager.toCelsius(BleManager.heatIndex(fahrenheitTemperature, humidity)));

		String unit;
		if (BleManager.getInstance().isFahrenheit()) {
			unit = "℉";
			holder.temp.setText("" + fahrenheitTemperature);
			holder.tempSecondary.setText(hiF+"℉");
		} else {
			unit = "℃";
			holder.temp.setText("" + celsiusTemperature);
			holder.tempSecondary.setText(hiC+"℃");
		}

		// The heat index is only shown above 79.9 °F and 44 % humidity
		if(fahrenheitTemperature>79.9&&humidity>44){
			// The colour bands are always judged on the Celsius heat index, whatever the display
			// unit: below 27, 27 to 32, above 32 to 41, and above 41. For example, 86.0 °F at 50 %
			// humidity passes the gate, and a heat index of 35 °C takes the third colour.
			if(hiC<27){
				holder.tempSecondary.setTextColor(context.getResources().getColor(R.color.colorkure1));
			}else if(hiC>=27&&hiC<=32){
				holder.tempSecondary.setTextColor(context.getResources().getColor(R.color.colorkure2));
			}else if(hiC>32&&hiC<=41){
				holder.tempSecondary.setTextColor(context.getResources().getColor(R.color.colorkure3));
			}else if(hiC>41){
				holder.tempSecondary.setTextColor(context.getResources().getColor(R.color.colorkure4));
			}

		}else {
			// Below the gate, the secondary line replaces the heat-index text with the plain
			// temperature and its unit, shown in the neutral colour.
			holder.tempSecondary.setTextColor(context.getResources().getColor(R.color.color2));
			if (BleManager.getInstance().isFahrenheit()) {
				holder.tempSecondary.setText( fahrenheitTemperature+ unit);
			} else {
				holder.tempSecondary.setText( celsiusTemperature+ unit);
			}
		}

		holder.unit.setText(unit);
		holder.humidity.setText(humidity + "");
		// Places the marker along the humidity bar (10 % to 99 %), posted so that a freshly
		// inflated row has been laid out and its widths are known
		final DataViewHolder row = holder;
		holder.seekBar.post(new Runnable() {
			@Override
			public void run() {
				// Humidity 10 maps to 0 and humidity 99 to the full width. With a 445-pixel bar,
				// humidity 54 gives (54 - 10) * 445 / 89 = 220. The next two lines clamp values
				// outside that range to the ends of the bar.
				int markerOffset = (int) (((humidity - 10) * row.seekBar.getWidth() / 89.0));
				if (markerOffset <= 0) markerOffset = 0;
				if (markerOffset >= row.seekBar.getWidth()) markerOffset = row.seekBar.getWidth();
				// Half the marker width is subtracted so the marker's centre, not its left edge, sits
				// on the computed offset.
				row.marker.setX(row.seekBar.getX() - row.marker.getWidth() / 2 + markerOffset);
			}
		});
		if(device.maxValue<=device.maxLevel){

		}
		if(!(device.threshold>device.maxAngle)){

		}
		// The enabled flag drives the temperature alarm icon and the visible flag drives the
		// humidity alarm icon. GONE is used, so a hidden icon takes no space.
		if(device.enabled){
			holder.tempAlarm.setVisibility(View.VISIBLE);
		}else {
			holder.tempAlarm.setVisibility(View.GONE);
		}
		if(device.visible){
			holder.humidityAlarm.setVisibility(View.VISIBLE);
		}else {
			holder.humidityAlarm.setVisibility(View.GONE);
		}

		// position is captured when the row is bound, while listener is read at click time. A
		// listener set after binding therefore still receives taps, and a null listener makes taps
		// do nothing.
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener!=null){
					// Both callbacks pass the adapter position, and the listener resolves it
					// against savedDevices.
					listener.onItemClick(position);
				}
			}
		});

		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener!=null){
					listener.onDeleteClick(position);
				}
			}
		});

		return convertView;
	}

	public OnItemActionListener listener;

	public interface OnItemActionListener{
		void onItemClick(int position);

		void onDeleteClick(int position);
	}

}
