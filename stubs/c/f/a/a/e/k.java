// Stand-in for the line chart library's LineRadarDataSet (obfuscated c.f.a.a.e.k): the fill under the line, drawn
// while E is set, with drawable B or else colour A at alpha C.
package c.f.a.a.e;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.List;

public class k<T extends h> extends l<T> {

    public int A = Color.DKGRAY;
    public Drawable B;
    public int C = 85;
    public boolean E;

    public k(List<T> values) {
        super(values);
    }
}
