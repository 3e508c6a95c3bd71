/*
 * Labels a temperature-chart x index with a weekday name, counting back one hour per index from
 * hour 0 of the day after endTime.
 */
package app.chart;

import java.util.Calendar;

public class DateAxisFormatter implements c.f.a.a.f.d_2 {
    public final WeekChartFragment fragment;

    public DateAxisFormatter(WeekChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String a(float value, c.f.a.a.d.a_2 axis) {

        Calendar todayCal = Calendar.getInstance();
        todayCal.setTimeInMillis(fragment.getMainActivity().deviceConfig.endTime);
        todayCal.set(Calendar.HOUR_OF_DAY, 24);
        // With 168 readings, value 167 lands on that next-day hour 0, and value 143 lands 24 hours
        // earlier.
        todayCal.add(Calendar.HOUR_OF_DAY, (int) value - fragment.readings.size() + 1);
        return fragment.getDayName(todayCal).toString();
    }
}
