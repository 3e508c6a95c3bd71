/*
 * Keeps a reference to the application object and receives the foreground listener's ready
 * callback, whose handler takes no action.
 */
package app.core;

import app.lifecycle.ForegroundTracker.ForegroundListener;

import com.privavio.ykr_hn_2005a_tlw66.YKRApplication;

public class AppLifecycleHolder implements ForegroundListener {

    public final YKRApplication application;

    public AppLifecycleHolder(YKRApplication application) {
        this.application = application;
    }

    @Override
    public void onReady() {
    }
}
