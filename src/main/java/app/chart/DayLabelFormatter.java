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
            calendar.setTimeInMillis(MonthChartFragment.activityOf(owner).deviceConfig.endTime);

            calendar.set(Calendar.HOUR_OF_DAY, 24);
            // Hour 24 rolls over to midnight at the end of endTime's day; the last x gets offset 0 and each
            // earlier x is one hour before it. With 168 records, x 0 is 167 h before that midnight.
            calendar.add(Calendar.HOUR_OF_DAY,
                    ((int) value) - owner.records.size() + 1);

            return DateFormat.format("MMM-dd", calendar.getTimeInMillis()).toString();
        }
    }
