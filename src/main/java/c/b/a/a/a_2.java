package c.b.a.a;

import android.widget.TextView;

/**
 * The app's string helper (kept under its shrunk name): short StringBuilder and TextView snippets used by the
 * chart fragments and axis formatters.
 */
public class a_2 {

    public static StringBuilder a(String text) {
        return new StringBuilder().append(text);
    }

    public static void a(String prefix, double value, TextView view) {
        view.setText(prefix + value);
    }

    public static String a(double value) {
        return String.valueOf(value);
    }

    public static void a(String first, String second, TextView view) {
        view.setText(first + second);
    }
}
