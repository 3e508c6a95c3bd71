package com.privavio.ykr_hn_2005a_tlw66;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.privavio.ykr_hn_2005a_tlw66.activitys.DeviceSettingActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.FileSelectActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.MainActivity;
import com.symezo.app.bluetoothlehelper.BluetoothLEService;
import com.symezo.app.bluetoothlehelper.DefaultOTAActivity;

import app.ble.ota.helper.OtaUpdater;
import app.config.AppConfig;
import app.core.BleManager;
import app.core.BleUuids;
import app.core.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OtaTest {
    static final String ADDRESS = "A4:C1:38:12:34:56";
    static final String DFU_ADDRESS = "A4:C1:38:65:43:21";
    BluetoothLEService service;
    MainActivity main;
    DefaultOTAActivity ota;

    @Before
    public void setUp() throws Exception {
        service = AppHost.start();
        // The stand-in's one instance outlives the test's "process" like the app's singletons.
        java.lang.reflect.Field instance = OtaUpdater.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppConfig sensor = new AppConfig();
        sensor.label = ADDRESS;
        sensor.name = "TP357 Living room";
        BleManager.getInstance().scanResults.add(sensor);
        PrefsStore.putList("namelist", BleManager.getInstance().scanResults);
    }

    @After
    public void stopTimers() {
        if (main != null) {
            main.cancelRefreshTimer();
            main.cancelStatusTimer();
        }
    }

    @Test
    public void deviceScreenUpdatesAnOlderSensorAndReconnectsAfterTheDrop() throws Exception {
        Sensor sensor = openDeviceScreen();
        byte[] image = asset("TP357.bin");
        sensor.notify(0xA5, 1, 0);
        assertEquals(0xA7, sensor.complete(0)[0] & 0xff);
        idle(599);
        assertFalse(main.otaDialog.isShowing());
        idle(1);
        assertTrue(main.otaDialog.isShowing());
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        while (sent.size() < image.length) {
            sent.write(sensor.complete(0));
            assertEquals(sent.size() * 100 / image.length, main.otaDialog.progressBar.getProgress());
        }
        assertArrayEquals(image, sent.toByteArray());
        assertFalse(main.otaDialog.isShowing());

        BluetoothGatt old = sensor.gatt;
        sensor.drop();
        idle(1499);
        assertSame(old, service.findPeripheralWithAddress(ADDRESS).gatt);
        idle(1);
        assertNotSame(old, service.findPeripheralWithAddress(ADDRESS).gatt);
    }

    @Test
    public void deviceScreenOffersTheImageOnlyToALowerVersionAndReportsAFailedWrite() throws Exception {
        Sensor sensor = openDeviceScreen();
        sensor.notify(0xA5, 3, 1);
        sensor.complete(0);
        idle(600);
        assertFalse(main.otaDialog.isShowing());
        assertTrue(sensor.writes.isEmpty());

        sensor.notify(0xA5, 3, 0);
        sensor.complete(0);
        idle(600);
        assertArrayEquals(Arrays.copyOf(asset("HN358.bin"), 20), sensor.complete(0));
        sensor.complete(BluetoothGatt.GATT_FAILURE);
        idle(0);
        assertFalse(main.otaDialog.isShowing());
        assertEquals("OTA Fail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceSettingsSendsThePickedFileOverANewLink() throws Exception {
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class,
                new Intent().putExtra("deviceadress", ADDRESS)).setup().get();
        idle(0);
        activity.otaButton.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FileSelectActivity.class.getName(), picker.getComponent().getClassName());
        byte[] image = asset("HN66.bin");
        File file = firmwareFile(image);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", file.getPath()));
        assertEquals("Start OTA", activity.otaButton.getText().toString());

        activity.otaButton.performClick();
        Sensor sensor = new Sensor(ADDRESS);
        assertTrue(activity.progressDialog.isShowing());
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        while (sent.size() < image.length) {
            sent.write(sensor.complete(0));
            assertEquals(sent.size() * 100 / image.length, activity.progressDialog.progressBar.getProgress());
        }
        assertArrayEquals(image, sent.toByteArray());
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Sensor OTA", activity.otaButton.getText().toString());
    }

    @Test
    public void defaultOtaScreenRestartsTheSensorAndSendsTheImage() throws Exception {
        byte[] image = asset("HN393.bin");
        Sensor dfu = startDefaultOta(image);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        while (sent.size() < image.length) {
            sent.write(dfu.complete(0));
            idle(0);
            assertEquals(sent.size() * 100 / image.length + "%", ota.percentText.getText().toString());
        }
        assertArrayEquals(image, sent.toByteArray());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update succeeded", shadowOf(dialog).getTitle().toString());
        assertEquals("Sensor updated", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void defaultOtaScreenFailsWithoutASensorOnAFailedWriteAndWithoutAnAdvert() throws Exception {
        Robolectric.buildActivity(DefaultOTAActivity.class).setup();
        idle(0);
        assertEquals("Device disconnected", failMessage());

        Sensor dfu = startDefaultOta(asset("HN393.bin"));
        dfu.complete(0);
        dfu.complete(BluetoothGatt.GATT_FAILURE);
        idle(0);
        assertEquals("Error Code: 0", failMessage());

        // Another start takes the link still up (the restarted sensor's), which drops and is not heard again.
        Robolectric.buildActivity(DefaultOTAActivity.class).setup();
        idle(0);
        assertArrayEquals(new byte[]{1}, dfu.complete(0));
        dfu.drop();
        idle(4999);
        assertEquals("Error Code: 0", failMessage());
        idle(1);
        assertEquals("Device not found", failMessage());
    }

    /** MainActivity opened for the saved sensor, which it connects to 2 s later; the time packet is answered. */
    Sensor openDeviceScreen() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("deviceadress", ADDRESS)).setup().get();
        idle(2000);
        Sensor sensor = new Sensor(ADDRESS);
        assertEquals(0xA5, sensor.complete(0)[0] & 0xff);
        return sensor;
    }

    /**
     * DefaultOTAActivity started on the connected sensor: it writes 0x01, the sensor drops and advertises its
     * address from another one, and the screen connects to that; returns the new link, its first chunk written.
     */
    Sensor startDefaultOta(byte[] image) throws Exception {
        firmwareFile(image);
        service.connect(ADDRESS);
        Sensor sensor = new Sensor(ADDRESS);
        ota = Robolectric.buildActivity(DefaultOTAActivity.class, new Intent()
                .putExtra("current version", 1).putExtra("latest version", 2)
                .putExtra("success message", "Sensor updated")).setup().get();
        idle(0);
        assertEquals("Current version: 1", ota.currentVersionText.getText().toString());
        assertEquals("New version: 2", ota.latestVersionText.getText().toString());
        assertArrayEquals(new byte[]{1}, sensor.complete(0));
        sensor.drop();
        byte[] advert = new byte[31];
        for (int i = 0; i < 6; i++) {
            advert[25 + i] = (byte) Integer.parseInt(ADDRESS.substring(3 * i, 3 * i + 2), 16);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(DFU_ADDRESS), -50, advert);
        return new Sensor(DFU_ADDRESS);
    }

    static String failMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update failed", shadowOf(dialog).getTitle().toString());
        return shadowOf(dialog).getMessage().toString();
    }

    static File firmwareFile(byte[] image) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "ykrota/update.bin");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        return file;
    }

    static byte[] asset(String name) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The sensor behind the shadow GATT of a link the app opened: the app's service (a write characteristic and a
     * notifying one with 0x2902, which the OTA screen also writes), connected and discovered. As on a phone, writes
     * are answered later: descriptor writes on the main looper, characteristic writes when the test completes them
     * through the service's GATT callback.
     */
    class Sensor extends BluetoothGattCallback {
        final LinkedBlockingQueue<BluetoothGattCharacteristic> writes = new LinkedBlockingQueue<>();
        final LinkedBlockingQueue<byte[]> values = new LinkedBlockingQueue<>();
        final BluetoothGattCharacteristic notifying = new BluetoothGattCharacteristic(BleUuids.tertiaryUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGatt gatt;

        Sensor(String address) {
            gatt = service.findPeripheralWithAddress(address).gatt;
            BluetoothGattService gattService = new BluetoothGattService(BleUuids.primaryUuid,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            gattService.addCharacteristic(new BluetoothGattCharacteristic(BleUuids.secondaryUuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            notifying.addDescriptor(new BluetoothGattDescriptor(com.ota.ble.core.GattUuids.CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            gattService.addCharacteristic(notifying);
            shadowOf(gatt).addDiscoverableService(gattService);
            shadowOf(gatt).allowCharacteristicNotification(notifying);
            shadowOf(gatt).setGattCallback(this);
            service.gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            idle(300);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            service.gattCallback.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            new Handler(Looper.getMainLooper()).post(() -> service.gattCallback.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            values.add(characteristic.getValue().clone());
            writes.add(characteristic);
        }

        /** Answers the oldest write not yet answered (waiting for it, as the app's writer threads run on) and returns its bytes. */
        byte[] complete(int status) throws InterruptedException {
            BluetoothGattCharacteristic characteristic = writes.poll(5, TimeUnit.SECONDS);
            assertNotNull("no write", characteristic);
            byte[] value = values.take();
            service.gattCallback.onCharacteristicWrite(gatt, characteristic, status);
            return value;
        }

        void notify(int... bytes) {
            byte[] value = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                value[i] = (byte) bytes[i];
            }
            notifying.setValue(value);
            service.gattCallback.onCharacteristicChanged(gatt, notifying);
        }

        void drop() {
            service.gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        }
    }
}
