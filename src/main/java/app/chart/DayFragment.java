/*
 * onCreateView binds the day layout and attaches a gesture listener to each chart. It then fills
 * the views through refreshCharts, updatePowerIcon and updateBluetoothIcon, which onHiddenChanged
 * runs again when the fragment is shown; onResume runs only refreshCharts. refreshCharts copies a
 * window of deviceConfig.primaryItems into the records field, and the charts, the marker and the
 * time-axis formatters all get that same list. The highlightEnabled flag is flipped by
 * toggleHighlight and cleared by each listener's a(MotionEvent, float, float) callback.
 * syncChartMatrix and the lowest-visible-x hand-off keep the two charts aligned after a gesture on
 * either one.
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

import app.config.ConfigItem;
import app.chart.marker.ChartMarker;
import app.core.BleManager;

import com.privavio.ykr_hn_2005a_tlw66.R;
import com.privavio.ykr_hn_2005a_tlw66.activitys.DeviceSettingActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.MainActivity;
import com.privavio.ykr_hn_2005a_tlw66.customview.MyImageView;
import com.privavio.ykr_hn_2005a_tlw66.customview.MyLineChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Day view: a temperature chart and a humidity chart that pan together, plus current readings,
 * heat-index colouring, alarm icons and a humidity marker on a bar. Nearly every method reads
 * getMainActivity().deviceConfig, so the fragment must be attached to a MainActivity.
 */
public class DayFragment extends Fragment {
    public ImageView bluetoothIcon;
    public ImageView editButton;
    /**
     * True while a highlight is shown on both charts. toggleHighlight flips it and turns dragging
     * off on both charts while it is true; the a(MotionEvent, float, float) callback of either
     * gesture listener resets it to false and turns dragging back on.
     */
    public boolean highlightEnabled = false;
    public MyLineChart humidityChart;
    public MyLineChart tempChart;
    /**
     * Window of device records built by refreshCharts, with nulls removed. Both charts, the
     * temperature marker and the time-axis formatters get this same list, so its size fixes the
     * last x index and the time each index is labelled with.
     */
    public List<ConfigItem> records = new ArrayList();
    public TextView roomNameText;
    public ImageView seekMarker;
    /**
     * Bar that the humidity marker slides over; the Runnable at the end of refreshCharts places
     * seekMarker on it from the current humidity.
     */
    public MyImageView seekBar;
    public ImageView tempWarningIcon;
    public ImageView humidityWarningIcon;
    public ImageView powerIcon;
    public TextView maxTempText;
    public TextView minTempText;
    public TextView maxHumidityText;
    public TextView minHumidityText;
    public TextView tempText;
    /**
     * Either ℉ or ℃, chosen in refreshCharts after its early returns. It stays null until a
     * refresh gets that far, and the marker and the unit text take the value it has at that time.
     */
    public String unitSymbol;
    public TextView unitText;
    public TextView titleUnitText;
    public TextView tempValueText;
    public TextView humidityText;

    /**
     * Static route to getMainActivity, used by the inner Runnables and by the formatter classes in
     * this package that hold only a DayFragment.
     */
    public static MainActivity getMainActivityOf(DayFragment dayFragment) {
        return dayFragment.getMainActivity();
    }

