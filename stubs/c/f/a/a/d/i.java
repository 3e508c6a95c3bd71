// Stand-in for the line chart library's XAxis (obfuscated c.f.a.a.d.i) with XAxisPosition (a_2): O is where the
// x labels go; the app puts them at the BOTTOM, where the chart draws them.
package c.f.a.a.d;

public class i extends a_2 {

    public enum a_2 { BOTTOM }

    public a_2 O;
}
