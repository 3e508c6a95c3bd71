// Stand-in for the line chart library's BarLineScatterCandleBubbleRenderer (obfuscated c.f.a.a.k.c_2, with the
// DataRenderer base folded in): the viewport a, animator b, line paint c_4 and the visible bounds f, whose
// XBounds (a_2) a(chart, set) finds the entries from the one at or before the chart's lowest visible x (a) to the
// one at or after its highest (b), c_4 = b - a.
package c.f.a.a.k;

import android.graphics.Paint;

public abstract class c_2 {

    public c.f.a.a.l.i a;
    public c.f.a.a.a.a_2 b;
    public Paint c_4 = new Paint(Paint.ANTI_ALIAS_FLAG);
    public a_2 f = new a_2();

    public c_2(c.f.a.a.a.a_2 animator, c.f.a.a.l.i viewPortHandler) {
        this.a = viewPortHandler;
        this.b = animator;
        c_4.setStyle(Paint.Style.STROKE);
    }

    public static class a_2 {

        public int a;
        public int b;
        public int c_4;

        public void a(c.f.a.a.h.a.b_2 chart, c.f.a.a.h.b.d_2 dataSet) {
            c.f.a.a.e.g<?> set = (c.f.a.a.e.g<?>) dataSet;
            a = set.indexFor(chart.getLowestVisibleX(), false);
            b = set.indexFor(chart.getHighestVisibleX(), true);
            c_4 = b - a;
        }
    }
}
