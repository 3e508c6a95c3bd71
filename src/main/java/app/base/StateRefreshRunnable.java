/*
 * Posted by the packet writer when a characteristic write is refused; run only reads the
 * activity's listener into a local.
 */
package app.base;

import androidx.annotation.NonNull;

public class StateRefreshRunnable implements Runnable {

    @NonNull
    public final BaseBleActivity activity;

    public StateRefreshRunnable(@NonNull BaseBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BaseBleActivity.BleListener listener = activity.listener;
    }
}
