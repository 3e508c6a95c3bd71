/*
 * Labels an x index of the humidity chart with a 12-hour time followed by AM or PM. The time
 * counts back one minute per index from deviceConfig.endTime rounded down to a ten-minute mark,
 * and index -1 returns an empty string.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HighlightTimeFormatter implements c.f.a.a.f.d_2 {
    public final DayFragment fragment;

    public HighlightTimeFormatter(DayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String a(float value, c.f.a.a.d.a_2 axis) {
        int position = (int) value;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DayFragment.getMainActivityOf(this.fragment).deviceConfig.endTime - (DayFragment.getMainActivityOf(this.fragment).deviceConfig.endTime % 600000));
        // Subtracting records.size() and adding one puts the last index on the mark. With 1421
        // records and a 10:30 AM mark, index 1420 reads 10:30AM and index 0 reads 10:50AM of the
        // previous day.
        calendar.add(Calendar.MINUTE, position - this.fragment.records.size());
        calendar.add(Calendar.MINUTE, 1);
        String nTimeString = new SimpleDateFormat("hh:mm").format(calendar.getTime()) + this.fragment.formatAmPm(calendar);
        if (position == -1) {
            return "";
        }
        if (position < this.fragment.records.size() && this.fragment.records.get(position) != null) {
            boolean b = this.fragment.records.get(position).enabled;
        }
        return nTimeString;
    }
}
