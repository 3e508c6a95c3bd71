// Stand-in for androidx.appcompat's AppCompatActivity (an AAR, not on a Maven class path). The app uses only what
// android.app.Activity already has (lifecycle, setContentView, findViewById, setTheme), so it is a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
