// Stand-in for Android-PickerView's OnOptionsSelectListener under its obfuscated name c.c.a.h.d_2: told the
// picked positions of the three wheels when the picker's confirm button is pressed (v = that button). The method
// has an empty default body, so a listener that overrides nothing (`new d_2() {}`) compiles and ignores the pick.
package c.c.a.h;

import android.view.View;

public interface d_2 {

    default void onOptionsSelect(int options1, int options2, int options3, View v) {
    }
}
