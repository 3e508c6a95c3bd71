/*
 * Prints the value's integer part, truncated toward zero, after four spaces; 7.9 gives four spaces
 * then 7.
 */
package app.chart;

public class PaddedIntFormatter implements c.f.a.a.f.d_2 {

        public PaddedIntFormatter(WeekChartFragment fragment) {
        }

        @Override
        public String a(float value, c.f.a.a.d.a_2 axis) {
            return new StringBuilder("    ").append(String.valueOf((int) value)).toString();
        }
    }
