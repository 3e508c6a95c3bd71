// Stand-in for the line chart library's XAxis (obfuscated c.f.a.a.d.i) with XAxisPosition (a_2): O is where the
// chart draws the x labels (above the content for TOP, below it otherwise).
package c.f.a.a.d;

public class i extends a_2 {

    public enum a_2 { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    public a_2 O = a_2.TOP;
}
