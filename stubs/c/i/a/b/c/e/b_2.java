// Stand-in for SmartRefreshLayout's SimpleComponent (c.i.a.b.c.e.b_2): the RelativeLayout a header is built on;
// c_4 is its spinner style.
package c.i.a.b.c.e;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import c.i.a.b.c.a.a_2;
import c.i.a.b.c.b.c_2;

public abstract class b_2 extends RelativeLayout implements a_2 {

    public c_2 c_4;

    public b_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
