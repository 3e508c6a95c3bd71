// Stand-in for the line chart library's ChartAnimator (obfuscated c.f.a.a.a.a_2): the animation phases the
// renderer multiplies by, a = phase Y and b = phase X. Nothing animates here, so both stay 1.
package c.f.a.a.a;

public class a_2 {

    public float a = 1f;
    public float b = 1f;
}
