// Stand-in for the line chart library's Description (obfuscated c.f.a.a.d.c_2): the text g, which the app leaves
// empty; the chart draws no description.
package c.f.a.a.d;

public class c_2 extends b_2 {

    public String g;
}
