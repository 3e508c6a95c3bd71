// Stand-in for the line chart library's ChartData (obfuscated c.f.a.a.e.f): the data sets i, a(int) = one of them,
// and the y range a (max) and b (min) and x range of all their entries, computed when it is made. The chart does
// not draw value texts, so the value-text settings a(boolean), b(int), a(float) and a(formatter) keep nothing.
package c.f.a.a.e;

import java.util.List;

public class f<T extends c.f.a.a.h.b.d_2> {

    public float a = -Float.MAX_VALUE;
    public float b = Float.MAX_VALUE;
    public float xMin = Float.MAX_VALUE;
    public float xMax = -Float.MAX_VALUE;
    public List<T> i;

    public f(List<T> dataSets) {
        i = dataSets;
        for (T set : dataSets) {
            g<?> values = (g<?>) set;
            if (values.l() > 0) {
                a = Math.max(a, values.r);
                b = Math.min(b, values.s);
                xMin = Math.min(xMin, values.xMin);
                xMax = Math.max(xMax, values.xMax);
            }
        }
        if (b > a) {
            a = b = xMin = xMax = 0f;
        }
    }

    public T a(int index) {
        return i.get(index);
    }

    public void a(boolean drawValues) {
    }

    public void b(int color) {
    }

    public void a(float size) {
    }

    public void a(c.f.a.a.f.f formatter) {
    }
}
