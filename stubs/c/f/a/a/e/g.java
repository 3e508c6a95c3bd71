// Stand-in for the line chart library's DataSet (obfuscated c.f.a.a.e.g): the entries q in x order, their y range
// r (max) and s (min) and x range, l() = count, d(int) = entry at an index, a(x, y) = the entry nearest to x (the
// nearer y on a tie), and indexFor(x, up) for the renderer's visible bounds.
package c.f.a.a.e;

import java.util.List;

public class g<T extends h> extends d_2<T> {

    public List<T> q;
    public float r = -Float.MAX_VALUE;
    public float s = Float.MAX_VALUE;
    public float xMin = Float.MAX_VALUE;
    public float xMax = -Float.MAX_VALUE;

    public g(List<T> values) {
        q = values;
        for (T entry : values) {
            r = Math.max(r, entry.a());
            s = Math.min(s, entry.a());
            xMin = Math.min(xMin, entry.b());
            xMax = Math.max(xMax, entry.b());
        }
    }

    public int l() {
        return q.size();
    }

    public T d(int index) {
        return q.get(index);
    }

    public T a(float x, float y) {
        T nearest = null;
        for (T entry : q) {
            if (nearest == null || Math.abs(entry.b() - x) < Math.abs(nearest.b() - x)
                    || (entry.b() == nearest.b() && Math.abs(entry.a() - y) < Math.abs(nearest.a() - y))) {
                nearest = entry;
            }
        }
        return nearest;
    }

    /**
     * Index of the last entry at or before x, or with up the first entry at or after x; held within the entries.
     */
    public int indexFor(float x, boolean up) {
        int index = 0;
        while (index < q.size() - 1 && q.get(index + 1).b() <= x) {
            index++;
        }
        if (up && index < q.size() - 1 && q.get(index).b() < x) {
            index++;
        }
        return index;
    }
}
