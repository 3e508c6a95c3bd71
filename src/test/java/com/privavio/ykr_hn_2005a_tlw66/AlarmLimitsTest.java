/*
 * Drives the current sensor's alarm screen through its real buttons and picker, then checks both
 * the labels and the limits stored on that sensor's AppConfig. The temperature minimum is kept in
 * minValue and the maximum in maxAngle, always in °C whatever unit is shown. The humidity minimum
 * is kept in pageSize and the maximum in maxLevel. Each test starts a fresh app with saved sensors
 * and reaches the screen through the settings screen, as a user would. The cases cover single
 * steps, picker choices, the range ends in both units, the rule that the minimum stays below the
 * maximum, and what the alarm switches start.
 */
package com.privavio.ykr_hn_2005a_tlw66;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavio.ykr_hn_2005a_tlw66.activitys.AlarmActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.DeviceSettingActivity;
import com.symezo.app.bluetoothlehelper.BluetoothLEService;

import app.config.AppConfig;
import app.core.BleManager;

import c.a.a.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlarmLimitsTest {

    /** The first saved sensor is the current one (the device screen sets it); its settings' thermometer row opens the alarm screen. */
    static AlarmActivity openAlarm() {
        // The alarm screen edits whichever sensor is current, so the first saved one is made
        // current before the settings screen opens.
        BleManager.getInstance().currentDevice = BleManager.getInstance().savedDevices.get(0);
        DeviceSettingActivity settings = DeviceSettingsTest.openSettings();
        settings.thermometerLayout.performClick();
        // The alarm screen is built from the intent the thermometer row started, as Android would
        // start it.
        return Robolectric.buildActivity(AlarmActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    static void click(ImageView button, TextView label, String shown) {
        button.performClick();
        // One tap must change the label to exactly this text, which pins both the step size and
        // the rounding.
        assertEquals(shown, label.getText().toString());
    }

    /** Taps the value, moves the picker's wheels to row and digit as the app presets them, confirms. */
    static void pick(AlarmActivity alarm, TextView value, int row, int digit) {
        value.performClick();
        // The picker appears only after main-looper time passes; 100 ms lets it show before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSame(alarm.picker.dialog, ShadowDialog.getLatestDialog());
        alarm.picker.f.h = row;
        alarm.picker.f.i = 0;
        alarm.picker.f.j = digit;
        alarm.picker.e();
        confirm(alarm);
    }

    static void confirm(AlarmActivity alarm) {
        // The confirm control is found by position, as the second child of the first child of the
        // dialog's root, so a layout change moves it.
        ViewGroup root = (ViewGroup) ((ViewGroup) alarm.picker.dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
    }

    /** Taps the value and checks that the picker opens on the row and digit shown, then confirms without a move. */
    static void presetAndConfirm(AlarmActivity alarm, TextView value, int row, int digit) {
        value.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only the outer wheels are checked: index 0 holds the row and index 2 the digit.
        assertEquals(row, alarm.picker.wheels[0].getValue());
        assertEquals(digit, alarm.picker.wheels[2].getValue());
        confirm(alarm);
    }

    @Test
    public void limitsStepInTheShownUnitStoreCelsiusAndSwitchAlarms() {
        BluetoothLEService service = DeviceSettingsTest.startWithSensors();
        AlarmActivity alarm = openAlarm();
        AppConfig sensor = BleManager.getInstance().currentDevice;
        // With no unit chosen, the screen starts in °F.
        assertTrue(alarm.title_tx.getText().toString().endsWith("(℉)"));
        // Worked: -3.9 after one + shows that the minimum started at -4.0 °F (-20 °C) and that
        // each step is 0.1 °F.
        click(alarm.minadd, alarm.mintext_wendu, "-3.9");
        // The stored value is the unrounded conversion, (-3.9 - 32) × 5/9 = -19.944…, and not a
        // rounded °C figure.
        assertEquals(BleManager.toCelsius(-3.9), sensor.minValue, 1e-9);
        // The maximum started at 140.0 °F (60 °C), and − takes it down by 0.1.
        click(alarm.cut, alarm.text_wendu, "139.9");
        assertEquals(BleManager.toCelsius(139.9), sensor.maxAngle, 1e-9);
        click(alarm.minshiduadd, alarm.minshidutext_wendu, "11");
        click(alarm.shiducut, alarm.shidutext_wendu, "98");
        // Humidity steps by 1 from its defaults of 10 and 99 and is stored as shown, with no
        // conversion.
        assertEquals(11, sensor.pageSize);
        assertEquals(98, sensor.maxLevel);

        shadowOf((NotificationManager) alarm.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ImageView[] switches = {alarm.swtich_open, alarm.shiduswtich_open};
        for (ImageView alarmSwitch : switches) {
            // Switching an alarm on sets its flag (enabled for temperature, visible for humidity),
            // asks to ignore battery optimisation and leaves a dialog of class f showing.
            alarmSwitch.performClick();
            assertTrue(alarmSwitch == alarm.swtich_open ? sensor.enabled : sensor.visible);
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    shadowOf(alarm).getNextStartedActivity().getAction());
            assertTrue(ShadowDialog.getLatestDialog() instanceof f && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            ((YKRApplication) alarm.getApplication()).updateForegroundService();
            // While an alarm is on, refreshing the foreground service must keep it running.
            assertFalse(shadowOf(service).isForegroundStopped());
            // Switching the same alarm off clears the flag, after which the foreground service is
            // expected to be stopped.
            alarmSwitch.performClick();
            assertFalse(alarmSwitch == alarm.swtich_open ? sensor.enabled : sensor.visible);
            assertTrue(shadowOf(service).isForegroundStopped());
        }

        // The notification row opens this app's system details page, addressed by a package: URI.
        alarm.noctify.performClick();
        Intent details = shadowOf(alarm).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + alarm.getPackageName(), details.getData().toString());
    }

    @Test
    public void aPickIsAppliedLikeTheButtons() {
        DeviceSettingsTest.startWithSensors();
        AlarmActivity alarm = openAlarm();
        AppConfig sensor = BleManager.getInstance().currentDevice;
        // °F rows run -4..140: row 54 is "50"; digit 5 gives 50.5 °F.
        pick(alarm, alarm.mintext_wendu, 54, 5);
        assertEquals("50.5", alarm.mintext_wendu.getText().toString());
        assertEquals(BleManager.toCelsius(50.5), sensor.minValue, 1e-9);
        // A maximum picked below the minimum is held 0.1 above it, as the − button holds it.
        pick(alarm, alarm.text_wendu, 40, 0);
        assertEquals("50.6", alarm.text_wendu.getText().toString());
        assertEquals(BleManager.toCelsius(50.6), sensor.maxAngle, 1e-9);
        // The tap presets the picker to the shown value: "50" and digit 6.
        presetAndConfirm(alarm, alarm.text_wendu, 54, 6);
        assertEquals(BleManager.toCelsius(50.6), sensor.maxAngle, 1e-9);
        // Humidity rows run 10..99: row 50 is 60 %; a minimum picked above the maximum is held 1 below it.
        pick(alarm, alarm.minshidutext_wendu, 50, 0);
        // Row 50 is 60 %, below the default 99 % maximum, so it is stored as picked.
        assertEquals(60, sensor.pageSize);
        // Row 40 is 50 %, below the 60 % minimum, so the maximum is held 1 above it at 61.
        pick(alarm, alarm.shidutext_wendu, 40, 0);
        assertEquals("61", alarm.shidutext_wendu.getText().toString());
        assertEquals(61, sensor.maxLevel);

        // In °C the limits are no exact tenths (50.5 °F and 55 °F): the picker opens on the value
        // shown, "10.3" (row 30 of -20..60, digit 3) and "12.8", and a confirm keeps it.
        BleManager.getInstance().setFahrenheit(false);
        // 55 °F is stored as its exact °C value, 12.777…, which has no exact tenth.
        sensor.maxAngle = BleManager.toCelsius(55);
        alarm = openAlarm();
        // 50.5 °F is 10.277… °C, shown rounded to 10.3.
        assertEquals("10.3", alarm.mintext_wendu.getText().toString());
        presetAndConfirm(alarm, alarm.mintext_wendu, 30, 3);
        // Confirming stores the shown 10.3 exactly, replacing 10.277….
        assertEquals(10.3, sensor.minValue, 1e-9);
        assertEquals("12.8", alarm.text_wendu.getText().toString());
        presetAndConfirm(alarm, alarm.text_wendu, 32, 8);
        assertEquals(12.8, sensor.maxAngle, 1e-9);
    }

    @Test
    public void stepsStopAtTheRangeEndsInBothUnits() {
        DeviceSettingsTest.startWithSensors();
        BleManager.getInstance().setFahrenheit(false);
        AlarmActivity alarm = openAlarm();
        AppConfig sensor = BleManager.getInstance().currentDevice;
        // The limits start at the range ends, so steps outward leave -20.0 and 60.0 °C and 10 and
        // 99 % unchanged.
        click(alarm.mincut, alarm.mintext_wendu, "-20.0");
        click(alarm.add, alarm.text_wendu, "60.0");
        click(alarm.minshiducut, alarm.minshidutext_wendu, "10");
        click(alarm.shiduadd, alarm.shidutext_wendu, "99");
        assertEquals(-20.0, sensor.minValue, 1e-9);
        assertEquals(60.0, sensor.maxAngle, 1e-9);
        assertEquals(10, sensor.pageSize);
        assertEquals(99, sensor.maxLevel);

        // In °F the same ends show as -4.0 and 140.0, and stepping past them leaves the °C values
        // stored unchanged.
        BleManager.getInstance().setFahrenheit(true);
        alarm = openAlarm();
        click(alarm.mincut, alarm.mintext_wendu, "-4.0");
        click(alarm.add, alarm.text_wendu, "140.0");
        assertEquals(-20.0, sensor.minValue, 1e-9);
        assertEquals(60.0, sensor.maxAngle, 1e-9);
    }

    @Test
    public void theMinimumStaysBelowTheMaximum() {
        DeviceSettingsTest.startWithSensors();
        BleManager.getInstance().setFahrenheit(false);
        AppConfig sensor = BleManager.getInstance().savedDevices.get(0);
        // Limits 0.2 °C and 1 % apart leave room for exactly one temperature step and no humidity
        // step.
        sensor.minValue = 25.0;
        sensor.maxAngle = 25.2;
        sensor.pageSize = 50;
        sensor.maxLevel = 51;
        AlarmActivity alarm = openAlarm();
        click(alarm.minadd, alarm.mintext_wendu, "25.1");
        // A second + would reach 25.2, the maximum itself, so it is refused and 25.1 stays.
        click(alarm.minadd, alarm.mintext_wendu, "25.1");
        // − on the maximum would give 25.1, now equal to the minimum, so 25.2 stays.
        click(alarm.cut, alarm.text_wendu, "25.2");
        // The humidity limits are 1 apart, so either step would make them equal and is refused.
        click(alarm.minshiduadd, alarm.minshidutext_wendu, "50");
        click(alarm.shiducut, alarm.shidutext_wendu, "51");
        assertEquals(25.2, sensor.maxAngle, 1e-9);
        assertEquals(50, sensor.pageSize);
        assertEquals(51, sensor.maxLevel);

        // Limits stored the wrong way round: a step of the minimum is refused with a toast.
        sensor.minValue = 30.0;
        sensor.maxAngle = 20.0;
        alarm = openAlarm();
        // − would give 29.9, still above the 20.0 maximum, so the step is refused and the minimum
        // stays at 30.0.
        click(alarm.mincut, alarm.mintext_wendu, "30.0");
        assertEquals(30.0, sensor.minValue, 1e-9);
        assertEquals("The minimum temperature cannot exceed the maximum temperature.", ShadowToast.getTextOfLatestToast());
    }
}
