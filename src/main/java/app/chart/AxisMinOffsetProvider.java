/*
 * Every a call returns the G field of the axis given at construction, whatever data set and
 * provider are passed.
 */
package app.chart;

public class AxisMinOffsetProvider implements c.f.a.a.f.e {
    public final c.f.a.a.d.j axis;

    public AxisMinOffsetProvider(DayFragment dayFragment, c.f.a.a.d.j axis) {
        this.axis = axis;
    }

    @Override
    public float a(c.f.a.a.h.b.e dataSet, c.f.a.a.h.a.d_2 provider) {
        return this.axis.G;
    }
}
