/*
 * Drives MainActivity under Robolectric against a simulated sensor. Each test calls open to save
 * one sensor and start the screen, then usually link to let the screen's delayed connect happen
 * and have the simulated GATT peer accept it. Frames arrive through sensor.send or scan callbacks,
 * time moves through idle in 10 ms steps, and assertions read the screen's views, config,
 * notifications and the saved "namelist". The fields are filled by open and then link, so link
 * must follow open, and stopTimers cleans up after every test.
 */
package com.privavio.ykr_hn_2005a_tlw66;

import static com.privavio.ykr_hn_2005a_tlw66.AppHost.advertisement;
import static com.privavio.ykr_hn_2005a_tlw66.AppHost.await;
import static com.privavio.ykr_hn_2005a_tlw66.AppHost.bytes;
import static com.privavio.ykr_hn_2005a_tlw66.AppHost.fire;
import static com.privavio.ykr_hn_2005a_tlw66.AppHost.icon;
import static com.privavio.ykr_hn_2005a_tlw66.AppHost.radio;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.privavio.ykr_hn_2005a_tlw66.AppHost.Sensor;
import com.privavio.ykr_hn_2005a_tlw66.activitys.MainActivity;
import com.symezo.app.bluetoothlehelper.BluetoothLEService;

import app.ble.gatt.BleConnection;
import app.config.AppConfig;
import app.config.ConfigItem;
import app.core.BleManager;
import app.core.PrefsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.function.Predicate;

