// Stand-in for the line chart library's MPPointD (obfuscated c.f.a.a.l.c_2): a pixel position, x = c_4, y = d.
package c.f.a.a.l;

public class c_2 {

    public double c_4;
    public double d;

    public c_2(double x, double y) {
        this.c_4 = x;
        this.d = y;
    }
}
