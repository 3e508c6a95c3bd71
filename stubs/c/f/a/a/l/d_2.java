// Stand-in for the line chart library's MPPointF (obfuscated c.f.a.a.l.d_2): an x/y pair (a marker's offset).
package c.f.a.a.l;

public class d_2 {

    public float x;
    public float y;

    public d_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
