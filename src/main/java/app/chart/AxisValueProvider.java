/*
 * Answers every call with the axis's G field, ignoring both arguments; the constructor's fragment
 * argument is not stored.
 */
package app.chart;

public class AxisValueProvider implements c.f.a.a.f.e {
        public final c.f.a.a.d.j axis;

        public AxisValueProvider(WeekChartFragment fragment, c.f.a.a.d.j axis) {
            this.axis = axis;
        }

        @Override
        public float a(c.f.a.a.h.b.e set, c.f.a.a.h.a.d_2 chart) {

            return axis.G;

        }
    }
