// Stand-in for the line chart library's IMarker (obfuscated c.f.a.a.d.d_2): what the chart needs of a marker to
// draw it at a highlighted point.
package c.f.a.a.d;

import android.graphics.Canvas;

public interface d_2 {

    c.f.a.a.l.d_2 getOffset();

    void a(c.f.a.a.e.h entry, c.f.a.a.g.c_2 highlight);

    void draw(Canvas canvas, float posX, float posY);
}
