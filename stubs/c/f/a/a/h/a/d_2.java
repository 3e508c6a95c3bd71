// Stand-in for the line chart library's LineDataProvider (obfuscated c.f.a.a.h.a.d_2): a chart with line data.
package c.f.a.a.h.a;

public interface d_2 extends b_2 {

    c.f.a.a.e.i getLineData();
}
