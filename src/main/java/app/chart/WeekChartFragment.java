/*
 * Shows a device's history as two line charts, one plotting each reading's weight field as
 * temperature and one plotting its index field as humidity. It also shows the current temperature,
 * heat index, a humidity seek marker, and alarm, power and Bluetooth icons, all read from
 * getMainActivity().deviceConfig. onCreateView binds every view field, installs gesture listeners
 * and then runs updateData, updatePower and updateBluetoothIcon; onResume and onHiddenChanged
 * rerun the updates. The readings list and the highlighted flag are shared state: the axis
 * formatters read readings at draw time, and the gesture callbacks flip highlighted and copy
 * horizontal scale and offset between the charts.
 */
package app.chart;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavio.ykr_hn_2005a_tlw66.R;
import com.privavio.ykr_hn_2005a_tlw66.activitys.DeviceSettingActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.MainActivity;
import com.privavio.ykr_hn_2005a_tlw66.customview.MyImageView;
import com.privavio.ykr_hn_2005a_tlw66.customview.MyLineChart;

import app.chart.marker.ChartMarker;
import app.config.ConfigItem;
import app.core.BleManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * View fields are public because the formatter and positioner classes in this package read them
 * through the fragment reference they are given.
 */
public class WeekChartFragment extends Fragment {
    /**
     * Unit symbol, set on every updateData call; the marker and unitText receive the value current
     * at that call.
     */
    public String unit;
    public TextView  unitText;
    public MyLineChart tempChart;
    public MyLineChart humidityChart;
    public TextView tempValue;
    public TextView tempHighlight;
    public TextView humidityValue;
    public TextView titleText;
    public TextView maxTempText;
    public TextView minTempText;
    public TextView maxHumidityText;
    public TextView minHumidityText;
    public MyImageView seekBar;
    public ImageView seekMarker;

    public ImageView tempWarningIcon;
    public ImageView humidityWarningIcon;
    public TextView roomName;
    public ImageView editButton;
    public ImageView powerIcon;
    public ImageView bluetoothIcon;
    /**
     * Replaced on each updateData call. Its size fixes the x range 0..size-1, and the date and
     * time formatters subtract that size from the index, so it must match the plotted points.
     */
    public List<ConfigItem> readings = new ArrayList<ConfigItem>();

    /**
     * True while a highlight is shown, and while it is set, dragging is off on both charts.
     * toggleHighlight flips it, and the listeners' a(MotionEvent, float, float) callbacks force it
     * back to false.
     */
    public boolean highlighted = false;

    public WeekChartFragment() {
        // Required empty public constructor
    }