    /**
     * Rebuilds the display from getMainActivity().deviceConfig: room name, reading texts and
     * heat-index colour, both charts, min and max texts, warning icons and the humidity marker. It
     * stops without notice when there are no records or too few for a full window, and then only
     * the room name is refreshed.
     */
    public void refreshCharts() {
        // Posted with zero delay, so the name is set on a later pass of the message queue even
        // when the method returns early below; deviceConfig is tested again at that point.
        this.roomNameText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DayFragment.getMainActivityOf(DayFragment.this).deviceConfig != null) {
                    DayFragment.this.roomNameText.setText(DayFragment.this.getMainActivity().deviceConfig.name);
                }
            }
        }, 0L);
        // With no primary items nothing below runs, so charts, texts and icons keep what an
        // earlier refresh showed.
        if (getMainActivity().deviceConfig.primaryItems.size() <= 0) {
            return;
        }
        // minutes elapsed since the last full ten-minute mark
        int offsetMinutes = (int) (getMainActivity().deviceConfig.endTime % 600000L / 60000.0d);
        // The window ends offsetMinutes before the newest record and holds 1421 records. Example:
        // 1500 records and endTime 7.5 minutes past a ten-minute mark give offsetMinutes 7, so
        // the window is indices 72 to 1492.
        int startIndex = getMainActivity().deviceConfig.primaryItems.size() - offsetMinutes - 1421;
        // A negative start means fewer than offsetMinutes + 1421 records exist, e.g. 1000 records.
        // The method returns before records is cleared, so the old window stays on screen.
        if (startIndex < 0) {
            return;
        }
        this.records.clear();
        // subList excludes its end index, so the newest offsetMinutes records are left out and
        // exactly 1421 are copied. records is cleared and refilled in place rather than replaced
        // by a new list.
        this.records.addAll(getMainActivity().deviceConfig.primaryItems.subList(startIndex, getMainActivity().deviceConfig.primaryItems.size() - offsetMinutes));
        // Dropping nulls shifts later records down, so a chart x index is the position in this
        // compacted list, and records may hold fewer than 1421 items.
        this.records.removeAll(Collections.singleton(null));
        // celsius is the reading rounded to one decimal. fahrenheit is its toFahrenheit form,
        // which the heat-index helper takes together with humidity.
        double celsius = BleManager.roundToOneDecimal(getMainActivity().deviceConfig.threshold);
        double fahrenheit = BleManager.roundToOneDecimal(BleManager.toFahrenheit(celsius));
        // Declared final so the seek-bar Runnable posted at the end can capture it; it is the
        // humidity shown in humidityText and used for the heat index.
        final int humidityValue = getMainActivity().deviceConfig.maxValue;
        // Heat index in Fahrenheit (heatIndexF) and through toCelsius
        // (heatIndexC), both rounded to one decimal.
        double heatIndexF = BleManager.roundToOneDecimal(BleManager.heatIndex(fahrenheit, humidityValue));
        // Converts the unrounded Fahrenheit heat index, so it can differ in the last decimal from
        // converting heatIndexF; the colour bands below use this Celsius value in both display
        // units.
        double heatIndexC = BleManager.roundToOneDecimal(BleManager.toCelsius(BleManager.heatIndex(fahrenheit, humidityValue)));
        // Both branches show the reading in tempText and the heat index in tempValueText; the next
        // block may replace the heat-index text with the plain reading.
        if (BleManager.getInstance().isFahrenheit()) {
            this.unitSymbol = "℉";
            this.titleUnitText.setText("Temperature(" + this.unitSymbol + ")");
            this.tempText.setText(String.valueOf(fahrenheit));
            this.tempValueText.setText(heatIndexF + this.unitSymbol);
        } else {
            this.unitSymbol = "℃";
            this.titleUnitText.setText("Temperature(" + this.unitSymbol + ")");
            this.tempText.setText(String.valueOf(celsius));
            this.tempValueText.setText(heatIndexC + this.unitSymbol);
        }
        // The heat index is shown only above 79.9 ℉ and above 45 humidity: 80.0 ℉ with 46
        // qualifies, while 79.9 ℉ or a humidity of 45 does not. The colour bands on heatIndexC are
        // below 27, 27 to 32, above 32 to 41, and above 41.
        if (fahrenheit > 79.9d && humidityValue > 45) {
            if (heatIndexC < 27.0d) {
                this.tempValueText.setTextColor(getResources().getColor(R.color.colorkure1));
            } else if (heatIndexC >= 27.0d && heatIndexC <= 32.0d) {
                this.tempValueText.setTextColor(getResources().getColor(R.color.colorkure2));
            } else if (heatIndexC > 32.0d && heatIndexC <= 41.0d) {
                this.tempValueText.setTextColor(getResources().getColor(R.color.colorkure3));
            } else if (heatIndexC > 41.0d) {
                this.tempValueText.setTextColor(getResources().getColor(R.color.colorkure4));
            }
        } else {
            // Outside that range the heat-index text is replaced with the plain reading in the
            // unit chosen above, drawn in color2.
            this.tempValueText.setTextColor(getResources().getColor(R.color.color2));
            if (BleManager.getInstance().isFahrenheit()) {
                this.tempValueText.setText(fahrenheit + this.unitSymbol);
            } else {
                this.tempValueText.setText(celsius + this.unitSymbol);
            }
        }
        // records can be empty even after the window was taken, when every entry was null. Then
        // neither chart is rebuilt, but the unit, humidity text, warning icons and marker below
        // still update.
        if (this.records.size() > 0) {
            // Each chart is given the other as its linked chart and the same records list; the
            // humidity block below makes the mirror call.
            this.tempChart.setLinkedChart(this.humidityChart);
            this.tempChart.setConfigItems(this.records);
            this.tempChart.setDrawBorders(false);
            List<c.f.a.a.e.h> temperatureEntries = new ArrayList<>();
            for (int index = 0; index < this.records.size(); index++) {
                ConfigItem configItem = this.records.get(index);
                // Weight is plotted unchanged in Celsius mode, and through toFahrenheit and
                // one-decimal rounding in Fahrenheit mode, so the curve matches the unit shown in
                // tempText. x is the record's position in records.
                if (BleManager.getInstance().isFahrenheit()) {
                    if (configItem != null) {
                        temperatureEntries.add(new c.f.a.a.e.h(index, (float) BleManager.roundToOneDecimal(BleManager.toFahrenheit(configItem.weight))));
                    }
                } else if (configItem != null) {
                    temperatureEntries.add(new c.f.a.a.e.h(index, (float) configItem.weight));
                }
            }
            c.f.a.a.e.j temperature = new c.f.a.a.e.j(temperatureEntries, "");
            temperature.c(getMainActivity().getResources().getColor(R.color.lindecoolor1));
            temperature.d(1.0f);
            temperature.N = false;
            temperature.e(getMainActivity().getResources().getColor(R.color.lindecoolor1));
            temperature.v = Color.BLACK;
            temperature.c(1.0f);
            temperature.x = false;
            c.f.a.a.e.f Temperaturesdata = new c.f.a.a.e.i(temperature);
            this.tempChart.setNoDataText("None");
            Temperaturesdata.a(true);
            Temperaturesdata.b(getMainActivity().getResources().getColor(R.color.lindecoolor1));
            Temperaturesdata.a(8.0f);
            // EmptyEntryFormatter returns an empty string for every entry.
            Temperaturesdata.a(new EmptyEntryFormatter(this));
            c.f.a.a.d.i Xaxis = this.tempChart.getXAxis();
            Xaxis.O = c.f.a.a.d.i.a_2.BOTTOM;
            Xaxis.f(10.0f);
            Xaxis.a(6, false);
            Xaxis.e(0.0f);
            // The values handed to e and d are the first and last x index of the entries, 0 and
            // records.size() - 1, so 1421 records give 0 and 1420.
            Xaxis.d(this.records.size() - 1);
            Xaxis.f = Color.GRAY;
            Xaxis.a(8.0f);
            // Labels are times counted back from the last ten-minute mark of endTime.
            Xaxis.a(new TimeAxisFormatter2(this));
            c.f.a.a.d.b_2 RightY = this.tempChart.getAxisRight();
            c.f.a.a.d.j LeftY = this.tempChart.getAxisLeft();
            RightY.a = false;
            LeftY.f = Color.GRAY;
            LeftY.h_2 = Color.GRAY;
            LeftY.a(9.0f);
            LeftY.f(0.1f);
            // Left-axis labels are each value rounded to one decimal by ValueAxisFormatter.
            LeftY.a(new ValueAxisFormatter(this));
            temperature.E = true;
            temperature.B = getResources().getDrawable(R.drawable.wenducolor);
            // AxisMinOffsetProvider returns LeftY's G field to whatever calls it with this data
            // set.
            temperature.M = new AxisMinOffsetProvider(this, LeftY);
            c.f.a.a.d.c_2 temperatureDescription = new c.f.a.a.d.c_2();
            temperatureDescription.g = "";
            temperatureDescription.a = true;
            this.tempChart.setDescription(temperatureDescription);
            this.tempChart.setData(Temperaturesdata);
            // The marker receives the unit symbol chosen above and the records list, so it works
            // with the same unit and window as the chart.
            c.f.a.a.d.h marker = new ChartMarker(getActivity(), Xaxis.d(), this.unitSymbol, this.records, 1);
            marker.setChartView(this.tempChart);
            this.tempChart.setMarker(marker);
            c.f.a.a.d.e Legendtemperature = this.tempChart.getLegend();
            Legendtemperature.o = c.f.a.a.d.e.b_2.LINE;
            Legendtemperature.a(8.0f);
            Legendtemperature.f = Color.RED;
            Legendtemperature.k = c.f.a.a.d.e.e_2.BOTTOM;
            Legendtemperature.j = c.f.a.a.d.e.c_2.LEFT;
            Legendtemperature.l = c.f.a.a.d.e.d_2.HORIZONTAL;
            Legendtemperature.m = false;
            Legendtemperature.b(-100.0f);
            Legendtemperature.c(-100.0f);
            // The humidity chart gets the same 1.0f and 24.0f pair below, so both viewport
            // handlers start from equal values before any gesture syncs them.
            this.tempChart.getViewPortHandler().a(1.0f, 24.0f);
            StringBuilder maxTempBuilder = new StringBuilder("Max:");
            // The max and min texts take the data object's a and b fields after setData. They are
            // printed as floats here, while the humidity texts below truncate the same fields to
            // int.
            maxTempBuilder.append(Temperaturesdata.a);
            this.maxTempText.setText(maxTempBuilder.toString());
            StringBuilder minTempBuilder = new StringBuilder("Min:");
            minTempBuilder.append(Temperaturesdata.b);
            this.minTempText.setText(minTempBuilder.toString());
            this.tempChart.invalidate();
        }
        if (this.records.size() > 0) {
            this.humidityChart.setLinkedChart(this.tempChart);
            this.humidityChart.setConfigItems(this.records);
            this.humidityChart.setDrawBorders(false);
            List<c.f.a.a.e.h> humidityEntries = new ArrayList<>();
            for (int index = 0; index < this.records.size(); index++) {
                ConfigItem configItem = this.records.get(index);
                if (configItem != null) {
                    // Humidity y is the record's index field, and x is the same position as in the
                    // temperature loop, so x value n refers to the same record on both charts.
                    humidityEntries.add(new c.f.a.a.e.h(index, configItem.index));
                }
            }
            c.f.a.a.e.j humidity = new c.f.a.a.e.j(humidityEntries, "");
            humidity.c(getResources().getColor(R.color.color2));
            humidity.d(1.0f);
            humidity.N = false;
            humidity.e(getResources().getColor(R.color.color2));
            humidity.v = Color.BLACK;
            humidity.c(1.0f);
            humidity.x = false;
            c.f.a.a.e.f humidityData = new c.f.a.a.e.i(humidity);
            this.humidityChart.setNoDataText("None");
            c.f.a.a.d.e chartLegend = this.humidityChart.getLegend();
            chartLegend.o = c.f.a.a.d.e.b_2.LINE;
            chartLegend.a(1.0f);
            chartLegend.f = Color.RED;
            chartLegend.k = c.f.a.a.d.e.e_2.BOTTOM;
            chartLegend.j = c.f.a.a.d.e.c_2.LEFT;
            chartLegend.l = c.f.a.a.d.e.d_2.HORIZONTAL;
            chartLegend.m = false;
            chartLegend.b(-100.0f);
            chartLegend.c(-100.0f);
            humidityData.a(true);
            humidityData.b(getResources().getColor(R.color.color2));
            humidityData.a(8.0f);
            humidityData.a(new EmptyValueFormatter(this));
            c.f.a.a.d.i Xaxis2 = this.humidityChart.getXAxis();
            Xaxis2.O = c.f.a.a.d.i.a_2.BOTTOM;
            Xaxis2.f(1.0f);
            Xaxis2.a(6, false);
            Xaxis2.e(0.0f);
            Xaxis2.d(this.records.size() - 1);
            Xaxis2.f = Color.GRAY;
            Xaxis2.a(8.0f);
            // HighlightTimeFormatter labels each index with the same minute-based time as the
            // temperature axis.
            Xaxis2.a(new HighlightTimeFormatter(this));
            c.f.a.a.d.b_2 RightY2 = this.humidityChart.getAxisRight();
            c.f.a.a.d.j LeftY2 = this.humidityChart.getAxisLeft();
            RightY2.a = false;
            LeftY2.f = Color.GRAY;
            LeftY2.h_2 = Color.GRAY;
            LeftY2.f(1.0f);
            LeftY2.a(9.0f);
            LeftY2.a(new AxisLabelFormatter(this));
            humidity.E = true;
            humidity.B = getResources().getDrawable(R.drawable.shiducolor);
            humidity.M = new AxisOffsetFormatter(this, LeftY2);
            c.f.a.a.d.c_2 humidityDescription = new c.f.a.a.d.c_2();
            humidityDescription.g = "";
            humidityDescription.a = true;
            this.humidityChart.setDescription(humidityDescription);
            this.humidityChart.setData(humidityData);
            this.humidityChart.getViewPortHandler().a(1.0f, 24.0f);
            this.humidityChart.invalidate();
            StringBuilder maxHumidityBuilder = new StringBuilder("Max:");
            // The int cast truncates, so a value of 55.9 prints as "Max:55".
            maxHumidityBuilder.append((int) humidityData.a);
            this.maxHumidityText.setText(maxHumidityBuilder.toString());
            StringBuilder minHumidityBuilder = new StringBuilder("Min:");
            minHumidityBuilder.append((int) humidityData.b);
            this.minHumidityText.setText(minHumidityBuilder.toString());
        }
        // These lines run whenever the early returns were passed, even when records ended up empty
        // and the charts were left as they were.
        this.unitText.setText(this.unitSymbol);
        this.humidityText.setText("" + humidityValue);
        if (getMainActivity().deviceConfig.enabled) {
            this.tempWarningIcon.setVisibility(View.VISIBLE);
        } else {
            this.tempWarningIcon.setVisibility(View.GONE);
        }
        if (getMainActivity().deviceConfig.visible) {
            this.humidityWarningIcon.setVisibility(View.VISIBLE);
        } else {
            this.humidityWarningIcon.setVisibility(View.GONE);
        }
        // Posted so that the bar has been laid out first; before layout getWidth() returns 0 and
        // the marker would land on the bar's left edge.
        this.seekBar.post(new Runnable() {
            @Override
            public void run() {
                int width = DayFragment.this.seekBar.getWidth();
                // map the humidity range 10..99 onto the seek bar width
                int markerX = (int) ((humidityValue - 10) * width / 89.0d);
                // Clamping keeps the marker on the bar. With width 890, humidity 55 gives 45 * 890
                // / 89 = 450; humidity 5 gives a negative value that is clamped to 0; 120 gives
                // 1100, which is clamped to 890.
                if (markerX <= 0) {
                    markerX = 0;
                }
                if (markerX >= DayFragment.this.seekBar.getWidth()) {
                    markerX = DayFragment.this.seekBar.getWidth();
                }
                // Half the marker's width is subtracted so that its centre, not its left edge,
                // sits markerX from the bar's left side; the half uses integer division.
                DayFragment.this.seekMarker.setX((DayFragment.this.seekBar.getX() - (DayFragment.this.seekMarker.getWidth() / 2)) + markerX);
            }
        });
    }

    /**
     * A count of 1 means connected. Power levels 0 and 1 get their own icons; any other
     * level, and any other connect state, show power3.
     */
    public void updatePowerIcon() {
        if (getMainActivity().deviceConfig.count == 1) {
            int level = getMainActivity().deviceConfig.scale;
            int iconRes = R.mipmap.power3;
            if (level != 0) {
                if (level == 1) {
                    iconRes = R.mipmap.power2;
                }
            } else {
                iconRes = R.mipmap.power1;
            }
            this.powerIcon.setImageResource(iconRes);
            return;
        }
        this.powerIcon.setImageResource(R.mipmap.power3);
    }

    /**
     * Uses the same count == 1 test as updatePowerIcon, so the two icons agree on whether the
     * device counts as connected.
     */
    public void updateBluetoothIcon() {
        if (getMainActivity().deviceConfig.count == 1) {
            this.bluetoothIcon.setImageResource(R.mipmap.mydevicebluetooth);
        } else {
            this.bluetoothIcon.setImageResource(R.mipmap.device_disconnect);
        }
    }

    /**
     * 1002 is the request code the edit button uses for DeviceSettingActivity. When that screen
     * returns the isdisconnet extra as true, the whole MainActivity finishes; resultCode is not
     * consulted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1002 && intent != null && intent.getBooleanExtra("isdisconnet", false)) {
            getMainActivity().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Binds every view field before anything touches it, then sets up the edit button and gesture
     * listeners, and only then runs the first refresh. That refresh reads
     * getMainActivity().deviceConfig, so the activity must have it set before this view is
     * created.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View dayfragment = layoutInflater.inflate(R.layout.fragment_day, viewGroup, false);
        this.maxTempText = (TextView) dayfragment.findViewById(R.id.maxwendutext);
        this.minTempText = (TextView) dayfragment.findViewById(R.id.minwendutext);
        this.maxHumidityText = (TextView) dayfragment.findViewById(R.id.maxshidutext);
        this.minHumidityText = (TextView) dayfragment.findViewById(R.id.minshidutext);
        this.powerIcon = (ImageView) dayfragment.findViewById(R.id.power);
        this.titleUnitText = (TextView) dayfragment.findViewById(R.id.titledanwei);
        this.tempWarningIcon = (ImageView) dayfragment.findViewById(R.id.wendujingbao);
        this.humidityWarningIcon = (ImageView) dayfragment.findViewById(R.id.shidubao);
        this.tempChart = (MyLineChart) dayfragment.findViewById(R.id.wenduChart);
        this.humidityChart = (MyLineChart) dayfragment.findViewById(R.id.shiduChart);
        this.roomNameText = (TextView) dayfragment.findViewById(R.id.roomname);
        this.powerIcon = (ImageView) dayfragment.findViewById(R.id.power);
        this.bluetoothIcon = (ImageView) dayfragment.findViewById(R.id.single);
        this.editButton = (ImageView) dayfragment.findViewById(R.id.edit);
        this.tempText = (TextView) dayfragment.findViewById(R.id.wendu);
        this.tempValueText = (TextView) dayfragment.findViewById(R.id.wendu2);
        this.humidityText = (TextView) dayfragment.findViewById(R.id.shidu);
        this.seekMarker = (ImageView) dayfragment.findViewById(R.id.mafa);
        this.seekBar = (MyImageView) dayfragment.findViewById(R.id.seekbar);
        this.unitText = (TextView) dayfragment.findViewById(R.id.danwei);
        // With a device config, the settings screen opens for deviceConfig.label under request
        // code 1002, which onActivityResult matches; without one, only a toast is shown.
        this.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DayFragment.getMainActivityOf(DayFragment.this).deviceConfig != null) {
                    Intent intent = new Intent(DayFragment.this.getMainActivity(), DeviceSettingActivity.class);
                    intent.putExtra("deviceadress", DayFragment.this.getMainActivity().deviceConfig.label);
                    DayFragment.this.startActivityForResult(intent, 1002);
                    return;
                }
                DayFragment.this.getMainActivity().showToast("plese  connect your device.");
            }
        });
        // Double-tap zoom, vertical scaling and per-tap highlighting are switched off on both
        // charts. Highlights come only from toggleHighlight, and the listeners below keep
        // horizontal position in step.
        this.humidityChart.setDoubleTapToZoomEnabled(false);
        this.tempChart.setDoubleTapToZoomEnabled(false);
        this.tempChart.setScaleYEnabled(false);
        this.humidityChart.setScaleYEnabled(false);
        this.humidityChart.setHighlightPerTapEnabled(false);
        this.tempChart.setHighlightPerTapEnabled(false);
        this.humidityChart.setType(1);
        this.tempChart.setType(0);
        // Temperature-chart listener: b(MotionEvent) toggles the shared highlight, and the two
        // float-pair callbacks pass this chart's position on to the humidity chart.
        this.tempChart.setOnChartGestureListener(new c.f.a.a.j.c_2() {
            @Override
            public void a(MotionEvent motionEvent) {
            }

            @Override
            public void b(MotionEvent motionEvent) {
                DayFragment.toggleHighlight(DayFragment.this, true, motionEvent);
            }

            @Override
            public void c(MotionEvent motionEvent) {
            }

            @Override
            public void b(MotionEvent motionEvent, c.f.a.a.j.b_2.a_2 gesture) {
            }

            @Override
            public void a(MotionEvent motionEvent, float horizontal, float vertical) {
                // Highlight is cleared and dragging turned back on for both charts. Then the full
                // matrix is copied to the humidity chart, and humidityChart.a gets tempChart's
                // lowest visible x.
                DayFragment.this.highlightEnabled = false;
                DayFragment.this.tempChart.setDragEnabled(true);
                DayFragment.this.humidityChart.setDragEnabled(true);
                DayFragment.this.tempChart.setHighlightVisible(DayFragment.this.highlightEnabled);
                DayFragment.this.humidityChart.setHighlightVisible(DayFragment.this.highlightEnabled);
                DayFragment.this.syncChartMatrix(DayFragment.this.tempChart, DayFragment.this.humidityChart);
                DayFragment.this.humidityChart.a(DayFragment.this.tempChart.getLowestVisibleX());
            }

            @Override
            public void a(MotionEvent motionEvent, c.f.a.a.j.b_2.a_2 gesture) {
            }

            @Override
            public void a(MotionEvent motionEvent, MotionEvent secondEvent, float horizontal, float vertical) {
            }

            @Override
            public void b(MotionEvent motionEvent, float horizontal, float vertical) {
                // This callback passes on only the lowest visible x, without copying the matrix.
                DayFragment.this.humidityChart.a(DayFragment.this.tempChart.getLowestVisibleX());
            }
        });
        // Mirror of the temperature listener with source and target swapped; toggleHighlight is
        // passed false here.
        this.humidityChart.setOnChartGestureListener(new c.f.a.a.j.c_2() {
            @Override
            public void a(MotionEvent motionEvent) {
            }

            @Override
            public void b(MotionEvent motionEvent) {
                DayFragment.toggleHighlight(DayFragment.this, false, motionEvent);
            }

            @Override
            public void c(MotionEvent motionEvent) {
            }

            @Override
            public void b(MotionEvent motionEvent, c.f.a.a.j.b_2.a_2 gesture) {
            }

            @Override
            public void a(MotionEvent motionEvent, float horizontal, float vertical) {
                // Here the matrix is copied before the highlight state is cleared, the reverse of
                // the temperature listener's order.
                DayFragment.this.syncChartMatrix(DayFragment.this.humidityChart, DayFragment.this.tempChart);
                DayFragment.this.highlightEnabled = false;
                DayFragment.this.tempChart.setDragEnabled(true);
                DayFragment.this.humidityChart.setDragEnabled(true);
                DayFragment.this.tempChart.setHighlightVisible(DayFragment.this.highlightEnabled);
                DayFragment.this.humidityChart.setHighlightVisible(DayFragment.this.highlightEnabled);
                DayFragment.this.tempChart.a(DayFragment.this.humidityChart.getLowestVisibleX());
            }

            @Override
            public void a(MotionEvent motionEvent, c.f.a.a.j.b_2.a_2 gesture) {
            }

            @Override
            public void a(MotionEvent motionEvent, MotionEvent secondEvent, float horizontal, float vertical) {
            }

            @Override
            public void b(MotionEvent motionEvent, float horizontal, float vertical) {
                DayFragment.this.tempChart.a(DayFragment.this.humidityChart.getLowestVisibleX());
            }
        });
        // First fill of the new views, done after every field above has been bound, since
        // refreshCharts and both icon updates write into those fields.
        refreshCharts();
        updatePowerIcon();
        updateBluetoothIcon();
        return dayfragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible and is still attached;
        // getMainActivity() is null once the fragment is detached.
        if (!hidden && getMainActivity() != null) {
            refreshCharts();
            updatePowerIcon();
            updateBluetoothIcon();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the charts and readings are refreshed here; the power and Bluetooth icons are left
        // to onCreateView and onHiddenChanged.
        refreshCharts();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any nested scroll still in progress on either chart when the fragment stops.
        this.tempChart.stopNestedScroll();
        this.humidityChart.stopNestedScroll();
    }

    public final MainActivity getMainActivity() {
        // getActivity() is null while the fragment is detached, and the cast throws
        // ClassCastException if the host is not a MainActivity.
        return (MainActivity) getActivity();
    }

    // copies the zoom/translation matrix of one chart onto the other
    public void syncChartMatrix(MyLineChart source, MyLineChart target) {
        float[] sourceValues = new float[9];
        float[] targetValues = new float[9];
        // The source's current matrix is read into sourceValues before the target is touched.
        source.getViewPortHandler().a.getValues(sourceValues);
        // Nothing is copied unless the target is VISIBLE.
        if (target.getVisibility() == View.VISIBLE) {
            Matrix trans = target.getViewPortHandler().a;
            trans.getValues(targetValues);
            // All nine entries are overwritten: 0 and 4 are scale, 2 and 5 translation, 1 and 3
            // skew, and 6 to 8 perspective in android.graphics.Matrix order. The target therefore
            // ends with exactly the source's matrix, and the order of these assignments does not
            // matter.
            targetValues[2] = sourceValues[2];
            targetValues[0] = sourceValues[0];
            targetValues[6] = sourceValues[6];
            targetValues[7] = sourceValues[7];
            targetValues[8] = sourceValues[8];
            targetValues[4] = sourceValues[4];
            targetValues[1] = sourceValues[1];
            targetValues[3] = sourceValues[3];
            targetValues[5] = sourceValues[5];
            trans.setValues(targetValues);
            // The changed Matrix, which is the same object as the handler's a field, is passed
            // back through the handler's a method together with the target chart.
            target.getViewPortHandler().a(trans, target, true);
        }
    }

    /**
     * Date.getHours gives the local hour from 0 to 23, so 12:05 is PM and 00:30 is AM; the time
     * formatters append this result after a 12-hour hh:mm time.
     */
    public final CharSequence formatAmPm(Calendar calendar) {
        return calendar.getTime().getHours() >= 12 ? "PM" : "AM";
    }

    /**
     * Flips highlightEnabled for both charts at once. The touch coordinates are applied to both
     * charts whichever chart was touched. Turning the flag on disables dragging, turning it off
     * enables dragging again, and highlight visibility follows the flag.
     */
    public static void toggleHighlight(DayFragment dayFragment, boolean fromTempChart, MotionEvent motionEvent) {
        boolean enabled = !dayFragment.highlightEnabled;
        dayFragment.highlightEnabled = enabled;
        if (enabled) {
            dayFragment.tempChart.setDragEnabled(false);
            dayFragment.humidityChart.setDragEnabled(false);
            // Each chart's a(x, y) result for the touch point is passed to that chart's b,
            // humidity chart first.
            c.f.a.a.g.c_2 high = dayFragment.humidityChart.a(motionEvent.getX(), motionEvent.getY());
            dayFragment.humidityChart.b(high);
            c.f.a.a.g.c_2 high2 = dayFragment.tempChart.a(motionEvent.getX(), motionEvent.getY());
            dayFragment.tempChart.b(high2);
        } else {
            dayFragment.tempChart.setDragEnabled(true);
            dayFragment.humidityChart.setDragEnabled(true);
        }
        dayFragment.tempChart.setHighlightVisible(dayFragment.highlightEnabled);
        dayFragment.humidityChart.setHighlightVisible(dayFragment.highlightEnabled);
    }
}
