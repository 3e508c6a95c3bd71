/*
 * Shows a device's hourly temperature and humidity history as two line charts, with live readings,
 * a heat-index value, alarm icons and power and connection icons. Everything comes from the host
 * MainActivity's deviceConfig: refreshChart copies its item list into records, builds one data set
 * per chart over the same positions, and rewrites the text views. The charts are wired to each
 * other, so a gesture in either toggles a shared highlight mode and a drag in either ends it. One
 * month picker dialog, shared by two date rows, writes the chosen month to the tapped row and
 * refreshes. All views must be bound before any refresh.
 */
package app.chart;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.core.BleManager;
import app.config.ConfigItem;
import app.chart.marker.ChartMarker;

import com.privavio.ykr_hn_2005a_tlw66.R;
import com.privavio.ykr_hn_2005a_tlw66.activitys.DeviceSettingActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.MainActivity;
import com.privavio.ykr_hn_2005a_tlw66.customview.MyImageView;
import com.privavio.ykr_hn_2005a_tlw66.customview.MyLineChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MonthChartFragment extends Fragment {



    /**
     * Working copy of deviceConfig.tertiaryItems with nulls removed. Chart x values are positions
     * in this list, and the label formatters turn size() and a position into a time, so it is
     * cleared and refilled in place on each refresh rather than replaced.
     */
    public List<ConfigItem> records = new ArrayList<>();
    /**
     * True while the tap-toggled highlight mode is on; in that state both charts stop dragging and
     * show their highlights. Any drag on either chart sets it back to false.
     */
    public boolean highlightMode;
    /**
     * Used only by onResume, to defer refreshChart by 10 ms.
     */
    public Handler handler = new Handler();
    /**
     * Year, 0-based month as in Calendar, and day last picked in the dialog. They are set to today
     * in onCreateView and read as the dialog's initial date only when the dialog is first created.
     */
    public int selectedYear = 0;
    public int selectedMonth = 0;
    public int selectedDay = 0;
    public MyLineChart temperatureChart;
    public MyLineChart humidityChart;

    public String unitSymbol;
    public ImageView powerIcon;
    public MyImageView seekBar;
    public TextView unitTextView;
    public ImageView deviceStatusIcon;
    public ImageView editButton;
    public TextView roomNameView;
    public ImageView temperatureAlarmIcon;
    public TextView temperatureValueView;
    public TextView secondaryTemperatureView;
    public TextView humidityValueView;
    public ImageView humidityAlarmIcon;
    public TextView unitTitleView;
    public ImageView markerIcon;
    public LinearLayout temperatureTimerLayout;
    public TextView temperatureTextView;
    public LinearLayout humidityTimerLayout;
    public TextView humidityTextView;

    /**
     * Set by the first refresh that finds records, so the visible range and starting position are
     * applied once. An empty first refresh leaves it false, so the next refresh with data still
     * applies them.
     */
    public boolean initialized = false;


    /**
     * Rebuilds both charts and the live readings from the activity's deviceConfig. It is called on
     * create, resume, unhide, every date change and every picker dismissal, so it must stay safe
     * to run repeatedly.
     */
    public void refreshChart() {
        // Every refresh turns dragging back on for both charts, undoing what highlight mode
        // switched off.
        temperatureChart.setDragEnabled(true);
        humidityChart.setDragEnabled(true);
        records.clear();
        records.addAll(getMainActivity().deviceConfig.tertiaryItems);
        // removeAll with a singleton null drops every null entry, so positions run without gaps
        // from 0 to size-1 and the formatters' size-based offsets line up with the plotted x
        // values.
        records.removeAll(Collections.singleton(null));
        // threshold is treated as Celsius and rounded to one decimal. Fahrenheit is converted from
        // that rounded value and rounded again, and both heat-index values come from the
        // Fahrenheit reading with maxValue as the humidity.
        double celsius = BleManager.roundToOneDecimal(getMainActivity().deviceConfig.threshold);
        double fahrenheit = BleManager.roundToOneDecimal(BleManager.toFahrenheit(celsius));
        int humidity = getMainActivity().deviceConfig.maxValue;
        double heatIndexF = BleManager.roundToOneDecimal(BleManager.heatIndex(fahrenheit, humidity));
        double heatIndexC = BleManager.roundToOneDecimal(BleManager.toCelsius(BleManager.heatIndex(fahrenheit, humidity)));
        // The unit flag picks which precomputed value and symbol are shown; the unitSymbol set
        // here is reused below for the secondary text, the marker and unitTextView.
        if (BleManager.getInstance().isFahrenheit()) {
            unitSymbol = "℉";
            unitTitleView.setText("Temperature(℉)");
            temperatureValueView.setText(String.valueOf(fahrenheit));
            secondaryTemperatureView.setText(heatIndexF + unitSymbol);

        } else {
            unitSymbol = "℃";
            unitTitleView.setText("Temperature(℃)");
            temperatureValueView.setText(String.valueOf(celsius));
            secondaryTemperatureView.setText(heatIndexC + unitSymbol);
        }


        // The heat-index text stands only above 79.9 °F with humidity above 45; otherwise the else
        // branch overwrites the secondary view with the plain temperature in color2. Example: 85.0
        // °F at 60 with a heat index of 33.5 °C lands in the third band, colorkure3.
        if (fahrenheit > 79.9 && humidity > 45) {

            // Bands on the Celsius heat index are below 27, 27 to 32 inclusive, above 32 up to 41
            // inclusive, and above 41; the bounds meet without gaps.
            if (heatIndexC < 27.0) {
                secondaryTemperatureView.setTextColor(this.getResources().getColor(R.color.colorkure1));

            } else if (heatIndexC >= 27.0 && heatIndexC <= 32.0) {
                secondaryTemperatureView.setTextColor(this.getResources().getColor(R.color.colorkure2));

            } else if (heatIndexC > 32.0 && heatIndexC <= 41.0) {
                secondaryTemperatureView.setTextColor(this.getResources().getColor(R.color.colorkure3));

            } else if (heatIndexC > 41.0) {
                secondaryTemperatureView.setTextColor(this.getResources().getColor(R.color.colorkure4));
            }

        } else {
            secondaryTemperatureView.setTextColor(this.getResources().getColor(R.color.color2));
            if (BleManager.getInstance().isFahrenheit()) {
                secondaryTemperatureView.setText(fahrenheit + unitSymbol);
            } else {
                secondaryTemperatureView.setText(celsius + unitSymbol);
            }
        }

        // Built only when there are records; with none, the chart keeps whatever data an earlier
        // refresh gave it.
        if (records.size() > 0) {
            humidityChart.setLinkedChart(temperatureChart);
            humidityChart.setConfigItems(records);
            humidityChart.setDrawBorders(false);
            // One entry per record, with x as the record's position in records and y as its index
            // field.
            List<c.f.a.a.e.h> entries = new ArrayList<>();
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i) != null)
                    entries.add(new c.f.a.a.e.h(i, records.get(i).index));
            }

            c.f.a.a.e.j lineDataSet = new c.f.a.a.e.j(entries, "");
            lineDataSet.c(getResources().getColor(R.color.color2));
            lineDataSet.d(1.0f);
            lineDataSet.N = false;
            lineDataSet.e(getResources().getColor(R.color.color2));
            lineDataSet.v = Color.BLACK;
            lineDataSet.c(1.0f);
            lineDataSet.x = false;

            List<c.f.a.a.h.b.e> dataSets = new ArrayList<>();
            dataSets.add(lineDataSet);
            c.f.a.a.e.f<c.f.a.a.h.b.e> data = new c.f.a.a.e.i(dataSets);

            humidityChart.setNoDataText("None");
            data.a(false);
            c.f.a.a.d.i xAxis = humidityChart.getXAxis();
            xAxis.O = c.f.a.a.d.i.a_2.BOTTOM;
            xAxis.f(24);
            xAxis.a(7, false);
            xAxis.e(0);
            xAxis.d(records.size() - 1);
            xAxis.f = Color.GRAY;
            xAxis.a(8.0f);
            // MonthDayLabelFormatter turns each x position into an MMM-dd date, counted back hour
            // by hour from deviceConfig.endTime using records.size() at draw time.
            xAxis.a(new MonthDayLabelFormatter(this));

            c.f.a.a.d.b_2 rightAxis = humidityChart.getAxisRight();
            c.f.a.a.d.j leftAxis = humidityChart.getAxisLeft();
            rightAxis.a = false;
            leftAxis.f = Color.GRAY;
            leftAxis.h_2 = Color.GRAY;
            leftAxis.a(9.0f);
            leftAxis.f(1);
            leftAxis.a(new PaddedIntFormatter2(this));

            lineDataSet.E = true;
            lineDataSet.B = this.getResources().getDrawable(R.drawable.shiducolor);

            c.f.a.a.d.c_2 description = new c.f.a.a.d.c_2();
            description.g = "";
            description.a = true;
            humidityChart.setDescription(description);
            humidityChart.setData(data);
            c.f.a.a.d.e legend = humidityChart.getLegend();
            legend.o = c.f.a.a.d.e.b_2.LINE;
            legend.a(1.0f);
            legend.f = Color.RED;
            legend.k = c.f.a.a.d.e.e_2.BOTTOM;
            legend.j = c.f.a.a.d.e.c_2.LEFT;
            legend.l = c.f.a.a.d.e.d_2.HORIZONTAL;
            legend.m = false;
            legend.b(-100f);
            legend.c(-100f);
            humidityChart.invalidate();

        }


        // The temperature chart repeats the humidity setup over the same records, so both share x
        // positions. It differs in its y values, colors, one-decimal left-axis labels and its
        // marker.
        if (records.size() > 0) {
            temperatureChart.setLinkedChart(humidityChart);
            temperatureChart.setConfigItems(records);
            temperatureChart.setDrawBorders(false);
            List<c.f.a.a.e.h> entries = new ArrayList<>();
            for (int i = 0; i < records.size(); i++) {
                ConfigItem configItem = records.get(i);
                // The unit flag is read for each record. In Fahrenheit mode each weight is
                // converted and rounded to one decimal, and in Celsius mode weight is plotted as
                // is, so the y scale follows the current unit.
                if (BleManager.getInstance().isFahrenheit()) {
                    if (configItem != null)
                        entries.add(new c.f.a.a.e.h(i, (float) BleManager.roundToOneDecimal(BleManager.toFahrenheit(configItem.weight))));
                } else {
                    if (configItem != null)
                        entries.add(new c.f.a.a.e.h(i, (float) configItem.weight));
                }

            }

            c.f.a.a.e.j lineDataSet = new c.f.a.a.e.j(entries, "");
            lineDataSet.c(getMainActivity().getResources().getColor(R.color.lindecoolor1));
            lineDataSet.d(1.0f);
            lineDataSet.N = false;
            lineDataSet.e(getMainActivity().getResources().getColor(R.color.lindecoolor1));
            lineDataSet.v = Color.BLACK;
            lineDataSet.c(1.0f);
            lineDataSet.x = false;

            temperatureChart.setNoDataText("None");
            c.f.a.a.d.i xAxis = temperatureChart.getXAxis();
            xAxis.O = c.f.a.a.d.i.a_2.BOTTOM;
            xAxis.f(24);
            xAxis.a(7, false);
            xAxis.e(0);
            xAxis.d(records.size() - 1);
            xAxis.t = true;
            xAxis.f = Color.GRAY;
            xAxis.a(8.0f);
            // DayLabelFormatter applies the same hour-offset rule as the humidity chart's
            // formatter, so both x axes show matching dates.
            xAxis.a(new DayLabelFormatter(this));

            c.f.a.a.d.b_2 rightAxis = temperatureChart.getAxisRight();
            c.f.a.a.d.j leftAxis = temperatureChart.getAxisLeft();
            rightAxis.a = false;
            leftAxis.f = Color.GRAY;
            leftAxis.h_2 = Color.GRAY;
            leftAxis.a(9.0f);
            leftAxis.f((float) 0.1);
            // DecimalAxisFormatter rounds labels half up to one decimal, e.g. 23.46 shows as 23.5.
            leftAxis.a(new DecimalAxisFormatter(this));

            lineDataSet.E = true;
            lineDataSet.B = this.getResources().getDrawable(R.drawable.wenducolor);

            c.f.a.a.d.c_2 description = new c.f.a.a.d.c_2();
            description.g = "";
            description.a = true;
            temperatureChart.setDescription(description);

            List<c.f.a.a.h.b.e> sets = new ArrayList<>();
            sets.add(lineDataSet);
            c.f.a.a.e.f<c.f.a.a.h.b.e> data = new c.f.a.a.e.i(sets);

            data.a(false);
            temperatureChart.setData(data);

            // Built after the unit branch above, so the marker receives the unit symbol picked on
            // this refresh; a new marker replaces the old one on every refresh that has data.
            c.f.a.a.d.h markerView =
                    new ChartMarker(this.getActivity(),
                            xAxis.d(),
                            unitSymbol,
                            records,
                            3);
            markerView.setChartView(temperatureChart);
            temperatureChart.setMarker(markerView);
            c.f.a.a.d.e legend = temperatureChart.getLegend();
            legend.o = c.f.a.a.d.e.b_2.LINE;
            legend.a(1.0f);
            legend.f = Color.RED;
            legend.k = c.f.a.a.d.e.e_2.BOTTOM;
            legend.j = c.f.a.a.d.e.c_2.LEFT;
            legend.l = c.f.a.a.d.e.d_2.HORIZONTAL;
            legend.m = false;
            legend.b(-100f);
            legend.c(-100f);

            temperatureChart.invalidate();

        }
        // 168 positions are the hours of seven days under the formatters' one-hour-per-x rule.
        // Both charts get the same range and the same records.size() call, so they start aligned.
        if (records.size() > 0 && !initialized) {
            initialized = true;
            humidityChart.setVisibleXRangeMaximum(168);
            temperatureChart.setVisibleXRangeMaximum(168);
            temperatureChart.a(records.size());
            humidityChart.a(records.size());
        }

        unitTextView.setText(unitSymbol);
        humidityValueView.setText("" + humidity);
        if (getMainActivity().deviceConfig != null) {
            roomNameView.setText(getMainActivity().deviceConfig.name);
        }
        // Posted rather than run directly so SeekBarPositioner reads the seek bar's width and x
        // after layout. During onCreateView the width is still 0, and the marker would be placed
        // as if the bar had no width.
        seekBar.post(new SeekBarPositioner(this, humidity));
        // enabled drives the temperature alarm icon and visible drives the humidity one; GONE
        // takes each icon out of the layout instead of leaving a blank gap.
        if (getMainActivity().deviceConfig.enabled) {
            temperatureAlarmIcon.setVisibility(View.VISIBLE);
        } else {
            temperatureAlarmIcon.setVisibility(View.GONE);
        }

        if (getMainActivity().deviceConfig.visible) {
            humidityAlarmIcon.setVisibility(View.VISIBLE);
        } else {
            humidityAlarmIcon.setVisibility(View.GONE);
        }
    }

    /**
     * getActivity() returns null while the fragment is detached; onHiddenChanged checks for that
     * before refreshing.
     */
    public final MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }


    /**
     * Static accessor so the label formatters and other helpers can reach the activity's
     * deviceConfig through their owner fragment.
     */
    public static MainActivity activityOf(MonthChartFragment fragment) {
        return fragment.getMainActivity();
    }


    /**
     * The dialog is built once and reused. Later calls only point it at the tapped row's label,
     * replace the dismiss listener and show it again.
     */
    public void showDatePicker(TextView tv) {
        // Kept on the fragment because the single dialog's onDateChanged writes to whichever row
        // was tapped last.
        dateLabel = tv;
        if (datePickerDialog == null) {
            // The Holo light theme wrapper and the selected date are applied only here, on first
            // creation. Later opens reuse the dialog with its picker's current date.
            datePickerDialog = new DatePickerDialog(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar), null, selectedYear, selectedMonth, selectedDay) {
                @Override
                public void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);

                    // Show only the year and month pickers
                    LinearLayout layout = (LinearLayout) findViewById(getContext().getResources()
                            .getIdentifier("android:id/pickers", null, null));
                    // The system picker container is found by its framework id. If the layout has
                    // no such container, the pickers stay as built and only the day picker is
                    // hidden below.
                    if (layout != null) {
                        NumberPicker monthPicker =
                                (NumberPicker) findViewById(getContext().getResources()
                                        .getIdentifier("android:id/month",
                                                null,
                                                null));
                        NumberPicker yearPicker = (NumberPicker) findViewById(getContext().getResources()
                                .getIdentifier("android:id/year",
                                        null,
                                        null));

                        // Clearing and re-adding puts year before month whatever the platform
                        // order was. Either picker may be missing, and a missing one is simply not
                        // re-added.
                        layout.removeAllViews();
                        if (yearPicker != null) {
                            layout.addView(yearPicker);
                        }

                        if (monthPicker != null) {
                            layout.addView(monthPicker);
                        }
                    }

                    // The day picker is looked up and hidden on its own, which also covers layouts
                    // where the container lookup failed.
                    View dayPicker = findViewById(getContext().getResources().getIdentifier("android:id/day", null, null));
                    if (dayPicker != null) {
                        dayPicker.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                    super.onDateChanged(view, year, month, dayOfMonth);
                    // Saved before month is shifted, so selectedMonth stays 0-based like
                    // Calendar.MONTH.
                    selectedYear = year;
                    selectedMonth = month;
                    selectedDay = dayOfMonth;
                    // Made 1-based only for the label text.
                    month = month + 1;

                    if (month < 10) {
                        // Zero-padded, as the initial yyyy-MM text from onCreateView: month index
                        // 2 shows as "-03".
                        dateLabel.setText(year + "-0" + month);
                    } else {
                        dateLabel.setText(year + "-" + month);
                    }

                    // Every step of the year or month wheel rebuilds both charts, not only the
                    // final choice.
                    refreshChart();

                }
            };
            // The range runs from now back 11 months, so twelve months including the current one
            // can be picked and no others can be scrolled to.
            Calendar calendar = Calendar.getInstance();

            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            calendar.add(Calendar.MONTH, -11);
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            datePickerDialog.setTitle("请选择时间");
        }
        // Dismissing the dialog in any way, including cancel, refreshes the charts once more.
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshChart();
            }
        });
        datePickerDialog.show();
    }


    /**
     * Created lazily on the first showDatePicker call and kept for the fragment's lifetime.
     */
    public DatePickerDialog datePickerDialog;
    /**
     * Row label the dialog currently writes to; null until the picker is first opened.
     */
    public TextView dateLabel;


    /**
     * Called from either chart's gesture listener. Entering highlight mode stops dragging on both
     * charts, and each chart turns the same touch x and y into its own highlight. Leaving the mode
     * turns dragging back on. In both cases highlight visibility on both charts then follows the
     * new mode.
     */
    public static void toggleHighlight(MonthChartFragment fragment, boolean fromTempChart, MotionEvent me) {
        fragment.highlightMode = !fragment.highlightMode;
        if (fragment.highlightMode) {
            fragment.temperatureChart.setDragEnabled(false);
            fragment.humidityChart.setDragEnabled(false);
            c.f.a.a.g.c_2 highlight = fragment.humidityChart.a(me.getX(), me.getY());
            fragment.humidityChart.b(highlight);
            highlight = fragment.temperatureChart.a(me.getX(), me.getY());
            fragment.temperatureChart.b(highlight);
        } else {
            fragment.temperatureChart.setDragEnabled(true);
            fragment.humidityChart.setDragEnabled(true);
        }

        fragment.temperatureChart.setHighlightVisible(fragment.highlightMode);
        fragment.humidityChart.setHighlightVisible(fragment.highlightMode);

    }


    public MonthChartFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view field is looked up in the inflated tree before any listener or refresh uses
        // it; an id missing from fragment_month leaves its field null.
        View view = inflater.inflate(R.layout.fragment_month, container, false);
        this.powerIcon = view.findViewById(R.id.power);

        this.seekBar = view.findViewById(R.id.seekbar);
        this.unitTextView = view.findViewById(R.id.danwei);
        this.temperatureAlarmIcon = view.findViewById(R.id.wendujingbao);
        this.humidityAlarmIcon = view.findViewById(R.id.shidubao);
        this.temperatureTimerLayout = view.findViewById(R.id.wendutimervalue);
        this.humidityTimerLayout = view.findViewById(R.id.shidutimervalue);
        this.temperatureTextView = view.findViewById(R.id.wendutextvalue);
        this.humidityTextView = view.findViewById(R.id.shiduwendutextvalue);
        this.temperatureChart = view.findViewById(R.id.wenduChart);
        this.humidityChart = view.findViewById(R.id.shiduChart);
        this.unitTitleView = view.findViewById(R.id.titledanwei);
        this.roomNameView = view.findViewById(R.id.roomname);
        this.powerIcon = view.findViewById(R.id.power);
        this.deviceStatusIcon = view.findViewById(R.id.single);
        this.editButton = view.findViewById(R.id.edit);
        this.temperatureValueView = view.findViewById(R.id.wendu);
        this.secondaryTemperatureView = view.findViewById(R.id.wendu2);
        this.humidityValueView = view.findViewById(R.id.shidu);
        this.markerIcon = view.findViewById(R.id.mafa);


        // Opens device settings with request code 1002, which onActivityResult checks; without a
        // deviceConfig only a toast is shown.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityOf(MonthChartFragment.this).deviceConfig != null) {
                    Intent intent = new Intent(getMainActivity(), DeviceSettingActivity.class);
                    intent.putExtra("deviceadress", getMainActivity().deviceConfig.label);
                    startActivityForResult(intent, 1002);
                } else {
                    getMainActivity().showToast("plese  connect your device." );
                }

            }
        });

        // Both date rows open the same dialog, and the row passed in decides which label the
        // picked month is written to.
        this.temperatureTimerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(temperatureTextView);

            }
        });

        this.humidityTimerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(humidityTextView);
            }
        });

        // Starts both rows at the current month in the same yyyy-MM form that onDateChanged
        // writes.
        CharSequence date = DateFormat.format("yyyy-MM", System.currentTimeMillis());
        this.temperatureTextView.setText(date.toString());
        this.humidityTextView.setText(date.toString());

        // Seeds the dialog's initial date with today; these must be set before the first
        // showDatePicker call, since the dialog reads them only when it is created.
        this.selectedYear = (Calendar.getInstance().get(Calendar.YEAR));
        this.selectedMonth = (Calendar.getInstance().get(Calendar.MONTH));
        this.selectedDay = (Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Built-in double-tap zoom, scaling and per-tap highlighting are off on both charts;
        // highlighting is driven through toggleHighlight from the gesture listeners instead.
        this.humidityChart.setDoubleTapToZoomEnabled(false);
        this.temperatureChart.setDoubleTapToZoomEnabled(false);

        this.humidityChart.setScaleEnabled(false);
        this.temperatureChart.setScaleEnabled(false);

        this.humidityChart.setHighlightPerTapEnabled(false);
        this.temperatureChart.setHighlightPerTapEnabled(false);
        this.humidityChart.setType(1);
        this.temperatureChart.setType(0);
        this.temperatureChart.setMaxVisibleValueCount(100);

        // Only two of the listener's methods have bodies. The one taking just the event toggles
        // highlight mode at the touch point. The one taking dX and dY ends highlight mode and
        // passes this chart's lowest visible x to the humidity chart.
        this.temperatureChart.setOnChartGestureListener(new c.f.a.a.j.c_2() {
            @Override
            public void a(MotionEvent me) {

            }

            @Override
            public void b(MotionEvent me) {
                toggleHighlight(MonthChartFragment.this, true, me);
            }

            @Override
            public void c(MotionEvent me) {

            }

            @Override
            public void a(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void b(MotionEvent me, float dX, float dY) {
                // Dragging always ends highlight mode, so the next toggle turns it on again.
                highlightMode = false;
                temperatureChart.setDragEnabled(true);
                humidityChart.setDragEnabled(true);

                temperatureChart.setHighlightVisible(highlightMode);
                humidityChart.setHighlightVisible(highlightMode);

                humidityChart.a(temperatureChart.getLowestVisibleX());
            }

            @Override
            public void a(MotionEvent me, MotionEvent me1, float velocityX, float velocityY) {

            }

            @Override
            public void a(MotionEvent me, c.f.a.a.j.b_2.a_2 lastPerformedGesture) {

            }

            @Override
            public void b(MotionEvent me, c.f.a.a.j.b_2.a_2 lastPerformedGesture) {

            }
        });

        // Mirrors the temperature listener, except that its drag handler passes the humidity
        // chart's lowest visible x to the temperature chart.
        this.humidityChart.setOnChartGestureListener(new c.f.a.a.j.c_2() {
            @Override
            public void a(MotionEvent me) {

            }

            @Override
            public void b(MotionEvent me) {
                toggleHighlight(MonthChartFragment.this, false, me);
            }

            @Override
            public void c(MotionEvent me) {

            }

            @Override
            public void a(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void b(MotionEvent me, float dX, float dY) {
                highlightMode = false;
                temperatureChart.setDragEnabled(true);
                humidityChart.setDragEnabled(true);
                temperatureChart.setHighlightVisible(highlightMode);
                humidityChart.setHighlightVisible(highlightMode);
                temperatureChart.a(humidityChart.getLowestVisibleX());

            }

            @Override
            public void a(MotionEvent me, MotionEvent me1, float velocityX, float velocityY) {

            }

            @Override
            public void a(MotionEvent me, c.f.a.a.j.b_2.a_2 lastPerformedGesture) {

            }

            @Override
            public void b(MotionEvent me, c.f.a.a.j.b_2.a_2 lastPerformedGesture) {

            }
        });

        // Runs only after every view above is bound, since refreshChart touches all of them and
        // assumes deviceConfig is present.
        refreshChart();


        // The icons read deviceConfig.count and scale, so they are set here and again whenever the
        // fragment is unhidden.
        updatePowerIcon();

        updateBluetoothIcon();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the settings request that carry an intent are handled; a null intent is
        // ignored.
        if (requestCode == 1002 && null != data) {
            // A missing isdisconnet extra reads as false. When it is true the whole MainActivity
            // finishes, taking this fragment with it.
            boolean isDisconnected = data.getBooleanExtra("isdisconnet", false);
            if (isDisconnected) {
                getMainActivity().finish();
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden fragments are not refreshed, so showing the fragment again rebuilds everything
        // from the current deviceConfig.
        if (!hidden && getMainActivity() != null) {
            refreshChart();
            updatePowerIcon();
            updateBluetoothIcon();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Delayed 10 ms on handler, so the refresh runs after onResume returns rather than inside
        // it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshChart();
            }
        }, 10);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any nested scroll still running on either chart when the fragment stops.
        temperatureChart.stopNestedScroll();
        humidityChart.stopNestedScroll();
    }


    /**
     * Uses power3 unless count is exactly 1 and scale is 0 or 1. Any other mode
     * value keeps power3.
     */
    public void updatePowerIcon() {
        int power = R.mipmap.power3;
        if (getMainActivity().deviceConfig.count == 1) {

            switch (getMainActivity().deviceConfig.scale) {
                case 0:
                    power = R.mipmap.power1;
                    break;
                case 1:
                    power = R.mipmap.power2;
                    break;
            }
        }
        powerIcon.setImageResource(power);
    }

    public void updateBluetoothIcon() {

        // Only a count of 1 means connected. Every other value shows the disconnected
        // icon.
        if (getMainActivity().deviceConfig.count == 1) {
            deviceStatusIcon.setImageResource(R.mipmap.mydevicebluetooth);

        } else {
            deviceStatusIcon.setImageResource(R.mipmap.device_disconnect);

        }
    }
}
