package com.privavio.ykr_hn_2005a_tlw66;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import com.symezo.app.bluetoothlehelper.BluetoothLEService;

import app.base.BaseBleActivity;
import app.core.BleManager;
import app.core.PrefsStore;
import app.lifecycle.ForegroundTracker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part, which Android and the user do on a phone: a new process for the app (Robolectric
 * keeps static fields from one test to the next, so the app's singletons are dropped and the
 * application is created again), Bluetooth and location on, location granted, and the app's BLE
 * service created for the activities that bind it.
 */
public final class AppHost {
    private AppHost() {
    }

    public static BluetoothLEService start() {
        Application app = RuntimeEnvironment.getApplication();
        BaseBleActivity.serviceStarted = false;
        BaseBleActivity.connectionBusy = false;
        BaseBleActivity.permissionsGranted = false;
        BleManager.instance = null;
        PrefsStore.instance = null;
        PrefsStore.prefs = null;
        ForegroundTracker.instance = null;
        app.onCreate();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        BluetoothLEService service = Robolectric.setupService(BluetoothLEService.class);
        Intent intent = new Intent(app, BluetoothLEService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLEService.class), service.onBind(intent));
        return service;
    }

    /** Starts the activity that an intent names, as Android does, and returns its controller. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** Opens the app's launcher screen, which the manifest names. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    }

    /** Lays the activity's window out at 720x1280 and writes it to target/screens/name.png. */
    public static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
