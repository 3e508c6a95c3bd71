package app.chart;

import android.text.format.DateFormat;

import java.util.Calendar;

public class DayLabelFormatter implements c.f.a.a.f.d_2 {


        public final MonthChartFragment owner;

        public DayLabelFormatter(MonthChartFragment fragment) {
            owner = fragment;
        }

        @Override
        public String a(float value, c.f.a.a.d.a_2 axis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(MonthChartFragment.activityOf(owner).deviceState.startTime);

            calendar.add(Calendar.HOUR_OF_DAY, 24);
            // Label time is startTime plus 24 h plus (value-size+1) h. With 168 records, x 0 gives
            // startTime minus 143 h, and the last x gives startTime plus 24 h.
            calendar.add(Calendar.HOUR_OF_DAY,
                    ((int) value) - owner.records.size() + 1);

            return DateFormat.format("MMM-dd", calendar.getTimeInMillis()).toString();
        }
    }
