// Stand-in for androidx.viewpager's ViewPager under its obfuscated name b.u.a.b_2. The code only tests
// `view instanceof b_2` (app.scroll.header.NestedScrollHelper), so the type is all it needs.
package b.u.a;

import android.content.Context;
import android.view.ViewGroup;

public abstract class b_2 extends ViewGroup {

    public b_2(Context context) {
        super(context);
    }
}