/** The device screen (MainActivity) over BLE, with Robolectric's Bluetooth shadows as the sensor. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
    /**
     * The one sensor's address, used for the saved config, for the "deviceadress" extra and for
     * looking up the connection.
     */
    static final String ADDRESS = "A4:C1:38:12:34:56";

    /**
     * Set by open. JUnit makes a new instance per test, so these fields never carry over between
     * tests.
     */
    BluetoothLEService service;
    ActivityController<MainActivity> screen;
    MainActivity main;
    /**
     * Null until link runs, so frames can only be sent after link.
     */
    Sensor sensor;

    /** Opens the screen of a sensor saved in "namelist" as the device list saves it; returns the screen's copy. */
    AppConfig open(String name) {
        // Keeps the returned service so tests can look up the screen's connection by address
        // later.
        service = AppHost.startWith(AppHost.config(ADDRESS, name));
        // Frames only when the clock moves: the refresh header's endless spinner would otherwise
        // have every idle run frames, and move the clock, far past the time asked for.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup() takes the screen through create, start and resume, so it is showing when open
        // returns.
        screen = Robolectric.buildActivity(MainActivity.class, intent.putExtra("deviceadress", ADDRESS)).setup();
        main = screen.get();
        // The screen's own object, so fields a test sets on it before link are the ones the screen
        // uses while frames arrive.
        return main.deviceConfig;
    }

    /** Lets 2 s pass (the screen then connects) and has the sensor accept the link. */
    Sensor link() {
        // openingASavedSensor… checks that nothing is connected at 1.9 s, so 2 s is just past the
        // screen's connect delay.
        idle(2000);
        // Wraps the GATT the screen's connection opened; connect() makes it report connected to
        // the screen.
        sensor = new Sensor(service.findPeripheralWithAddress(ADDRESS).gatt).connect();
        // Gives the screen time to act on the connection before the test sends frames or waits for
        // writes.
        idle(300);
        return sensor;
    }

    /** Lets time pass in 10 ms steps, so that what a task posts for a little later runs in this time too. */
    static void idle(long millis) {
        // The last step is cut short: idle(25) runs 10, 10 and 5 ms, so the total is exactly
        // millis.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - t)));
        }
    }

    @After
    public void stopTimers() {
        // Runs after every test, even one that failed, so the screen's timers do not keep firing
        // after it.
        AppHost.stopTimers(main);
    }

    @Test
    public void openingASavedSensorConnectsEnablesNotificationsAndSendsTheTime() throws Exception {
        open("TP358S");
        // At 1.9 s the screen has not connected yet, so no connection exists and the count is
        // still 0.
        idle(1900);
        assertNull(service.findPeripheralWithAddress(ADDRESS));
        assertEquals(0, main.deviceConfig.count);
        link();

        // The standard value for enabling notifications, found on the sensor's config descriptor.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, sensor.config.getValue());
        // The first write is the time packet. For a TP358S it is 10 bytes framed by 0xa5 and 0x5a,
        // while a TP357 gets 8 (see the write test).
        byte[] time = sensor.awaitWrite(1);
        assertEquals(10, time.length);
        assertEquals((byte) 0xa5, time[0]);
        assertEquals((byte) 0x5a, time[9]);
        assertEquals(1, main.deviceConfig.count);
    }

    @Test
    public void liveFrameShowsReadingsHeatIndexAndAlarmIcons() {
        open("TP357").enabled = true;
        link();
        // The temperature is two bytes, low byte first: 0x012c = 300 tenths = 30.0 °C.
        sensor.send(0xc2, 0, 0, 0x2c, 0x01, 60); // 30.0 °C, 60 %
        idle(50);

        // Shown in °F by default: 30.0 × 1.8 + 32 = 86.0.
        assertEquals("86.0", main.dayFragment.tempText.getText().toString());
        assertEquals("60", main.dayFragment.humidityText.getText().toString());
        assertEquals("91.1℉", main.dayFragment.tempValueText.getText().toString());
        assertEquals(main.getResources().getColor(R.color.colorkure3), main.dayFragment.tempValueText.getCurrentTextColor());
        assertEquals(View.VISIBLE, main.dayFragment.tempWarningIcon.getVisibility());
        assertEquals(View.GONE, main.dayFragment.humidityWarningIcon.getVisibility());

        // 0x0190 is 40.0 °C, but with humidity 0xff the whole frame is dropped, so the text and
        // threshold keep the values of the first frame.
        sensor.send(0xc2, 0, 0, 0x90, 0x01, 0xff); // humidity 0xFF: not a reading
        idle(50);
        assertEquals("86.0", main.dayFragment.tempText.getText().toString());
        assertEquals(30.0, main.deviceConfig.threshold, 0.001);
    }

    @Test
    public void historyPagesFillTheDayWeekAndYearListsAndAskForTheNext() throws Exception {
        open("TP357");
        // Waits for the time packet so the history pages do not race the first write.
        link().awaitWrite(1);

        for (int p = 1; p <= 288; p++) {
            // 250 tenths = 25.0 °C = 77.0 °F, the Max asserted below. Sub-page 2 on page 288 marks
            // the last day page.
            sensor.send(page(0xa7, p, p == 288 ? 2 : 0, 250, p == 1 ? 0xff : 50)); // page 1: no readings
        }
        // The last day page makes the screen ask for week history: opcode 0xa6, page 1, then 0 and
        // 0x6a.
        assertArrayEquals(bytes(0xa6, 1, 0, 0x6a), sensor.awaitWrite(2));
        idle(50);
        // 287 × 5 + 3 = 1438, the same size awaitSaved expects in the stored list at the end.
        assertEquals(287 * 5 + 3, main.deviceConfig.primaryItems.size());
        ConfigItem gap = main.deviceConfig.primaryItems.get(0);
        assertFalse(gap.enabled);
        // The gap from page 1 (humidity 0xff) is marked by enabled false and index set to
        // maxValue.
        assertEquals(main.deviceConfig.maxValue, gap.index);
        assertEquals("Max:77.0", main.dayFragment.maxTempText.getText().toString());
        assertTrue(main.deviceConfig.endTime > 0);

        for (int p = 1; p <= 34; p++) {
            sensor.send(page(0xa6, p, 0, 250, 50));
        }
        // After 34 week pages the screen asks for year history with sub-page 1.
        assertArrayEquals(bytes(0xa8, 1, 1, 0x8a), sensor.awaitWrite(3));
        idle(50);
        // 34 × 5 − 1 = 169, matched again by the saved list at the end.
        assertEquals(34 * 5 - 1, main.deviceConfig.secondaryItems.size());

        // Page 1752 maps to slots (1752 − 1) × 5 = 8755 through 8759. −50 tenths is sent as 0xce,
        // 0xff and read back as −5.0.
        sensor.send(page(0xa8, 1752, 0, -50, 40)); // the newest block: slots 8755..8759
        // The same year request is repeated, now with sub-page 2.
        assertArrayEquals(bytes(0xa8, 1, 2, 0x8a), sensor.awaitWrite(4));
        idle(50);
        assertEquals(8761, main.deviceConfig.tertiaryItems.size());
        int filled = 0;
        for (ConfigItem item : main.deviceConfig.tertiaryItems) {
            if (item.enabled && item.weight == -5.0 && item.index == 40) {
                filled++;
            }
        }
        assertEquals(5, filled);
        // Getting the newest block marks the last of the twelve months as received.
        assertTrue(BleManager.getInstance().monthsReceived[11]);

        sensor.send(page(0xa8, 168, 0, 250, 50)); // the first month's boundary ends the transfer
        idle(50);
        // The transfer ends by dropping the link, and the three lists are then saved in the
        // background.
        assertFalse(shadowOf(sensor.gatt).isConnected());
        awaitSaved(c -> c.endTime > 0 && c.primaryItems.size() == 1438 && c.secondaryItems.size() == 169
                && c.tertiaryItems.size() == 8761);
    }

    @Test
    public void commandsOver20BytesAreSplitAndEachChunkWrittenUntilItSucceeds() throws Exception {
        open("TP357");
        // awaitWrite(1) is the time packet, so later writes are counted on top of it.
        assertEquals(8, link().awaitWrite(1).length); // models other than TP358/TP393 get the short time packet
        byte[] packet = new byte[45];
        for (int i = 0; i < packet.length; i++) {
            packet[i] = (byte) i;
        }
        // While held, each write stays pending until answer(status) completes it with that status.
        sensor.held = true;
        main.enqueueWrite(packet);

        // Status 133 fails the first 20-byte chunk, so the same chunk comes back, and only a 0
        // moves on to the next one.
        assertArrayEquals(Arrays.copyOfRange(packet, 0, 20), sensor.answer(133));
        assertArrayEquals(Arrays.copyOfRange(packet, 0, 20), sensor.answer(0));
        assertArrayEquals(Arrays.copyOfRange(packet, 20, 40), sensor.answer(0));
        // 45 bytes split into 20 + 20 + 5.
        assertArrayEquals(Arrays.copyOfRange(packet, 40, 45), sensor.answer(0));
        await(() -> !main.writing);
        // 5 = time packet + failed chunk + its retry + two more chunks.
        assertEquals(5, sensor.written.size());

        // Two commands at once: the second goes out once the first is through.
        main.requestWeekHistory();
        main.requestDayHistory();
        Thread.sleep(200);
        // 6 means only one of the two commands went out; the other waits for the first to finish.
        assertEquals(6, sensor.written.size());
        byte[] first = sensor.answer(0);
        byte[] second = sensor.answer(133);
        assertArrayEquals(second, sensor.answer(0));
        // Which command goes first is not fixed, so the sum of opcodes checks that one of each
        // went out.
        assertEquals(0xa6 + 0xa7, (first[0] & 0xff) + (second[0] & 0xff));
        await(() -> !main.writing);
        // 8 = 6 + the second command's failed write + its retry.
        assertEquals(8, sensor.written.size());
    }

    @Test
    public void powerFrameSetsThePowerIconAndTheRssiReadTheSignalIcon() {
        open("TP357");
        link();
        // A power frame with value 0 sets scale 0 and the first power icon.
        sensor.send(0xaa, 0);
        idle(50);
        assertEquals(0, main.deviceConfig.scale);
        assertEquals(R.mipmap.power1, icon(main.dayFragment.powerIcon));

        // The RSSI is read when the next frame comes in, and −60 selects the connected Bluetooth
        // icon.
        shadowOf(sensor.gatt).setRssi(-60);
        sensor.send(0xc2, 0, 0, 0x2c, 0x01, 60);
        idle(50);
        assertEquals(R.mipmap.mydevicebluetooth, icon(main.dayFragment.bluetoothIcon));
    }

    @Test
    public void readingsOutsideTheLimitsPostOneAlertPerExcursion() throws Exception {
        AppConfig saved = open("TP357");
        saved.enabled = true;
        saved.visible = true;
        saved.maxAngle = 30;
        saved.maxLevel = 70;
        link();
        // Taken once; it tracks every notification posted after this.
        ShadowNotificationManager notifications = shadowOf(main.notificationManager);

        // 0x015e = 350 tenths = 35.0 °C = 95.0 °F, above maxAngle; 80 % is above maxLevel, so two
        // alerts are posted under consecutive ids.
        sensor.send(0xc2, 0, 0, 0x5e, 0x01, 80); // 35.0 °C, 80 %
        assertEquals("The current temperature is 95.0℉\nand higher than preset maximum alert value 9.0℉",
                text(notifications.getNotification(main.alertNotificationId)));
        assertEquals(" The current humidity is 80%\n and higher than preset maximum alert value 10.0%",
                text(notifications.getNotification(main.alertNotificationId + 1)));
        main.notificationManager.cancelAll();
        // 0x0168 = 36.0 °C is still the same excursion, so nothing new is posted.
        sensor.send(0xc2, 0, 0, 0x68, 0x01, 85); // still out of range
        assertEquals(0, notifications.size());
        // 0x00fa = 25.0 °C is back in range. The next 35.0 °C frame starts a new excursion, giving
        // one alert, with humidity 50 % still in range.
        sensor.send(0xc2, 0, 0, 0xfa, 0x00, 50); // back in range
        sensor.send(0xc2, 0, 0, 0x5e, 0x01, 50);
        assertEquals(1, notifications.size());

        main.notificationManager.cancelAll();
        BluetoothAdapter.LeScanCallback scan = scanning();
        // Advertised readings count as one excursion too: 35.0 °C, then 36.0 °C, posts a single
        // alert.
        scan.onLeScan(sensor.gatt.getDevice(), -60, advertisement(350, 50, 2));
        scan.onLeScan(sensor.gatt.getDevice(), -60, advertisement(360, 50, 2));
        assertEquals(1, notifications.size());
        assertTrue(text(notifications.getNotification(main.alertNotificationId)).contains("95.0℉"));
    }

    @Test
    public void advertisementShowsReadingsAndBatteryAndRestartsTheStatusTimer() throws Exception {
        open("TP357");
        link();
        BluetoothAdapter.LeScanCallback scan = scanning();
        fire(main.statusTimer); // offline, until the advertisement
        // Kept to show that the advertisement below replaces the timer with a new one.
        Timer status = main.statusTimer;

        scan.onLeScan(sensor.gatt.getDevice(), -60, advertisement(225, 45, 1)); // 22.5 °C, 45 %, battery 1
        idle(50);
        // 22.5 °C × 1.8 + 32 = 72.5 °F.
        assertEquals("72.5", main.dayFragment.tempText.getText().toString());
        assertEquals("45", main.dayFragment.humidityText.getText().toString());
        assertEquals(R.mipmap.power2, icon(main.dayFragment.powerIcon));
        assertEquals(R.mipmap.mydevicebluetooth, icon(main.dayFragment.bluetoothIcon));
        assertEquals(1, main.deviceConfig.count);
        assertNotSame(status, main.statusTimer);
    }

    @Test
    public void twoMinutesWithoutAnAdvertisementShowTheDisconnectedIcons() throws Exception {
        open("TP357");
        link();
        sensor.send(0xc2, 0, 0, 0x2c, 0x01, 60);
        idle(50);
        assertEquals(R.mipmap.mydevicebluetooth, icon(main.dayFragment.bluetoothIcon));

        // With no advertisement since, firing the status timer zeroes the count and shows both
        // disconnected icons.
        fire(main.statusTimer);
        idle(50);
        assertEquals(0, main.deviceConfig.count);
        assertEquals(R.mipmap.device_disconnect, icon(main.dayFragment.bluetoothIcon));
        assertEquals(R.mipmap.power_disconnect, icon(main.dayFragment.powerIcon));
    }

    @Test
    public void pullTheTimersAndMessage10ReconnectAndAFailedConnectionPollsByScanning() throws Exception {
        open("TP357");
        link().awaitWrite(1);
        // The same connection object is checked throughout while its gatt is swapped.
        BleConnection link = BleManager.getInstance().connection;

        idle(79_000); // the first pull (on connecting) only armed the 80 s timeout, which closes the link
        // The state is still 0 at 79 s and becomes 2 at 80 s.
        assertEquals(0, link.state);
        idle(1_000);
        assertEquals(2, link.state);
        main.refreshLayout.a(); // a later pull reconnects
        assertEquals(1, link.state);
        // A new GATT was opened, so reconnecting does not reuse the old one.
        assertNotSame(sensor.gatt, link.gatt);
        BluetoothGatt gatt = link.gatt;
        fire(main.refreshTimer); // ten minutes later
        assertNotSame(gatt, link.gatt);
        assertTrue(shadowOf(gatt).isClosed()); // the attempt still connecting is let go
        gatt = link.gatt;
        // Message 10 to the manager's handler also opens a new GATT.
        BleManager.getInstance().handler.sendEmptyMessage(10);
        idle(50);
        assertNotSame(gatt, link.gatt);

        // Six attempts each end with status 133, 500 ms apart, before the failure toast appears.
        for (int i = 0; i < 6; i++) { // the sensor does not answer
            BluetoothGatt attempt = link.gatt;
            radio(() -> shadowOf(attempt).getGattCallback().onConnectionStateChange(attempt, 133,
                    BluetoothProfile.STATE_DISCONNECTED));
            idle(500);
        }
        assertEquals("Connecting……fail", ShadowToast.getTextOfLatestToast());
        fire(main.pollTimer);
        // Firing the poll timer registers the screen's own scan callback with the adapter.
        assertTrue(shadowOf(main.bluetoothAdapter).getLeScanCallbacks().contains(main.scanCallback));
    }

    @Test
    public void aPullAfterThePauseDroppedTheLinkConnectsAgain() {
        open("TP357");
        link();
        // Pausing drops the link, and resuming does not bring it back by itself.
        screen.pause().resume();
        main.refreshLayout.a();
        BleConnection link = service.findPeripheralWithAddress(ADDRESS);
        assertEquals(1, link.state);
        assertNotSame(sensor.gatt, link.gatt);
        // The new link reports to the screen's callback, so frames still reach this screen.
        assertSame(main.gattCallback, link.callback);
    }

    @Test
    public void anAttemptThatFailsOutrightIsReported() {
        open("TP357");
        // By 2 s the screen has opened its connection, so the lookup below finds it.
        idle(2000);
        BleConnection link = service.findPeripheralWithAddress(ADDRESS);
        radio(() -> shadowOf(link.gatt).getGattCallback().onConnectionStateChange(link.gatt,
                BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED));
        idle(50);
        assertEquals(2, link.state);
        assertEquals("Connecting……fail", ShadowToast.getTextOfLatestToast());
        // A failed attempt keeps the same connection object rather than replacing it.
        assertSame(link, BleManager.getInstance().connection);
    }

    @Test
    public void closingDisconnectsAndFinishesAndPausingClosesTheLinkAndSavesTheList() throws Exception {
        open("TP357");
        link();
        sensor.send(0xc2, 0, 0, 0x2c, 0x01, 60);
        // Sent just before closing so the pause below has 30.0 °C to save.
        main.findViewById(R.id.add).performClick();
        idle(50);
        assertTrue(main.isFinishing());
        assertFalse(shadowOf(sensor.gatt).isConnected());
        assertTrue(service.findPeripheralWithAddress(ADDRESS).closed);

        screen.pause();
        assertTrue(shadowOf(sensor.gatt).isClosed());
        assertNull(BleManager.getInstance().connection);
        // Pausing saves the list in the background, and the threshold from the frame above is
        // stored.
        awaitSaved(c -> c.threshold == 30.0);
    }

    // Rules the jobs rest on

    @Test
    public void negativeTemperaturesShowAndAlertInTheChosenUnit() {
        open("TP357").enabled = true;
        link();
        // 0xff0a = −246 tenths = −24.6 °C, shown as −24.6 × 1.8 + 32 = −12.3 °F.
        sensor.send(0xc2, 0, 0, 0x0a, 0xff, 50); // -24.6 °C, below the -20 °C minimum
        idle(50);
        assertEquals("-12.3", main.dayFragment.tempText.getText().toString());
        assertEquals("The current temperature is -12.3℉\n and lower than preset minimum alert value 8.3℉",
                text(shadowOf(main.notificationManager).getNotification(main.alertNotificationId)));

        BleManager.getInstance().setFahrenheit(false);
        // An in-range frame first, so the next low reading starts a new excursion and posts again
        // in °C.
        sensor.send(0xc2, 0, 0, 0x2c, 0x01, 50);
        sensor.send(0xc2, 0, 0, 0x0a, 0xff, 50);
        idle(50);
        assertEquals("-24.6", main.dayFragment.tempText.getText().toString());
        assertEquals("-24.6℃", main.dayFragment.tempValueText.getText().toString());
        assertEquals(main.getResources().getColor(R.color.color2), main.dayFragment.tempValueText.getCurrentTextColor());
        assertEquals("The current temperature is:-24.6℃\n and lower than preset minimum alert value 4.6℃",
                text(shadowOf(main.notificationManager).getNotification(main.alertNotificationId)));
    }

    @Test
    public void aChunkThatIsNeverAcknowledgedIsGivenUpWhenTheLinkDrops() throws Exception {
        open("TP357");
        link().awaitWrite(1);
        // Every write now fails, so the chunk is never acknowledged and writing stays true.
        shadowOf(sensor.gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        main.enqueueWrite(new byte[30]);
        await(() -> main.writing);

        sensor.drop();
        // Dropping the link must end the write at once.
        await(() -> !main.writing); // not after the 31 s wait for an answer
    }

    // Helpers

    /** The sensor drops the link; the screen then polls by scanning, which the poll timer starts. */
    BluetoothAdapter.LeScanCallback scanning() throws Exception {
        // The dropped link makes the screen fall back to scanning once the poll timer fires.
        sensor.drop();
        idle(50);
        fire(main.pollTimer);
        // getSingle… requires exactly one registered callback, the screen's.
        return shadowOf(main.bluetoothAdapter).getSingleLeScanCallback();
    }

    /** A history page: opcode, page number (low byte first), sub-page, five points (tenths of °C, humidity). */
    static int[] page(int op, int page, int sub, int tenths, int humidity) {
        // 19 bytes: opcode, page low and high byte, sub-page, then five 3-byte points from index
        // 4. Page 288 gives 0x20, 0x01, and >> keeps the sign, so −50 gives 0xce, 0xff.
        int[] frame = {op, page & 0xff, page >> 8, sub, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 5; i++) {
            frame[4 + i * 3] = tenths & 0xff;
            frame[5 + i * 3] = tenths >> 8;
            frame[6 + i * 3] = humidity;
        }
        return frame;
    }

    static String text(Notification notification) {
        // Reads the expanded text; a notification without it would throw here.
        return notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
    }

    /** Waits for the background save of "namelist" to hold the sensor as the test expects. */
    static void awaitSaved(Predicate<AppConfig> expected) throws InterruptedException {
        // Checks for exactly one saved sensor, so a duplicate entry also keeps the wait going.
        await(() -> {
            List<AppConfig> saved = PrefsStore.getList("namelist", AppConfig.class);
            return saved.size() == 1 && expected.test(saved.get(0));
        });
    }
}
