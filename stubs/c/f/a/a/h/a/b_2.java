// Stand-in for the line chart library's BarLineScatterCandleBubbleDataProvider (obfuscated c.f.a.a.h.a.b_2): what
// a renderer asks of its chart: the transformer for an axis and the visible x range.
package c.f.a.a.h.a;

public interface b_2 {

    c.f.a.a.l.f a(c.f.a.a.d.j.a_2 axis);

    float getLowestVisibleX();

    float getHighestVisibleX();
}
