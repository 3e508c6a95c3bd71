// Stand-in for the line chart library's BaseDataSet (obfuscated c.f.a.a.e.d_2): line colours a (a(int) by index,
// j() the first, c(int) sets one), axis dependency d and visibility p.
package c.f.a.a.e;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class d_2<T extends h> implements c.f.a.a.h.b.d_2 {

    public List<Integer> a = new ArrayList<>();
    public c.f.a.a.d.j.a_2 d = c.f.a.a.d.j.a_2.LEFT;
    public boolean p = true;

    public d_2() {
        a.add(Color.DKGRAY);
    }

    public int a(int index) {
        return a.get(index % a.size());
    }

    public int j() {
        return a.get(0);
    }

    public void c(int color) {
        a.clear();
        a.add(color);
    }
}
