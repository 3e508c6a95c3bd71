// Stand-in for the line chart library's ComponentBase (obfuscated c.f.a.a.d.b_2): a = enabled (the app turns off only
// the right axis, which the chart does not draw), f = text colour, a(float) = text size in dp (held within 6..24).
// b(float)/c(float) are the x/y offsets, which only the legend uses; the stand-in does not draw the legend, so it
// accepts them and keeps nothing.
package c.f.a.a.d;

import android.graphics.Color;

public class b_2 {

    public boolean a = true;
    public int f = Color.BLACK;
    public float textSize = 10f;

    public void a(float size) {
        textSize = Math.max(6f, Math.min(24f, size));
    }

    public void b(float xOffset) {
    }

    public void c(float yOffset) {
    }
}
