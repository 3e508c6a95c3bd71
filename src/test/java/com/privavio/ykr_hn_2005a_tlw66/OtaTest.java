/*
 * Runs the app's firmware updates end to end against simulated sensors. Each test opens a screen,
 * answers its GATT writes one at a time through Sensor, and checks the bytes received against the
 * asset image and the progress shown. The tests cover MainActivity, DeviceSettingActivity and
 * DefaultOTAActivity, including success, failure and reconnect paths. idle advances the main
 * looper's clock, so timed steps are checked to the millisecond.
 */
package com.privavio.ykr_hn_2005a_tlw66;

import static com.privavio.ykr_hn_2005a_tlw66.AppHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Environment;

import com.privavio.ykr_hn_2005a_tlw66.AppHost.Sensor;
import com.privavio.ykr_hn_2005a_tlw66.activitys.DeviceSettingActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.FileSelectActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.MainActivity;
import com.symezo.app.bluetoothlehelper.BluetoothLEService;
import com.symezo.app.bluetoothlehelper.DefaultOTAActivity;

import app.ble.ota.helper.OtaUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OtaTest {
    /**
     * The saved sensor; startDefaultOta also copies its six octets into the restarted sensor's
     * advert.
     */
    static final String ADDRESS = "A4:C1:38:12:34:56";
    /**
     * The address the restarted sensor advertises from after its drop.
     */
    static final String DFU_ADDRESS = "A4:C1:38:65:43:21";
    BluetoothLEService service;
    /**
     * Set only by openDeviceScreen; command reads its writing flag, so command needs that call
     * first.
     */
    MainActivity main;
    DefaultOTAActivity ota;

    @Before
    public void setUp() throws Exception {
        service = AppHost.startWith(AppHost.config(ADDRESS, "TP357 Living room"));
        // The stand-in's one instance outlives the test's "process" like the app's singletons.
        java.lang.reflect.Field instance = OtaUpdater.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target sets the static field, so the next OtaUpdater.get builds an instance with
        // no image, version or transfer.
        instance.set(null, null);
    }

    @After
    public void stopTimers() {
        AppHost.stopTimers(main);
    }

    @Test
    public void deviceScreenUpdatesAnOlderSensorAndReconnectsAfterTheDrop() throws Exception {
        Sensor sensor = openDeviceScreen();
        byte[] image = asset("TP357.bin");
        // With 1 in byte 1 the image sent is TP357.bin, and with 3 (next test) it is HN358.bin; a
        // 0 in the last byte gets the update offered.
        sensor.send(0xA5, 1, 0);
        assertEquals(0xA7, command(sensor)[0] & 0xff);
        // The dialog opens exactly 600 ms after the 0xA7 command: not at 599, but at 600.
        idle(599);
        assertFalse(main.otaDialog.isShowing());
        idle(1);
        assertTrue(main.otaDialog.isShowing());
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Each answer(0) returns the chunk just written and acknowledges it, which sends the next
        // one; the bar shows whole percents, e.g. 40 of 2000 bytes gives 40 * 100 / 2000 = 2.
        while (sent.size() < image.length) {
            sent.write(sensor.answer(0));
            assertEquals(sent.size() * 100 / image.length, main.otaDialog.progressBar.getProgress());
        }
        assertArrayEquals(image, sent.toByteArray());
        assertFalse(main.otaDialog.isShowing());

        BluetoothGatt old = sensor.gatt;
        // The reconnect comes 1500 ms after the drop: at 1499 the peripheral still holds the old
        // gatt, and at 1500 it holds a new one.
        sensor.drop();
        idle(1499);
        assertSame(old, service.findPeripheralWithAddress(ADDRESS).gatt);
        idle(1);
        assertNotSame(old, service.findPeripheralWithAddress(ADDRESS).gatt);
        command(sensor(ADDRESS)); // the time packet, on the new link
        idle(0);
        assertFalse(main.otaPending); // so the next drop starts the poll, not another reconnect
    }

    @Test
    public void deviceScreenOffersTheImageOnlyToALowerVersionAndReportsAFailedWrite() throws Exception {
        Sensor sensor = openDeviceScreen();
        // A last byte of 1 gets neither a dialog nor any write.
        sensor.send(0xA5, 3, 1);
        command(sensor);
        idle(600);
        assertFalse(main.otaDialog.isShowing());
        assertTrue(sensor.unanswered.isEmpty());

        sensor.send(0xA5, 3, 0);
        command(sensor);
        idle(600);
        assertArrayEquals(Arrays.copyOf(asset("HN358.bin"), 20), sensor.answer(0));
        // The first chunk is the image's first 20 bytes, and failing the second write closes the
        // dialog with the failure toast.
        sensor.answer(BluetoothGatt.GATT_FAILURE);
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
        // The picked path comes back from the picker, and the button then reads Start OTA.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", file.getPath()));
        assertEquals("Start OTA", activity.otaButton.getText().toString());

        activity.otaButton.performClick();
        // The second click opens a link of its own, so the sensor is taken from the service only
        // after that click.
        Sensor sensor = sensor(ADDRESS);
        assertTrue(activity.progressDialog.isShowing());
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        while (sent.size() < image.length) {
            sent.write(sensor.answer(0));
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
        // The percentage text is read after idle(0) runs queued main-looper work; it shows whole
        // percents with a % sign.
        while (sent.size() < image.length) {
            sent.write(dfu.answer(0));
            idle(0);
            assertEquals(sent.size() * 100 / image.length + "%", ota.percentText.getText().toString());
        }
        assertArrayEquals(image, sent.toByteArray());
        // Success comes as an AlertDialog whose message is the success message extra.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update succeeded", shadowOf(dialog).getTitle().toString());
        assertEquals("Sensor updated", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void defaultOtaScreenFailsWithoutASensorOnAFailedWriteAndWithoutAnAdvert() throws Exception {
        Robolectric.buildActivity(DefaultOTAActivity.class).setup();
        idle(0);
        // With no sensor connected, the screen fails at once.
        assertEquals("Device disconnected", failMessage());

        Sensor dfu = startDefaultOta(asset("HN393.bin"));
        // The first chunk is acknowledged and the second write fails.
        dfu.answer(0);
        dfu.answer(BluetoothGatt.GATT_FAILURE);
        idle(0);
        assertEquals("Error Code: 0", failMessage());

        // Another start takes the link still up (the restarted sensor's), which drops and is not heard again.
        Robolectric.buildActivity(DefaultOTAActivity.class).setup();
        idle(0);
        assertArrayEquals(new byte[]{1}, dfu.answer(0));
        dfu.drop();
        // No advert follows this drop, and the screen gives up exactly 5000 ms later; until then
        // the latest dialog is still the earlier failure.
        idle(4999);
        assertEquals("Error Code: 0", failMessage());
        idle(1);
        assertEquals("Device not found", failMessage());
    }

    @Test
    public void defaultOtaScreenPausedAndResumedStillFollowsTheRestartingSensor() throws Exception {
        firmwareFile(asset("HN393.bin"));
        service.connect(ADDRESS);
        Sensor sensor = sensor(ADDRESS);
        // After pause and resume, the 0x01 write still comes, and after the drop exactly one LE
        // scan callback is registered.
        Robolectric.buildActivity(DefaultOTAActivity.class).setup().pause().resume();
        idle(0);
        assertArrayEquals(new byte[]{1}, sensor.answer(0));
        sensor.drop();
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
    }

    /** MainActivity opened for the saved sensor, which it connects to 2 s later; the time packet is answered. */
    Sensor openDeviceScreen() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("deviceadress", ADDRESS)).setup().get();
        idle(2000);
        Sensor sensor = sensor(ADDRESS);
        assertEquals(0xA5, command(sensor)[0] & 0xff);
        return sensor;
    }

    /**
     * DefaultOTAActivity started on the connected sensor: it writes 0x01, the sensor drops and advertises its
     * address from another one, and the screen connects to that; returns the new link, its first chunk written.
     */
    Sensor startDefaultOta(byte[] image) throws Exception {
        firmwareFile(image);
        service.connect(ADDRESS);
        Sensor sensor = sensor(ADDRESS);
        ota = Robolectric.buildActivity(DefaultOTAActivity.class, new Intent()
                .putExtra("current version", 1).putExtra("latest version", 2)
                .putExtra("success message", "Sensor updated")).setup().get();
        idle(0);
        assertEquals("Current version: 1", ota.currentVersionText.getText().toString());
        assertEquals("New version: 2", ota.latestVersionText.getText().toString());
        assertArrayEquals(new byte[]{1}, sensor.answer(0));
        sensor.drop();
        // Bytes 25 to 30 of the 31-byte advert carry ADDRESS's octets in order: octet i is the hex
        // pair at 3 * i, e.g. i = 3 reads 12 at position 9 into byte 28.
        byte[] advert = new byte[31];
        for (int i = 0; i < 6; i++) {
            advert[25 + i] = (byte) Integer.parseInt(ADDRESS.substring(3 * i, 3 * i + 2), 16);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The advert arrives from DFU_ADDRESS at -50 dBm.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(DFU_ADDRESS), -50, advert);
        return sensor(DFU_ADDRESS);
    }

    static String failMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Asserts a failure title first, so a success dialog fails the caller here.
        assertEquals("Update failed", shadowOf(dialog).getTitle().toString());
        return shadowOf(dialog).getMessage().toString();
    }

    static File firmwareFile(byte[] image) throws IOException {
        // Each call overwrites the same file under external storage and creates the ykrota folder
        // when it is absent.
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

    /** The sensor behind the link the app opened to the address, answering writes when the test does, connected. */
    Sensor sensor(String address) {
        // The gatt is read once, so after a reconnect a new call is needed, as the first test
        // makes after the drop.
        Sensor sensor = new Sensor(service.findPeripheralWithAddress(address).gatt);
        sensor.held = true;
        sensor.connect();
        idle(300);
        return sensor;
    }

    /** Answers a command of the screen's writer thread and waits for the thread to end, as the threads share flags. */
    byte[] command(Sensor sensor) throws InterruptedException {
        byte[] value = sensor.answer(0);
        // Blocks in AppHost.await until the writer thread clears main.writing.
        AppHost.await(() -> !main.writing);
        return value;
    }
}
