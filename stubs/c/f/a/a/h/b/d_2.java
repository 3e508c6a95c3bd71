// Stand-in for the line chart library's IDataSet (obfuscated c.f.a.a.h.b.d_2): the type of any data set.
package c.f.a.a.h.b;

public interface d_2 {
}
