/*
 * Counts started activities to tell when the app as a whole moves between foreground and
 * background. onActivityStarted raises the count, and the step from 0 to 1 sets the foreground
 * flags, cancels any pendingStop on handler and, if the app was not already foreground, calls
 * onReady on each listener. onActivityStopped lowers the count, and the step from 1 to 0 marks
 * background, cancels pendingStop and, if the app was foreground, clears that flag and calls
 * updateForegroundService on each listener's application. Both counter-driven callbacks log a
 * listener's exception and move on to the next one.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.core.AppLifecycleHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class: ForegroundTracker
 *
 * Theo dõi trạng thái foreground/background của ứng dụng
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static ForegroundTracker instance;

    public boolean foreground = false;
    public boolean background = true;
    public Runnable pendingStop;
    public int startedCount = 0;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * tracker.
     */
    public Handler handler = new Handler();
    /**
     * Loops over a CopyOnWriteArrayList read a snapshot, so listeners can be added or removed
     * while a notification is running.
     */
    public List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the first started activity counts as coming forward; for example, starting A (count
        // 1) and then B (count 2) notifies once.
        if (startedCount == 1) {
            background = false;
            boolean wasBackground = !foreground;
            foreground = true;
            if (pendingStop != null) {
                handler.removeCallbacks(pendingStop);
            }
            if (wasBackground) {
                for (AppLifecycleHolder cb : (List<AppLifecycleHolder>) (List) listeners) {
                    try {
                        cb.onReady();
                    } catch (Exception e) {
                        // The exception is logged and the loop continues, so the remaining
                        // listeners still get called.
                        Log.i("ForegroundCallbacks", String.valueOf(e.getMessage()));
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Android starts the next activity before stopping the previous one, so switching from A
        // to B goes 1, 2, 1 and never reaches zero here.
        if (startedCount == 0) {
            background = true;
            if (pendingStop != null) {
                handler.removeCallbacks(pendingStop);
            }
            if (foreground && background) {
                foreground = false;
                for (Object cb : listeners) {
                    try {
                        ((AppLifecycleHolder) cb).application.updateForegroundService();
                    } catch (Exception e) {
                        Log.i("ForegroundCallbacks", String.valueOf(e.getMessage()));
                    }
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface ForegroundListener {
        void onReady();
    }
}
