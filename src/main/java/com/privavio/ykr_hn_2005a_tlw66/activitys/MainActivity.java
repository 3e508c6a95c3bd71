package com.privavio.ykr_hn_2005a_tlw66.activitys;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import app.ble.gatt.BleConnection;
import app.ble.ota.helper.OtaTransfer;
import app.ble.ota.helper.OtaUpdater;

import app.core.BleManager;
import app.core.PrefsStore;
import app.base.BaseBleActivity;
import app.chart.marker.ConnectionListener;
import app.chart.DayFragment;
import app.chart.DayRefreshTask;
import app.chart.MonthChartFragment;
import app.chart.SeekBarPositioner;
import app.chart.WeekChartFragment;
import app.chart.MarkerPositioner;
import app.config.AppConfig;
import app.config.ConfigItem;
import app.dialog.DeleteDialog;

import com.privavio.ykr_hn_2005a_tlw66.R;
import com.privavio.ykr_hn_2005a_tlw66.units.NotificationClickReceiver;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseBleActivity implements View.OnClickListener, ConnectionListener, DeleteDialog.Listener {
    /**
     * Filled with deviceConfig.name in onResume whenever the entry is present.
     */
    public TextView deviceNameView;
    public SmartRefreshLayout refreshLayout;
    public ImageView menuButton, backButton;
    public TextView dayButton, weekButton, monthButton;
    /**
     * 1 is the day tab, 2 the week tab and 3 the month tab. selectTab is the only place that
     * changes it, and uiHandler reads it to decide which fragment to redraw.
     */
    public int currentTab = 1;

    public DayFragment dayFragment;
    public WeekChartFragment weekFragment;
    public MonthChartFragment monthFragment;

    /**
     * Read from the "deviceadress" intent extra; it is matched against the labels of saved entries
     * in onCreate and against the address of every scanned device in onScanResult.
     */
    public String deviceAddress;
    /**
     * Lets onResume start a connection only once; it stays true while Bluetooth is off, so a later
     * resume can still try.
     */
    public boolean firstResume = true;
    /**
     * Set only when the activity is built; the refresh listener clears it on its first call and
     * never sets it back.
     */
    public boolean skipNextRefresh = true;
    /**
     * Latches for the advert path only: each allows one notification per excursion past a limit
     * and re-arms once a reading is back inside the limits. The notification path latches on
     * deviceConfig.flagged and closed instead, so the two paths can each send one alert for the
     * same excursion.
     */
    public boolean highTempAlerted = false;
    public boolean highHumidityAlerted = false;
    /**
     * Set when a write callback reports 100 percent; the next disconnect consumes it and schedules
     * message 10 instead of polling.
     */
    public boolean otaPending = false;

    /**
     * Each start method cancels the old Timer and builds a new one, because a cancelled
     * java.util.Timer accepts no further tasks. TimerTask bodies run on the Timer's own background
     * thread, not on the main thread.
     */
    public Timer refreshTimer, statusTimer, pollTimer;

    /**
     * This activity is its listener through onConfirm and onCancel. Message 5 and the refresh
     * timeout both close it with an "OTA Cancel" toast if it is open.
     */
    public DeleteDialog otaConfirmDialog;
    /**
     * Built once in onCreate and reused for every OTA run; while it is showing, the refresh
     * timeout keeps the link and a month boundary requests no further month.
     */
    public c.a.a.f otaDialog;
    /**
     * The saved entry whose label equals deviceAddress. The same object is stored as
     * BleManager.currentDevice and written back into savedDevices, so the fields changed here are
     * what other screens and the saved list read.
     */
    public AppConfig deviceConfig;

    // 启动轮询定时器
    public void startPollTimer() {
        // Cancelling first leaves at most one polling schedule however often this is called, for
        // example from both onConnectionFailed and onDeviceDisconnected.
        this.cancelPollTimer();
        pollTimer = new Timer();
        // The first scan starts 1.5 seconds after the call and then every 21 seconds, until
        // onConnected or onDestroy cancels the timer.
        pollTimer.schedule(
            new TimerTask() {
                @Override
                public void run() {
                    setScanning(true);
                }
            }, 1500L, 21000L);
    }

    // 停止轮询定时器
    public void cancelPollTimer() {
        // The reference is kept after cancel; calling Timer.cancel again on it has no effect, so
        // repeated cancels are harmless.
        if (pollTimer != null) //判断定时器对象是否为空
        {
            pollTimer.cancel();
        }
    }

    // 启动刷新定时器
    public void startRefreshTimer() {
        // Restarted after every reconnect or new connection, so the ten-minute period counts from
        // the latest one.
        this.cancelRefreshTimer();
        refreshTimer = new Timer();
        // Every 10 minutes the existing connection is reconnected, if it is no longer connected.
        refreshTimer.schedule(
            new TimerTask() {
                @Override
                public void run() {
                    // The singleton is read again on each run because the callbacks in this file
                    // replace BleManager's connection. Reassigning callback after reconnect
                    // matches message 10 and the refresh listener, so each reconnect path leaves
                    // gattCallback on the connection.
                    if (BleManager.getInstance().connection != null && BleManager.getInstance().connection.state != 0) {
                        BleManager.getInstance().connection.reconnect();
                        BleManager.getInstance().connection.callback = gattCallback;
                    }
                }
            }, 10 * 60 * 1000, 10 * 60 * 1000);
    }

    static {
        ClassicsHeader.G = "Updating...";
        ClassicsHeader.H = "Updating...";
        ClassicsHeader.I = "Updating...";
        ClassicsHeader.J = "Updating Ok";
        ClassicsHeader.K = " Updating Failed";
        ClassicsHeader.L = " ";

    }

    // 启动在线状态定时器: 超时未收到广播则标记离线
    public void startStatusTimer() {
        // onScanResult calls this for every advert from the sensor, which pushes the first run
        // back another 120 seconds; it therefore fires only after two minutes without an advert,
        // and then again every two minutes.
        this.cancelStatusTimer();
        statusTimer = new Timer();
        statusTimer.schedule(
            new TimerTask() {
                @Override
                public void run() {
                    // The Timer thread only posts; the count change and message 7 run on the
                    // handler's thread rather than on the Timer thread.
                    handler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // A count of 0 is the offline mark; onConnected and onScanResult
                                // set it back to 1.
                                deviceConfig.count = 0;
                                if (BleManager.getInstance().handler != null) {
                                    BleManager.getInstance().handler.sendEmptyMessage(7);
                                }
                            }
                        });
                }
            }, 120000L, 120000L);
    }

    public void cancelRefreshTimer() {
        if (refreshTimer != null) //判断定时器对象是否为空
        {
            refreshTimer.cancel();
        }
    }

    // 取消状态定时器
    public void cancelStatusTimer() {
        if (statusTimer != null) //判断定时器对象是否为空
        {
            statusTimer.cancel();
        }
    }

    // BLE连接成功: 设置connection并标记alive
    @Override
    public void onConnected(BleConnection connection) {
        // Polling is no longer needed once a connection exists; it restarts from
        // onConnectionFailed or onDeviceDisconnected.
        this.cancelPollTimer();
        BleManager.getInstance().connection = connection;
        this.deviceConfig.count = 1;
    }

    // 连接失败: 断开旧连接, 提示失败并重新开始轮询
    @Override
    public void onConnectionFailed(BleConnection connection) {
        super.onConnectionFailed(connection);
        if (BleManager.getInstance().connection != null) {
            BleManager.getInstance().connection.disconnect();
        }
        // The failed connection still becomes BleManager's connection, so later paths that check
        // for a non-null connection, such as the refresh listener and message 10, act on this
        // object instead of creating a new one.
        BleManager.getInstance().connection = connection;
        MainActivity.this.showToast("Connecting……fail");
        // Polling restarts with its first scan 1.5 seconds from now.
        this.startPollTimer();
        // Wrapped in runOnUiThread because the refresh layout may only be touched on the main
        // thread.
        this.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    refreshLayout.c();
                }
            });
    }

    // 断开回调: OTA刚完成则1.5秒后重连, 否则启动轮询
    @Override
    public void onDeviceDisconnected(BleConnection connection) {
        super.onDeviceDisconnected(connection);
        Log.e("DisConnectCallback", "DisConnectCallback");
        // 如果OTA刚完成，延迟重连主设备
        if (this.otaPending) {
            this.otaPending = false;
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BleManager.getInstance().handler != null) {
                        BleManager.getInstance().handler.sendEmptyMessage(10);
                    }
                }
            }, 1500);
        } else if (!MainActivity.this.isFinishing()) {
            // A screen that is closing starts no polling.
            MainActivity.this.startPollTimer();
        }
        // Disconnect comes after the scheduling above; the object stays in BleManager so message
        // 10 or the refresh listener can call reconnect on it later.
        if (BleManager.getInstance().connection != null) {
            BleManager.getInstance().connection.disconnect();
        }
    }

    // 通知就绪: 按型号下发命令并开始刷新
    @Override
    public void onNotificationEnabled() {
        super.onNotificationEnabled();
        // The time packet gets the weekday flag only when the suffix contains either of the two
        // model strings; every other suffix gets it without.
        boolean withWeekday = this.deviceConfig.suffix.contains("TP358") || this.deviceConfig.suffix.contains("TP393");
        this.sendTimePacket(withWeekday);
        // This flag gates the week request after the last 0xA7 page and the month 1 request after
        // the last 0xA6 page; setting it here lets the full sync run after each new notification
        // setup.
        historySyncActive = true;
        this.refreshLayout.a();
    }

    @Override
    public void onClick(View view) {
        // meun opens the settings screen, add closes this screen, and the three tab texts map to
        // tabs 1, 2 and 3.
        switch (view.getId()) {
            case R.id.meun: {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                break;
            }
            case R.id.add: {
                // 关闭页面: 停止状态定时器并清空Handler
                if (bleService != null) {
                    // The status timer is cancelled before the handler queue is cleared, so any
                    // offline update it already posted is dropped and no new one follows.
                    bleService.disconnectAll();
                }
                MainActivity.this.finish();
                MainActivity.this.cancelStatusTimer();
                handler.removeCallbacksAndMessages(null);
                handler.removeCallbacks(null);
                break;
            }
            case R.id.day_text: {
                this.selectTab(1);
                break;
            }
            case R.id.week_text: {
                this.selectTab(2);
                break;
            }
            case R.id.month_text: {
                this.selectTab(3);
                break;
            }
        }
    }

    // 设备数据通知: 按首字节操作码解析
    @Override
    public void onCharacteristicChanged(byte[] data, BleConnection connection) {
        // A null or empty frame has no opcode byte and is dropped before anything else is read.
        if (data == null || data.length == 0) {
            return;
        }
        // The opcode is read unsigned, 0 to 255: 165 is 0xA5, 194 is 0xC2, 166 is 0xA6, 167 is
        // 0xA7, 168 is 0xA8 and 170 is 0xAA.
        int opCode = (int) data[0] & 0xff;
        // Only frames from the connection whose address equals deviceConfig.label are decoded. The
        // 0xA8, 0xA7 and 0xAA checks further down are separate ifs rather than else-ifs, but each
        // still sits inside this address check.
        if (deviceConfig != null && deviceConfig.label.equals(connection.address)) {
            if (opCode == 165 && data.length >= 3) {
                // 版本查询响应: 下发OTA固件
                int firmwareVersion = (int) data[2] & 0xff;
                int modelCode = (int) data[1] & 0xff;
                // Model codes 1 to 4 use deviceType 6 and codes 5 to 8 use deviceType 7, each
                // loading its own firmware file, and model 1 is split by the entry's name. Any
                // other code loads nothing here, so the comparison below uses whatever OtaUpdater
                // already holds.
                OtaUpdater.get(MainActivity.this).setState(modelCode);
                if (modelCode == 1) {
                    if (deviceConfig.name.contains("TP59")) {
                        OtaUpdater.get(MainActivity.this).deviceType = 6;
                        OtaUpdater.get(MainActivity.this).loadFirmware("TP59.bin");
                    } else {
                        OtaUpdater.get(MainActivity.this).deviceType = 6;
                        OtaUpdater.get(MainActivity.this).loadFirmware("TP357.bin");
                    }
                } else if (modelCode == 2) {
                    OtaUpdater.get(MainActivity.this).deviceType = 6;
                    OtaUpdater.get(MainActivity.this).loadFirmware("HN359.bin");
                } else if (modelCode == 3) {
                    OtaUpdater.get(MainActivity.this).deviceType = 6;
                    OtaUpdater.get(MainActivity.this).loadFirmware("HN358.bin");
                } else if (modelCode == 4) {
                    OtaUpdater.get(MainActivity.this).deviceType = 6;
                    OtaUpdater.get(MainActivity.this).loadFirmware("HN66.bin");
                } else if (modelCode == 5) {
                    OtaUpdater.get(MainActivity.this).deviceType = 7;
                    OtaUpdater.get(MainActivity.this).loadFirmware("TP359.bin");
                } else if (modelCode == 6) {
                    OtaUpdater.get(MainActivity.this).deviceType = 7;
                    OtaUpdater.get(MainActivity.this).loadFirmware("HN357.bin");
                } else if (modelCode == 7) {
                    OtaUpdater.get(MainActivity.this).deviceType = 7;
                    OtaUpdater.get(MainActivity.this).loadFirmware("HN393.bin");
                } else if (modelCode == 8) {
                    OtaUpdater.get(MainActivity.this).deviceType = 7;
                    OtaUpdater.get(MainActivity.this).loadFirmware("HN394.bin");
                }
                // The device's version is compared with OtaUpdater's firmwareVersion as it stands
                // after the load call. For example, a reported version 3 against a held version 5
                // posts message 9, which starts the transfer 600 ms later without the confirm
                // dialog.
                if (firmwareVersion < OtaUpdater.get(MainActivity.this).firmwareVersion && BleManager.getInstance().handler != null) {
                    Message msg = new Message();
                    msg.what = 9;
                    BleManager.getInstance().handler.sendMessage(msg);
                }
                // The day history is requested after every 0xA5 reply, whether or not an update was
                // offered.
                this.requestDayHistory();
            } else if (opCode == 194 && data.length >= 6) {
                // 实时数据: 解析温湿度
                int index = 1;

                // A fresh RSSI read is requested on every realtime frame, before the validity
                // check below.
                connection.gatt.readRemoteRssi();
                byte rssiDev = data[index + 1];
                // Temperature is little-endian in data[3] and data[4], and the high byte is
                // sign-extended, so readings below zero come out negative. For example, 0xFB 0x00
                // gives 251, which is 25.1 °C, and 0x9C 0xFF gives -100, which is -10.0 °C.
                int temp = data[index + 2] & 0xff;
                temp |= (int) data[index + 3] << 8;
                //tempconfig上传过来的的已经是摄氏度了
                int sensorHumidity = (int) data[index + 4] & 0xff;
                boolean isValid = ((int) data[index + 4] & 0xff) != 0xff;
                // A humidity byte of 0xFF makes the whole frame invalid, and the return happens
                // before any entry field is changed.
                if (!isValid) {
                    return;
                }
                // threshold receives the temperature in degrees, the raw value divided by 10, and
                // maxValue receives the humidity; the remaining code in this file reads the
                // current reading from these two fields.
                deviceConfig.threshold = (float) temp / 10;
                deviceConfig.maxValue = sensorHumidity;
                BleManager.heatIndex(deviceConfig.threshold, deviceConfig.maxValue);
                // Humidity is checked against maxLevel as the upper and pageSize as the lower
                // limit, temperature against maxAngle and minValue. All four comparisons are
                // strict, so with maxAngle 30 a reading of 30.0 does not warn and 30.1 does.
                boolean warnHumidity = deviceConfig.maxValue > deviceConfig.maxLevel || deviceConfig.maxValue < deviceConfig.pageSize;
                boolean warnTemperature = deviceConfig.threshold > deviceConfig.maxAngle || deviceConfig.threshold < deviceConfig.minValue;
                if (warnTemperature) {
                    // enabled switches the temperature alert and visible the humidity alert;
                    // flagged and closed make each send one notification per excursion and re-arm
                    // when the reading returns inside its limits.
                    if (deviceConfig.enabled && deviceConfig.flagged == false) {
                        deviceConfig.flagged = true;
                        notifyTemperatureAlert(deviceConfig);
                    }
                } else {
                    deviceConfig.flagged = false;
                }
                if (warnHumidity) {
                    if (deviceConfig.visible && deviceConfig.closed == false) {
                        deviceConfig.closed = true;
                        notifyHumidityAlert(deviceConfig);
                    }
                } else {
                    deviceConfig.closed = false;
                }
                // Message 2 carries the warning flags in arg1 and arg2 and redraws the readings on
                // the visible tab.
                if (BleManager.getInstance().handler != null) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = warnTemperature ? 1 : 0;
                    msg.arg2 = warnHumidity ? 1 : 0;
                    BleManager.getInstance().handler.sendMessage(msg);
                }
            } else if (opCode == 165) {
                // 与第一个分支操作码相同, 不会执行到
                if (data.length >= 3) {
                    byte modeByte = data[4];
                }
            } else if (opCode == 166 && data.length >= 19) {
                // 0xA6: 分页上传小时数据(每页5点), 第34页为最后一页
                int weekPage = ((int) data[2] << 8) | ((int) data[1] & 0xff);
                int weekSubPage = ((int) data[3] & 0xff);
                // Page 1 starts a new week list. Points are appended rather than placed by page
                // number, so they land in the order the pages arrive.
                if (weekPage == 1) {
                    weekRecords.clear();
                }
                for (int i = 0; i < 5; i++) {
                    int index = i * 3;
                    // Point i sits at data[4 + 3i] and data[5 + 3i] for the little-endian
                    // temperature and data[6 + 3i] for humidity; point 4 uses bytes 16 to 18,
                    // which is why the guard asks for 19 bytes.
                    int temp = (int) data[(index + 4)] & 0xff;
                    int temp2 = (int) data[(index + 5)] << 8;
                    temp += temp2;
                    double tempcon = (float) temp / 10;
                    // 估算环境湿度
                    int sensorHumidity = (int) data[(index + 6)] & 0xff;
                    boolean isValid = ((int) data[(index + 6)] & 0xff) != 0xff;
                    // An invalid point takes the current reading as its values but keeps enabled
                    // false, so it stays marked as a gap.
                    if (!isValid) {
                        tempcon = deviceConfig.threshold;
                        sensorHumidity = deviceConfig.maxValue;
                        Log.d("ScanRecoder", "false");
                    }
                    // Only the last page, 34, is partial. It keeps the first 5 - weekSubPage
                    // points, so a sub-page value of 2 keeps 3. A full transfer holds at most 34 *
                    // 5 = 170 points.
                    if (weekPage == 34) {
                        if (i < (5 - weekSubPage)) {
                            ConfigItem deviceConfig = new ConfigItem();
                            deviceConfig.weight = tempcon;
                            deviceConfig.index = sensorHumidity;
                            deviceConfig.enabled = isValid;
                            weekRecords.add(deviceConfig);
                        }
                    } else {
                        ConfigItem deviceConfig = new ConfigItem();
                        deviceConfig.weight = tempcon;
                        deviceConfig.index = sensorHumidity;
                        deviceConfig.enabled = isValid;
                        weekRecords.add(deviceConfig);
                    }
                }
                // 处理数据
                if (weekPage == 34) {
                    // 当前时间
                    Time nowTime = new Time();
                    nowTime.setToNow();
                    // The follow-up command is sent only while historySyncActive is set. It is
                    // set in onNotificationEnabled and cleared at each month boundary in 0xA8.
                    if (historySyncActive) {
                        requestMonthHistory(1);
                    }
                    // The hour comes from deviceConfig.endTime as last set by message 3, 4 or 5,
                    // or as loaded with the saved entry.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(deviceConfig.endTime);
                    int hour = calendar.getTime().getHours();
                    // 填充缺少的小时 最开始的小时应该去掉
                    for (int i = 0; i < 24 - hour; i++) {
                        ConfigItem deviceConfig = new ConfigItem();
                        deviceConfig.weight = this.deviceConfig.threshold;
                        deviceConfig.index = this.deviceConfig.maxValue;
                        deviceConfig.enabled = false;
                        weekRecords.add(deviceConfig);
                    }
                    for (int i = 0; i < 24 - hour + 1 && !weekRecords.isEmpty(); i++) {
                        weekRecords.remove(0);
                    }
                    // secondaryItems gets the contents copied in, so clearing weekRecords on the
                    // next page 1 does not empty it; the ConfigItem objects themselves are shared
                    // by both lists.
                    deviceConfig.secondaryItems.clear();
                    deviceConfig.secondaryItems.addAll(weekRecords);
                    // 更新UI
                    if (BleManager.getInstance().handler != null) {
                        // Message 4 stamps endTime, saves the entry and redraws the week chart if
                        // it is visible.
                        BleManager.getInstance().handler.sendEmptyMessage(4);
                    }
                }

            }
            if (opCode == 168 && data.length >= 19) {
                // 0xA8: 分页上传全年的小时数据(每页5点), 按页号写入对应位置
                int yearIndex = ((int) data[2] << 8) | ((int) data[1] & 0xff);
                // Each 0xA8 page fills slots (yearIndex - 1) * 5 to (yearIndex - 1) * 5 + 4 of
                // monthRecords. Page 0 and pages that would run past the list are dropped.
                // With the 8761-slot list the last page that fits is 1752, whose five slots end at
                // 8759.
                if (yearIndex < 1 || (yearIndex - 1) * 5 + 5 > monthRecords.size()) {
                    return;
                }
                byte sensorType = data[3];
                for (int i = 0; i < 5; i++) {
                    int index = i * 3;
                    int temp = (int) data[(index + 4)] & 0xff;
                    int temp2 = (int) data[(index + 5)] << 8;
                    temp += temp2;
                    double tempcon = (float) temp / 10;
                    //估算环境湿度
                    int sensorHumidity = (int) data[(index + 6)] & 0xff;
                    boolean valid = ((int) data[(index + 6)] & 0xff) != 0xff;
                    if (!valid) {
                        tempcon = this.deviceConfig.threshold;
                        sensorHumidity = this.deviceConfig.maxValue;
                        Log.d("ScanRecoder", "false");
                    }
                    ConfigItem deviceConfig = new ConfigItem();
                    deviceConfig.weight = tempcon;
                    deviceConfig.index = sensorHumidity;
                    deviceConfig.enabled = valid;
                    // set replaces a slot rather than adding one, so monthRecords keeps the size
                    // it got in onCreate.
                    monthRecords.set(((yearIndex - 1) * 5 + i), deviceConfig);
                    Log.d("输出", "当前年index" + yearIndex + "temp" + tempcon + "humidity" + sensorHumidity + "isvalue" + valid);
                }
                // A 30-day block is 30 * 24 / 5 = 144 pages. Block boundaries fall where
                // (yearIndex - 24) is a multiple of 144, so at 168, 312, 456 and so on up to 1752
                // = 24 + 12 * 144. For example, 312 gives month 2 and marks monthsReceived[1].
                int month = (yearIndex - 24) / (30 * 24 / 5);
                if ((yearIndex - 24) % (30 * 24 / 5) == 0 || yearIndex == 1752) {
                    Log.e("MainActivity", "MainActivit ybackmonth one" + month);
                    // The range check keeps the index inside monthsReceived. Page 24 gives month
                    // 0, so it passes the boundary test above but marks no month.
                    if (month >= 1 && month <= 12 && month <= BleManager.getInstance().monthsReceived.length) {
                        BleManager.getInstance().monthsReceived[month - 1] = true;
                    }
                    // Clearing the flag stops the day and week follow-ups; the month chain below
                    // does not read it and goes on.
                    historySyncActive = false;
                    // tertiaryItems gets a snapshot of every slot, then endTime is stamped with
                    // the current time and supplies the hour for the rotation below.
                    this.deviceConfig.tertiaryItems.clear();
                    this.deviceConfig.tertiaryItems.addAll(monthRecords);
                    this.deviceConfig.endTime = System.currentTimeMillis();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(this.deviceConfig.endTime);
                    int hour = calendar.getTime().getHours();
                    //填充缺少的小时
                    for (int i = 0; i < 24 - hour - 1; i++) {
                        ConfigItem deviceConfig = new ConfigItem();
                        deviceConfig.weight = this.deviceConfig.threshold;
                        deviceConfig.index = this.deviceConfig.maxValue;
                        deviceConfig.enabled = false;
                        this.deviceConfig.tertiaryItems.add(deviceConfig);
                    }
                    for (int i = 0; i < 24 - hour - 1; i++) {
                        this.deviceConfig.tertiaryItems.remove(0);
                    }
                    // 更新UI
                    if (BleManager.getInstance().handler != null) {
                        BleManager.getInstance().handler.sendEmptyMessage(5);
                    }
                    // Each boundary page asks for the next month, for example page 600 asks for
                    // month 10 and page 312 for month 12; page 168, the last boundary, matches
                    // none of these and drops the link. Nothing is sent while the OTA dialog is
                    // showing.
                    if (!otaDialog.isShowing() && yearIndex != 1728) {
                        if (yearIndex == 1752) {
                            requestMonthHistory(2);
                        } else if (yearIndex == 1608) {
                            requestMonthHistory(3);
                        } else if (yearIndex == 1464) {
                            requestMonthHistory(4);
                        } else if (yearIndex == 1320) {
                            requestMonthHistory(5);
                        } else if (yearIndex == 1176) {
                            requestMonthHistory(6);
                        } else if (yearIndex == 1032) {
                            requestMonthHistory(7);
                        } else if (yearIndex == 888) {
                            requestMonthHistory(8);
                        } else if (yearIndex == 744) {
                            requestMonthHistory(9);
                        } else if (yearIndex == 600) {
                            requestMonthHistory(10);
                        } else if (yearIndex == 456) {
                            requestMonthHistory(11);
                        } else if (yearIndex == 312) {
                            requestMonthHistory(12);
                        } else {
                            if (BleManager.getInstance().connection != null) {
                                BleManager.getInstance().connection.disconnect();
                                Log.e("index", "DISCONNECT");
                            }
                        }
                    }
                }
            }
            if (opCode == 167 && data.length >= 19) {

                // 0xA7: 分页上传数据(每页5点), 第288页为最后一页
                int dayPage = ((int) data[2] << 8) | ((int) data[1] & 0xff);
                int daySubPage = ((int) data[3] & 0xff);
                // Page 1 starts a new day list, and later pages are appended in arrival order.
                if (dayPage == 1) {
                    dayRecords.clear();
                }
                for (int i = 0; i < 5; i++) {
                    int index = i * 3;
                    int temp = (int) data[(index + 4)] & 0xff;
                    int temp2 = (int) data[(index + 5)] << 8;
                    temp += temp2;
                    double tempcon = (float) temp / 10;
                    int sensorHumidity = (int) data[(index + 6)] & 0xff;
                    boolean valid = ((int) data[(index + 6)] & 0xff) != 0xff;
                    if (valid == false) {
                        tempcon = this.deviceConfig.threshold;
                        sensorHumidity = this.deviceConfig.maxValue;
                        Log.d("ScanRecoder", "false");
                    }
                    // Only the last page, 288, is partial, trimmed to 5 - daySubPage points as
                    // for 0xA6. A full transfer holds at most 288 * 5 = 1440 points.
                    if (dayPage == 288) {
                        if (i < (5 - daySubPage)) {
                            ConfigItem deviceConfig = new ConfigItem();
                            deviceConfig.weight = tempcon;
                            deviceConfig.index = sensorHumidity;
                            deviceConfig.enabled = valid;
                            dayRecords.add(deviceConfig);
                        }
                    } else {
                        ConfigItem deviceConfig = new ConfigItem();
                        deviceConfig.weight = tempcon;
                        deviceConfig.index = sensorHumidity;
                        deviceConfig.enabled = valid;
                        dayRecords.add(deviceConfig);
                    }
                }
                // Any page numbered 288 or more publishes the list into primaryItems; the
                // ConfigItem objects are shared with dayRecords, not copied.
                if (dayPage >= 288) {
                    this.deviceConfig.primaryItems.clear();
                    this.deviceConfig.primaryItems.addAll(dayRecords);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 更新UI
                            if (BleManager.getInstance().handler != null) {
                                // Message 3 stamps endTime, saves the entry and redraws the day
                                // chart if it is visible.
                                BleManager.getInstance().handler.sendEmptyMessage(3);
                            }
                        }
                    });
                    // The week request follows only during a sync started by onNotificationEnabled
                    // and not yet stopped by an 0xA8 month boundary.
                    if (historySyncActive) {
                        requestWeekHistory();
                    }
                }
            }
            if (opCode == 170 && data.length >= 2) {
                byte battery = data[1];
                // Message 1 refreshes the power icon on the visible tab.
                BleManager.getInstance().setBatteryLevel(battery);
                if (BleManager.getInstance().handler != null) {
                    BleManager.getInstance().handler.sendEmptyMessage(1);
                }
            }
        }
    }


    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main thread's looper. onCreate gives it to BleManager, and every send through
     * BleManager.getInstance().handler in this file lands here until onDestroy clears that
     * reference.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes handled: 1 power icon, 2 live readings, 3, 4 and 5 saving after a day, week or
            // month upload, 6 Bluetooth icon, 7 offline icons, 9 OTA start and 10 reconnect.
            switch (msg.what) {
                case 1: {
                    if (currentTab == 1) {
                        if (dayFragment != null && dayFragment.isVisible()) {
                            dayFragment.updatePowerIcon();
                        }
                    } else if (currentTab == 2) {
                        if (weekFragment != null && weekFragment.isVisible()) {
                            weekFragment.updatePower();
                        }
                    } else if (currentTab == 3) {
                        if (monthFragment != null && monthFragment.isVisible()) {
                            monthFragment.updatePowerIcon();
                        }
                    }
                    break;
                }
                case 2: {
                    // The heat index is stored from the Fahrenheit temperature and the humidity.
                    // The entry then replaces every savedDevices slot with the same label, so
                    // other screens see the new reading.
                    deviceConfig.setHeatIndex(BleManager.heatIndex(BleManager.toFahrenheit(deviceConfig.threshold), deviceConfig.maxValue));
                    for (int i = 0; i < BleManager.getInstance().savedDevices.size(); i++) {
                        if (deviceConfig.label.equals(BleManager.getInstance().savedDevices.get(i).label)) {
                            BleManager.getInstance().savedDevices.set(i, deviceConfig);
                        }
                    }
                    int warnTemperature = msg.arg1;
                    int warnHumidity = msg.arg2;

                    // 刷新当前Tab的温度、热指数和湿度显示
                    if (currentTab == 1) {
                        if (dayFragment != null && dayFragment.isVisible()) {
                            DayFragment fragment = dayFragment;
                            // Celsius is rounded first and Fahrenheit is derived from the rounded
                            // value; both heat index values come from the rounded Fahrenheit, and
                            // heatIndexC converts that result back.
                            double celsius = BleManager.roundToOneDecimal(fragment.getMainActivity().deviceConfig.threshold);
                            double fahrenheit = BleManager.roundToOneDecimal(BleManager.toFahrenheit(celsius));
                            int humidity = fragment.getMainActivity().deviceConfig.maxValue;
                            double heatIndexF = BleManager.roundToOneDecimal(BleManager.heatIndex(fahrenheit, humidity));
                            double heatIndexC = BleManager.roundToOneDecimal(BleManager.toCelsius(BleManager.heatIndex(fahrenheit, humidity)));
                            if (BleManager.getInstance().isFahrenheit()) {
                                fragment.unitSymbol = "℉";
                                fragment.titleUnitText.setText("Temperature(℉)");
                                fragment.tempText.setText("" + fahrenheit);
                                fragment.tempValueText.setText(heatIndexF + fragment.unitSymbol);
                            } else {
                                fragment.unitSymbol = "℃";
                                fragment.titleUnitText.setText("Temperature(℃)");
                                fragment.tempText.setText("" + celsius);
                                fragment.tempValueText.setText(heatIndexC + fragment.unitSymbol);
                            }
                            // 高温高湿时按热指数着色, 否则显示实际温度
                            if (fahrenheit > 79.9 && humidity > 45) {
                                // Colour bands on heatIndexC: below 27, 27 to 32, above 32 up to
                                // 41, and above 41; a heatIndexC of 35.2, for example, picks
                                // colorkure3.
                                if (heatIndexC < 27.0) {
                                    fragment.tempValueText.setTextColor(fragment.getResources().getColor(R.color.colorkure1));
                                } else if (heatIndexC >= 27.0 && heatIndexC <= 32.0) {
                                    fragment.tempValueText.setTextColor(fragment.getResources().getColor(R.color.colorkure2));
                                } else if (heatIndexC > 32.0 && heatIndexC <= 41.0) {
                                    fragment.tempValueText.setTextColor(fragment.getResources().getColor(R.color.colorkure3));
                                } else if (heatIndexC > 41.0) {
                                    fragment.tempValueText.setTextColor(fragment.getResources().getColor(R.color.colorkure4));
                                }
                            } else {
                                // Outside the heat range this second line drops the heat index and
                                // shows the plain temperature in color2.
                                fragment.tempValueText.setTextColor(fragment.getResources().getColor(R.color.color2));
                                if (BleManager.getInstance().isFahrenheit()) {
                                    fragment.tempValueText.setText(fahrenheit + fragment.unitSymbol);
                                } else {
                                    fragment.tempValueText.setText(celsius + fragment.unitSymbol);
                                }
                            }
                            fragment.unitText.setText(fragment.unitSymbol);
                            fragment.humidityText.setText("" + humidity);
                            // The icons follow whether each alert is switched on (enabled,
                            // visible), not whether a limit is crossed right now.
                            if (fragment.getMainActivity().deviceConfig.enabled) {
                                fragment.tempWarningIcon.setVisibility(View.VISIBLE);
                            } else {
                                fragment.tempWarningIcon.setVisibility(View.GONE);
                            }
                            if (fragment.getMainActivity().deviceConfig.visible) {
                                fragment.humidityWarningIcon.setVisibility(View.VISIBLE);
                            } else {
                                fragment.humidityWarningIcon.setVisibility(View.GONE);
                            }
                            // View.post queues the task on the main thread behind pending work,
                            // and it gets the humidity value just shown.
                            fragment.seekBar.post(new DayRefreshTask(fragment, humidity));
                        }
                    } else if (currentTab == 2) {
                        if (weekFragment != null && weekFragment.isVisible()) {
                            WeekChartFragment fragment = weekFragment;
                            double celsius = BleManager.roundToOneDecimal(fragment.getMainActivity().deviceConfig.threshold);
                            double fahrenheit = BleManager.roundToOneDecimal(BleManager.toFahrenheit(celsius));
                            int humidity = fragment.getMainActivity().deviceConfig.maxValue;
                            double heatIndexF = BleManager.roundToOneDecimal(BleManager.heatIndex(fahrenheit, humidity));
                            double heatIndexC = BleManager.roundToOneDecimal(BleManager.toCelsius(BleManager.heatIndex(fahrenheit, humidity)));
                            if (BleManager.getInstance().isFahrenheit()) {
                                fragment.unit = "℉";
                                fragment.titleText.setText("Temperature(℉)");
                                fragment.tempValue.setText("" + fahrenheit);
                                fragment.tempHighlight.setText(heatIndexF + fragment.unit);
                            } else {
                                fragment.unit = "℃";
                                fragment.titleText.setText("Temperature(℃)");
                                fragment.tempValue.setText("" + celsius);
                                fragment.tempHighlight.setText(heatIndexC + fragment.unit);
                            }
                            if (fahrenheit > 79.9 && humidity > 45) {
                                if (heatIndexC < 27.0) {
                                    fragment.tempHighlight.setTextColor(fragment.getResources().getColor(R.color.colorkure1));
                                } else if (heatIndexC >= 27.0 && heatIndexC <= 32.0) {
                                    fragment.tempHighlight.setTextColor(fragment.getResources().getColor(R.color.colorkure2));
                                } else if (heatIndexC > 32.0 && heatIndexC <= 41.0) {
                                    fragment.tempHighlight.setTextColor(fragment.getResources().getColor(R.color.colorkure3));
                                } else if (heatIndexC > 41.0) {
                                    fragment.tempHighlight.setTextColor(fragment.getResources().getColor(R.color.colorkure4));
                                }
                            } else {
                                fragment.tempHighlight.setTextColor(fragment.getResources().getColor(R.color.color2));
                                if (BleManager.getInstance().isFahrenheit()) {
                                    fragment.tempHighlight.setText(fahrenheit + fragment.unit);
                                } else {
                                    fragment.tempHighlight.setText(celsius + fragment.unit);
                                }
                            }
                            fragment.unitText.setText(fragment.unit);
                            fragment.humidityValue.setText("" + humidity);
                            if (fragment.getMainActivity().deviceConfig.enabled) {
                                fragment.tempWarningIcon.setVisibility(View.VISIBLE);
                            } else {
                                fragment.tempWarningIcon.setVisibility(View.GONE);
                            }
                            if (fragment.getMainActivity().deviceConfig.visible) {
                                fragment.humidityWarningIcon.setVisibility(View.VISIBLE);
                            } else {
                                fragment.humidityWarningIcon.setVisibility(View.GONE);
                            }
                            fragment.seekBar.post(new MarkerPositioner(fragment, humidity));
                        }
                    } else if (currentTab == 3) {
                        if (monthFragment != null && monthFragment.isVisible()) {
                            MonthChartFragment fragment = monthFragment;
                            double celsius = BleManager.roundToOneDecimal(fragment.getMainActivity().deviceConfig.threshold);
                            double fahrenheit = BleManager.roundToOneDecimal(BleManager.toFahrenheit(celsius));
                            int humidity = fragment.getMainActivity().deviceConfig.maxValue;
                            double heatIndexF = BleManager.roundToOneDecimal(BleManager.heatIndex(fahrenheit, humidity));
                            double heatIndexC = BleManager.roundToOneDecimal(BleManager.toCelsius(BleManager.heatIndex(fahrenheit, humidity)));
                            if (BleManager.getInstance().isFahrenheit()) {
                                fragment.unitSymbol = "℉";
                                fragment.unitTitleView.setText("Temperature(℉)");
                                fragment.temperatureValueView.setText("" + fahrenheit);
                                fragment.secondaryTemperatureView.setText(heatIndexF + fragment.unitSymbol);
                            } else {
                                fragment.unitSymbol = "℃";
                                fragment.unitTitleView.setText("Temperature(℃)");
                                fragment.temperatureValueView.setText("" + celsius);
                                fragment.secondaryTemperatureView.setText(heatIndexC + fragment.unitSymbol);
                            }
                            if (fahrenheit > 79.9 && humidity > 45) {
                                if (heatIndexC < 27.0) {
                                    fragment.secondaryTemperatureView.setTextColor(fragment.getResources().getColor(R.color.colorkure1));
                                } else if (heatIndexC >= 27.0 && heatIndexC <= 32.0) {
                                    fragment.secondaryTemperatureView.setTextColor(fragment.getResources().getColor(R.color.colorkure2));
                                } else if (heatIndexC > 32.0 && heatIndexC <= 41.0) {
                                    fragment.secondaryTemperatureView.setTextColor(fragment.getResources().getColor(R.color.colorkure3));
                                } else if (heatIndexC > 41.0) {
                                    fragment.secondaryTemperatureView.setTextColor(fragment.getResources().getColor(R.color.colorkure4));
                                }
                            } else {
                                fragment.secondaryTemperatureView.setTextColor(fragment.getResources().getColor(R.color.color2));
                                if (BleManager.getInstance().isFahrenheit()) {
                                    fragment.secondaryTemperatureView.setText(fahrenheit + fragment.unitSymbol);
                                } else {
                                    fragment.secondaryTemperatureView.setText(celsius + fragment.unitSymbol);
                                }
                            }
                            fragment.unitTextView.setText(fragment.unitSymbol);
                            fragment.humidityValueView.setText("" + humidity);
                            if (fragment.getMainActivity().deviceConfig.enabled) {
                                fragment.temperatureAlarmIcon.setVisibility(View.VISIBLE);
                            } else {
                                fragment.temperatureAlarmIcon.setVisibility(View.GONE);
                            }
                            if (fragment.getMainActivity().deviceConfig.visible) {
                                fragment.humidityAlarmIcon.setVisibility(View.VISIBLE);
                            } else {
                                fragment.humidityAlarmIcon.setVisibility(View.GONE);
                            }
                            fragment.seekBar.post(new SeekBarPositioner(fragment, humidity));
                        }
                    }
                    break;
                }
                case 3: {
                    // The time of this upload is stamped before saving, so the day chart and the
                    // 0xA6 hour alignment use it.
                    deviceConfig.endTime = System.currentTimeMillis();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Saving runs on a new thread; every savedDevices slot with this label
                            // is replaced, and the whole list is written under "namelist" after
                            // each match.
                            for (int i = 0; i < BleManager.getInstance().savedDevices.size(); i++) {
                                if (deviceConfig.label.equals(BleManager.getInstance().savedDevices.get(i).label)) {
                                    BleManager.getInstance().savedDevices.set(i, deviceConfig);
                                    PrefsStore.putList("namelist", BleManager.getInstance().savedDevices);
                                }
                            }
                        }
                    }).start();
                    if (dayFragment != null && dayFragment.isVisible()) {
                        dayFragment.refreshCharts();
                    }
                    break;
                }
                case 4: {
                    // Same save as message 3, for the week upload; it then redraws only the week
                    // fragment.
                    deviceConfig.endTime = System.currentTimeMillis();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < BleManager.getInstance().savedDevices.size(); i++) {
                                if (deviceConfig.label.equals(BleManager.getInstance().savedDevices.get(i).label)) {
                                    BleManager.getInstance().savedDevices.set(i, deviceConfig);
                                    PrefsStore.putList("namelist", BleManager.getInstance().savedDevices);
                                }
                            }
                        }
                    }).start();
                    if (weekFragment != null && weekFragment.isVisible()) {
                        weekFragment.updateData();
                    }
                    break;
                }
                case 5: {
                    // Same save as message 3, for the month upload.
                    deviceConfig.endTime = System.currentTimeMillis();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < BleManager.getInstance().savedDevices.size(); i++) {
                                if (deviceConfig.label.equals(BleManager.getInstance().savedDevices.get(i).label)) {
                                    BleManager.getInstance().savedDevices.set(i, deviceConfig);
                                    PrefsStore.putList("namelist", BleManager.getInstance().savedDevices);
                                }
                            }
                        }
                    }).start();
                    refreshLayout.c();
                    // A finished month upload also closes an open OTA confirm dialog and reports
                    // "OTA Cancel".
                    if (otaConfirmDialog.isShowing()) {
                        otaConfirmDialog.dismiss();
                        MainActivity.this.showToast("OTA Cancel");
                    }
                    if (monthFragment != null && monthFragment.isVisible()) {
                        monthFragment.refreshChart();
                    }
                    break;
                }
                case 6: {

                    // Message 6 comes from onScanResult and refreshes the Bluetooth icon on the
                    // visible tab only.
                    if (currentTab == 1) {
                        if (dayFragment != null && dayFragment.isVisible()) {
                            dayFragment.updateBluetoothIcon();
                        }
                    } else if (currentTab == 2) {
                        if (weekFragment != null && weekFragment.isVisible()) {
                            weekFragment.updateBluetoothIcon();
                        }
                    } else if (currentTab == 3) {
                        if (monthFragment != null && monthFragment.isVisible()) {
                            monthFragment.updateBluetoothIcon();
                        }
                    }
                    break;
                }
                case 7: {
                    // 设备离线: 显示断开图标
                    if (weekFragment != null && weekFragment.isVisible()) {
                        WeekChartFragment fragment = weekFragment;
                        fragment.bluetoothIcon.setImageResource(R.mipmap.device_disconnect);
                        fragment.powerIcon.setImageResource(R.mipmap.power_disconnect);
                    }
                    if (dayFragment != null && dayFragment.isVisible()) {
                        DayFragment fragment = dayFragment;
                        fragment.bluetoothIcon.setImageResource(R.mipmap.device_disconnect);
                        fragment.powerIcon.setImageResource(R.mipmap.power_disconnect);
                    }
                    if (monthFragment != null && monthFragment.isVisible()) {
                        MonthChartFragment fragment = monthFragment;
                        fragment.deviceStatusIcon.setImageResource(R.mipmap.device_disconnect);
                        fragment.powerIcon.setImageResource(R.mipmap.power_disconnect);
                    }
                    break;
                }
                case 9: {
                    // The OTA start waits 600 ms on retryHandler and is skipped while the activity
                    // is finishing; it starts on the current connection at 0 and shows the
                    // progress dialog.
                    if (MainActivity.this.isFinishing() == false) {
                        retryHandler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    OtaUpdater.get(MainActivity.this).start(BleManager.getInstance().connection, 0);
                                    otaDialog.show();
                                }
                            }, 600);
                    }
                    break;
                }
                case 10: {
                    // Reconnecting requires an existing connection that is not connected (state != 0). The
                    // GATT callback is attached again after reconnect(), and the 10-minute refresh
                    // timer is restarted.
                    if (BleManager.getInstance().connection != null && BleManager.getInstance().connection.state != 0) {
                        BleManager.getInstance().connection.reconnect();
                        BleManager.getInstance().connection.callback = gattCallback;
                        MainActivity.this.startRefreshTimer();
                    }
                    break;
                }
            }
        }

    };

    // 底部Tab切换: 隐藏无关Fragment, 显示目标Fragment并着色
    public final void selectTab(int tab) {
        // All three tab texts are reset to the unselected colours before the chosen one is
        // highlighted.
        dayButton.setTextColor(Color.GRAY);
        dayButton.setBackgroundColor(Color.WHITE);
        weekButton.setTextColor(Color.GRAY);
        weekButton.setBackgroundColor(Color.WHITE);
        monthButton.setTextColor(Color.GRAY);
        monthButton.setBackgroundColor(Color.WHITE);
        currentTab = tab;
        // The other fragments are hidden in separate transactions and the target is shown, or
        // added to content_main on first use; hidden fragments stay alive, so switching back keeps
        // their state. A tab outside 1 to 3 only resets the colours and sets currentTab.
        if (tab == 1) {
            if (weekFragment != null) {
                getFragmentManager().beginTransaction().hide(weekFragment).commit();
            }
            if (monthFragment != null) {
                getFragmentManager().beginTransaction().hide(monthFragment).commit();
            }
            dayButton.setTextColor(Color.WHITE);
            dayButton.setBackgroundColor(getResources().getColor(R.color.color1));
            if (dayFragment != null) {
                getFragmentManager().beginTransaction().show(dayFragment).commit();
            } else {
                dayFragment = new DayFragment();
                getFragmentManager().beginTransaction().add(R.id.content_main, dayFragment).commit();
            }
        } else if (tab == 2) {
            if (dayFragment != null) {
                getFragmentManager().beginTransaction().hide(dayFragment).commit();
            }
            if (monthFragment != null) {
                getFragmentManager().beginTransaction().hide(monthFragment).commit();
            }
            weekButton.setTextColor(Color.WHITE);
            weekButton.setBackgroundColor(getResources().getColor(R.color.color1));
            if (weekFragment != null) {
                getFragmentManager().beginTransaction().show(weekFragment).commit();
            } else {
                weekFragment = new WeekChartFragment();
                getFragmentManager().beginTransaction().add(R.id.content_main, weekFragment).commit();
            }
        } else if (tab == 3) {
            if (dayFragment != null) {
                getFragmentManager().beginTransaction().hide(dayFragment).commit();
            }
            if (weekFragment != null) {
                getFragmentManager().beginTransaction().hide(weekFragment).commit();
            }
            monthButton.setTextColor(Color.WHITE);
            monthButton.setBackgroundColor(getResources().getColor(R.color.color1));
            if (monthFragment != null) {
                getFragmentManager().beginTransaction().show(monthFragment).commit();
            } else {
                monthFragment = new MonthChartFragment();
                getFragmentManager().beginTransaction().add(R.id.content_main, monthFragment).commit();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // uiHandler is registered before anything in onCreate can post a message, and
        // monthsReceived is reset so month flags from an earlier screen do not carry over.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 保存Handler供其他地方发送消息
        BleManager.getInstance().handler = uiHandler;
        // 遍历数组，将每一个位置的值设置为 false
        for (int i = 0; i < BleManager.getInstance().monthsReceived.length; i++) {
            BleManager.getInstance().monthsReceived[i] = false;
        }
        deviceNameView = (TextView) findViewById(R.id.devicelist);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        menuButton = (ImageView) findViewById(R.id.meun);
        backButton = (ImageView) findViewById(R.id.add);
        dayButton = (TextView) findViewById(R.id.day_text);
        weekButton = (TextView) findViewById(R.id.week_text);
        monthButton = (TextView) findViewById(R.id.month_text);
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        dayButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        Intent intent = this.getIntent();
        // If several saved entries share the label, the last one wins. The rest of onCreate reads
        // deviceConfig, so the address must belong to a saved entry.
        this.deviceAddress = intent.getStringExtra("deviceadress");
        for (int i = 0; i < BleManager.getInstance().savedDevices.size(); i++) {
            AppConfig config = BleManager.getInstance().savedDevices.get(i);
            if (config.label.equals(this.deviceAddress)) {
                this.deviceConfig = config;
            }
        }
        // 初始化OTA
        OtaUpdater updater = OtaUpdater.get(this);
        updater.init("YOUR_APP_KEY");

        // Confirming or cancelling comes back through onConfirm and onCancel below.
        otaConfirmDialog = new DeleteDialog(this, this);

        if (otaDialog == null) {
            c.a.a.f.b_2 builder = new c.a.a.f.b_2(this);
            builder.b_4 = "OTA Progress";
            builder.L = false;
            builder.M = false;
            builder.a("Firmware updating, please wait......");
            builder.a(false, 100);
            otaDialog = new c.a.a.f(builder);
        }
        // Other code reaches the same entry object through BleManager.currentDevice.
        BleManager.getInstance().currentDevice = this.deviceConfig;
        // 外部存储可用时创建OTA目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Only a single directory level is created, directly under the external storage root.
            String path = Environment.getExternalStorageDirectory().getPath() + "/ykrota";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        // 恢复上次同步时间并配置下拉刷新
        Date date = new Date();
        // The refresh header starts from endTime, the time of the last finished upload.
        date.setTime(this.deviceConfig.endTime);
        refreshLayout.a(new ClassicsHeader(this).a(date));
        // 下拉刷新: 首次跳过, 之后重连设备并重开定时器; 80秒后超时
        refreshLayout.a(
            new c.i.a.b.c.d.f() {
                @Override
                public void b(c.i.a.b.c.a.f refreshLayout) {
                    // The first refresh callback only arms the timeout. Later refreshes reconnect
                    // the existing connection when it is not connected, or make a new one when a
                    // pause has dropped it.
                    if (skipNextRefresh) {
                        skipNextRefresh = false;
                    } else {
                        if (BleManager.getInstance().connection != null && BleManager.getInstance().connection.state != 0) {
                            BleManager.getInstance().connection.reconnect();
                            BleManager.getInstance().connection.callback = gattCallback;
                            MainActivity.this.startRefreshTimer();
                        } else if (BleManager.getInstance().connection == null) {
                            connectDevice(deviceConfig.label);
                            MainActivity.this.startRefreshTimer();
                        }
                    }
                    // Removing before posting leaves one pending timeout, measured from the latest
                    // refresh.
                    retryHandler.removeCallbacks(timeoutRunnable);
                    retryHandler.postDelayed(timeoutRunnable, 80 * 1000);
                }
            });
        // 启动在线状态定时器
        this.startStatusTimer();
        // 数据配置: 已有完整的全年数据则载入, 否则用当前读数填充
        int maxValue = deviceConfig.maxValue;
        double threshold = deviceConfig.threshold;
        monthRecords.clear();
        List<ConfigItem> configItems = deviceConfig.tertiaryItems;
        // A saved list of exactly 8761 items is copied into monthRecords item by item, so 0xA8
        // pages replace slots in monthRecords without touching tertiaryItems. Any other size, or
        // null, gives 8761 disabled placeholders at the current reading, and tertiaryItems stays
        // empty until the first month boundary fills it.
        if (configItems != null && configItems.size() == 8761) {
            for (int i = 0; i < deviceConfig.tertiaryItems.size(); i++) {
                monthRecords.add(deviceConfig.tertiaryItems.get(i));
            }
        } else {
            List<ConfigItem> list = new ArrayList<>();
            deviceConfig.tertiaryItems = list;
            for (int i = 0; i < 8761; i++) {
                ConfigItem config = new ConfigItem();
                config.weight = threshold;
                config.index = maxValue;
                config.enabled = false;
                monthRecords.add(config);
            }
        }
        // The day tab opens first.
        selectTab(1);
    }

    // 下拉刷新超时处理
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The link is dropped only when no OTA transfer is showing its progress dialog.
            refreshLayout.b(false);
            if (BleManager.getInstance().connection != null) {
                if (otaDialog.isShowing() == false) {
                    BleManager.getInstance().connection.disconnect();
                    Log.e("mianlayout", "DISCONNECT");
                    refreshLayout.c();
                }
            }
            if (otaConfirmDialog.isShowing()) {
                otaConfirmDialog.dismiss();
                MainActivity.this.showToast("OTA Cancel");
            }
        }
    };

    @Override
    public void onResume() {

        BleManager.getInstance().onDataReceived(1);
        super.onResume();
        // 设置设备名称
        if (this.deviceConfig != null) {
            this.deviceNameView.setText(this.deviceConfig.name);
        }
        // 刷新当前可见的Tab
        if (currentTab == 1) {
            if (dayFragment != null && dayFragment.isVisible()) {
                dayFragment.refreshCharts();
            }
        } else if (currentTab == 2) {
            if (weekFragment != null && weekFragment.isVisible()) {
                weekFragment.updateData();

            }
        } else if (currentTab == 3) {
            if (monthFragment != null && monthFragment.isVisible()) {
                monthFragment.refreshChart();
            }
        }
        // 首次进入时延迟连接设备
        if (this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled() && firstResume) {
            this.firstResume = false;
            if (BleManager.getInstance().connection == null) // 尚无连接: 新建连接
            {
                this.disconnectService();
                // A new connection starts 2 seconds after the service is disconnected.
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectDevice(deviceConfig.label);
                        MainActivity.this.startRefreshTimer();
                        MainActivity.this.refreshLayout.a();
                    }
                }, 2000);
                Log.e("isfirststart", "这是一个新连接");
            } else {
                Log.e("isfirststart", "这是一个旧连接");
                this.disconnectService();
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The connection is checked again inside the runnable because it may have
                        // been cleared during the 1-second wait; in that case a new connection is
                        // made.
                        if (BleManager.getInstance().connection != null) {
                            BleManager.getInstance().connection.reconnect();
                            BleManager.getInstance().connection.callback = gattCallback;
                            MainActivity.this.startRefreshTimer();
                            MainActivity.this.refreshLayout.a();
                        } else {
                            connectDevice(deviceConfig.label);
                            MainActivity.this.startRefreshTimer();
                            MainActivity.this.refreshLayout.a();
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onDestroy()

    {
        // Teardown cancels all three timers, drops the link, and clears BleManager's connection
        // and handler, so the null checks on the handler throughout this file stop any later
        // sends.
        super.onDestroy();
        this.stopScan();
        this.cancelRefreshTimer();
        this.cancelStatusTimer();
        this.cancelPollTimer();
        if (BleManager.getInstance().connection != null) {
            BleManager.getInstance().connection.disconnect();
        }
        BleManager.getInstance().connection = null;
        BleManager.getInstance().handler = null;
        // Both handlers are emptied, so delayed reconnects, OTA starts and the refresh timeout
        // cannot run after destruction.
        retryHandler.removeCallbacks(null);
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(null);
        retryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        // Every pause drops the link. Because firstResume is already false, returning to the
        // screen does not connect again by itself; a pull-to-refresh does, and the refresh timer
        // or message 10 reconnect after that.
        if (BleManager.getInstance().connection != null) {
            BleManager.getInstance().connection.disconnect();
            MainActivity.this.refreshLayout.c();
        }
        this.disconnectService();
        super.onPause();
        // The saved list is written on a background thread in its current state.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //存入数据
                PrefsStore.putList("namelist", BleManager.getInstance().savedDevices);
            }
        }).start();

        // Removing the timeout keeps it from disconnecting after the screen has gone.
        retryHandler.removeCallbacks(timeoutRunnable);
    }

    // 通知栏渠道: Oreo+创建, 其余返回null
    public final String createChannel(String id, String name, int importance) {
        // Notification channels exist only from API 26, which is why this returns null below it.
        // Both alert methods call it only inside their API 26 branch, and creating the same
        // channel id again is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
            manager.createNotificationChannel(notificationChannel);
            return id;
        } else {
            return null;
        }
    }

    // 推送高温/低温告警通知栏
    public void notifyTemperatureAlert(AppConfig appConfig) {
        // Only one limit text is added, the upper limit first. For example, in Celsius a reading
        // of 31.4 with maxAngle 30 gives " and higher than preset maximum alert value 1.4℃", the
        // amount above the limit rather than the limit itself.
        double temperature = appConfig.threshold;
        String info = "";
        String title = "";
        boolean fahrenheit = BleManager.getInstance().isFahrenheit();
        if (fahrenheit) {
            title = "The current temperature is " + BleManager.roundToOneDecimal(BleManager.toFahrenheit(temperature)) + "℉";
            if (temperature > appConfig.maxAngle) {
                info = "and higher than preset maximum alert value " + BleManager.roundToOneDecimal(BleManager.toFahrenheit(temperature) - BleManager.toFahrenheit(appConfig.maxAngle)) + "℉";
            } else if (temperature < appConfig.minValue) {
                info = " and lower than preset minimum alert value " + BleManager.roundToOneDecimal(BleManager.toFahrenheit(appConfig.minValue) - BleManager.toFahrenheit(temperature)) + "℉";
            }
        } else {
            title = "The current temperature is:" + BleManager.roundToOneDecimal(temperature) + "℃";
            final double max = temperature - appConfig.maxAngle;
            final double min = appConfig.minValue - temperature;
            if (temperature > appConfig.maxAngle) {
                info = " and higher than preset maximum alert value " + BleManager.roundToOneDecimal(max) + "℃";
            } else if (temperature < appConfig.minValue) {
                info = " and lower than preset minimum alert value " + BleManager.roundToOneDecimal(min) + "℃";
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Tapping the notification sends a broadcast to NotificationClickReceiver; both alert
            // kinds use request code 0.
            Intent intent = new Intent(this, NotificationClickReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intent, 0);
            String id = createChannel("Categories", "Temperature & Humidity Alert", NotificationManager.IMPORTANCE_HIGH);
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.setBigContentTitle(appConfig.name);
            bigTextStyle.bigText(title + "\n" + info);
            Notification.Builder builder = new Notification.Builder(MainActivity.this, id);
            builder.setStyle(bigTextStyle);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.mipmap.mynewicon);
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            // Temperature alerts use alertNotificationId and humidity alerts use
            // alertNotificationId + 1. A new alert replaces the previous one of the same kind but
            // never the other kind.
            notificationManager.notify(alertNotificationId, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(MainActivity.this);
            builder.setContentTitle(appConfig.name);// 设置下拉列表里的标题
            builder.setContentText(title + "\n" + info);// 设置上下文内容
            builder.setSmallIcon(R.mipmap.mynewicon);
            notificationManager.notify(alertNotificationId, builder.build());
        }
    }

    // 推送高湿/低湿告警通知栏
    public void notifyHumidityAlert(AppConfig appConfig) {
        // Both limit checks are independent, so both texts are added if maxLevel is below
        // pageSize. For example, 72 % with maxLevel 60 adds "12.0%", the decimal coming from the
        // double cast.
        String title = " The current humidity is " + appConfig.maxValue + "%";
        String info = "";
        final int max = appConfig.maxValue - appConfig.maxLevel;
        final int min = appConfig.pageSize - appConfig.maxValue;
        if (appConfig.maxValue > appConfig.maxLevel) {
            info += " and higher than preset maximum alert value " + (double) max + "%";
        }
        if (appConfig.maxValue < appConfig.pageSize) {
            info += " and lower than preset minimum alert value " + (double) min + "%";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, NotificationClickReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intent, 0);
            String id = createChannel("Categories", "Temperature & Humidity Alert", NotificationManager.IMPORTANCE_HIGH);
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.setBigContentTitle(appConfig.name);
            bigTextStyle.bigText(title + "\n" + info);
            Notification.Builder builder = new Notification.Builder(MainActivity.this, id);
            builder.setStyle(bigTextStyle);
            builder.setContentIntent(pendingIntent);
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.mipmap.mynewicon);
            Notification notification = builder.build();
            notificationManager.notify(alertNotificationId + 1, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(MainActivity.this);
            builder.setContentTitle(appConfig.name);// 设置下拉列表里的标题
            builder.setContentText(title + "\n" + info);// 设置上下文内容
            builder.setSmallIcon(R.mipmap.mynewicon);
            notificationManager.notify(alertNotificationId + 1, builder.build());
        }
    }

    @Override
    public void onConfirm(DeleteDialog dialog) {
        // OTA starts on the current connection at 0, then the progress dialog opens and the
        // confirm dialog closes.
        OtaUpdater.get(MainActivity.this).start(BleManager.getInstance().connection, 0);
        otaDialog.show();
        dialog.dismiss();
    }

    @Override
    public void onCancel(DeleteDialog dialog) {
        dialog.dismiss();
    }

    // BLE写完成: 转发给OTA传输层处理
    @Override
    public void onCharacteristicWritten(byte[] data, int offset) {
        // Write results that arrive outside a transfer, including any after a finished one, return
        // here.
        if (OtaUpdater.get(MainActivity.this).transfer == null) {
            return;
        }

        // Each result is passed between begin and end; the second parameter is compared with
        // GATT_SUCCESS, so it acts as the operation's status.
        OtaUpdater.get(MainActivity.this).transfer.begin();
        if (offset == BluetoothGatt.GATT_SUCCESS) {
            OtaUpdater.get(MainActivity.this).transfer.accept(data);
        } else {
            OtaUpdater.get(MainActivity.this).transfer.reject("read characteristic failed");
        }
        OtaUpdater.get(MainActivity.this).transfer.end();

        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A transfer that finished in the meantime has been let go (see 100 below).
                if (OtaUpdater.get(MainActivity.this).transfer == null) {
                    return;
                }
                int progress = OtaUpdater.get(MainActivity.this).transfer.status.percent;

                otaDialog.a(progress);

                // At 0 percent a listener is installed that closes the dialog and shows "OTA Fail"
                // if a later report is also 0 percent.
                if (progress == 0) {
                    OtaUpdater.get(MainActivity.this).transfer.listener = new OtaTransfer.Listener() {
                        @Override
                        public void onProgress(int percent) {
                            if (percent == 0) {
                                otaDialog.dismiss();
                                MainActivity.this.showToast("OTA Fail");
                            }
                        }
                    };
                }

                if (progress == 100) {
                    Log.e("materialDialogota", "onwirterdata");
                    // The finished transfer is let go, so later writes are not taken for its end.
                    OtaUpdater.get(MainActivity.this).transfer = null;
                    otaDialog.dismiss();
                    MainActivity.this.refreshLayout.c();
                    // The next disconnect then schedules a reconnect through message 10 after 1.5
                    // seconds instead of starting to poll.
                    otaPending = true;
                }
            }
        });
    }

    // BLE读完成: 转发给OTA传输层处理
    @Override
    public void onCharacteristicRead(byte[] data, int offset) {
        // Reads are handled like writes, except that reaching 100 percent keeps the transfer and
        // does not set otaPending.
        OtaUpdater.get(MainActivity.this).transfer.begin();
        if (offset == BluetoothGatt.GATT_SUCCESS) {
            OtaUpdater.get(MainActivity.this).transfer.accept(data);
        } else {
            OtaUpdater.get(MainActivity.this).transfer.reject("read characteristic failed");
        }
        OtaUpdater.get(MainActivity.this).transfer.end();

        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int progress = OtaUpdater.get(MainActivity.this).transfer.status.percent;

                otaDialog.a(progress);

                if (progress == 0) {
                    OtaUpdater.get(MainActivity.this).transfer.listener = new OtaTransfer.Listener() {
                        @Override
                        public void onProgress(int percent) {
                            if (percent == 0) {
                                otaDialog.dismiss();
                                MainActivity.this.showToast("OTA Fail");
                            }
                        }
                    };
                }

                if (progress == 100) {
                    otaDialog.dismiss();
                    MainActivity.this.refreshLayout.c();
                    Log.e("materialDialogota", "onreaddata");
                }
            }
        });
    }

    // 扫描结果: 解析当前设备广播中的温湿度和电量
    @Override
    public void onScanResult(BluetoothDevice device, byte[] rawData, int rssi) {

        if (device == null) {
            return;
        }
        // Every advert from this address marks the sensor alive and restarts the two-minute status
        // timer, even one that is then rejected as too short or invalid.
        if (device.getAddress().equals(this.deviceAddress)) {
            deviceConfig.count = 1;
            this.startStatusTimer();
        }
        if (deviceConfig == null) {
            return;
        }
        if (device.getAddress().equals(this.deviceAddress) == false) {
            return;
        }
        Log.d("ScanRecoder", "ScanRecodernname" + device.getName() + device.getAddress() + "Mainactivity");
        BleManager.getInstance().rawData = rawData;
        // 只解析足够长的广播数据
        if (BleManager.getInstance().rawData.length > 30) {
            // 查找0xC2标记, 其后第5个字节为0x2C
            Integer companyDataIndex = null;
            // The bound i + 5 < length keeps every byte up to marker + 5 in range. For example, C2
            // 0E 01 37 5A 2C gives temperature 0x010E = 270, that is 27.0 °C, humidity 0x37 = 55
            // and battery 0x5A = 90.
            for (int i = 0; i + 5 < BleManager.getInstance().rawData.length; i++) {
                if (BleManager.getInstance().rawData[i] == (byte) 0xc2 && BleManager.getInstance().rawData[i + 5] == (byte) 0x2c) {
                    companyDataIndex = i;
                    break;
                }
            }
            if (companyDataIndex != null) {
                int index = companyDataIndex;

                //标记后两个字节为温度, 低字节在前
                int rawTemperature = (int) BleManager.getInstance().rawData[index + 2] << 8;
                rawTemperature |= ((int) BleManager.getInstance().rawData[index + 1]) & 0xff;
                int humidity = (((int) BleManager.getInstance().rawData[index + 3]) & 0xff);
                boolean isValid = (((int) BleManager.getInstance().rawData[index + 3]) & 0xff) != 0xff;
                // 电量
                int battery = (int) BleManager.getInstance().rawData[index + 4] & 0xff;
                // 湿度为0xFF表示数据无效
                if (!isValid) {
                    return;
                }
                // startTime records the time of the last accepted advert.
                this.deviceConfig.startTime = System.currentTimeMillis();
                this.deviceConfig.threshold = rawTemperature / 10.0;
                this.deviceConfig.maxValue = humidity;
                BleManager.heatIndex(this.deviceConfig.threshold, this.deviceConfig.maxValue);

                // 记录电量, 并按RSSI估算的距离划分信号等级
                this.deviceConfig.scale = battery;
                int signalLevel = 0;
                // For example, an RSSI of -90 gives 36, then 10^(36/26), about 24.2, which is
                // level 2; -54 gives 1 and level 0; readings below -106 give more than 100 and
                // level 5.
                double rssiOffset = Math.abs(rssi) - 54;
                double distance = Math.pow(10, (rssiOffset / (10 * 2.6)));
                if (distance > 100) {
                    signalLevel = 5;
                } else if (distance > 0 && distance < 10) {
                    signalLevel = 0;
                } else if (distance > 10 && distance < 20) {
                    signalLevel = 1;
                } else if (distance > 20 && distance < 30) {
                    signalLevel = 2;
                } else if (distance > 30 && distance < 40) {
                    signalLevel = 3;
                } else if (distance > 40 && distance < 50) {
                    signalLevel = 4;
                } else if (distance > 50 && distance < 60) {
                    signalLevel = 5;
                }
                this.deviceConfig.setSignalLevel(signalLevel);

                // 温湿度超出阈值时发送通知
                boolean warnHumidity = deviceConfig.maxValue > deviceConfig.maxLevel || deviceConfig.maxValue < deviceConfig.pageSize;
                boolean warnTemperature = deviceConfig.threshold > deviceConfig.maxAngle || deviceConfig.threshold < deviceConfig.minValue;
                if (warnTemperature) {
                    // The same limit test as the notification path, latched on this activity's own
                    // fields instead of on the entry.
                    if (deviceConfig.enabled && highTempAlerted == false) {
                        highTempAlerted = true;
                        notifyTemperatureAlert(deviceConfig);
                    }
                } else {
                    highTempAlerted = false;
                }
                if (warnHumidity) {
                    if (deviceConfig.visible && highHumidityAlerted == false) {
                        highHumidityAlerted = true;
                        notifyHumidityAlert(deviceConfig);
                    }
                } else {
                    highHumidityAlerted = false;
                }
                // 替换当前列表数据 方便其他Activity获取数据
                for (int i = 0; i < BleManager.getInstance().savedDevices.size(); i++) {
                    if (BleManager.getInstance().savedDevices.get(i).label.equals(this.deviceConfig.label)) {
                        BleManager.getInstance().savedDevices.set(i, deviceConfig);
                    }
                }
                // 刷新UI
                if (BleManager.getInstance().handler != null) {
                    // 6 refreshes the Bluetooth icon and 1 the power icon, then 2 redraws the
                    // readings with the warning flags.
                    BleManager.getInstance().handler.sendEmptyMessage(6);
                    BleManager.getInstance().handler.sendEmptyMessage(1);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = warnTemperature ? 1 : 0;
                    msg.arg2 = warnHumidity ? 1 : 0;
                    BleManager.getInstance().handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Nothing is done when the service binds; connections are started from onResume and the
     * refresh listener instead.
     */
    @Override
    public void onServiceBound() {
    }

}
