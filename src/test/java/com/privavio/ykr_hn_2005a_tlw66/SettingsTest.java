/*
 * Checks the settings side of the app on a 360 x 640 dp xhdpi screen. The tests cover the
 * temperature unit toggle and the pages it links to, the comfort range editor and the humidity
 * bars drawing its limits, and the firmware file picker. Each test starts the app, drives screens
 * by clicks, touches and item clicks, then reads views, PrefsStore, BleManager or activity
 * results.
 */
package com.privavio.ykr_hn_2005a_tlw66;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.privavio.ykr_hn_2005a_tlw66.activitys.AboutActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.ComfortActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.FAQActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.FileSelectActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.SettingsActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.WarrantyActivity;
import com.privavio.ykr_hn_2005a_tlw66.activitys.WarrantyreActivity;
import com.privavio.ykr_hn_2005a_tlw66.customview.MyImageView;
import com.privavio.ykr_hn_2005a_tlw66.customview.MySeek;

import app.core.BleManager;
import app.core.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * xhdpi is 2 px per dp, so the screen is 720 x 1280 px; the comfort test's pixel positions rest on
 * this.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    @Test
    public void settingsFlipsTheUnitAndOpensEachPage() throws Exception {
        AppHost.start();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("V" + settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName,
                settings.versionText.getText().toString());
        assertEquals(Color.WHITE, settings.fahrenheitText.getCurrentTextColor());

        settings.temperatureUnitToggle.performClick();
        // Reading with default true means only a stored false passes, so the toggle wrote the
        // setting.
        assertEquals(false, PrefsStore.getValue("isF", true));
        assertEquals(Color.WHITE, settings.celsiusText.getCurrentTextColor());
        assertEquals(Color.GRAY, settings.fahrenheitText.getCurrentTextColor());

        // rows[i] must open pages[i]; the arrays match by index.
        View[] rows = {settings.warrantyLayout, settings.warrantyRegisterLayout, settings.aboutLayout,
                settings.faqLayout};
        Class<?>[] pages = {WarrantyActivity.class, WarrantyreActivity.class, AboutActivity.class, FAQActivity.class};
        for (int i = 0; i < rows.length; i++) {
            rows[i].performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity page = Robolectric.buildActivity((Class<? extends Activity>) pages[i], next).setup().get();
            if (page instanceof FAQActivity) {
                WebView web = ((FAQActivity) page).faqWebView;
                assertEquals("file:///android_asset/faqs.html", shadowOf(web).getLastLoadedUrl());
                // open throws if the asset is missing, so this proves the page the WebView loads
                // exists.
                page.getAssets().open("faqs.html").close();
            }
            page.findViewById(R.id.back_btn).performClick();
            assertTrue(page.isFinishing());
        }
        settings.backButton.performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void comfortBarEditsTheLimitsThatTheHumidityBarsDraw() {
        AppHost.start();
        ActivityController<ComfortActivity> controller = Robolectric.buildActivity(ComfortActivity.class).setup();
        controller.windowFocusChanged(true);
        ComfortActivity comfort = controller.get();
        assertEquals(30, comfort.seekBar.getStartPercent());
        assertEquals(60, comfort.seekBar.getStopPercent());

        // Drag the low thumb (at 113 px on the 500 px range) to 200 px: 200 / 500 × 89 + 10 = 45 %.
        touch(comfort.seekBar, MotionEvent.ACTION_DOWN, comfort.seekBar.startValue);
        touch(comfort.seekBar, MotionEvent.ACTION_MOVE, 200);
        touch(comfort.seekBar, MotionEvent.ACTION_UP, 200);
        // The new low limit is read from BleManager after the back click; the high limit keeps 60.
        comfort.backButton.performClick();
        assertTrue(comfort.isFinishing());
        assertEquals(45, BleManager.getInstance().lowLimit);
        assertEquals(60, BleManager.getInstance().highLimit);

        // A device row's humidity bar (480 px): the gradient's green middle lies halfway between the
        // band ends the view computes, (45 - 20) / 89 and 60 / 89 of its width: x = 229.
        View bar = LayoutInflater.from(comfort).inflate(R.layout.layout_device_item2, null).findViewById(R.id.seekbar);
        // A spec of 0 is UNSPECIFIED with size 0, so the bar takes its own size.
        bar.measure(0, 0);
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        int middle = bitmap.getPixel(229, bar.getHeight() / 2);
        // Near pure green: green above 240, red and blue below 15; the hex pixel is the failure
        // message.
        assertTrue(Integer.toHexString(middle), Color.green(middle) > 240 && Color.red(middle) < 15
                && Color.blue(middle) < 15);

        // Made in code, without their drawables, both bars measure to nothing.
        for (View made : new View[] {new MyImageView(comfort), new MySeek(comfort)}) {
            made.measure(0, 0);
            assertEquals(0, made.getMeasuredWidth());
        }
    }

    private static void touch(View view, int action, float x) {
        // Down and event times 0, y 10 px, no meta state; x is in the view's own pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void filePickerBrowsesTheOtaFolderAndReturnsAFile() throws Exception {
        AppHost.start();
        File root = new File(Environment.getExternalStorageDirectory(), "ykrota");
        new File(root, "old").mkdirs();
        new File(root, "old/v1.bin").createNewFile();
        new File(root, "b.bin").createNewFile();
        new File(root, "a.txt").createNewFile();
        FileSelectActivity picker = Robolectric.buildActivity(FileSelectActivity.class).setup().get();
        assertEquals(root.toString(), picker.currentPathText.getText().toString());
        // Expected order is the folder first, then files by name; folder, plain file and .bin file
        // get three different icons.
        String[] names = {"old", "a.txt", "b.bin"};
        int[] icons = {R.mipmap.folder, R.mipmap.file, R.mipmap.file_right};
        assertEquals(3, picker.fileAdapter.getCount());
        for (int i = 0; i < 3; i++) {
            View row = picker.fileAdapter.getView(i, null, picker.fileListView);
            assertEquals(names[i], picker.fileAdapter.files.get(i).getName());
            assertEquals(icons[i], AppHost.icon(row.findViewById(R.id.iv_icon)));
        }

        // Clicking the folder row enters it, where v1.bin is the only entry.
        picker.fileListView.performItemClick(null, 0, 0);
        assertEquals("v1.bin", picker.fileAdapter.files.get(0).getName());
        picker.parentDirButton.performClick();
        assertEquals(3, picker.fileAdapter.getCount());
        // Clicking b.bin returns its absolute path with RESULT_OK and finishes the picker.
        picker.fileListView.performItemClick(null, 2, 0);
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(new File(root, "b.bin").getAbsolutePath(), shadow.getResultIntent().getStringExtra("path"));
        assertTrue(picker.isFinishing());

        // No "ykrota" folder: an empty list.
        for (File f : new File(root, "old").listFiles()) f.delete();
        for (File f : root.listFiles()) f.delete();
        assertTrue(root.delete());
        FileSelectActivity empty = Robolectric.buildActivity(FileSelectActivity.class).setup().get();
        // Without the folder, the picker still opens, with an empty list.
        assertEquals(0, empty.fileAdapter.getCount());
    }
}
