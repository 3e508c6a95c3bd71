/*
 * Returns an empty string for any input, and the humidity data set uses it to suppress per-point
 * text.
 */
package app.chart;

public class BlankLineFormatter implements c.f.a.a.f.f {
    public BlankLineFormatter(WeekChartFragment fragment) {
    }

    @Override
    public String a(float value, c.f.a.a.e.h entry, int dataSetIndex, c.f.a.a.l.i viewPortHandler) {
        return "";
    }

}
