package app.chart;

public class AxisOffsetFormatter implements c.f.a.a.f.e {

    public final c.f.a.a.d.j axis;

    public AxisOffsetFormatter(DayFragment dayFragment, c.f.a.a.d.j axis) {
        this.axis = axis;
    }

    @Override
    public float a(c.f.a.a.h.b.e entry, c.f.a.a.h.a.d_2 provider) {
        // Every entry and provider get the same axis.G. dayFragment is ignored.
        return axis.G;
    }

}
