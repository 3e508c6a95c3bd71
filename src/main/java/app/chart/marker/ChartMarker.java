/*
 * Builds the text of a popup label for a highlighted chart entry and places it above the chart.
 * The entry's b() value, cast to int, indexes the ConfigItem list. A null or disabled item shows
 * "no data", and an index at or past the list size leaves the previous text in place. chartType
 * picks the time part: 3 gives a date and hour, 2 a weekday and hour, and any other value runs the
 * stored formatter on b(). Each label then adds e.a(), the unit and the item's index with a
 * percent sign.
 */
package app.chart.marker;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import c.f.a.a.d.h;

import com.privavio.ykr_hn_2005a_tlw66.R;

import app.core.BleManager;
import app.config.AppConfig;
import app.config.ConfigItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Custom implementation of the MarkerView.
 */
public class ChartMarker extends h  {

    public TextView contentText;
    public c.f.a.a.f.d_2 formatter;
    /**
     * Appended directly after e.a(), so the default "" adds nothing.
     */
    public String unit = "";
    /**
     * Indexed by the entry's x position, so position 0 maps to the first item.
     */
    public List<ConfigItem> entries;
    /**
     * Only 2 and 3 get time labels; the default 1 and any other value use the formatter branch.
     */
    public int chartType = 1;

    public ChartMarker(Context context, c.f.a.a.f.d_2 formatter, String unit, List<ConfigItem> entrys, int chartType) {
        super(context, R.layout.custom_marker_view);
        this.formatter = formatter;
        contentText = (TextView) findViewById(R.id.tvContent);
        this.unit = unit;
        this.entries = entrys;
        this.chartType = chartType;
    }

    // updates the label text for the highlighted entry
    @Override
    public void a(c.f.a.a.e.h e, c.f.a.a.g.c_2 highlight) {

        // The cast truncates toward zero, so x = 4.9 reads item 4.
        int x = (int) e.b();

        if (x < entries.size()) {
            ConfigItem item = entries.get(x);
            if (item != null) {
                if (item.enabled) {
                    AppConfig config = BleManager.getInstance().currentDevice;
                    if (chartType == 3) {
                        // "hh" is a 12-hour hour, so AM or PM is appended below to make it
                        // unambiguous.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(config.endTime);
                        // Setting HOUR_OF_DAY to 24 rolls the leniently set calendar to midnight
                        // at the start of the day after endTime.
                        calendar.set(Calendar.HOUR_OF_DAY,24);
                        // Counts back from that midnight, which the last entry maps to. With 24
                        // entries, x = 23 adds 0 hours and x = 0 adds -23, giving 01:00 on
                        // endTime's day.
                        calendar.add(Calendar.HOUR_OF_DAY,(int) e.b() - entries.size() + 1);
                        String time = "";
                        // getHours() reads the 24-hour clock, so 13:00 formats as "01" and gets
                        // "PM".
                        if (calendar.getTime().getHours() < 12) {
                            time = sdf.format(calendar.getTime()) +"AM";
                        }else {
                            time = sdf.format(calendar.getTime()) +"PM";
                        }

                        contentText.setText(time + " " + e.a() + unit + " " + item.index + "%");
                    } else if (chartType == 2){
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:00");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(config.endTime);
                        calendar.set(Calendar.HOUR_OF_DAY,24);
                        calendar.add(Calendar.HOUR_OF_DAY,(int) e.b() - entries.size() + 1);
                        String time = "";
                        if (calendar.getTime().getHours() < 12) {
                            time = sdf.format(calendar.getTime()) +"AM";
                        }else {
                            time = sdf.format(calendar.getTime()) +"PM";
                        }
                        // Calendar numbers weekdays from 1 for Sunday to 7 for Saturday, which
                        // this chain maps to short names.
                        String week =  String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
                        if ("1".equals(week)) {
                            week = "Sun.";
                        }else if ("2".equals(week)) {
                            week = "Mon.";
                        }else if ("3".equals(week)) {
                            week = "Tue.";
                        }else if ("4".equals(week)) {
                            week = "Wed.";
                        }else if ("5".equals(week)) {
                            week = "Thur.";
                        }else if ("6".equals(week)) {
                            week = "Fri.";
                        }else if ("7".equals(week)) {
                            week = "Sat.";
                        }
                        contentText.setText(week.toString() + " " + time + " " + e.a() + unit + " " + item.index + "%");
                    } else{
                        // The axis argument is passed as null; with AxisLabelFormatter, x = 5
                        // gives "    5".
                        contentText.setText(formatter.a(e.b(), null) + "  " + e.a() + unit + " " + item.index + "%");
                    }


                } else {
                    contentText.setText("no data");
                }
            } else {
                contentText.setText("no data");
            }
        }

        // Runs after the text is set, including when x is out of range.
        super.a(e, highlight);
    }

    @Override
    public c.f.a.a.l.d_2 getOffset() {
        ViewGroup group = getChartView();
        // Centres the label horizontally on the point and lifts it by the chart view's full height
        // plus 20 pixels.
        return new c.f.a.a.l.d_2(-(getWidth() / 2), -group.getHeight() - 20);
    }
}
