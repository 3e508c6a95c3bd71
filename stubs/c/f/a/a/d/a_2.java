// Stand-in for the line chart library's AxisBase (obfuscated c.f.a.a.d.a_2): grid colour h_2, grid lines t (the
// app leaves them on, and the chart always draws them), the axis range G (minimum) to axisMaximum, the label
// formatter, label count (a(count, force): the app never forces it) and granularity. The chart calls
// calculate(...) with its data's range; a minimum or maximum set through e(...)/d(...) is kept as given.
package c.f.a.a.d;

import android.graphics.Color;

public class a_2 extends b_2 {

    public int h_2 = Color.GRAY;
    public boolean t = true;
    public float G;
    public float axisMaximum;
    public c.f.a.a.f.d_2 formatter;
    public int labelCount = 6;
    public float granularity;
    public boolean customMinimum;
    public boolean customMaximum;

    public void a(c.f.a.a.f.d_2 formatter) {
        this.formatter = formatter;
    }

    public c.f.a.a.f.d_2 d() {
        return formatter;
    }

    public void a(int count, boolean force) {
        labelCount = count;
    }

    public void d(float maximum) {
        customMaximum = true;
        axisMaximum = maximum;
    }

    public void e(float minimum) {
        customMinimum = true;
        G = minimum;
    }

    public void f(float granularity) {
        this.granularity = granularity;
    }

    /**
     * Sets the range from the data's minimum and maximum, widened by space (a share of the data range) on each side.
     * A flat range is widened by 1 so the range never has zero size.
     */
    public void calculate(float dataMinimum, float dataMaximum, float space) {
        float padding = dataMaximum > dataMinimum ? (dataMaximum - dataMinimum) * space : 1f;
        if (!customMinimum) {
            G = dataMinimum - padding;
        }
        if (!customMaximum) {
            axisMaximum = dataMaximum + padding;
        }
        if (axisMaximum <= G) {
            axisMaximum = G + 1f;
        }
    }
}
