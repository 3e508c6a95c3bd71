package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeAxisFormatter2 implements c.f.a.a.f.d_2 {
    public final DayFragment fragment;

    public TimeAxisFormatter2(DayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String a(float value, c.f.a.a.d.a_2 axis) {
        int position = (int) value;
        Calendar calendar = Calendar.getInstance();
        // The base is endTime rounded down to a ten-minute mark,
        // so index size-1 labels the base and each earlier index is one minute earlier.
        calendar.setTimeInMillis(DayFragment.getMainActivityOf(this.fragment).deviceConfig.endTime - (DayFragment.getMainActivityOf(this.fragment).deviceConfig.endTime % 600000));
        calendar.add(Calendar.MINUTE, position - this.fragment.records.size());
        calendar.add(Calendar.MINUTE, 1);
        String timeFormat = new SimpleDateFormat("hh:mm").format(calendar.getTime()) + this.fragment.formatAmPm(calendar);
        // Index -1 gets an empty label.
        if (position == -1) {
            return "";
        }
        return timeFormat;
    }
}
