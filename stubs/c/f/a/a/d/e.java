// Stand-in for the line chart library's Legend (obfuscated c.f.a.a.d.e) with its enums LegendForm (b_2),
// LegendHorizontalAlignment (c_2), LegendOrientation (d_2) and LegendVerticalAlignment (e_2): the chart keeps the
// settings (o form, j/k alignment, l orientation, m drawn inside) and does not draw a legend.
package c.f.a.a.d;

public class e extends b_2 {

    public enum b_2 { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    public enum c_2 { LEFT, CENTER, RIGHT }

    public enum d_2 { HORIZONTAL, VERTICAL }

    public enum e_2 { TOP, CENTER, BOTTOM }

    public b_2 o = b_2.SQUARE;
    public c_2 j = c_2.LEFT;
    public e_2 k = e_2.BOTTOM;
    public d_2 l = d_2.HORIZONTAL;
    public boolean m;
}
