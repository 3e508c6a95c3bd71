/*
 * Returns an empty string for every value, entry and index; DayFragment sets it on the humidity
 * data.
 */
package app.chart;

public class EmptyValueFormatter implements c.f.a.a.f.f {
    @Override
    public String a(float value, c.f.a.a.e.h entry, int index, c.f.a.a.l.i handler) {
        return "";
    }

    public EmptyValueFormatter(DayFragment dayFragment) {
    }
}
