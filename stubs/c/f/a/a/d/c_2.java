// Stand-in for the line chart library's Description (obfuscated c.f.a.a.d.c_2): the text g, drawn by the chart at
// its bottom right while enabled and not empty.
package c.f.a.a.d;

public class c_2 extends b_2 {

    public String g = "";
}
