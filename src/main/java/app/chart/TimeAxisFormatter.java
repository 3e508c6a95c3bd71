/*
 * Labels humidity-chart x indices with the same hour-per-index calendar mapping as
 * DateAxisFormatter. It shows a weekday name normally, and a 12-hour time with an AM/PM prefix
 * when the humidity chart's getScaleX exceeds 1.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;

//时间格式化   （此处为XAxis）
public class TimeAxisFormatter implements c.f.a.a.f.d_2 {
    public final WeekChartFragment fragment;

    public TimeAxisFormatter(WeekChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String a(float value, c.f.a.a.d.a_2 axis) {

        int xValue = (int) value;

        Calendar todayCal = Calendar.getInstance();
        todayCal.setTimeInMillis(fragment.getMainActivity().deviceConfig.endTime);
        todayCal.set(Calendar.HOUR_OF_DAY, 24);
        todayCal.add(Calendar.HOUR_OF_DAY,(int) value - fragment.readings.size() + 1);

        // Index -1 gets an empty label, even though the calendar work above is already done.
        if(xValue == -1){
            return "";
        }
        if (fragment.humidityChart.getScaleX() > 1.0f) {	// If zoomed in
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
            // The prefix and the time are joined with no space, so 15:15 gives "PM03:15".
            return fragment.getAmPm(todayCal) + sdf.format(todayCal.getTime());
        } else {
            return fragment.getDayName(todayCal).toString();
        }
    }
}
