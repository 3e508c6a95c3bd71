/*
 * Tests the device settings screen against two saved sensors, Cellar and Attic. The screen is
 * opened for Cellar only, so each change must reach Cellar while Attic stays as it was. After
 * renaming, resetting or deleting, the test waits for the app's background save and reads
 * "namelist" back. It also checks that the comfort and thermometer rows open their screens, and
 * that delete closes Cellar's link and ends the screen after 500 ms with a result.
 */
package com.privavio.ykr_hn_2005a_tlw66;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.privavio.ykr_hn_2005a_tlw66.activitys.AlarmActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.ComfortActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.DeviceSettingActivity;
import com.symezo.app.bluetoothlehelper.BluetoothLEService;

import app.ble.gatt.BleConnection;
import app.config.AppConfig;
import app.config.ConfigItem;
import app.core.BleManager;
import app.core.PrefsStore;
import app.dialog.DeleteDialog;
import app.dialog.RenameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    /**
     * The sensor the settings screen is opened for; it is first in the saved list.
     */
    static final String CELLAR = "A4:C1:38:00:00:01";

    /** Saves two sensors under "namelist" (the first with history) and starts the app, which reads them. */
    static BluetoothLEService startWithSensors() {
        AppConfig cellar = AppHost.config(CELLAR, "Cellar");
        // One item in each list, so the reset can be seen to empty all three.
        cellar.primaryItems.add(new ConfigItem());
        cellar.secondaryItems.add(new ConfigItem());
        cellar.tertiaryItems.add(new ConfigItem());
        AppConfig attic = AppHost.config("A4:C1:38:00:00:02", "Attic");
        // Attic gets history too, which shows the reset touched only Cellar.
        attic.primaryItems.add(new ConfigItem());
        return AppHost.startWith(cellar, attic);
    }

    /** The settings screen as the device screen opens it. */
    static DeviceSettingActivity openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class)
                .putExtra("deviceadress", CELLAR);
        return Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
    }

    /** The list saved under "namelist" once the app's background save shows the expected change. */
    static List<AppConfig> saved(Predicate<List<AppConfig>> done) throws InterruptedException {
        // Polls until the saved list passes the check, then reads it again to return it.
        AppHost.await(() -> done.test(PrefsStore.getList("namelist", AppConfig.class)));
        return PrefsStore.getList("namelist", AppConfig.class);
    }

    @Test
    public void renameResetRowsAndDelete() throws Exception {
        BluetoothLEService service = startWithSensors();
        DeviceSettingActivity settings = openSettings();
        assertEquals("Cellar", settings.nameText.getText().toString());

        settings.deviceNameLayout.performClick();
        RenameDialog rename = (RenameDialog) ShadowDialog.getLatestDialog();
        rename.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty name is refused with a toast, and the shown name stays Cellar.
        assertEquals("plese input your sensor name", ShadowToast.getTextOfLatestToast());
        assertEquals("Cellar", settings.nameText.getText().toString());
        settings.deviceNameLayout.performClick();
        rename.nameInput.setText("Wine cellar");
        rename.confirmButton.performClick();
        assertEquals("Wine cellar", settings.nameText.getText().toString());
        // Attic keeps its place and name at index 1.
        assertEquals("Attic", saved(l -> l.get(0).name.equals("Wine cellar")).get(1).name);

        settings.resetButton.performClick();
        DeleteDialog confirm = (DeleteDialog) ShadowDialog.getLatestDialog();
        confirm.unpairButton.performClick();
        List<AppConfig> list = saved(l -> l.get(0).primaryItems.isEmpty());
        assertTrue(list.get(0).secondaryItems.isEmpty() && list.get(0).tertiaryItems.isEmpty());
        // Attic's one item survives Cellar's reset.
        assertEquals(1, list.get(1).primaryItems.size());

        settings.comfortLayout.performClick();
        assertEquals(ComfortActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.thermometerLayout.performClick();
        assertEquals(AlarmActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Opens a link to Cellar so the test can check that deleting closes it.
        BleConnection link = service.connect(CELLAR);
        settings.deleteButton.performClick();
        confirm.unpairButton.performClick();
        assertEquals("Attic", saved(l -> l.size() == 1).get(0).name);
        assertTrue(link.closed);
        // Nothing finishes until 500 ms after the delete, and the screen closes in the next
        // millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertFalse(settings.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The result tells the screen that opened settings that the device was disconnected.
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("isdisconnet", false));
        // Only Attic is left among the manager's saved devices.
        assertEquals(1, BleManager.getInstance().savedDevices.size());
    }
}
