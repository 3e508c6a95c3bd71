/*
 * Turns an axis value into text rounded half up to one decimal place.
 */
package app.chart;

import java.math.BigDecimal;

public class DecimalAxisFormatter implements c.f.a.a.f.d_2 {

        public DecimalAxisFormatter(MonthChartFragment fragment) {
        }

        @Override
        public String a(float value, c.f.a.a.d.a_2 axis) {
            BigDecimal bigDecimal = new BigDecimal(value);
            bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
            // floatValue goes through String.valueOf, so 23.46 prints as 23.5 and a whole 24
            // prints as 24.0.
            return String.valueOf(bigDecimal.floatValue());
        }
    }
