// Stand-in for the line chart library's Highlight (obfuscated c.f.a.a.g.c_2): the data x (a) and y (b) of a
// highlighted entry and the index of its data set.
package c.f.a.a.g;

public class c_2 {

    public final float a;
    public final float b;
    public final int dataSetIndex;

    public c_2(float x, float y, int dataSetIndex) {
        this.a = x;
        this.b = y;
        this.dataSetIndex = dataSetIndex;
    }
}
