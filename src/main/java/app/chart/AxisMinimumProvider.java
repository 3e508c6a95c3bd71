/*
 * Answers every call with the G field of the stored axis, ignoring both arguments and the
 * fragment.
 */
package app.chart;

public class AxisMinimumProvider implements c.f.a.a.f.e {
    public final c.f.a.a.d.j axis;

    public AxisMinimumProvider(WeekChartFragment fragment, c.f.a.a.d.j yAxis) {
        this.axis = yAxis;
    }

    @Override
    public float a(c.f.a.a.h.b.e dataSet, c.f.a.a.h.a.d_2 dataProvider) {
        return this.axis.G;
    }
}
