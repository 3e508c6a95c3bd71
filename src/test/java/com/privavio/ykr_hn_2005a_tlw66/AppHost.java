package com.privavio.ykr_hn_2005a_tlw66;

import static android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.privavio.ykr_hn_2005a_tlw66.activitys.MainActivity;

import com.symezo.app.bluetoothlehelper.BluetoothLEService;

import app.base.BaseBleActivity;
import app.config.AppConfig;
import app.core.BleManager;
import app.core.BleUuids;
import app.core.PrefsStore;
import app.lifecycle.ForegroundTracker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import sun.misc.Unsafe;

/**
 * The host's part, which Android and the user do on a phone: a new process for the app (Robolectric
 * keeps static fields from one test to the next, so the app's singletons are dropped and the
 * application is created again), Bluetooth and location on, location granted, and the app's BLE
 * service created for the activities that bind it. Below them, what several test classes share:
 * saved sensors, time on the main looper, the app's timers, advertisements and the sensor on a link.
 */
public final class AppHost {
    private AppHost() {
    }

    public static BluetoothLEService start() {
        Application app = RuntimeEnvironment.getApplication();
        BaseBleActivity.serviceStarted = false;
        BaseBleActivity.connectionBusy = false;
        BaseBleActivity.historySyncActive = false;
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

    /** A saved sensor as the device list keeps it: address, name and model (the name). */
    public static AppConfig config(String address, String name) {
        AppConfig sensor = new AppConfig();
        sensor.label = address;
        sensor.name = name;
        sensor.suffix = name;
        return sensor;
    }

    /** Saves the sensors under "namelist" as the app does, then starts a new process, which loads them. */
    public static BluetoothLEService startWith(AppConfig... sensors) {
        start();
        PrefsStore.putList("namelist", Arrays.asList(sensors));
        return start();
    }

    /** Lets time pass on the main looper, running what falls due in it. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits up to 5 s for the app's background threads to make the condition true. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(2);
        }
    }

    /** Runs the task a java.util.Timer holds, as the timer does once its time (up to minutes away) has come. */
    public static void fire(Timer timer) throws Exception {
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Unsafe unsafe = (Unsafe) field.get(null);
        Object queue = unsafe.getObject(timer, unsafe.objectFieldOffset(Timer.class.getDeclaredField("queue")));
        TimerTask[] tasks = (TimerTask[]) unsafe.getObject(queue,
                unsafe.objectFieldOffset(queue.getClass().getDeclaredField("queue")));
        tasks[1].run();
        idle(50);
    }

    /** Stops the device screen's timers (real threads) so that they do not reach into later tests. */
    public static void stopTimers(MainActivity screen) {
        if (screen != null) {
            screen.cancelPollTimer();
            screen.cancelRefreshTimer();
            screen.cancelStatusTimer();
        }
    }

    public static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** A sensor's 62-byte advertisement, its 0xC2 ... 0x2C block holding temperature tenths (low byte first), humidity, battery. */
    public static byte[] advertisement(int tenths, int humidity, int battery) {
        byte[] record = new byte[62];
        byte[] head = bytes(2, 1, 6, 8, 0xff, 0xc2, tenths & 0xff, tenths >> 8, humidity, battery, 0x2c);
        System.arraycopy(head, 0, record, 0, head.length);
        return record;
    }

    /** Delivers a link event on a thread of its own, as the phone's Bluetooth stack does. */
    public static void radio(Runnable event) {
        Thread thread = new Thread(event);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The sensor behind a shadow GATT the app opened: the app's service (a write characteristic and a notifying
     * one with its 0x2902 descriptor), the frames it sends and the bytes written to it. Link events reach the app
     * on a thread of their own and descriptor writes later on the main looper; a write is answered at once with
     * success or, while held, when the test answers it.
     */
    public static class Sensor extends BluetoothGattCallback {
        public final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(BleUuids.notifyUuid,
                PROPERTY_NOTIFY | PROPERTY_WRITE, PERMISSION_WRITE);
        public final BluetoothGattDescriptor config = new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), PERMISSION_WRITE);
        public final List<byte[]> written = new CopyOnWriteArrayList<>();
        final List<Thread> writers = new CopyOnWriteArrayList<>();
        final LinkedBlockingQueue<Map.Entry<BluetoothGattCharacteristic, byte[]>> unanswered =
                new LinkedBlockingQueue<>();
        public volatile boolean held;

        public Sensor(BluetoothGatt gatt) {
            this.gatt = gatt;
            BluetoothGattService service = new BluetoothGattService(BleUuids.serviceUuid,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            data.addDescriptor(config);
            service.addCharacteristic(data);
            service.addCharacteristic(new BluetoothGattCharacteristic(BleUuids.writeUuid, PROPERTY_WRITE,
                    PERMISSION_WRITE));
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(data);
            app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(this);
        }

        /** The sensor accepts the link; the app then discovers it and turns on its notifications. */
        public Sensor connect() {
            shadowOf(gatt).notifyConnection(gatt.getDevice().getAddress());
            return this;
        }

        /** The sensor drops the link. */
        public void drop() {
            shadowOf(gatt).notifyDisconnection(gatt.getDevice().getAddress());
            idle(0);
        }

        public void send(int... frame) {
            data.setValue(bytes(frame));
            app.onCharacteristicChanged(gatt, data);
        }

        /**
         * Waits for the app to have written n packets and for the n-th one's writer thread to end (the app's writer
         * threads share their flags: a sensor answers the next command after that), and returns the n-th.
         */
        public byte[] awaitWrite(int n) throws InterruptedException {
            await(() -> written.size() >= n);
            if (writers.get(n - 1) != Thread.currentThread()) {
                writers.get(n - 1).join(5000);
            }
            return written.get(n - 1);
        }

        /** Answers the oldest held write (waiting for it, as the app's writer threads run on) and returns its bytes. */
        public byte[] answer(int status) throws InterruptedException {
            Map.Entry<BluetoothGattCharacteristic, byte[]> write = unanswered.poll(5, TimeUnit.SECONDS);
            assertNotNull("no write", write);
            app.onCharacteristicWrite(gatt, write.getKey(), status);
            return write.getValue();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            radio(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        /** The shadows answer at once, on the caller's thread; a radio answers later, on its own. */
        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            new Handler(Looper.getMainLooper()).post(() -> app.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            synchronized (this) {
                writers.add(Thread.currentThread());
                written.add(value);
            }
            if (held) {
                unanswered.add(Map.entry(c, value));
            } else {
                app.onCharacteristicWrite(g, c, status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }
}
