// Stand-in for SmartRefreshLayout's SmartUtil (c.i.a.b.c.f.b_2): a(dp) converts dp to whole pixels.
package c.i.a.b.c.f;

import android.content.res.Resources;

public class b_2 {

    public static int a(float dp) {
        return (int) (0.5f + dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
