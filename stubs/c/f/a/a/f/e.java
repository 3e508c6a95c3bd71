// Stand-in for the line chart library's IFillFormatter (obfuscated c.f.a.a.f.e): the y value a curved fill reaches
// down to.
package c.f.a.a.f;

public interface e {

    float a(c.f.a.a.h.b.e dataSet, c.f.a.a.h.a.d_2 dataProvider);
}
