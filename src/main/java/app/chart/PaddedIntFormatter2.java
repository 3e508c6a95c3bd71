/*
 * Truncates the value to an int and prefixes four spaces, so 23.7 becomes "    23".
 */
package app.chart;

public class PaddedIntFormatter2 implements c.f.a.a.f.d_2 {
    @Override
    public String a(float value, c.f.a.a.d.a_2 axis) {
        return new StringBuilder("    ").append(String.valueOf((int) value)).toString();
    }

    public PaddedIntFormatter2(MonthChartFragment monthFragment) {
    }
}
