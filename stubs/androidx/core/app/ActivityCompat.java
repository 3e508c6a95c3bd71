// Stand-in for androidx.core's ActivityCompat (an AAR): the permission request handed on to the framework; the
// answer arrives in the activity's onRequestPermissionsResult.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
