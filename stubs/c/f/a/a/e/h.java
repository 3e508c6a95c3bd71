// Stand-in for the line chart library's Entry (obfuscated c.f.a.a.e.h): one point, a() = y and b() = x.
package c.f.a.a.e;

public class h {

    private final float x;
    private final float y;

    public h(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float a() {
        return y;
    }

    public float b() {
        return x;
    }
}
