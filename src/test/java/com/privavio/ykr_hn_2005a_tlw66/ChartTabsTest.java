/*
 * Opens the device screen for one saved sensor whose day, week and year histories are generated
 * sine waves with a run of invalid points, then checks what the three tab fragments show. The
 * checks cover which fragment is visible, the points each chart plots and its axis labels counted
 * back from endTime, and the readouts driven by advertisements, a disconnect message and history
 * transfers. They also cover highlight and pan gestures, the month date pickers, the edit path to
 * settings and how invalid points are drawn. Drawing runs natively on a fixed 360x640 dp xhdpi
 * screen, which is 720x1280 px, the size AppHost.screenshot lays out.
 */
package com.privavio.ykr_hn_2005a_tlw66;

import static com.privavio.ykr_hn_2005a_tlw66.AppHost.icon;
import static com.privavio.ykr_hn_2005a_tlw66.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.privavio.ykr_hn_2005a_tlw66.activitys.DeviceSettingActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.MainActivity;
import com.privavio.ykr_hn_2005a_tlw66.customview.MyLineChart;
import com.symezo.app.bluetoothlehelper.BluetoothLEService;

import app.ble.gatt.BleConnection;
import app.chart.DayFragment;
import app.chart.MonthChartFragment;
import app.chart.WeekChartFragment;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** The device screen's Day, Week and Month tabs: the fragments, their charts and readouts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartTabsTest {
    /**
     * One address serves as the saved sensor's label, the shadow GATT's device and the screen's
     * intent extra, so the screen, the link and the advertisements all resolve to the same sensor.
     */
    static final String ADDRESS = "A4:C1:38:00:00:07";
    /** The last history transfer: Wednesday 10 June 2026, 15:37:20. */
    static final long END = new GregorianCalendar(2026, Calendar.JUNE, 10, 15, 37, 20).getTimeInMillis();

    MainActivity main;
    /** The link the sensor's frames arrive on. */
    BleConnection link;

    /**
     * Saves a sensor in "namelist" with its three histories as the app keeps them (°C in weight, humidity in
     * index, 1440 minutes, 169 hours, 8761 hours), then opens its screen.
     */
    MainActivity open() {
        AppConfig sensor = AppHost.config(ADDRESS, "Living room");
        // All axis labels are counted back from this time, so the expected label strings below
        // depend on it.
        sensor.endTime = END;
        // Turns on the temperature alarm only, which is why the readouts expect the temperature
        // alarm icon to be visible and the humidity one to be gone.
        sensor.enabled = true;
        history(sensor.primaryItems, 1440);
        history(sensor.secondaryItems, 169);
        history(sensor.tertiaryItems, 8761);
        BluetoothLEService service = AppHost.startWith(sensor);
        // The link is built by hand on a shadow GATT; the tests only pass it as the connection a
        // frame arrived on.
        link = new BleConnection(ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)), service);
        link.address = ADDRESS;
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("deviceadress", ADDRESS)).setup().get();
        // Lets work that the screen posted during setup run before the test inspects it.
        idle(50);
        return main;
    }

    /** Three waves (15..25 °C, 30..70 %); points at 50..55 % of the list are invalid, carrying 35 °C, 80 %. */
    static void history(List<ConfigItem> list, int size) {
        // Worked for 1440: a wave spans 1440/3 = 480 points, and points 720 through 792 (size/2 to
        // size/2 + size/20) are invalid, 73 in all. For 169, integer division gives 56-point waves
        // and invalid points 84 through 92.
        for (int i = 0; i < size; i++) {
            ConfigItem item = new ConfigItem();
            double angle = 2 * Math.PI * i / (size / 3);
            item.enabled = i < size / 2 || i > size / 2 + size / 20;
            // 15..25 °C is 59..77 °F, and the invalid 35 °C is 95 °F, higher than any valid point,
            // so any Max that counts invalid points shows it.
            item.weight = item.enabled ? 20 + 5 * Math.sin(angle) : 35;
            item.index = item.enabled ? 50 + (int) Math.round(20 * Math.cos(angle)) : 80;
            list.add(item);
        }
    }

    @After
    public void stopTimers() {
        AppHost.stopTimers(main);
    }

    /** The temperature and humidity charts of tab 1, 2 or 3. */
    MyLineChart[] charts(int tab) {
        return tab == 1 ? new MyLineChart[] {main.dayFragment.tempChart, main.dayFragment.humidityChart}
                : tab == 2 ? new MyLineChart[] {main.weekFragment.tempChart, main.weekFragment.humidityChart}
                : new MyLineChart[] {main.monthFragment.temperatureChart, main.monthFragment.humidityChart};
    }

    /** Tab's readout: room, temperature, heat index, unit, humidity, two alarm icons, power, Bluetooth, bar, marker. */
    View[] readout(int tab) {
        // The fragments name their views differently; each array keeps the same order so that
        // tests can index v[0]..v[10] alike on every tab.
        if (tab == 1) {
            DayFragment f = main.dayFragment;
            return new View[] {f.roomNameText, f.tempText, f.tempValueText, f.unitText, f.humidityText,
                f.tempWarningIcon, f.humidityWarningIcon, f.powerIcon, f.bluetoothIcon, f.seekBar, f.seekMarker};
        }
        if (tab == 2) {
            WeekChartFragment f = main.weekFragment;
            return new View[] {f.roomName, f.tempValue, f.tempHighlight, f.unitText, f.humidityValue,
                f.tempWarningIcon, f.humidityWarningIcon, f.powerIcon, f.bluetoothIcon, f.seekBar, f.seekMarker};
        }
        MonthChartFragment f = main.monthFragment;
        return new View[] {f.roomNameView, f.temperatureValueView, f.secondaryTemperatureView, f.unitTextView,
            f.humidityValueView, f.temperatureAlarmIcon, f.humidityAlarmIcon, f.powerIcon, f.deviceStatusIcon,
            f.seekBar, f.markerIcon};
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Each point plots its record: x = position, y = weight in the unit shown, humidity = index. */
    static void assertPlotted(MyLineChart[] charts, List<ConfigItem> records, boolean fahrenheit) {
        c.f.a.a.e.g<?> temperature = (c.f.a.a.e.g<?>) charts[0].getLineData().a(0);
        c.f.a.a.e.g<?> humidity = (c.f.a.a.e.g<?>) charts[1].getLineData().a(0);
        assertEquals(records.size(), temperature.l());
        assertEquals(records.size(), humidity.l());
        for (int i = 0; i < records.size(); i++) {
            double celsius = records.get(i).weight;
            assertEquals(i, temperature.d(i).b(), 0);
            // In °F the expected value is first rounded to one decimal, e.g. 20 °C gives 68.0; in
            // °C the raw record value is expected.
            assertEquals(fahrenheit ? BleManager.roundToOneDecimal(BleManager.toFahrenheit(celsius)) : celsius,
                    temperature.d(i).a(), 0.001);
            assertEquals(records.get(i).index, humidity.d(i).a(), 0);
        }
    }

    static String xLabel(MyLineChart chart, float x) {
        return chart.getXAxis().d().a(x, chart.getXAxis());
    }

    /** An advertisement of this sensor, as the scan hands it to the screen. */
    void advertise(int tenths, int humidity, int battery) {
        // Passes a built advertisement straight to the screen's scan handler with an RSSI of -60,
        // without a real scan.
        main.onScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS),
                AppHost.advertisement(tenths, humidity, battery), -60);
        idle(50);
    }

    /** A history transfer (0xA7 day, 0xA6 week, 0xA8 year) of pages first..last, every point 22.0 °C, 45 %. */
    void transfer(int opCode, int first, int last) {
        // Worked frame layout: bytes 1 and 2 hold the page number, low byte first, and five points
        // of three bytes each start at byte 4, so 4 + 5 × 3 = 19 bytes. Each point's 220 tenths
        // with a zero high byte is 22.0 °C, and 45 is the humidity.
        for (int page = first; page <= last; page++) {
            byte[] frame = new byte[19];
            frame[0] = (byte) opCode;
            frame[1] = (byte) page;
            frame[2] = (byte) (page >> 8);
            for (int i = 0; i < 5; i++) {
                frame[4 + 3 * i] = (byte) 220;
                frame[6 + 3 * i] = 45;
            }
            // Frames reach the screen directly on the test thread, not through AppHost.radio.
            main.onCharacteristicChanged(frame, link);
        }
        idle(50);
    }

    static void touch(View chart, long down, long at, int action, float x, float y) {
        // Uses a fresh event for each call and recycles it after dispatch; a metaState of 0 means
        // no modifier keys.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        chart.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View chart, float x, float y, boolean twice) {
        // A down and an up 10 ms apart make a tap; a second pair 100 ms later turns it into a
        // double tap.
        long time = SystemClock.uptimeMillis();
        touch(chart, time, time, MotionEvent.ACTION_DOWN, x, y);
        touch(chart, time, time + 10, MotionEvent.ACTION_UP, x, y);
        if (twice) {
            touch(chart, time + 100, time + 100, MotionEvent.ACTION_DOWN, x, y);
            touch(chart, time + 100, time + 110, MotionEvent.ACTION_UP, x, y);
        }
        // 500 ms is longer than Android's default 300 ms double-tap timeout, so a single tap's
        // delayed confirmation also runs before the test checks.
        idle(500);
    }

    /** A canvas that keeps what a chart draws on it: line segments, circles and texts. */
    static class Recorder extends Canvas {
        /**
         * One entry for each drawn segment: x0, y0, x1, y1 in pixels.
         */
        final List<float[]> lines = new ArrayList<>();
        final List<float[]> circles = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        /**
         * Texts drawn at size 30, the size at which the last test expects the renderer's max and
         * min values.
         */
        final List<String> bigTexts = new ArrayList<>();

        Recorder(View chart) {
            // Drawing happens in the constructor, so the lists are already full when it returns;
            // the chart must be laid out, because a bitmap of zero width or height cannot be
            // created.
            super(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
            chart.draw(this);
        }

        @Override
        public void drawLines(float[] points, int offset, int count, Paint paint) {
            // Each group of four floats forms a segment; e.g. a count of 10 gives two segments,
            // and the last two floats are ignored.
            for (int i = offset; i + 3 < offset + count; i += 4) {
                lines.add(new float[] {points[i], points[i + 1], points[i + 2], points[i + 3]});
            }
            super.drawLines(points, offset, count, paint);
        }

        @Override
        public void drawCircle(float x, float y, float radius, Paint paint) {
            // The colour is stored as a float; Color.BLACK, -16777216 or -2^24, converts back
            // exactly, which highlightX relies on.
            circles.add(new float[] {x, y, radius, paint.getColor()});
            super.drawCircle(x, y, radius, paint);
        }

        /**
         * Only this variant sorts by text size; the CharSequence variant below records everything
         * in texts.
         */
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            (paint.getTextSize() == 30 ? bigTexts : texts).add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            texts.add(text.subSequence(start, end).toString());
            super.drawText(text, start, end, x, y, paint);
        }


        /** The black-ringed circle the renderer draws at a highlighted point, as its pixel x (or NaN). */
        float highlightX() {
            for (float[] circle : circles) {
                // A radius of 10 with black paint singles out the highlight ring, and the first
                // match is taken.
                if (circle[2] == 10 && (int) circle[3] == Color.BLACK) {
                    return circle[0];
                }
            }
            // NaN is equal to nothing, so callers test for a missing highlight with Float.isNaN.
            return Float.NaN;
        }
    }

    @Test
    public void tabButtonsShowEachFragmentOnceCreatedAndColourTheChosenOne() {
        open();
        DayFragment day = main.dayFragment;
        assertTrue(day.isVisible());
        TextView[] buttons = {main.dayButton, main.weekButton, main.monthButton};
        // The order 2, 3, 1, 2 creates week and month on their first visit, then returns to tabs
        // whose fragments already exist.
        for (int tab : new int[] {2, 3, 1, 2}) {
            buttons[tab - 1].performClick();
            idle(50);
            assertEquals(tab, main.currentTab);
            for (int other = 1; other <= 3; other++) {
                // The chosen tab's button shows white text on color1, and the others show grey
                // text on white.
                assertEquals(other == tab ? Color.WHITE : Color.GRAY, buttons[other - 1].getCurrentTextColor());
                assertEquals(other == tab ? main.getResources().getColor(R.color.color1) : Color.WHITE,
                        ((ColorDrawable) buttons[other - 1].getBackground()).getColor());
            }
            assertEquals(tab == 1, day.isVisible());
            assertEquals(tab == 2, main.weekFragment.isVisible());
            // The month fragment is null until tab 3 is first chosen, a case the first pass (tab
            // 2) hits.
            assertEquals(tab == 3, main.monthFragment != null && main.monthFragment.isVisible());
        }
        // The same day instance and three fragments in all show that switching tabs shows and
        // hides fragments rather than recreating them.
        assertSame(day, main.dayFragment);
        assertEquals(3, main.getFragmentManager().getFragments().size());
    }

    @Test
    public void eachTabChartsItsOwnHistoryWithLabelsCountedBackFromEndTime() throws Exception {
        AppConfig sensor = open().deviceConfig;
        // Day, in °F: the 1421 minutes that end at the last ten-minute mark (15:30, 7 minutes before endTime).
        MyLineChart[] day = charts(1);
        assertPlotted(day, sensor.primaryItems.subList(12, 1433), true);
        // Worked: 95.0 is the invalid 35 °C and 59.0 the valid 15 °C minimum; for humidity, 80 is
        // invalid and 30 is the valid minimum.
        assertEquals("Max:95.0", text(main.dayFragment.maxTempText));
        assertEquals("Min:59.0", text(main.dayFragment.minTempText));
        assertEquals("Max:80", text(main.dayFragment.maxHumidityText));
        assertEquals("Min:30", text(main.dayFragment.minHumidityText));
        // x 1420 is the last point, at the 15:30 mark; x 0 is 1420 minutes (23 h 40 min) earlier,
        // which is 15:50 on the previous day.
        assertEquals("03:30PM", xLabel(day[0], 1420));
        assertEquals("03:50PM", xLabel(day[1], 0));
        AppHost.screenshot(main, "day");

        // Week, in °C: 169 hours that end at midnight after endTime (Thursday 00:00).
        PrefsStore.putValue("isF", false);
        // The °C preference was stored just above, so the week and month charts are expected to
        // plot the raw values.
        main.weekButton.performClick();
        idle(50);
        MyLineChart[] week = charts(2);
        // Unlike the day chart, this chart plots all 169 hours.
        assertPlotted(week, sensor.secondaryItems, false);
        assertEquals("Max:35.0", text(main.weekFragment.maxTempText));
        assertEquals("Min:15.0", text(main.weekFragment.minTempText));
        // x 168 is the midnight after endTime, x 144 is 24 hours earlier at the midnight that
        // starts endTime's day, and x 143 is one hour before that, so its label falls on the day
        // before.
        assertEquals("Thur.", xLabel(week[0], 168));
        assertEquals("Wed.", xLabel(week[1], 144));
        assertEquals("Tue.", xLabel(week[1], 143));
        AppHost.screenshot(main, "week");

        // Month: the year of hours, again ending at midnight after endTime.
        main.monthButton.performClick();
        idle(50);
        MyLineChart[] month = charts(3);
        assertPlotted(month, sensor.tertiaryItems, false);
        for (MyLineChart chart : month) {
            // The same rule in hours over the year: 8760 is the final midnight, 8736 is a day
            // before, and 8735 is the hour before that, on the previous day.
            assertEquals("Jun-11", xLabel(chart, 8760));
            assertEquals("Jun-10", xLabel(chart, 8736));
            assertEquals("Jun-09", xLabel(chart, 8735));
        }
        AppHost.screenshot(main, "month");
    }

    @Test
    public void readoutsFollowMessagesOnTheVisibleTab() {
        open();
        // tab, reading (tenths °C, %), battery; then the expected texts, heat-index colour and power icon
        Object[][] cases = {
            {1, 300, 60, 1, "86.0", "91.1℉", R.color.colorkure3, R.mipmap.power2},
            {2, 270, 50, 0, "80.6", "81.4℉", R.color.colorkure2, R.mipmap.power1},
            {3, 220, 40, 2, "71.6", "71.6℉", R.color.color2, R.mipmap.power3},
        };
        TextView[] buttons = {main.dayButton, main.weekButton, main.monthButton};
        // For each tab, a history op-code with its first and last page. At five points a page, 288
        // day pages give 1440 points, 34 week pages give 170, and year pages 1609..1752 end at
        // point 1752 × 5 = 8760.
        int[] history = {0xa7, 1, 288, 0xa6, 1, 34, 0xa8, 1609, 1752};
        for (Object[] c : cases) {
            int tab = (int) c[0];
            buttons[tab - 1].performClick();
            idle(50);
            // Worked first case: 300 tenths is 30.0 °C, shown as 86.0 °F.
            advertise((int) c[1], (int) c[2], (int) c[3]);
            View[] v = readout(tab);
            assertEquals("Living room", text(v[0]));
            assertEquals(c[4], text(v[1]));
            assertEquals(c[5], text(v[2]));
            assertEquals(main.getResources().getColor((int) c[6]), ((TextView) v[2]).getCurrentTextColor());
            assertEquals("℉", text(v[3]));
            assertEquals("" + c[2], text(v[4]));
            assertEquals(View.VISIBLE, v[5].getVisibility());
            assertEquals(View.GONE, v[6].getVisibility());
            assertEquals((int) c[7], icon(v[7]));
            assertEquals(R.mipmap.mydevicebluetooth, icon(v[8]));
            // The humidity bar spans 10..99 %, 89 steps, so e.g. 60 % lies 50/89 of the way along.
            int along = (int) (((int) c[2] - 10) * v[9].getWidth() / 89.0);
            assertTrue(along > 0);
            // The marker's centre must sit over that point, within half a pixel.
            assertEquals(v[9].getX() - v[10].getWidth() / 2 + along, v[10].getX(), 0.5);

            // Message 7 to the shared handler must switch both icons on the visible tab to their
            // disconnected images.
            BleManager.getInstance().handler.sendEmptyMessage(7);
            idle(50);
            assertEquals(R.mipmap.device_disconnect, icon(v[8]));
            assertEquals(R.mipmap.power_disconnect, icon(v[7]));

            // The tab's history transfer ends with its message (3, 4, 5), which repaints the charts.
            transfer(history[3 * tab - 3], history[3 * tab - 2], history[3 * tab - 1]);
            // The 22.0 °C of the transferred frames shows as 71.6 °F.
            MyLineChart temperature = charts(tab)[0];
            c.f.a.a.e.g<?> set = (c.f.a.a.e.g<?>) temperature.getLineData().a(0);
            assertEquals(71.6f, set.d(set.l() - 30).a(), 0.01);
        }
    }

    /** The fragments toggle the highlight on a double tap (OnChartGestureListener b(MotionEvent), ref/chart-lib.md). */
    @Test
    public void doubleTapHighlightsBothChartsWithTheMarkerAndADragPansBoth() {
        open();
        DayFragment day = main.dayFragment;
        MyLineChart[] charts = charts(1);
        RectF content = charts[0].getViewPortHandler().b;
        float x = content.left + content.width() / 4;
        // A double tap turns highlighting on for both charts at once.
        tap(charts[0], x, content.centerY(), true);
        assertTrue(day.highlightEnabled && charts[0].isHighlightVisible() && charts[1].isHighlightVisible());
        Recorder temperature = new Recorder(charts[0]);
        // Both charts must ring the same x, within half a pixel.
        assertEquals(temperature.highlightX(), new Recorder(charts[1]).highlightX(), 0.5);
        int point = Math.round(charts[0].a(temperature.highlightX(), content.centerY()).a);
        ConfigItem item = day.records.get(point);
        float fahrenheit = (float) BleManager.roundToOneDecimal(BleManager.toFahrenheit(item.weight));
        // The expected marker text is the x label, two spaces, the °F value, then the humidity
        // with a percent sign.
        String marker = xLabel(charts[0], point) + "  " + fahrenheit + "℉ " + item.index + "%";
        assertTrue(temperature.texts.contains(marker));

        // While highlighting, a tap on either chart moves the highlight on both.
        tap(charts[1], content.right - 1, content.centerY(), false);
        // While highlighting is on, a single tap at the right edge moves the ring on both charts
        // to the last point, within 2 px of the content edge.
        float moved = new Recorder(charts[0]).highlightX();
        assertEquals(content.right, moved, 2);
        assertEquals(moved, new Recorder(charts[1]).highlightX(), 0.5);
        tap(charts[1], x, content.centerY(), true);
        // A second double tap turns highlighting off, after which nothing is ringed.
        assertFalse(day.highlightEnabled || charts[0].isHighlightVisible() || charts[1].isHighlightVisible());
        assertTrue(Float.isNaN(new Recorder(charts[0]).highlightX()));

        main.monthButton.performClick();
        idle(50);
        MyLineChart[] month = charts(3);
        float newestWeek = month[0].getLowestVisibleX();
        long time = SystemClock.uptimeMillis();
        // Worked drag: down at x 200, moves at 300, 400 and 500, up at 600, each 20 ms apart;
        // moving right brings older hours into view.
        for (int step = 0; step <= 4; step++) {
            touch(month[0], time, time + 20 * step, step == 4 ? MotionEvent.ACTION_UP
                    : step == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 200 + 100 * step, 300);
        }
        // The view must move more than 24 hours back from the newest week, and the humidity chart
        // must follow within 0.01.
        assertTrue(month[0].getLowestVisibleX() < newestWeek - 24);
        assertEquals(month[0].getLowestVisibleX(), month[1].getLowestVisibleX(), 0.01);
    }

    @Test
    public void monthOpensOnTheNewestWeekAndItsPickerSetsTheDateLabels() {
        open();
        main.monthButton.performClick();
        idle(50);
        for (MyLineChart chart : charts(3)) {
            // The visible window is the newest 168 hours, x 8592 to 8760.
            assertEquals(8760 - 168, chart.getLowestVisibleX(), 0.01);
            assertEquals(8760, chart.getHighestVisibleX(), 0.01);
        }
        MonthChartFragment month = main.monthFragment;
        TextView[] labels = {month.temperatureTextView, month.humidityTextView};
        View[] rows = {month.temperatureTimerLayout, month.humidityTimerLayout};
        String[] picked = new String[2];
        for (int row = 0; row < 2; row++) {
            rows[row].performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            assertTrue(picker.isShowing());
            Calendar date = Calendar.getInstance();
            // Row 0 picks a date three months back and row 1 eight months back, each on the first
            // of the month.
            date.add(Calendar.MONTH, -3 - 5 * row);
            picker.getDatePicker().updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 1);
            picked[row] = String.format("%d-%02d", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1);
            // The label shows the pick as year-month before the dialog is dismissed.
            assertEquals(picked[row], text(labels[row]));
            assertEquals(date.get(Calendar.MONTH), month.selectedMonth);
            picker.dismiss();
            idle(50);
        }
        // The second row's pick must leave the first row's label unchanged.
        assertEquals(picked[0], text(labels[0]));
    }

    @Test
    public void editOpensThisSensorsSettingsWhereADeleteClosesTheScreen() {
        open();
        // The week and month edit buttons are read only after their tabs have been opened, once
        // those fragments exist.
        View[] edits = {main.dayFragment.editButton, null, null};
        main.weekButton.performClick();
        main.monthButton.performClick();
        idle(50);
        edits[1] = main.weekFragment.editButton;
        edits[2] = main.monthFragment.editButton;
        ShadowActivity screen = shadowOf(main);
        ShadowActivity.IntentForResult opened = null;
        for (View edit : edits) {
            edit.performClick();
            // Each edit must start the settings screen for a result, carrying this sensor's
            // address.
            opened = screen.getNextStartedActivityForResult();
            assertEquals(DeviceSettingActivity.class.getName(), opened.intent.getComponent().getClassName());
            assertEquals(ADDRESS, opened.intent.getStringExtra("deviceadress"));
        }

        // The last captured intent builds the settings screen, as Android would start it.
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, opened.intent)
                .setup().get();
        settings.deleteButton.performClick();
        settings.confirmDialog.findViewById(R.id.unpair_btn).performClick();
        // Lets the delete's posted work finish before the result is read.
        idle(500);
        // Handing the settings result back must make the device screen finish.
        screen.receiveResult(opened.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertTrue(main.isFinishing());
    }

    /** The renderer's rules: invalid points leave a gap in the line and are not the Max/Min it marks. */
    @Test
    public void invalidPointsLeaveGapsAndAreNeverMarkedMaxOrMin() {
        open();
        MyLineChart chart = main.dayFragment.tempChart;
        List<ConfigItem> records = main.dayFragment.records;
        Recorder drawn = new Recorder(chart);
        RectF content = chart.getViewPortHandler().b;
        // The recorder holds one segment for each record, and index x is the segment that ends at
        // point x.
        assertEquals(records.size(), drawn.lines.size());
        int gaps = 0;
        for (int x = 1; x < records.size(); x++) {
            float[] segment = drawn.lines.get(x);
            boolean gap = !records.get(x).enabled || !records.get(x - 1).enabled;
            // A segment that touches an invalid point lies below the content area at both ends, so
            // no visible line joins it.
            assertEquals("point " + x, gap, segment[1] > content.bottom && segment[3] > content.bottom);
            gaps += gap ? 1 : 0;
        }
        // Worked: the 73 invalid points sit at positions 708..780 of the 1421 plotted, so segments
        // 708..781 break, 74 in all.
        assertEquals(74, gaps);
        // The data's Max is the 35 °C an invalid point carries; the chart marks the valid extremes.
        assertEquals("Max:95.0", text(main.dayFragment.maxTempText));
        // 77.0 and 59.0 are the valid 25 °C and 15 °C extremes; the invalid point's 95.0 is not
        // drawn.
        assertEquals(List.of("77.0", "59.0"), drawn.bigTexts);
    }
}
