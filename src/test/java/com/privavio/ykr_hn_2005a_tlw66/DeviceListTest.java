/*
 * Drives the sensor list activity, the splash screen and application start-up under Robolectric,
 * checking views, dialogs, notifications, started intents and stored preferences. Each test seeds
 * saved sensors through AppHost.start or startWith and opens the list with open(). It then
 * advances the list's timers with fire and the main looper with idle, and feeds advertisements
 * into the scan callback the way the adapter would. A class-wide proxy makes every outgoing
 * connection fail. The controllers that open() records are paused, stopped and destroyed after
 * each test, so their timers cannot reach into the next one.
 */
package com.privavio.ykr_hn_2005a_tlw66;

import static com.privavio.ykr_hn_2005a_tlw66.AppHost.advertisement;
import static com.privavio.ykr_hn_2005a_tlw66.AppHost.await;
import static com.privavio.ykr_hn_2005a_tlw66.AppHost.fire;
import static com.privavio.ykr_hn_2005a_tlw66.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavio.ykr_hn_2005a_tlw66.activitys.BlueToothActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.MainActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.SettingsActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.WelComeActivity;
import com.symezo.app.bluetoothlehelper.BluetoothLEService;

import app.config.AppConfig;
import app.core.BleManager;
import app.core.PrefsStore;
import app.lifecycle.ForegroundTracker;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** The device list (BlueToothActivity), the splash screen and the app-wide jobs. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /**
     * Addresses of the two sensors the tests save and then advertise as; B also serves as the
     * unrelated device in the offline check.
     */
    static final String A = "AA:BB:CC:DD:EE:01";
    static final String B = "AA:BB:CC:DD:EE:02";
    /**
     * The selector that was in place before offline() replaced it; online() puts it back.
     */
    static ProxySelector systemProxies;
    /**
     * Counts connectFailed calls across the whole class and is never reset, so a test reads it
     * first and then waits for it to rise past that baseline.
     */
    static final AtomicInteger failedFetches = new AtomicInteger();
    /**
     * Controllers created by open() in the current test; JUnit 4 makes a new instance per test, so
     * the list starts empty each time.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

    /** No test reaches the internet: every connection goes to a closed local port and fails, as with no network. */
    @BeforeClass
    public static void offline() throws IOException {
        // Port 0 lets the system pick a free loopback port. The socket is needed only to learn an
        // address, and closing it right after leaves a port where nothing listens, so connections
        // through the proxy are refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final Proxy closed = new Proxy(Proxy.Type.HTTP, socket.getLocalSocketAddress());
        socket.close();
        systemProxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI, whatever its scheme or host, gets the same closed proxy as its only
                // choice.
                return Collections.singletonList(closed);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                // The version-check test waits on this count to know that the check's request has
                // failed.
                failedFetches.incrementAndGet();
            }
        });
    }

    /**
     * Runs once after the last test, so test classes that later share the JVM connect normally
     * again.
     */
    @AfterClass
    public static void online() {
        ProxySelector.setDefault(systemProxies);
    }

    /** Stops the list's scan and refresh timers (real threads) so they do not reach into later tests. */
    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            // Each controller goes through pause, stop and destroy in lifecycle order; controllers
            // built without open() are not in this list, and those tests destroy them themselves.
            controller.pause().stop().destroy();
        }
    }

    /**
     * celsius goes into threshold and humidity into maxValue, which the rows then show; for
     * example 30.0 displays as 86.0 while Fahrenheit is on (30 × 9 / 5 + 32). startTime is fixed
     * so the row's time text can be compared with the same instant formatted here.
     */
    static AppConfig sensor(String address, String name, double celsius, int humidity) {
        AppConfig sensor = AppHost.config(address, name);
        sensor.threshold = celsius;
        sensor.maxValue = humidity;
        sensor.startTime = 1700000000000L;
        return sensor;
    }

    /**
     * setup() creates, starts, resumes and shows the activity. idle(0) then runs what it posted at
     * zero delay, so rows and dialogs exist before the test reads them.
     */
    BlueToothActivity open() {
        ActivityController<BlueToothActivity> controller = Robolectric.buildActivity(BlueToothActivity.class).setup();
        opened.add(controller);
        idle(0);
        return controller.get();
    }

    static View row(BlueToothActivity list, int position) {
        // getChildAt indexes the children the list has laid out, which with one or two sensors are
        // all the rows in saved order.
        return list.deviceListView.getChildAt(position);
    }

    /** The scan callback, once the list's scan timer has started scanning through the service. */
    static BluetoothAdapter.LeScanCallback scanner(BlueToothActivity activity) throws Exception {
        // The assertion checks that the timer's task really registered the activity's callback
        // with the shadow adapter before the callback is handed back.
        fire(activity.scanTimer);
        assertTrue(shadowOf(activity.bluetoothAdapter).getLeScanCallbacks().contains(activity.scanCallback));
        return activity.scanCallback;
    }

    static BluetoothDevice device(BlueToothActivity activity, String address, String name) {
        BluetoothDevice device = activity.bluetoothAdapter.getRemoteDevice(address);
        // The shadow name is what the list and the scan dialog read, so the name given here
        // decides how the device is shown.
        shadowOf(device).setName(name);
        return device;
    }

    /** Hands the advertisement to the scan callback, as the adapter does, and lets the list handle it. */
    static void advertise(BluetoothAdapter.LeScanCallback scan, BluetoothDevice device, byte[] record) {
        // RSSI is fixed at -60 for every advertisement; idle(0) runs whatever the callback posted
        // to the main looper.
        scan.onLeScan(device, -60, record);
        idle(0);
    }

    static void click(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Text matching is case-insensitive and by substring, so get(0) takes the first view whose
        // text contains the given text, and no match throws IndexOutOfBoundsException.
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    static String text(View row, int id) {
        // Casts the found view to TextView, so an id that belongs to another kind of view fails
        // with ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int art(View row, int id) {
        // Returns the resource the ImageView's background was created from, so icons are compared
        // by id such as R.mipmap.device_disconnect rather than by pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    static ShadowNotificationManager notifications(BlueToothActivity activity) {
        return shadowOf(activity.notificationManager);
    }

    // 1
    @Test
    public void appStartLoadsSensorsClearsLatchesForcesEnglishAndTracksForeground() {
        AppConfig sensor = sensor(A, "TP357 (A)", 20, 50);
        // enabled is set so the application reports an active alarm; flagged and closed are set to
        // show that loading clears them.
        sensor.enabled = true;
        sensor.flagged = true;
        sensor.closed = true;
        // German qualifiers come before start, so the two locale checks below show start-up
        // forcing English, both in the default Locale and in the resources' configuration.
        RuntimeEnvironment.setQualifiers("de-rDE");
        AppHost.startWith(sensor);

        AppConfig loaded = BleManager.getInstance().savedDevices.get(0);
        // After loading, the label holds the address rather than the name passed to sensor().
        assertEquals(A, loaded.label);
        assertFalse(loaded.flagged || loaded.closed);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(((YKRApplication) app).hasActiveAlarm);
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Creating and showing the splash screen is enough for the tracker to report the app in
        // the foreground.
        Robolectric.buildActivity(WelComeActivity.class).setup();
        assertTrue(ForegroundTracker.instance.foreground);
    }

    // 2 (the countdown path is AppStartTest's)
    @Test
    public void splashStartButtonOpensTheListAtOnceAndOnlyOnce() {
        AppHost.start();
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        splash.findViewById(R.id.startbtn).performClick();
        assertEquals(BlueToothActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Running four seconds of looper time after the click and finding no further start shows
        // that the click leaves no delayed second launch pending.
        idle(4000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    // 3
    @Test
    public void listShowsOneRowPerSavedSensorOrTheAddImage() throws Exception {
        AppHost.start();
        BlueToothActivity empty = open();
        // With no saved sensor, the add image takes the list's place.
        assertEquals(View.VISIBLE, empty.addImage.getVisibility());
        assertEquals(View.GONE, empty.deviceListView.getVisibility());

        // hot has enabled set and mild has visible set. The row checks show enabled lighting the
        // wendujingbao icon and visible lighting the shidubao icon, each with a different wendu2
        // colour.
        AppConfig hot = sensor(A, "TP357 (A)", 30.0, 60);
        hot.enabled = true;
        AppConfig mild = sensor(B, "TP393 (B)", 20.0, 50);
        mild.visible = true;
        AppHost.startWith(hot, mild);
        BlueToothActivity list = open();
        assertEquals(View.GONE, list.addImage.getVisibility());
        assertEquals(2, list.deviceListView.getChildCount());
        View first = row(list, 0);
        View second = row(list, 1);
        assertEquals("TP357 (A)", text(first, R.id.devicename));
        assertEquals(new SimpleDateFormat("MM-dd   HH:mm:ss").format(hot.startTime), text(first, R.id.texttimer));
        assertEquals(R.mipmap.mydevicetp57, art(first, R.id.icon));
        // Fahrenheit is the starting unit: 30.0 °C shows as 86.0 in wendu with ℉ in danwei, while
        // wendu2 carries its own unit sign.
        assertEquals("86.0", text(first, R.id.wendu));
        assertEquals("℉", text(first, R.id.danwei));
        assertEquals("91.1℉", text(first, R.id.wendu2));
        assertEquals(list.getColor(R.color.colorkure3), ((TextView) first.findViewById(R.id.wendu2)).getCurrentTextColor());
        assertEquals("60", text(first, R.id.shidu));
        assertEquals(R.mipmap.device_disconnect, art(first, R.id.buletoothicon));
        assertEquals(R.mipmap.power_disconnect, art(first, R.id.powerimg));
        assertEquals(View.VISIBLE, first.findViewById(R.id.wendujingbao).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.shidubao).getVisibility());
        assertEquals(R.mipmap.mydevicetp93, art(second, R.id.icon));
        assertEquals("68.0℉", text(second, R.id.wendu2));
        assertEquals(list.getColor(R.color.color2), ((TextView) second.findViewById(R.id.wendu2)).getCurrentTextColor());
        assertEquals(View.GONE, second.findViewById(R.id.wendujingbao).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.shidubao).getVisibility());

        // After the switch to Celsius, firing refreshTimer redraws the rows, so wendu shows the
        // stored 30.0 directly and wendu2 ends in ℃.
        BleManager.getInstance().setFahrenheit(false);
        fire(list.refreshTimer);
        assertEquals("30.0", text(row(list, 0), R.id.wendu));
        assertEquals("32.8℃", text(row(list, 0), R.id.wendu2));
        View bar = row(list, 0).findViewById(R.id.seekbar);
        assertTrue(bar.getWidth() > 0);
        View marker = row(list, 0).findViewById(R.id.mafa);
        // The marker is centred on the bar at 50/89 of its width, truncated to whole pixels. With
        // a bar 178 wide at x 10 and a marker 20 wide, 10 − 10 + 100 puts it at 100.
        assertEquals(bar.getX() - marker.getWidth() / 2 + (int) (50 * bar.getWidth() / 89.0), marker.getX(), 0.01);
    }

    // 4
    @Test
    public void advertisementsUpdateTheRowAndASilentSensorGoesOffline() throws Exception {
        AppHost.startWith(sensor(A, "TP357 (A)", 20, 50));
        BlueToothActivity list = open();
        BluetoothAdapter.LeScanCallback scan = scanner(list);
        BluetoothDevice sensor = device(list, A, "TP357 (A)");
        BluetoothDevice other = device(list, B, "Phone");

        // The checks show the first argument in tenths of a degree Celsius: -55 is −5.5 °C, shown
        // as 22.1 (−5.5 × 9 / 5 + 32). The second advertisement, with 0xFF as humidity, does not
        // replace the 22.1 and 40 shown afterwards.
        advertise(scan, sensor, advertisement(-55, 40, 1));
        advertise(scan, sensor, advertisement(300, 0xFF, 2));
        fire(list.refreshTimer);
        assertEquals(R.mipmap.mydevicebluetooth, art(row(list, 0), R.id.buletoothicon));
        assertEquals("22.1", text(row(list, 0), R.id.wendu));
        assertEquals("40", text(row(list, 0), R.id.shidu));
        assertEquals(R.mipmap.power2, art(row(list, 0), R.id.powerimg));

        // The unrelated advertisements go straight to the callback without idling. 1200 of them
        // leave the sensor connected and the 1201st turns its row to the disconnected icons, which
        // places the offline limit between those two counts.
        for (int i = 0; i < 1200; i++) {
            scan.onLeScan(other, -60, advertisement(0, 0, 0));
        }
        fire(list.refreshTimer);
        assertEquals(R.mipmap.mydevicebluetooth, art(row(list, 0), R.id.buletoothicon));
        scan.onLeScan(other, -60, advertisement(0, 0, 0));
        fire(list.refreshTimer);
        assertEquals(R.mipmap.device_disconnect, art(row(list, 0), R.id.buletoothicon));
        assertEquals(R.mipmap.power_disconnect, art(row(list, 0), R.id.powerimg));
    }

    // 5
    @Test
    public void eitherAddButtonScansAndPickingASensorSavesItAndOpensIt() throws Exception {
        AppHost.startWith(sensor(B, "TP357 (B)", 20, 50));
        BlueToothActivity list = open();
        // Both add buttons open the same scan dialog; its back button closes it between the two
        // checks.
        list.myAddButton.performClick();
        assertTrue(list.scanDialog.isShowing());
        list.scanDialog.backButton.performClick();
        list.addButton.performClick();
        assertTrue(list.scanDialog.isShowing());
        BluetoothAdapter.LeScanCallback scan = scanner(list);
        // The picker is expected to hold one row: the repeated advertisement of A is merged, B is
        // left out because it is already saved, and the Phone device is left out too.
        scan.onLeScan(device(list, A, "TP359 (A)"), -60, advertisement(200, 50, 2));
        scan.onLeScan(device(list, A, "TP359 (A)"), -60, advertisement(200, 50, 2));
        scan.onLeScan(device(list, B, "TP357 (B)"), -60, advertisement(200, 50, 2));
        scan.onLeScan(device(list, "AA:BB:CC:DD:EE:03", "Phone"), -60, advertisement(200, 50, 2));
        idle(0);
        assertEquals(1, list.scanDialog.deviceList.getChildCount());
        assertEquals("TP359 (A)", text(list.scanDialog.deviceList.getChildAt(0), R.id.devicename));

        list.scanDialog.deviceList.getChildAt(0).performClick();
        assertFalse(list.scanDialog.isShowing());
        assertEquals(2, list.deviceAdapter.getCount());
        // Picking a sensor stops the scan, so its callback is no longer registered with the
        // adapter.
        assertFalse(shadowOf(list.bluetoothAdapter).getLeScanCallbacks().contains(list.scanCallback));
        // MainActivity is started after a short posted delay, so 30 ms of looper time runs before
        // the intent is read.
        idle(30);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(A, next.getStringExtra("deviceadress"));
        // The picked name is stored under its address at once, while the saved list is written in
        // the background, hence the await; the new sensor is appended after B.
        assertEquals("TP359 (A)", PrefsStore.getValue(A, ""));
        await(() -> PrefsStore.getList("namelist", AppConfig.class).size() == 2);
        assertEquals(A, PrefsStore.getList("namelist", AppConfig.class).get(1).label);
    }

    // 6
    @Test
    public void tappingARowOpensTheDeviceScreen() {
        AppConfig before = sensor(A, "TP357 (A)", 20, 50), tapped = sensor(B, "TP357 (B)", 20, 50);
        before.scale = 0;
        tapped.scale = 1;
        AppHost.startWith(before, tapped);
        BlueToothActivity list = open();
        // currentDevice points at the other sensor before the tap; the scale checks confirm that
        // the tap leaves both saved sensors' scale values unchanged.
        BleManager.getInstance().currentDevice = BleManager.getInstance().savedDevices.get(0);
        row(list, 1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(B, next.getStringExtra("deviceadress"));
        assertEquals(0, BleManager.getInstance().savedDevices.get(0).scale);
        assertEquals(1, BleManager.getInstance().savedDevices.get(1).scale);
    }

    // 7
    @Test
    public void deleteAsksThenRemovesAndSavesOrCancelKeeps() throws Exception {
        AppConfig alarmed = sensor(A, "TP357 (A)", 20, 50);
        alarmed.enabled = true;
        AppHost.startWith(alarmed);
        BlueToothActivity list = open();
        // A reading of 650 on the enabled sensor posts one alert, so the later delete can be seen
        // clearing it.
        advertise(scanner(list), device(list, A, "TP357 (A)"), advertisement(650, 50, 2));
        assertEquals(1, notifications(list).size());

        row(list, 0).findViewById(R.id.deletebtn).performClick();
        assertTrue(list.deleteDialog.isShowing());
        assertEquals("Are you sure to delete the sensor?", list.deleteDialog.disconnectText.getText().toString());
        // Cancel closes the dialog and keeps the sensor.
        list.deleteDialog.cancelButton.performClick();
        assertFalse(list.deleteDialog.isShowing());
        assertEquals(1, list.deviceAdapter.getCount());

        row(list, 0).findViewById(R.id.deletebtn).performClick();
        // Confirming removes the row, cancels the alert and brings back the add image; the stored
        // list empties in the background, hence the await.
        list.deleteDialog.unpairButton.performClick();
        assertFalse(list.deleteDialog.isShowing());
        assertEquals(0, list.deviceAdapter.getCount());
        assertEquals(0, notifications(list).size());
        assertEquals(View.VISIBLE, list.addImage.getVisibility());
        assertEquals(View.GONE, list.deviceListView.getVisibility());
        await(() -> PrefsStore.getList("namelist", AppConfig.class).isEmpty());
    }

    // 8
    @Test
    public void advertisementsAlertOncePerExcursionWhenTheAlarmIsOn() throws Exception {
        AppConfig sensor = sensor(A, "TP357 (A)", 20, 50);
        sensor.enabled = true;
        AppHost.startWith(sensor);
        BlueToothActivity list = open();
        BluetoothAdapter.LeScanCallback scan = scanner(list);
        BluetoothDevice device = device(list, A, "TP357 (A)");

        // 650 is 65.0 °C, which the alert text gives as 149.0℉ (65 × 9 / 5 + 32).
        advertise(scan, device, advertisement(650, 5, 2));
        Notification alert = notifications(list).getNotification(list.alertNotificationId);
        assertTrue(alert.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()
                .startsWith("The current temperature is 149.0℉"));
        assertEquals(1, notifications(list).size());

        // With the shade cleared, 660 in the same excursion posts nothing new. The 250 in between
        // ends the excursion, so the next 650 alerts again.
        list.notificationManager.cancelAll();
        advertise(scan, device, advertisement(660, 5, 2));
        assertEquals(0, notifications(list).size());
        advertise(scan, device, advertisement(250, 5, 2));
        advertise(scan, device, advertisement(650, 5, 2));
        assertEquals(1, notifications(list).size());
    }

    // 9
    @Test
    public void locationOffShowsTheTipWhoseOkOpensLocationSettings() {
        AppHost.start();
        // Location mode is switched off before the list opens, so the list finds it off while
        // starting.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        BlueToothActivity list = open();
        assertTrue(list.gpsDialog.isShowing());
        list.gpsDialog.confirmButton.performClick();
        assertFalse(list.gpsDialog.isShowing());
        Intent settings = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    // 10
    @Test
    public void versionCheckShowsNothingOfflineAndTheUpdateDialogOpensTheStoreOrStopsAsking() throws Exception {
        AppHost.start();
        // The baseline is taken before opening, since the counter still holds earlier tests'
        // failures.
        int failed = failedFetches.get();
        BlueToothActivity list = open();
        // A rise in the count proves the version request went out and failed. The sleep and idle
        // then give the failing thread time to post whatever it posts before the check that no
        // dialog appeared.
        await(() -> failedFetches.get() > failed);
        Thread.sleep(200);
        idle(0);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Sending message 11 to messageHandler directly shows the update dialog without a
        // successful fetch.
        list.messageHandler.sendEmptyMessage(11);
        idle(0);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        click(update, "yes");
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // yes opens the store page for this app's package.
        assertEquals("https://play.google.com/store/apps/details?id=" + list.getPackageName(), store.getDataString());

        list.messageHandler.sendEmptyMessage(11);
        idle(0);
        // no stores false under isOpen. After that, a further message 11 shows no dialog, so the
        // total of shown dialogs stays at two.
        click(ShadowDialog.getLatestDialog(), "no");
        assertEquals(false, PrefsStore.getValue("isOpen", true));
        list.messageHandler.sendEmptyMessage(11);
        idle(0);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    // 11
    @Test
    public void backFinishesTheActivitiesAndSchedulesTheExit() {
        AppHost.start();
        BlueToothActivity list = open();
        // Back finishes the list and leaves the exit runnable queued on retryHandler.
        list.onBackPressed();
        assertTrue(list.isFinishing());
        // The System.exit runnable 500 ms later is not run: it would end the test JVM.
        assertTrue(list.retryHandler.hasMessagesOrCallbacks());
    }

    // 12
    @Test
    public void inTheBackgroundTheServiceStaysInTheForegroundOnlyWhileAnAlarmIsOn() {
        AppConfig sensor = sensor(A, "TP357 (A)", 20, 50);
        sensor.visible = true;
        AppHost.startWith(sensor);
        // Built without open() so the test can drive the lifecycle itself; it destroys the
        // controller at the end.
        ActivityController<BlueToothActivity> list = Robolectric.buildActivity(BlueToothActivity.class).setup();
        BluetoothLEService service = BleManager.getInstance().bleService;
        // Stopping while a sensor has visible set keeps the service in the foreground under
        // notification id 4.
        list.pause().stop();
        assertEquals(4, shadowOf(service).getLastForegroundNotificationId());
        assertFalse(shadowOf(service).isForegroundStopped());

        BleManager.getInstance().savedDevices.get(0).visible = false;
        // With visible cleared, another cycle from restart to stop takes the service out of the
        // foreground.
        list.restart().resume().pause().stop();
        assertTrue(shadowOf(service).isForegroundStopped());
        list.destroy();
    }

    // 13
    @Test
    public void tappingTheServiceNotificationBringsTheAppToTheFront() throws Exception {
        AppConfig sensor = sensor(A, "TP357 (A)", 20, 50);
        sensor.enabled = true;
        AppHost.startWith(sensor);
        ActivityController<BlueToothActivity> list = Robolectric.buildActivity(BlueToothActivity.class).setup();
        list.pause().stop();
        // Sending the foreground notification's content intent acts as a tap. The splash screen is
        // then started from the application, hence the check for the NEW_TASK flag.
        shadowOf(BleManager.getInstance().bleService).getLastForegroundNotification().contentIntent.send();
        idle(0);
        Intent front = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelComeActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        list.destroy();
    }

    // 14
    @Test
    public void settingsButtonOpensSettings() {
        AppHost.start();
        BlueToothActivity list = open();
        // menuButton starts SettingsActivity.
        list.menuButton.performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theConnectingDialogClosesThirtySecondsAfterEachShowing() {
        AppHost.start();
        // First show at 0 s, dismiss and show again at 20 s. At 40 s the dialog is still showing,
        // so the first show's 30 s close does not survive the dismiss. At 50 s, 30 s after the
        // second show, it closes.
        Dialog connecting = open().connectingDialog;
        connecting.show();
        idle(20_000);
        connecting.dismiss();
        connecting.show();
        idle(20_000);
        assertTrue(connecting.isShowing());
        idle(10_000);
        assertFalse(connecting.isShowing());
    }
}
