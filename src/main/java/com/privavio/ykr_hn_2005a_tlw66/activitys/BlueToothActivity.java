/*
 * Shows the user's saved temperature and humidity sensors and adds new ones found by Bluetooth
 * scanning. Scan results for saved devices go through messageHandler, which reads each
 * advertisement's readings and raises alert notifications; unsaved devices whose names match the
 * listed models go to the discovery list that the scan dialog shows. BleManager's savedDevices
 * list is shared by the scan callback, the handler, the timers and the adapter. That list is
 * written under the "namelist" key on background threads after each add or delete and on pause. A
 * repeating scan timer restarts scanning, and a one-second refresh timer marks devices stale and
 * redraws the list.
 */
package com.privavio.ykr_hn_2005a_tlw66.activitys;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import app.core.BleManager;
import app.core.PrefsStore;
import app.adapter.DeviceDataAdapter;
import app.base.BaseBleActivity;
import app.config.AppConfig;
import app.dialog.DeleteDialog;
import app.dialog.DeviceListDialog;
import app.dialog.TipDialog;
import app.lifecycle.VersionCheckTask;

import app.ble.gatt.BleConnection;

import com.privavio.ykr_hn_2005a_tlw66.R;
import com.privavio.ykr_hn_2005a_tlw66.units.NotificationClickReceiver;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import util.ByteFormatter;

/**
 * Receives callbacks from three places: the scan dialog (onDeviceSelected), the saved-device
 * adapter (onItemClick, onDeleteClick) and the delete dialog (onConfirm, onCancel).
 */
