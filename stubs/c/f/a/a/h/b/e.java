// Stand-in for the line chart library's ILineDataSet (obfuscated c.f.a.a.h.b.e): the type of a line data set.
package c.f.a.a.h.b;

public interface e extends d_2 {
}