    /**
     * Rebuilds both charts, the headline values, the seek marker and the alarm icons from
     * getMainActivity().deviceConfig. The charts are only touched when the history has at least one
     * entry.
     */
    public void updateData() {

        // Wendu
        readings.clear();
        // addAll copies the element references into this fragment's own list, so the null removal
        // below leaves deviceConfig.secondaryItems unchanged.
        readings.addAll(getMainActivity().deviceConfig.secondaryItems);
        readings.removeAll(Collections.singleton(null)); // Drop empty entries.
        // celsius is the reading rounded to one decimal. fahrenheit is the Fahrenheit value of
        // that already rounded number.
        double celsius = BleManager.roundToOneDecimal(getMainActivity().deviceConfig.threshold);
        double fahrenheit = BleManager.roundToOneDecimal(BleManager.toFahrenheit(celsius));
        // The heat index is always computed from fahrenheit. heatIndexC converts
        // that same result to Celsius.
        double heatIndexF = BleManager.roundToOneDecimal(BleManager.heatIndex(fahrenheit, getMainActivity().deviceConfig.maxValue));
        double heatIndexC = BleManager.roundToOneDecimal(BleManager.toCelsius(BleManager.heatIndex(fahrenheit, getMainActivity().deviceConfig.maxValue)));

        // Both branches write the same views; they differ only in the unit symbol and in which of
        // the Celsius or Fahrenheit pair is shown.
        if(BleManager.getInstance().isFahrenheit()){
            unit = "℉";
            titleText.setText("Temperature(" + unit + ")");
            tempValue.setText("" + fahrenheit);
            tempHighlight.setText(heatIndexF + unit);
        }else{
            unit = "℃";
            titleText.setText("Temperature(" + unit + ")");
            tempValue.setText("" + celsius);
            tempHighlight.setText(heatIndexC + unit);

        }

        // Heat-index colouring applies only above 79.9°F with maxValue above 45, so 79.9 itself
        // takes the else path. The bands test heatIndexC even in Fahrenheit mode: 26.9 gets
        // colorkure1, 30 gets colorkure2, 35 gets colorkure3 and 42 gets colorkure4.
        if (fahrenheit > 79.9 && getMainActivity().deviceConfig.maxValue > 45) {
            if (heatIndexC < 27) {
                tempHighlight.setTextColor(getResources().getColor(R.color.colorkure1));
            } else if (heatIndexC >= 27 && heatIndexC <= 32) {
                tempHighlight.setTextColor(getResources().getColor(R.color.colorkure2));
            } else if (heatIndexC > 32 && heatIndexC <= 41) {
                tempHighlight.setTextColor(getResources().getColor(R.color.colorkure3));
            } else if (heatIndexC > 41) {
                tempHighlight.setTextColor(getResources().getColor(R.color.colorkure4));
            }
        } else {
            // Below the threshold, the heat-index text set above is overwritten in color2 with the
            // plain reading, for example "75.0℉".
            tempHighlight.setTextColor(getResources().getColor(R.color.color2));
            if(BleManager.getInstance().isFahrenheit()){
                tempHighlight.setText(fahrenheit + unit);
            }else{
                tempHighlight.setText(celsius + unit);
            }

        }

        if (readings.size() > 0) {
            // Each chart gets the other through setLinkedChart, and both receive the same readings
            // list object, so later changes to readings are seen by both.
            tempChart.setLinkedChart(humidityChart);
            tempChart.setConfigItems(readings);
            tempChart.setDrawBorders(false);

            // Point x is the list index i, giving x values 0..size-1. In Fahrenheit mode each
            // weight is converted and rounded; in Celsius mode it is plotted as stored.
            List<c.f.a.a.e.h> yVals = new ArrayList<>();
            for (int i = 0; i < readings.size(); i++) {
                if (BleManager.getInstance().isFahrenheit()) {
                if (readings.get(i) != null) {
                    double yValue = BleManager.roundToOneDecimal(BleManager.toFahrenheit(readings.get(i).weight));
                    yVals.add(new c.f.a.a.e.h(i, (float) yValue));
                }
            } else{
                    if (readings.get(i) != null) {
                        yVals.add(new c.f.a.a.e.h(i, (float)readings.get(i).weight));
                    }
                }
            }
            c.f.a.a.e.j lineDataSet = new c.f.a.a.e.j(yVals,"");
            lineDataSet.c(Color.BLUE);
            lineDataSet.d(1f);
            lineDataSet.N = false;
            lineDataSet.e(getMainActivity().getResources().getColor(R.color.lindecoolor1));
            lineDataSet.v = Color.BLACK;
            lineDataSet.c(1f);
            lineDataSet.x = false;

            c.f.a.a.e.f lineData = new c.f.a.a.e.i(lineDataSet);
            tempChart.setNoDataText("None");

            lineData.a(true);
            lineData.b(getMainActivity().getResources().getColor(R.color.lindecoolor1));
            lineData.a(8f);
            // Empty labels from BlankEntryFormatter suppress the text over each point.
            lineData.a(new BlankEntryFormatter(this));

            c.f.a.a.d.i xAxis = tempChart.getXAxis();
            xAxis.O = c.f.a.a.d.i.a_2.BOTTOM;
            xAxis.f(24f);
            xAxis.a(7, false);
            xAxis.e(0f);
            // size - 1 is the last point's index, which DateAxisFormatter maps to hour 0 of the
            // day after endTime.
            xAxis.d((float) (readings.size() - 1));
            xAxis.a(9f);
            xAxis.f = Color.GRAY;
            xAxis.a(new DateAxisFormatter(this));

            c.f.a.a.d.b_2 yAxis2 = tempChart.getAxisRight();
            c.f.a.a.d.j yAxis = tempChart.getAxisLeft();
            yAxis2.a = false;
            yAxis.f = Color.GRAY;
            yAxis.h_2 = Color.GRAY;
            yAxis.f(0.1f);  //设置最小间隔值 为0.1；
            yAxis.a(9f);
            yAxis.a(new TemperatureAxisFormatter(this));

            lineDataSet.E = true;
            lineDataSet.B = getResources().getDrawable(R.drawable.wenducolor);
            // The provider keeps a reference to this yAxis object, so it reports the axis's G
            // field as it stands when queried, not as it was here.
            lineDataSet.M = new AxisMinimumProvider(this, yAxis);
            c.f.a.a.d.c_2 description = new c.f.a.a.d.c_2();
            description.g = "";
            description.a = true;
            tempChart.setDescription(description);

            // The marker is built after setData and takes the unit string by value, so a unit
            // change reaches it only when updateData runs again and builds a new one. The humidity
            // chart gets no marker.
            tempChart.setData(lineData);
            c.f.a.a.d.h marker = new ChartMarker(getActivity(), xAxis.d(), unit, readings, 2);
            marker.setChartView(tempChart);
            tempChart.setMarker(marker);

            c.f.a.a.d.e legend = tempChart.getLegend();
            legend.o = c.f.a.a.d.e.b_2.LINE;

            legend.a(1f);              //图例大小
            legend.f = Color.RED;     //图例颜色
            legend.k = c.f.a.a.d.e.e_2.BOTTOM;
            legend.j = c.f.a.a.d.e.c_2.LEFT;
            legend.l = c.f.a.a.d.e.d_2.HORIZONTAL;
            legend.m = false;
            legend.b(-100.0f);
            legend.c(-100.0f);

            tempChart.getViewPortHandler().a(1f, 240f);

            // These labels print the a and b fields of lineData as floats, while the humidity
            // labels below cast the same fields to int.
            maxTempText.setText("Max:" + lineData.a);
            minTempText.setText("Min:" + lineData.b);

            tempChart.invalidate();
        }


        // The humidity chart repeats the temperature setup with the index field as y, color2
        // styling, TimeAxisFormatter on x, PaddedIntFormatter on y and AxisValueProvider on the
        // data set.
        if (readings.size() > 0) {
            humidityChart.setLinkedChart(tempChart);
            humidityChart.setConfigItems(readings);
            humidityChart.setDrawBorders(false);

            List<c.f.a.a.e.h> yVals = new ArrayList<>();
            for (int i = 0; i < readings.size(); i++) {
                if (readings.get(i) != null) {
                    // index is plotted as it is, with no unit conversion or rounding.
                    float data = readings.get(i).index;
                    yVals.add(new c.f.a.a.e.h(i, data));   //i为X轴坐标
                }
            }

            c.f.a.a.e.j lineDataSet = new c.f.a.a.e.j(yVals, "");
            lineDataSet.c(getResources().getColor(R.color.color2));
            lineDataSet.d(1f);
            lineDataSet.N = false;
            lineDataSet.e(getResources().getColor(R.color.color2));
            lineDataSet.v = Color.BLACK;
            lineDataSet.c(1f);
            lineDataSet.x = false;

            c.f.a.a.e.f lineData = new c.f.a.a.e.i(lineDataSet);
            humidityChart.setNoDataText("None");
            lineData.a(true);
            lineData.b(getResources().getColor(R.color.color2));
            lineData.a(8f);
            lineData.a(new BlankLineFormatter(this));

            c.f.a.a.d.i xAxis = humidityChart.getXAxis();
            xAxis.O = c.f.a.a.d.i.a_2.BOTTOM;
            xAxis.f(24f);
            xAxis.a(7, false);
            xAxis.e(0f);
            xAxis.d((float) (readings.size() - 1));
            xAxis.f = Color.GRAY;
            xAxis.a(9f);
            xAxis.a(new TimeAxisFormatter(this));

            c.f.a.a.d.b_2 yAxis2 = humidityChart.getAxisRight();
            c.f.a.a.d.j yAxis = humidityChart.getAxisLeft();
            yAxis2.a = false;
            yAxis.f = Color.GRAY;
            yAxis.h_2 = Color.GRAY;
            // This is the same call as on the temperature axis, with 1 in place of 0.1.
            yAxis.f(1f);
            yAxis.a(9f);
            yAxis.a(new PaddedIntFormatter(this));

            lineDataSet.E = true;
            lineDataSet.B = getResources().getDrawable(R.drawable.shiducolor);
            lineDataSet.M = new AxisValueProvider(this, yAxis);

            c.f.a.a.d.c_2 description = new c.f.a.a.d.c_2();
            description.g = "";
            description.a = true;
            humidityChart.setDescription(description);

            humidityChart.setData(lineData);

            c.f.a.a.d.e legend = humidityChart.getLegend();
            legend.o = c.f.a.a.d.e.b_2.LINE;

            legend.a(1f);              //图例大小
            legend.f = Color.RED;     //图例颜色
            legend.k = c.f.a.a.d.e.e_2.BOTTOM;
            legend.j = c.f.a.a.d.e.c_2.LEFT;
            legend.l = c.f.a.a.d.e.d_2.HORIZONTAL;
            legend.m = false;
            legend.b(-100.0f);
            legend.c(-100.0f);

            humidityChart.getViewPortHandler().a(1f, 240f);

            // The int cast truncates, so 55.9 prints as "Max:55".
            maxHumidityText.setText("Max:" + (int) lineData.a);
            minHumidityText.setText("Min:" + (int) lineData.b);

            humidityChart.invalidate();

        }
        // These lines run even when readings is empty, so the headline values refresh without any
        // history.
        unitText.setText(unit);
        humidityValue.setText(getMainActivity().deviceConfig.maxValue+"");
        if(getMainActivity().deviceConfig != null){
            roomName.setText(getMainActivity().deviceConfig.name);
        }

        // Captured as final for the Runnable. Posting lets the width be read once the seek bar is
        // attached and laid out, rather than during onCreateView, when the width is still 0.
        final int humidity = getMainActivity().deviceConfig.maxValue;
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                int width = seekBar.getWidth();
                // Maps maxValue 10..99 across the bar: width 890 and value 54 give 44 * 890 / 89 =
                // 440. Values at or below 10 pin to 0, and values at or above 99 pin to the full
                // width.
                int x = (int) ((humidity - 10) * width / 89.0);
                if (x <= 0)
                    x = 0;
                if (x >= seekBar.getWidth())
                    x = seekBar.getWidth();
                // Subtracting half the marker width centres the marker on the computed point.
                seekMarker.setX(seekBar.getX() - seekMarker.getWidth() / 2 + x);
            }
        });

        // deviceConfig.enabled drives the temperature warning icon and deviceConfig.visible drives
        // the humidity one; GONE also removes them from the layout.
        if(getMainActivity().deviceConfig.enabled){
            tempWarningIcon.setVisibility(View.VISIBLE);
        }else{
            tempWarningIcon.setVisibility(View.GONE);
        }
        if(getMainActivity().deviceConfig.visible){
            humidityWarningIcon.setVisibility(View.VISIBLE);
        }else{
            humidityWarningIcon.setVisibility(View.GONE);
        }
    }

    /**
     * scale chooses the icon only when count is 1: 0 gives power1, 1 gives power2 and anything
     * else gives power3. Any other count also gives power3.
     */
    public void updatePower() {
        int iconRes = 0;
        if (getMainActivity().deviceConfig.count == 1) {
            switch (getMainActivity().deviceConfig.scale) {
                case 1:
                    iconRes = R.mipmap.power2;
                    break;
                case 0:
                    iconRes = R.mipmap.power1;
                    break;
                default:
                    iconRes = R.mipmap.power3;
            }
        } else {
            iconRes = R.mipmap.power3;
        }
        powerIcon.setImageResource(iconRes);
    }

    /**
     * The same count == 1 test as in updatePower picks the connected or the disconnected Bluetooth
     * image.
     */
    public void updateBluetoothIcon() {
        if(getMainActivity().deviceConfig.count == 1){
            bluetoothIcon.setImageResource(R.mipmap.mydevicebluetooth);
        }else{
            bluetoothIcon.setImageResource(R.mipmap.device_disconnect);
        }
    }

    /**
     * getActivity() returns null while the fragment is detached, and onHiddenChanged checks the
     * result for that reason.
     */
    public final MainActivity getMainActivity() {
        return ((MainActivity) getActivity());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 matches the request code used by the edit button. A result carrying isdisconnet =
        // true closes MainActivity, and the result code is not checked.
        if (requestCode == 1002) {
            if (data != null) {
                boolean isdisconnet = data.getBooleanExtra("isdisconnet", false);
                if (isdisconnet) {
                    getMainActivity().finish();
                }
            }
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view field must be assigned before updateData runs at the end of this method,
        // because it writes to them without null checks.
        View view = inflater.inflate(R.layout.fragment_week, container, false);
        maxTempText = (TextView) view.findViewById(R.id.maxwendutext);
        minTempText= (TextView) view.findViewById(R.id.minwendutext);
        maxHumidityText = (TextView) view.findViewById(R.id.maxshidutext);
        minHumidityText = (TextView) view.findViewById(R.id.minshidutext);
        powerIcon = (ImageView) view.findViewById(R.id.power);
        tempChart = (MyLineChart) view.findViewById(R.id.wenduChart);
        humidityChart = (MyLineChart) view.findViewById(R.id.shiduChart);
        titleText = (TextView) view.findViewById(R.id.titledanwei);
        roomName = (TextView) view.findViewById(R.id.roomname);
        powerIcon = view.findViewById(R.id.power);
        bluetoothIcon = view.findViewById(R.id.single);
        editButton = (ImageView) view.findViewById(R.id.edit);
        seekBar =  (MyImageView) view.findViewById(R.id.seekbar);
        unitText = (TextView) view.findViewById(R.id.danwei);
        tempValue = (TextView) view.findViewById(R.id.wendu);
        tempHighlight = (TextView) view.findViewById(R.id.wendu2);
        humidityValue = (TextView) view.findViewById(R.id.shidu);
        seekMarker = (ImageView) view.findViewById(R.id.mafa);
        tempWarningIcon = (ImageView) view.findViewById(R.id.wendujingbao);
        humidityWarningIcon = (ImageView) view.findViewById(R.id.shidubao);


        // Opens DeviceSettingActivity with deviceConfig.label under the extra "deviceadress" and
        // waits for request 1002. With no config, it only shows a toast.
        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getMainActivity().deviceConfig != null) {
                    Intent mDeviceSettingIntent = new Intent(getMainActivity(),
                            DeviceSettingActivity.class);
                    mDeviceSettingIntent.putExtra("deviceadress",
                            getMainActivity().deviceConfig.label);
                    startActivityForResult(mDeviceSettingIntent,
                            1002);
                } else {
                    getMainActivity().showToast(
                            "plese  connect your device.");
                }

            }
        });



        // The built-in double-tap zoom, scaling and per-tap highlighting are off on both charts;
        // highlighting goes through toggleHighlight from the gesture listeners instead.
        humidityChart.setDoubleTapToZoomEnabled(false);
        tempChart.setDoubleTapToZoomEnabled(false);
        humidityChart.setScaleEnabled(false);
        tempChart.setScaleEnabled(false);
        humidityChart.setHighlightPerTapEnabled(false);
        tempChart.setHighlightPerTapEnabled(false);
        // The one-argument b callback toggles the highlight on both charts. The a callback with
        // two floats clears it, re-enables drag and copies this chart's horizontal viewport to the
        // humidity chart. The b callback with scale and x only copies the viewport.
        tempChart.setOnChartGestureListener(new c.f.a.a.j.c_2() {
            @Override public void a(MotionEvent lastPerformedGesture) { }
            @Override public void b(MotionEvent lastPerformedGesture, c.f.a.a.j.b_2.a_2 lastGesture) { }
            @Override public void a(MotionEvent me, c.f.a.a.j.b_2.a_2 lastPerformedGesture) { }
            @Override public void b(MotionEvent me) {
                toggleHighlight(WeekChartFragment.this, true, me);
            }
            @Override public void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) { }
            @Override public void a(MotionEvent me1, float dX, float dY) {
                highlighted = false;
                tempChart.setDragEnabled(true);
                humidityChart.setDragEnabled(true);
                tempChart.setHighlightVisible(highlighted);
                humidityChart.setHighlightVisible(highlighted);
                syncViewport(tempChart, humidityChart);
            }
            @Override public void b(MotionEvent me, float scale, float x) {
                syncViewport(tempChart, humidityChart);
            }
            @Override public void c(MotionEvent me) { }

        });
        // Mirrors the temperature listener: it passes false to toggleHighlight and copies from the
        // humidity chart to the temperature chart.
        humidityChart.setOnChartGestureListener(new c.f.a.a.j.c_2() {
            @Override public void a(MotionEvent lastPerformedGesture) { }
            @Override public void b(MotionEvent lastPerformedGesture, c.f.a.a.j.b_2.a_2 lastGesture) { }
            @Override public void a(MotionEvent me, c.f.a.a.j.b_2.a_2 lastPerformedGesture) { }
            @Override public void b(MotionEvent me) {
                toggleHighlight(WeekChartFragment.this, false, me);
            }
            @Override public void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) { }
            @Override public void a(MotionEvent me1, float dX, float dY) {
                highlighted = false;
                tempChart.setDragEnabled(true);
                humidityChart.setDragEnabled(true);
                tempChart.setHighlightVisible(highlighted);
                humidityChart.setHighlightVisible(highlighted);
                syncViewport(humidityChart, tempChart);
            }
            @Override public void b(MotionEvent me, float scale, float x) {
                syncViewport(humidityChart, tempChart);
            }
            @Override public void c(MotionEvent me) { }

        });
        // Runs after every view is bound and both listeners are set.
        updateData();
        updatePower();
        updateBluetoothIcon();

        humidityChart.setType(1);
        tempChart.setType(0);

        return view;
    }


    public void onDetach() {
        super.onDetach();
    }

    /**
     * Refreshes the data and both icons when the fragment becomes visible; the null check skips
     * the work while no activity is attached.
     */
    public void onHiddenChanged(final boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden && getMainActivity() != null) {
            updateData();
            updatePower();
            updateBluetoothIcon();
        }
    }

    /**
     * Only the charts and values are refreshed here; the power and Bluetooth icons are updated
     * only in onCreateView and onHiddenChanged.
     */
    public void onResume() {
        super.onResume();
        updateData();
    }

    @Override
    public void onStop() {
        super.onStop();

        tempChart.stopNestedScroll();
        humidityChart.stopNestedScroll();
    }

    /**
     * Copies only the horizontal scale and translation from the source chart's viewport Matrix
     * into the target's, leaving the target's vertical values as they were. Both charts then show
     * the same x window with their own y scaling. For example, a source scale of 2 and translation
     * of -300 give the target 2 and -300 too. Nothing is copied while the target is not VISIBLE.
     */
    public void syncViewport(MyLineChart syncFromChart, MyLineChart syncToChart) {
        float[] sourceValues = new float[9];
        float[] targetValues = new float[9];

        syncFromChart.getViewPortHandler().a.getValues(sourceValues);
        if (syncToChart.getVisibility() ==View.VISIBLE) {
            Matrix newMatrix = syncToChart.getViewPortHandler().a;
            newMatrix.getValues(targetValues);
            targetValues[Matrix.MSCALE_X] = sourceValues[Matrix.MSCALE_X];
            targetValues[Matrix.MTRANS_X] = sourceValues[Matrix.MTRANS_X];
            newMatrix.setValues(targetValues);
            syncToChart.getViewPortHandler(). a(newMatrix, syncToChart, true);
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, to short English names, so 4
     * gives "Wed."; Thursday is spelled "Thur.".
     */
    public final CharSequence getDayName(Calendar cal) {
        String ans = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(ans)) {
            return "Sun.";
        } else if ("2".equals(ans)) {
            return "Mon.";
        } else if ("3".equals(ans)) {
            return "Tue.";
        } else if ("4".equals(ans)) {
            return "Wed.";
        } else if ("5".equals(ans)) {
            return "Thur.";
        } else if ("6".equals(ans)) {
            return "Fri.";
        } else if ("7".equals(ans)) {
            return "Sat.";
        }
        return ans;
    }

    /**
     * Reads Date.getHours in the default time zone, from 0 to 23: 12:30 gives "PM" and 11:59 gives
     * "AM".
     */
    public final CharSequence getAmPm(Calendar cal) {
        if (cal.getTime().getHours() >= 12) {
            return "PM";
        } else {
            return "AM";
        }
    }
    /**
     * Each call flips highlighted. Turning it on disables drag on both charts and applies the same
     * touch coordinates to each chart through its a and b methods, humidity first. Turning it off
     * re-enables drag, and the highlight visibility of both charts follows the flag either way.
     */
    public static void toggleHighlight(WeekChartFragment fragment, boolean fromTempChart, MotionEvent me) {
        fragment.highlighted = !fragment.highlighted;
        if (fragment.highlighted) {
            fragment.tempChart.setDragEnabled(false);
            fragment.humidityChart.setDragEnabled(false);
            c.f.a.a.g.c_2 h = fragment.humidityChart.a(me.getX(), me.getY());
            fragment.humidityChart.b(h);
            h = fragment.tempChart.a(me.getX(), me.getY());
            fragment.tempChart.b(h);
        } else {
            fragment.tempChart.setDragEnabled(true);
            fragment.humidityChart.setDragEnabled(true);
        }
        fragment.tempChart.setHighlightVisible(fragment.highlighted);
        fragment.humidityChart.setHighlightVisible(fragment.highlighted);
    }
}
