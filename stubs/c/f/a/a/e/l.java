// Stand-in for the line chart library's LineScatterCandleRadarDataSet (obfuscated c.f.a.a.e.l): the highlight
// indicator's colour v, whether a horizontal line is drawn too (x: the app turns it off, and the renderer draws
// none) and the line width c(float), in dp.
package c.f.a.a.e;

import android.content.res.Resources;
import android.graphics.Color;

import java.util.List;

public class l<T extends h> extends g<T> {

    public int v = Color.GRAY;
    public boolean x = true;
    public float highlightLineWidth = Resources.getSystem().getDisplayMetrics().density;

    public l(List<T> values) {
        super(values);
    }

    public void c(float width) {
        highlightLineWidth = width * Resources.getSystem().getDisplayMetrics().density;
    }
}
