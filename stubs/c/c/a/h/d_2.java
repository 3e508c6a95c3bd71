// Stand-in for Android-PickerView's OnOptionsSelectListener under its obfuscated name c.c.a.h.d_2: told the
// picked positions of the three wheels when the picker's confirm button is pressed (v = that button).
package c.c.a.h;

import android.view.View;

public interface d_2 {

    // Empty by default, so that a listener which overrides nothing compiles too.
    default void onOptionsSelect(int options1, int options2, int options3, View v) {
    }
}
