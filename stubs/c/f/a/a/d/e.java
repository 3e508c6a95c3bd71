// Stand-in for the line chart library's Legend (obfuscated c.f.a.a.d.e) with its enums LegendForm (b_2),
// LegendHorizontalAlignment (c_2), LegendOrientation (d_2) and LegendVerticalAlignment (e_2), with the constants the
// app sets: the chart keeps the settings (o form, j/k alignment, l orientation, m drawn inside) and does not draw a
// legend.
package c.f.a.a.d;

public class e extends b_2 {

    public enum b_2 { LINE }

    public enum c_2 { LEFT }

    public enum d_2 { HORIZONTAL }

    public enum e_2 { BOTTOM }

    public b_2 o;
    public c_2 j;
    public e_2 k;
    public d_2 l;
    public boolean m;
}
