/*
 * Every call returns the empty string whatever its arguments are, and the fragment parameter is
 * not stored.
 */
package app.chart;

// Draws no value labels
public class BlankEntryFormatter implements c.f.a.a.f.f {
    public BlankEntryFormatter(WeekChartFragment fragment) {
    }

    @Override
    public String a(float value, c.f.a.a.e.h entry, int dataSetIndex, c.f.a.a.l.i viewPortHandler) {
        return "";
    }
}
