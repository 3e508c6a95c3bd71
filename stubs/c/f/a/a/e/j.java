// Stand-in for the line chart library's LineDataSet (obfuscated c.f.a.a.e.j) with its Mode (a_2; the app's renderer
// tells STEPPED from the default LINEAR): mode F, circle colours G, hole colour H, circle and hole radius I and J,
// cubic intensity K, dash effect L, fill formatter M, circles N and holes O on/off; d(float) sets the line width in
// dp, e(int) the circle colour.
package c.f.a.a.e;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

public class j extends k<h> implements c.f.a.a.h.b.e {

    public enum a_2 { LINEAR, STEPPED }

    public a_2 F = a_2.LINEAR;
    public List<Integer> G = new ArrayList<>();
    public int H = Color.WHITE;
    public float I = 8f;
    public float J = 4f;
    public float K = 0.2f;
    public DashPathEffect L;
    public c.f.a.a.f.e M;
    public boolean N = true;
    public boolean O = true;
    public float lineWidth = Resources.getSystem().getDisplayMetrics().density;

    public j(List<h> values, String label) {
        super(values);
        G.add(Color.DKGRAY);
    }

    public int o() {
        return G.size();
    }

    public void d(float width) {
        lineWidth = width * Resources.getSystem().getDisplayMetrics().density;
    }

    public void e(int color) {
        G.clear();
        G.add(color);
    }
}