public class BlueToothActivity
        extends BaseBleActivity
        implements DeviceListDialog.Listener,
        DeviceDataAdapter.OnItemActionListener,
        DeleteDialog.Listener {

    /**
     * This holds the index in savedDevices chosen for deletion, or -1 when none is chosen.
     */
    public int selectedPosition = -1;
    /**
     * Shows BleManager.devices, the discovery list, so its adapter must be notified whenever that
     * list changes.
     */
    public DeviceListDialog scanDialog;
    public DeleteDialog deleteDialog;
    /**
     * Backs deviceListView and is notified on every refresh-timer tick.
     */
    public DeviceDataAdapter deviceAdapter;
    public ListView deviceListView;
    public ImageView menuButton;
    /**
     * Placeholder shown only while savedDevices is empty; deviceListView is hidden at the same
     * moments and shown again when a device is added.
     */
    public ImageView addImage;
    public ImageButton addButton;
    public Button myAddButton;
    /**
     * Created on the first call that finds location off, then reused so the prompt is never
     * stacked.
     */
    public TipDialog gpsDialog;
    /**
     * Runs once a second while the activity is resumed; cancelled in onPause.
     */
    public Timer refreshTimer;
    /**
     * Restarts scanning every 21 seconds; replaced by each startScan call and cancelled on destroy
     * or before leaving for MainActivity.
     */
    public Timer scanTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before the layout below is
        // inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blue_tooth);
        addImage = (ImageView) findViewById(R.id.add_imgge);
        deviceAdapter = new DeviceDataAdapter(this);
        deleteDialog = new DeleteDialog(this, this);
        scanDialog = new DeviceListDialog(this, this);
        addButton = (ImageButton) findViewById(R.id.addbtn);
        myAddButton = (Button) findViewById(R.id.myaddbtn);
        deviceListView = (ListView) findViewById(R.id.connectdevice);
        deviceListView.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();
        // With the listener set, row clicks and delete clicks from the adapter come back to
        // onItemClick and onDeleteClick here.
        deviceAdapter.listener = this;

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button clears the discovery list after opening the dialog so it fills from
                // fresh scan results; myAddButton below opens it and keeps earlier results.
                scanDialog.show();
                BleManager.getInstance().devices.clear();
            }
        });
        myAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanDialog.show();
            }
        });
        menuButton = (ImageView) findViewById(R.id.meun);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BlueToothActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // Any non-empty saved list shows the list view; only an empty one shows the add
        // placeholder.
        if (BleManager.getInstance().savedDevices.size() == 0) {
            addImage.setVisibility(View.VISIBLE);
            deviceListView.setVisibility(View.GONE);
        } else if (BleManager.getInstance().savedDevices.size() == 1) {
            addImage.setVisibility(View.GONE);
            deviceListView.setVisibility(View.VISIBLE);
        } else {
            addImage.setVisibility(View.GONE);
            deviceListView.setVisibility(View.VISIBLE);
        }
        // The return value is ignored here; the call is made only for its side effect of prompting
        // when location is off.
        checkLocationService();

        // Every saved device starts with count 0 and its missed counter offset at 0, so none
        // counts as seen until a fresh scan result arrives.
        for (int i = 0; i < BleManager.getInstance().savedDevices.size(); i++) {
            BleManager.getInstance().savedDevices.get(i).count = 0;
            BleManager.getInstance().savedDevices.get(i).offset = 0;
        }

        // get() blocks until VersionCheckTask finishes, so the wait is on this worker thread
        // rather than on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String latestVersion;
                AsyncTask<String, String, String> versionCheckTask = new VersionCheckTask();
                try {
                    latestVersion = versionCheckTask.execute().get();
                    if (latestVersion != null) {
                        if (!latestVersion.equals("")) {
                            // Only the first character of each version string is compared as an
                            // integer, e.g. latest "2.0.1" against installed "1.9.4" gives 1 < 2
                            // and triggers the prompt.
                            int latestMajor = Integer.parseInt(latestVersion.substring(0, 1));
                            int installedMajor = Integer.parseInt(getAppVersion(BlueToothActivity.this).substring(0, 1));
                            if (installedMajor < latestMajor) {
                                // The prompt is raised through message 11 so that the dialog is
                                // built by messageHandler and not by this worker thread.
                                if (messageHandler != null) {
                                    messageHandler.sendEmptyMessage(11);
                                }
                                Log.e("BlueToothActivity", "BlueToothActivity mybig " + latestMajor);
                                Log.e("BlueToothActivity", "BlueToothActivity curVersion " + installedMajor);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }


    @Override
    public void onBackPressed() {
        // finishAffinity closes this task's activities, then the process exits half a second later
        // through retryHandler.
        finishAffinity();
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 500);
    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper; it
     * handles message 2 (a scan record for a saved device) and message 11 (new-version prompt).
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    // 扫描消息
                    int rssi = msg.arg1;
                    // obj is the AppConfig of a saved device whose data field holds the raw scan
                    // record, and arg1 is its RSSI.
                    AppConfig recoder = (AppConfig) msg.obj;
                    Integer offset = null;
                    if (recoder.data != null) {
                        Log.d("Recoder", new StringBuilder("Recoder").append(ByteFormatter.join(recoder.data, " ")).toString());
                        // Records of 30 bytes or less are ignored, so readings only come from full
                        // advertisements.
                        if (recoder.data.length > 30) {
                            // Finds the first index whose byte and the byte five places later hold
                            // the two tested values; all readings are then read at fixed distances
                            // after that index.
                            for (int i = 0; i < recoder.data.length; i++) {
                                if ((recoder.data[i] == -62) && (recoder.data[i + 5] == 44)) {
                                    offset = i;
                                    break;
                                }
                            }

                            byte battery = recoder.data[18];

                            if (offset != null) {
                                // Little-endian signed 16-bit value in tenths of a degree: bytes
                                // 0xE6,0x00 give 230 (23.0), and 0x9C,0xFF give -256 | 156 = -100
                                // (-10.0), since only the high byte keeps its sign.
                                int temp = (recoder.data[offset + 1] & 0x00FF) | (recoder.data[offset + 2] << 8);
                                // Humidity and scale are read as unsigned bytes in the range 0 to
                                // 255.
                                final int humidity = recoder.data[offset + 3] & 0xFF;
                                int scale = recoder.data[offset + 4] & 0xFF;

                                // count is set to 1 before the error check, so even an error
                                // packet marks the device as seen.
                                recoder.count = 1;

                                // A humidity byte of 0xFF is treated as an error; the return
                                // leaves handleMessage entirely, so thresholds, alerts and the
                                // list update are skipped.
                                boolean isError = ((recoder.data[offset + 3] & 0xFF) == 0xFF);

                                if (isError) {
                                    Log.d("ScanRecoder", "广播数据错误");
                                    return;
                                }
                                recoder.startTime = System.currentTimeMillis();
                                // threshold holds the current temperature in degrees Celsius and
                                // maxValue the current humidity percentage; the alert checks below
                                // compare against them.
                                recoder.threshold = temp / 10.0;
                                recoder.maxValue = humidity;

                                BleManager.heatIndex(recoder.threshold, recoder.maxValue);

                                // scale is handed to BleManager.setBatteryLevel when the user
                                // opens this device in onItemClick.
                                recoder.scale = scale;


                                System.out.println(new StringBuilder("测试广播数据").append(recoder.name).append("温度").append(recoder.threshold).append("湿度").append(recoder.maxValue).toString());

                                double targetDistance = Math.pow(10d, (Math.abs(rssi) - 54.0d) / (10 * 2.6d));

                                if ((targetDistance > 100d) || (targetDistance > 0 && targetDistance < 10d) || (targetDistance > 10d && targetDistance < 20d) || (targetDistance > 20d && targetDistance < 30d) || (targetDistance > 30d && targetDistance < 40d) || (targetDistance > 40d && targetDistance < 50d) || (targetDistance == 50d) || (targetDistance > 50d)) {
                                }

                                boolean isAlarmHumidity = false;
                                boolean isAlarmTemperature = false;

                                // Humidity alarms when above maxLevel or below pageSize, e.g.
                                // maxLevel 70 and pageSize 30 with humidity 75 alarms, and with 50
                                // does not.
                                if (recoder.maxValue > recoder.maxLevel || recoder.maxValue < recoder.pageSize) {
                                    isAlarmHumidity = true;
                                } else {
                                    isAlarmHumidity = false;
                                }

                                // Temperature alarms when above maxAngle or below minValue, both
                                // in Celsius.
                                if (recoder.threshold > recoder.maxAngle || recoder.threshold < recoder.minValue) {
                                    isAlarmTemperature = true;
                                } else {
                                    isAlarmTemperature = false;
                                }

                                // flagged latches the temperature alert so it fires once per
                                // excursion; it is cleared only when a reading returns inside the
                                // range, and enabled must be set for the alert to fire at all.
                                if (isAlarmTemperature) {
                                    if (recoder.enabled && !recoder.flagged) {
                                        recoder.flagged = true;
                                        showTemperatureNotification(recoder);
                                    }
                                } else {
                                    recoder.flagged = false;
                                }

                                // The humidity alert latches the same way through closed, and
                                // fires only when visible is set.
                                if (isAlarmHumidity) {
                                    if (recoder.visible && !recoder.closed) {
                                        recoder.closed = true;
                                        showHumidityNotification(recoder);
                                    }
                                } else {
                                    recoder.closed = false;
                                }

                                // Each savedDevices entry with the same label is replaced by
                                // recoder. When the message came from onScanResult, recoder is
                                // that same list object, so the readings above are already visible
                                // in the list.
                                for (int i = 0; i < BleManager.getInstance().savedDevices.size(); i++) {
                                    String address = BleManager.getInstance().savedDevices.get(i).label;
                                    if (recoder.label.equals(address)) {
                                        BleManager.getInstance().savedDevices.set(i, recoder);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
                case 11: {
                    // Defaults to true, so the prompt shows until the handler stores false.
                    boolean isOpen = (boolean) PrefsStore.getValue("isOpen", true);
                    if (isOpen) {
                        // Title, message and button labels are set on the builder, which is then
                        // passed to the dialog constructor.
                        c.a.a.f.b_2 builder = new c.a.a.f.b_2(BlueToothActivity.this);
                        builder.b_4 = "Found new App Version";
                        builder.L = false;
                        builder.M = false;
                        builder.a("Do you want to update ?");
                        builder.m = "yes";
                        builder.o = "no";

                        // The override named a dismisses the dialog and stores isOpen as false, so
                        // later version checks raise no prompt; the override named b opens this
                        // package's store page.
                        builder.z = new c.a.a.f.c_2() {
                            @Override
                            public void a(c.a.a.f dialog) {
                                super.a(dialog);
                                dialog.dismiss();
                                PrefsStore.putValue("isOpen", false);
                            }

                            @Override
                            public void b(c.a.a.f dialog) {
                                super.b(dialog);
                                Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                                // Either branch starts a view intent for the store page of this
                                // package name.
                                if (launchIntent.resolveActivity(getPackageManager()) != null) {
                                    launchIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                    startActivity(launchIntent);
                                } else {
                                    launchIntent = new Intent(Intent.ACTION_VIEW);
                                    launchIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                    startActivity(launchIntent);
                                }
                            }
                        };
                        c.a.a.f dialog = new c.a.a.f(builder);
                        dialog.show();
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onServiceBound() {
        Log.e("OnServerStart", "OnServerStart");
        // Scanning starts here and again when a permission result with request code 100 arrives.
        startScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped first so no tick can restart scanning during teardown; stopScan
        // runs only when the service is present.
        stopScanTimer();
        if (bleService != null) {
            stopScan();
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why startScan always builds a new one.
     */
    public void stopScanTimer() {
        if (scanTimer != null) {
            scanTimer.cancel();
        }
    }

    public void startScan() {
        stopScanTimer();
        scanTimer = new Timer();
        // The first restart waits 5 seconds instead of 1 when the discovery list already holds
        // devices.
        int firstDelay = 1000;
        if (BleManager.getInstance().devices.size() > 0) {
            firstDelay = 5000;
        }
        Log.e("mytimerTask", "BlueToothActivity" + firstDelay);

        // Devices already saved in savedDevices are removed from the discovery list, so the scan
        // dialog offers only new ones.
        for (int i = 0; i < BleManager.getInstance().savedDevices.size(); i++) {
            String address = BleManager.getInstance().savedDevices.get(i).label;
            for (int j = 0; j < BleManager.getInstance().devices.size(); j++) {
                if (BleManager.getInstance().devices.get(j).getAddress().equals(address)) {
                    BleManager.getInstance().devices.remove(j);
                    scanDialog.adapter.notifyDataSetChanged();
                }
            }
        }

        // Each tick runs on the Timer's own thread and calls disconnectService and then
        // setScanning(true).
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                disconnectService();
                setScanning(true);
            }
        };
        // Ticks run after firstDelay and then every 21000 ms, e.g. at 5 s, 26 s and 47 s when
        // devices were already discovered.
        scanTimer.schedule(timerTask, firstDelay, 21000);
    }

    /**
     * Returns the installed versionName, or "" when it is null, empty or the package lookup fails.
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();

            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            version = info.versionName;

            if (!TextUtils.isEmpty(version) && version.length() > 0) {

                return version;
            }
            return "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns true when location is on; otherwise it shows the non-cancelable prompt and returns
     * false.
     */
    public boolean checkLocationService() {
        if (isLocationEnabled()) {
            return true;
        }
        String[] buttons = new String[1];
        buttons[0] = "OK";
        TipDialog.Callback onDialogClickListener = new TipDialog.Callback() {
            @Override
            public void onClick(TipDialog dialog) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The settings screen is opened with request code 11, and the dialog is dismissed
                // right after launching it.
                startActivityForResult(intent, 11);
                dialog.dismiss();
            }
        };
        if (gpsDialog == null) {
            gpsDialog = new TipDialog(
                    this,
                    buttons,
                    "To ensure Bluetooth connection，please " +
                            "turn on GPS and location service.",
                    onDialogClickListener
            );
            gpsDialog.setCancelable(false);
        }
        // Guards against calling show on a dialog that is already on screen.
        if (!gpsDialog.isShowing()) {
            gpsDialog.show();
        }
        return false;
    }

    public boolean isLocationEnabled() {
        try {
            // Reads the system LOCATION_MODE setting; any mode other than off counts as enabled.
            int mode = Settings.Secure.getInt(
                    getContentResolver(),
                    Settings.Secure.LOCATION_MODE
            );
            return mode != Settings.Secure.LOCATION_MODE_OFF;

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // A missing setting is treated as location off, so the prompt is shown.
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BleManager.getInstance().onScanProgress(1);
        if (BleManager.getInstance().savedDevices.size() == 0) {
            // Resuming after the last device was deleted elsewhere brings the placeholder back.
            addImage.setVisibility(View.VISIBLE);
            deviceListView.setVisibility(View.GONE);
        }
        // The refresh timer runs only between onResume and onPause.
        startRefreshTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list is written on a separate thread so the pause is not delayed by storage.
        stopRefreshTimer();
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrefsStore.putList("namelist", BleManager.getInstance().savedDevices);
            }
        }).start();

    }

    public void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    public void startRefreshTimer() {
        stopRefreshTimer();
        refreshTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int h = 0; h < BleManager.getInstance().savedDevices.size(); h++) {
                            // offset counts scan results for other devices since this one was last
                            // heard; above 1200 the device's count is reset to 0, marking it stale
                            // until a fresh record arrives.
                            if (BleManager.getInstance().savedDevices.get(h).offset > 1200) {
                                BleManager.getInstance().savedDevices.get(h).count = 0;
                            }
                        }
                        // View updates are moved onto the UI thread because this code was posted
                        // from the timer's tick.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (BleManager.getInstance().savedDevices.size() == 0) {
                                    addImage.setVisibility(View.VISIBLE);
                                    deviceListView.setVisibility(View.GONE);
                                }
                                deviceAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        };
        // Runs immediately and then every 1000 ms.
        refreshTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Builds the humidity alert text from maxValue and its bounds, e.g. humidity 85 with maxLevel
     * 70 adds "higher than preset maximum alert value 15.0%".
     */
    public void showHumidityNotification(AppConfig config) {
        String text = new StringBuilder(" The current humidity is ").append(config.maxValue).append("%").toString();
        double higher = 0.0d;
        double lower = 0.0d;
        String appendText = "";
        int maxValue = config.maxValue;
        int maxLevel = config.maxLevel;
        if (maxValue > maxLevel) {
            higher = maxValue - maxLevel;
            appendText = " and higher than preset maximum alert value " + higher + "%";
        }

        int pageSize = config.pageSize;
        // Both checks append to the same text, so if both hold the message carries both notes; the
        // differences print with one decimal because they are doubles.
        if (maxValue < pageSize) {
            lower = pageSize - maxValue;
            appendText = appendText + " and lower than preset minimum alert value " + lower + "%";
        }
        Notification.Builder notification;
        int notificationId;
        // From Android O the alert uses a channel, expanded text, public visibility, auto-cancel
        // and a tap that broadcasts to NotificationClickReceiver; older versions get only title,
        // text and icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent clickIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationClickReceiver.class), 0);
            String channelId = createNotificationChannel("Categories", "Temperature & Humidity Alert", NotificationManager.IMPORTANCE_MAX);
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.setBigContentTitle(config.name);
            bigTextStyle.bigText(text + "\n" + appendText);

            notification = new Notification.Builder(this, channelId);
            notification.setStyle(bigTextStyle);
            notification.setContentIntent(clickIntent);
            notification.setSmallIcon(R.mipmap.mynewicon);
            notification.setPriority(Notification.PRIORITY_MAX);
            notification.setVisibility(Notification.VISIBILITY_PUBLIC);
            notification.setAutoCancel(true);

            // Humidity alerts use id alertNotificationId + 1 and temperature alerts use
            // alertNotificationId. Each kind replaces its own previous notification and leaves the
            // other in place. All devices share these ids, so a newer device's alert of the same
            // kind replaces an older one.
            notificationId = alertNotificationId + 1;
            notificationManager.notify(notificationId, notification.build());
        } else {
            notification = new Notification.Builder(this);
            notification.setContentTitle(config.name);
            notification.setContentText(text + "\n" + appendText);
            notification.setSmallIcon(R.mipmap.mynewicon);

            // The pre-O path uses the same id as the O path, so replacement behaves the same on
            // both.
            notificationId = alertNotificationId + 1;
            notificationManager.notify(notificationId, notification.build());
        }
    }

    /**
     * Only one of the above or below notes is added, since the two checks are an if/else pair.
     */
    public void showTemperatureNotification(AppConfig config) {
        String text;
        double higher;
        double lower;
        String appendText = "";
        // The displayed unit follows BleManager's Fahrenheit setting; the stored readings and
        // bounds stay in Celsius.
        if (BleManager.getInstance().isFahrenheit()) {
            text = new StringBuilder("The current temperature is ").append(BleManager.roundToOneDecimal(BleManager.toFahrenheit(config.threshold))).append("℉").toString();
            if (config.threshold > config.maxAngle) {
                // Both values are converted before subtracting, e.g. 32 °C against a 30 °C maximum
                // gives 89.6 − 86.0 = 3.6 ℉.
                higher = BleManager.toFahrenheit(config.threshold) - BleManager.toFahrenheit(config.maxAngle);
                appendText = "and higher than preset maximum alert value " + BleManager.roundToOneDecimal(higher) + "℉";
            } else if (config.threshold < config.minValue) {
                lower = BleManager.toFahrenheit(config.minValue) - BleManager.toFahrenheit(config.threshold);
                appendText = " and lower than preset minimum alert value " + BleManager.roundToOneDecimal(lower) + "℉";
            }
        } else {
            text = new StringBuilder("The current temperature is ").append(BleManager.roundToOneDecimal(config.threshold)).append("℃").toString();
            if (config.threshold > config.maxAngle) {
                // In Celsius the difference is taken directly, e.g. 31.2 against a 30.0 maximum
                // gives 1.2 ℃.
                higher = config.threshold - config.maxAngle;
                appendText = " and higher than preset maximum alert value " + BleManager.roundToOneDecimal(higher) + "℃";
            } else if (config.threshold < config.minValue) {
                lower = config.minValue - config.threshold;
                appendText = " and lower than preset minimum alert value " + BleManager.roundToOneDecimal(lower) + "℃";
            }
        }

        Notification.Builder notification;
        int notificationId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = createNotificationChannel("Categories", "Temperature & Humidity Alert", NotificationManager.IMPORTANCE_MAX);
            PendingIntent clickIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationClickReceiver.class), 0);
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.setBigContentTitle(config.name);
            bigTextStyle.bigText(text + "\n" + appendText);

            notification = new Notification.Builder(this, channelId);
            notification.setStyle(bigTextStyle);
            notification.setContentIntent(clickIntent);
            notification.setSmallIcon(R.mipmap.mynewicon);
            notification.setPriority(Notification.PRIORITY_MAX);
            notification.setVisibility(Notification.VISIBILITY_PUBLIC);
            notification.setAutoCancel(true);

            // Temperature alerts use alertNotificationId itself, one below the humidity alert id.
            notificationManager.notify(alertNotificationId, notification.build());
        } else {
            notification = new Notification.Builder(this);
            notification.setContentTitle(config.name);
            notification.setContentText(text + "\n" + appendText);
            notification.setSmallIcon(R.mipmap.mynewicon);

            notificationId = alertNotificationId;
            notificationManager.notify(notificationId, notification.build());
        }
    }

    /**
     * Returns the channel id on Android O and later, and null before O; callers use it only inside
     * their O branches.
     */
    public final String createNotificationChannel(String channelId, String channelName, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            // The importance passed in is replaced by IMPORTANCE_HIGH before the channel is
            // registered.
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            return channelId;
        } else {
            return null;
        }
    }

    @Override
    public void onConnected(BleConnection connection) {
        // The connection is stored on BleManager before any of the checks below.
        BleManager.getInstance().connection = connection;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The dialog is dismissed only while the activity is not finishing.
                if (!isFinishing() && connectingDialog != null) {
                    connectingDialog.dismiss();
                }
            }
        });
        boolean isHave = false;
        // Saved devices are matched by label, which holds the device address; a match only
        // refreshes its suffix with the connection's name.
        for (int i = 0; i < BleManager.getInstance().savedDevices.size(); i++) {
            AppConfig recoder = BleManager.getInstance().savedDevices.get(i);
            if (connection.address.equals(recoder.label)) {
                isHave = true;
                recoder.suffix = connection.getName();
            }
        }
        // A new address becomes a saved entry with count 1, is persisted with the whole list and
        // has its name stored under its address key.
        if (!isHave) {
            AppConfig recoder = new AppConfig();
            recoder.label = connection.address;
            recoder.count = 1;
            recoder.startTime = System.currentTimeMillis();
            recoder.name = connection.getName();
            recoder.suffix = connection.getName();
            BleManager.getInstance().savedDevices.add(recoder);
            // 开启一个新的线程，存储数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PrefsStore.putList("namelist", BleManager.getInstance().savedDevices);
                }
            }).start();
            PrefsStore.putValue(connection.address, connection.getName());
            addImage.setVisibility(View.GONE);
            deviceListView.setVisibility(View.VISIBLE);
            deviceAdapter.notifyDataSetChanged();
        }
        // Only a newly added device stops scanning and opens MainActivity; a known one stays on
        // this screen.
        if (!isHave) {
            stopScan();
            stopScanTimer();

            // MainActivity is started 30 ms later through retryHandler, with the address passed as
            // the "deviceadress" extra.
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(BlueToothActivity.this, MainActivity.class);
                    intent.putExtra("deviceadress", connection.address);
                    startActivity(intent);
                }
            }, 30);
        }

        // Every path ends by disconnecting, so the connection is used here only to identify and
        // register the device.
        connection.disconnect();
    }

    @Override
    public void onCharacteristicChanged(byte[] value, BleConnection connection) {
        // Any notification from a connection closes it right away.
        connection.disconnect();
    }

    @Override
    public void onScanResult(BluetoothDevice device, byte[] scanRecord, int rssi) {
        // Results without a device or a device name are ignored, including those from saved
        // devices.
        if (device != null &&
                device.getName() != null) {
            boolean isHave = false;

            for (int i = 0; i < BleManager.getInstance().savedDevices.size(); i++) {
                String address = BleManager.getInstance().savedDevices.get(i).label;
                if (device.getAddress().equals(address)) {
                    // A match stores the fresh record, resets the missed counter and hands the
                    // entry itself to messageHandler for parsing.
                    BleManager.getInstance().savedDevices.get(i).data = scanRecord;
                    BleManager.getInstance().savedDevices.get(i).offset = 0;

                    isHave = true;
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = rssi;
                    message.obj = BleManager.getInstance().savedDevices.get(i);
                    messageHandler.sendMessage(message);

                } else {
                    // Every other saved device's missed counter rises by one, capped at 5000, e.g.
                    // after 1201 unrelated results the refresh timer marks it stale.
                    int missed = BleManager.getInstance().savedDevices.get(i).offset;
                    missed = missed + 1;
                    Log.e("AppInscan", new StringBuilder("AppInscan.getmApp().getmMyDeviceList().get(i)").append(BleManager.getInstance().savedDevices.get(i).offset).toString());
                    if (missed > 5000) {
                        missed = 5000;
                    }
                    BleManager.getInstance().savedDevices.get(i).offset = missed;
                }
                Log.e("AppInscan", new StringBuilder("AppInscan.getmApp().getmMyDeviceList().get(i)").append(BleManager.getInstance().savedDevices.get(i).offset).toString());
            }

            // Only devices not already in savedDevices, with a non-empty name containing one of
            // these model strings, are offered in the scan dialog. contains() keeps the same
            // device from being listed twice.
            if (!device.getName().equals("") && !isHave) {
                if (device.getName().contains("TP57") ||
                        device.getName().contains("TP59") ||
                        device.getName().contains("TP66") ||
                        device.getName().contains("TP357") ||
                        device.getName().contains("TP358") ||
                        device.getName().contains("TP359") ||
                        device.getName().contains("TP393")) {
                    Log.d("搜索到设备", device.getName());
                    if (!BleManager.getInstance().devices.contains(device)) {
                        BleManager.getInstance().devices.add(device);
                        if (scanDialog != null && scanDialog.adapter != null) {
                            // The discovery list is changed on the scan thread, so the dialog
                            // adapter is refreshed through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    scanDialog.adapter.notifyDataSetChanged();
                                }
                            });
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onDeviceSelected(int position) {
        scanDialog.dismiss();
        // position indexes the discovery list shown in the scan dialog, not savedDevices.
        final BluetoothDevice device = BleManager.getInstance().devices.get(position);
        // Same registration as onConnected, but taken from the discovered device without opening a
        // connection.
        boolean isHave = false;
        for (int i = 0; i < BleManager.getInstance().savedDevices.size(); i++) {
            AppConfig recoder = BleManager.getInstance().savedDevices.get(i);
            if (device.getAddress().equals(recoder.label)) {
                isHave = true;
                recoder.suffix = device.getName();
            }
        }
        // A new device is saved with count 1, persisted, shown in the list, and its name is stored
        // under its address.
        if (!isHave) {
            AppConfig recoder = new AppConfig();
            recoder.label = device.getAddress();
            recoder.count = 1;
            recoder.startTime = System.currentTimeMillis();
            recoder.name = device.getName();
            recoder.suffix = device.getName();
            BleManager.getInstance().savedDevices.add(recoder);
            // 开启一个新的线程，存储数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PrefsStore.putList("namelist", BleManager.getInstance().savedDevices);
                }
            }).start();
            PrefsStore.putValue(device.getAddress(), device.getName());
            addImage.setVisibility(View.GONE);
            deviceListView.setVisibility(View.VISIBLE);
            deviceAdapter.notifyDataSetChanged();
        }
        // Only a newly added device stops scanning and opens MainActivity after 30 ms.
        if (!isHave) {
            stopScan();
            stopScanTimer();
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(BlueToothActivity.this, MainActivity.class);
                    intent.putExtra("deviceadress", device.getAddress());
                    startActivity(intent);
                }
            }, 30);
        }
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 restarts scanning whatever the grant results are.
        if (requestCode == 100) {
            startScan();
        }
    }

    @Override
    public void onItemClick(int position) {
        Log.d("ScanRecoder", "点击位置为" + position);
        // Here position indexes savedDevices, the list the adapter shows.
        AppConfig recoder = BleManager.getInstance().savedDevices.get(position);
        // Scanning and its timer stop before the device screen opens.
        stopScan();
        stopScanTimer();
        Intent intent = new Intent(BlueToothActivity.this, MainActivity.class);
        intent.putExtra("deviceadress", recoder.label);
        startActivity(intent);
        // startActivity returns before MainActivity is created, so currentDevice and the battery
        // level are set before that activity starts.
        BleManager.getInstance().currentDevice = recoder;
        BleManager.getInstance().setBatteryLevel(recoder.scale);
    }

    @Override
    public void onDeleteClick(int position) {
        // The position is kept for onConfirm, which reads it after the user answers the dialog.
        selectedPosition = position;
        deleteDialog.show();
        deleteDialog.disconnectText.setText("Are you sure to delete the sensor?");
    }

    @Override
    public void onCancel(DeleteDialog dialog) {
        // Cancelling only dismisses; selectedPosition keeps its value.
        dialog.dismiss();
    }

    @Override
    public void onConfirm(DeleteDialog dialog) {
        dialog.dismiss();
        if (selectedPosition >= 0) {
        // If this device has a latched alert, all of this app's notifications are cancelled, since
        // alert ids are shared across devices; other devices' alerts go too.
        if (BleManager.getInstance().savedDevices.get(selectedPosition).closed ||
                BleManager.getInstance().savedDevices.get(selectedPosition).flagged) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
            // The entry is removed, the list is redrawn and the shortened list is persisted on a
            // background thread.
            BleManager.getInstance().savedDevices.remove(selectedPosition);
            deviceAdapter.notifyDataSetChanged();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PrefsStore.putList("namelist", BleManager.getInstance().savedDevices);
                }
            }).start();
            // Deleting the last device brings back the add placeholder.
            if (BleManager.getInstance().savedDevices.size() == 0) {
                addImage.setVisibility(View.VISIBLE);
                deviceListView.setVisibility(View.GONE);
            }
        }
    }
}
