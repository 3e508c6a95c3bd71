/*
 * Turns a float into a label of four spaces followed by the value truncated toward zero.
 */
package app.chart;

public class AxisLabelFormatter implements c.f.a.a.f.d_2 {

    public AxisLabelFormatter(DayFragment dayFragment) {
    }

    @Override
    public String a(float value, c.f.a.a.d.a_2 axis) {

        return new StringBuilder("    ").append(String.valueOf((int)value)).toString();
    }
}
