// Stand-in for Android-PickerView's PickerOptions under its obfuscated name c.c.a.g.a_2, with the public fields
// the app sets: t = context, a = select listener, E = wheel text size (sp), e/f/g = the labels after wheels 1-3,
// h/i/j = the selected positions of wheels 1-3 (read by the picker's e()).
package c.c.a.g;

import android.content.Context;

import c.c.a.h.d_2;

public class a_2 {

    public Context t;
    public d_2 a;
    public int E = 18;
    public String e;
    public String f;
    public String g;
    public int h;
    public int i;
    public int j;

    /** type 1 is the options picker, the only kind the stand-in has. */
    public a_2(int type) {
    }
}
