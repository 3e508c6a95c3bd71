/*
 * Lets an activity talk to one BLE device through BluetoothLEService: onResume starts and binds
 * the service, and onPause unbinds it, detaches callbacks and closes the connection held by the
 * BleManager singleton. GATT events arrive in gattCallback, which enables notifications after
 * service discovery and passes results to empty hook methods that subclasses override. Outgoing
 * packets for time sync and history requests go through enqueueWrite and PacketWriteThread, which
 * cut them into 20-byte chunks. That writer and onCharacteristicWrite share the volatile
 * writeFailed and writeCompleted flags as a handshake: the writer clears writeCompleted, writes,
 * and spins until the callback sets it again.
 */
package app.base;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ble.gatt.BleCallback;
import app.ble.gatt.BleConnection;
import app.core.BleManager;
import app.core.BleUuids;
import app.config.ConfigItem;
import app.chart.marker.LoadingDialog;

import com.symezo.app.bluetoothlehelper.BluetoothLEService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base activity that binds to {@link BluetoothLEService}, receives the GATT callbacks
 * and writes packets to the connected device.
 */
public class BaseBleActivity extends AppCompatActivity {
    /**
     * Set from the binder in onServiceConnected and null until the service first binds; the same
     * instance is also stored in BleManager.
     */
    public BluetoothLEService bleService;
    /**
     * Static, so the service is started only once per process; later resumes only bind to it.
     */
    public static boolean serviceStarted = false;
    public Handler handler = new Handler();
    public Handler retryHandler = new Handler();

    /**
     * Written by onCharacteristicWrite and read by PacketWriteThread; the writer sets it true
     * before each chunk, so the chunk is resent until a callback reports GATT_SUCCESS.
     */
    public volatile boolean writeFailed = false;
    /**
     * Cleared by the writer just before each write and set again by onCharacteristicWrite; the
     * writer busy-waits on it.
     */
    public volatile boolean writeCompleted = true;
    public final Object writeLock = new Object();
    public boolean writing;
    public int alertNotificationId = 10;
    public static boolean connectionBusy = false;
    public LoadingDialog connectingDialog;
    public NotificationManager notificationManager;
    public BleListener listener;


    public List<ConfigItem> dayRecords = new ArrayList<>();
    public List<ConfigItem> weekRecords = new ArrayList<>();
    public List<ConfigItem> monthRecords = new ArrayList<>();

    public BluetoothAdapter bluetoothAdapter;
    public BluetoothManager bluetoothManager;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs on every bind, so on every onResume; the same service goes into the BleManager
            // singleton, which the scan, connect and disconnect helpers read.
            bleService = ((BluetoothLEService.LocalBinder) service).getService();
            BleManager.getInstance().bleService = ((BluetoothLEService.LocalBinder) service).getService();

            // onPause sets each peripheral's callback to null, so rebinding reattaches
            // gattCallback to every peripheral the service still reports as connected.
            for (BleConnection connection : bleService.getConnectedPeripherals()) {
                connection.callback = gattCallback;
            }

            // Subclass hook, called once bleService and the callbacks are in place.
            onServiceBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };


    public static boolean historySyncActive = false;

    /**
     * Shared by every connection this activity opens. Hooks that affect the UI are posted with
     * runOnUiThread; the read, changed and written hooks are called directly on the callback's
     * thread.
     */
    public BleCallback gattCallback = new BleCallback() {

        String tag = BleCallback.class.getSimpleName();

        @Override
        public void onGattConnected(final BleConnection connection) {
            connectionBusy = false;
        }

        // onDeviceDisconnected runs before the callback is cleared, both on the UI thread.
        @Override
        public void onDisconnected(final BleConnection connection) {
            Log.e(tag, "onDisconnected");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDeviceDisconnected(connection);
                    connection.callback = null;
                }
            });
        }

        @Override
        public void onConnectFailed(final BleConnection connection) {
            // The connection is closed before the subclass hears of the failure, so
            // onConnectionFailed receives an already closed connection.
            connection.close();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onConnectionFailed(connection);
                }
            });
        }

        @Override
        public void onReadRemoteRssi(BleConnection connection, final int rssi, int status) {
            super.onReadRemoteRssi(connection, rssi, status);
            // Convert the RSSI to a level from 0 to 5
            double result = Math.pow(10d, ((Math.abs(rssi) - 54d) / (10d * 2.6d)));
            Log.e(tag, "onReadRemoteRssi " + result);
            // The result grows as the signal weakens: rssi -70 gives 10^((70-54)/26) ≈ 4.1, level
            // 0; rssi -100 gives 10^(46/26) ≈ 58.8, level 5. Results from 60 to 100, or exactly on
            // a bound such as 10, match no branch, so onSignalLevel is not called.
            if (result > 100) {
                BleManager.getInstance().onSignalLevel(5);
            } else if (result > 0.0d && result < 10d) {
                BleManager.getInstance().onSignalLevel(0);
            } else if (result > 10d && result < 20d) {
                BleManager.getInstance().onSignalLevel(1);
            } else if (result > 20d && result < 30d) {
                BleManager.getInstance().onSignalLevel(2);
            } else if (result > 30d && result < 40d) {
                BleManager.getInstance().onSignalLevel(3);
            } else if (result > 40d && result < 50d) {
                BleManager.getInstance().onSignalLevel(4);
            } else if (result > 50d && result < 60d) {
                BleManager.getInstance().onSignalLevel(5);

            }
            // Message 6 is sent after every RSSI read, whether or not a level was reported.
            if (BleManager.getInstance().handler != null)
                BleManager.getInstance().handler.sendEmptyMessage(6);
        }

        @Override
        public void onServicesDiscovered(final BleConnection connection, int status) {
            {
                android.util.Log.d("onServicesDiscovered", "onServicesDiscovered" + status);
                // Notification setup waits 200 ms after discovery on handler; onPause clears that
                // handler, so a pause in that window cancels the setup.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only a success on this first attempt reports onConnected; the retry 500
                        // ms later only logs success, and on a second failure it closes the
                        // connection.
                        if (connection.enableNotification(BleUuids.serviceUuid, BleUuids.notifyUuid, true)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onConnected(connection);
                                }
                            });
                        } else {
                            Log.d(tag, "失败重新设置" + status);
                            retryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (connection.enableNotification(BleUuids.serviceUuid, BleUuids.notifyUuid, true)) {
                                        Log.d(tag, "第二次设置成功" + status);
                                    } else {
                                        Log.d(tag, "第二次设置失败关闭gatt重新连接" + status);
                                        connection.close();
                                    }
                                }
                            }, 500);
                        }
                    }
                }, 200);
            }
        }

        @Override
        public void onCharacteristicWrite(BleConnection connection, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(tag, "onCharacteristicWrite value");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeFailed = false;
            } else {
                writeFailed = true;
                Log.e(tag, "Characteristic write error: " + status + "try again.");
            }
            // writeCompleted is set after writeFailed; both are volatile, so once the writer sees
            // writeCompleted true it also sees this call's writeFailed and can decide whether to
            // resend the chunk.
            writeCompleted = true;

            // The characteristic's current value is passed on as the written value, and
            // onCharacteristicWritten is called directly rather than posted to the UI thread.
            byte[] value = characteristic.getValue();
            onCharacteristicWritten(value, status);
        }

        @Override
        public void onValueChanged(BleConnection connection, final BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            onCharacteristicChanged(value, connection);
        }

        @Override
        public void onValueRead(BleConnection connection, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] value = characteristic.getValue();
            onCharacteristicRead(value, status);
        }

        @Override
        public void onDescriptorWrite(BleConnection connection, BluetoothGattDescriptor descriptor, int status) {
            Log.d(tag, "onDescriptorWrite value" + status);
            // onNotificationEnabled is posted for every descriptor write, whatever the status.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onNotificationEnabled();

                }
            });
        }
    };

    /**
     * Hook methods from here down are empty defaults for subclasses; onConnected,
     * onNotificationEnabled, onDeviceDisconnected and onConnectionFailed run on the UI thread, and
     * the others run on the thread that calls them.
     */
    public void onScanResult(BluetoothDevice device, byte[] scanRecord, int rssi) {

    }

    public void onConnected(BleConnection connection) {
    }

    public void onNotificationEnabled() {
    }

    public void onDeviceDisconnected(BleConnection connection) {
    }

    public void onConnectionFailed(BleConnection connection) {
    }

    public void onCharacteristicRead(byte[] value, int status) {
    }

    public void onCharacteristicChanged(byte[] value, BleConnection connection) {
    }

    public void onCharacteristicWritten(byte[] value, int status) {
    }

    public void onServiceBound() {
    }

    /**
     * The history requests are fixed 4-byte packets whose second byte is BleManager's step
     * truncated to a byte; nothing is sent unless isConnected holds.
     */
    public void requestWeekHistory() {
        if (!isConnected()) return;
        byte[] packet = {(byte) 0xa6, (byte) BleManager.getInstance().step, 0x00, 0x6a};
        if (getConnection() != null) {
            enqueueWrite(packet);
        }
    }

    public void requestDayHistory() {
        if (!isConnected()) return;
        byte[] packet = {(byte) 0xa7, (byte) BleManager.getInstance().step, 0x00, 0x7a};
        if (getConnection() != null) {
            enqueueWrite(packet);
        }
    }

    public void requestMonthHistory(int month) {
        if (!isConnected()) return;
        // Same layout as the week request, with the month in the third byte; month is truncated to
        // its low 8 bits.
        byte[] packet = {(byte) 0xa8, (byte) BleManager.getInstance().step, (byte) month, (byte) 0x8a};
        if (getConnection() != null) {
            enqueueWrite(packet);
        }
    }

    /**
     * Counts as connected only when BleManager holds a connection whose state is 0; the send
     * methods and the writer's wait loop both use this test.
     */
    public boolean isConnected() {
        if (BleManager.getInstance().connection != null && BleManager.getInstance().connection.state == 0)
            return true;
        return false;
    }

    /**
     * Can be null, because onPause closes and nulls the shared connection.
     */
    public BleConnection getConnection() {
        return BleManager.getInstance().connection;
    }

    // 发送时间
    public void sendTimePacket(boolean withWeekday) {
        if (!isConnected())
            return;

        byte[] packet = null;

        // Both layouts start with 0xa5 and end with 0x5a: 10 bytes carry the weekday and a 24-hour
        // flag, while 8 bytes carry only the date and time.
        if (withWeekday) {
            packet = new byte[10];
            Time mTime = new Time();
            mTime.setToNow();
            int year = mTime.year;
            int month = mTime.month;
            int date = mTime.monthDay;
            int hour = mTime.hour;
            int minute = mTime.minute;
            int second = mTime.second;
            int day = mTime.weekDay;
            packet[0] = (byte) 0xa5;
            // year % 2000 keeps the last two digits for years 2000 to 2099; Time counts months 0
            // to 11, hence the +1.
            packet[1] = (byte) (year % 2000);
            packet[2] = (byte) (month + 1);
            packet[3] = (byte) date;
            packet[4] = (byte) hour;

            System.out.println(DateFormat.is24HourFormat(this) + "二十四小时制" + mTime.hashCode());
            packet[5] = (byte) minute;

            //获得秒
            packet[6] = (byte) second;
            // Time numbers Sunday 0, so Sunday is sent as 7 and the weekday byte runs 1 to 7.
            packet[7] = day == 0 ? 0x07 : (byte) day;

            // 1 when the device clock is set to 24-hour, else 0.
            packet[8] = DateFormat.is24HourFormat(this) ? (byte) 0x01 : 0x00;
            packet[9] = 0x5a;
        } else {
            packet = new byte[8];
            Time mTime = new Time();
            mTime.setToNow();
            int year = mTime.year;
            int month = mTime.month;
            int date = mTime.monthDay;
            int hour = mTime.hour;
            int minute = mTime.minute;
            int second = mTime.second;
            packet[0] = (byte) 0xa5;
            packet[1] = (byte) (year % 2000);
            packet[2] = (byte) (month + 1);
            packet[3] = (byte) date;
            packet[4] = (byte) hour;
            packet[5] = (byte) minute;
            packet[6] = (byte) second;
            packet[7] = 0x5a;
        }

        if (getConnection() != null) {
            enqueueWrite(packet);
        }
    }

    public interface BleListener {
    }

    /**
     * Callable from any thread, because the toast itself is shown through runOnUiThread after a
     * post to handler.
     */
    public void showToast(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(BaseBleActivity.this, message, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (connectingDialog == null) {
            connectingDialog = new LoadingDialog(this, "Connecting");
        }
        try {
            int ActivityFinePermission =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int ActivityCoarsePermission =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

            if (!(ActivityFinePermission == PackageManager.PERMISSION_GRANTED
                    && ActivityCoarsePermission == PackageManager.PERMISSION_GRANTED)) {
                // Both permissions are requested together when either one is missing.
                ActivityCompat.requestPermissions(
                        this,
                        LOCATION_PERMISSIONS,
                        100 // 100 is just a code to identify this request, it can be any unique int
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // bluetoothAdapter stays null in that case; only a toast is shown and onCreate goes on.
        if (null == bluetoothAdapter) {
            Toast.makeText(this, "make suer you Buletooth more than v4.0!", Toast.LENGTH_LONG).show();
        }
        if (null != bluetoothAdapter && !bluetoothAdapter.isEnabled()) {
            android.content.Intent enableBtIntent = new android.content.Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Asks the user to turn Bluetooth on, with request code 1.
            startActivityForResult(enableBtIntent, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinds on every pause; onResume binds again, so the two calls must stay paired.
        unbindService(serviceConnection);
        // Callbacks are detached so events stop reaching the paused activity; onServiceConnected
        // reattaches them.
        if (bleService != null)
            for (BleConnection connection : bleService.getConnectedPeripherals()) {
                connection.callback = null;
            }
        // Closing and nulling the shared connection makes isConnected false, which stops any
        // PacketWriteThread at its next check.
        if (BleManager.getInstance().connection != null) {
            BleManager.getInstance().connection.close();
            BleManager.getInstance().connection = null;
        }

        // Cancels everything pending on handler, including the scan stop and the delayed
        // notification setup.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = new Intent(this, BluetoothLEService.class);
        if (!serviceStarted) {
            serviceStarted = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Set on each resume, so the singleton holds the activity that resumed last.
        BleManager.getInstance().activity = this;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Each call starts its own thread. The write flags are activity fields, so the threads take
     * turns: each sends its whole packet before another one starts.
     */
    public void enqueueWrite(final byte[] data) {
        new Thread() {
            @Override
            public void run() {
                synchronized (writeLock) {
                    // run() is called directly rather than start(), so the chunked send runs on
                    // this new thread while writeLock is held.
                    new PacketWriteThread(data).run();
                }
            }
        }.start();
    }


    public void disconnectService() {
        if (BleManager.getInstance().bleService != null)
            BleManager.getInstance().bleService.disconnectAll();
    }

    public BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            onScanResult(device, scanRecord, rssi);
        }
    };

    public void stopScan() {
        if (BleManager.getInstance().bleService != null)
            BleManager.getInstance().bleService.stopScan(scanCallback);
    }

    public void setScanning(boolean value) {
        if (value && BleManager.getInstance().bleService != null) {
            android.util.Log.d("BaseActivity", "开始扫描");
            BleManager.getInstance().bleService.startScan(scanCallback);
            // The scan stops after 20 seconds; the stop is posted on handler, so onPause cancels
            // it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleManager.getInstance().bleService.stopScan(scanCallback);
                }
            }, 20000);
        } else if (BleManager.getInstance().bleService != null) {
            BleManager.getInstance().bleService.stopScan(scanCallback);
        }
    }

    public void connectDevice(String address) {
        BleConnection connection = BleManager.getInstance().bleService.findPeripheralWithAddress
                (address);
        // bleService must already be bound, as it is used without a null check. A new connect is
        // made only when the service knows no peripheral at this address or its state isn't 0;
        // only that new connection gets gattCallback.
        if (connection == null || connection.state != 0)
            BleManager.getInstance().bleService.connect(address).callback = gattCallback;
    }

    // Sends the data in chunks of 20 bytes, retrying each chunk until it is written or the link drops
    public class PacketWriteThread extends Thread {
        public byte[] mData;

        public PacketWriteThread(byte[] data) {
            mData = data;
        }

        @Override
        public void run() {
            android.util.Log.d("BaseActivity", "ThreadUnpackSend is run");
            Log.e("TIME_thread run", String.valueOf(System.currentTimeMillis()));
            // Stays true until every chunk of the packet has been tried.
            writing = true;
            int data_length = mData.length;
            final int sub_length = 20;
            int packet_count = 0;
            // For example, a 25-byte packet sends bytes 0 to 19, then 5 bytes from offset 20, and
            // stops once data_length reaches 0; the 4-, 8- and 10-byte packets above go as one
            // chunk, and an empty array goes as one empty chunk.
            while (true) {
                byte[] data;
                if (data_length > sub_length) {
                    data = new byte[sub_length];
                    System.arraycopy(mData, packet_count * sub_length, data, 0, sub_length);
                    data_length = data_length - sub_length;
                } else {
                    data = new byte[data_length];
                    System.arraycopy(mData, packet_count * sub_length, data, 0, data_length);
                    data_length = 0;
                }
                // Set true so the loop runs at least once; it ends only when a write callback
                // reports success or the connection is gone.
                writeFailed = true;
                while (true == writeFailed) {
                    // Read once, so a pause that drops the connection after this check leaves the
                    // write on the connection that was checked.
                    BleConnection connection = getConnection();
                    if (connection == null || connection.state != 0) {
                        Log.e("BaseActivity", "break the circulate when disconnect the connect, write error");
                        break;
                    }
                    long writeStart = System.currentTimeMillis();
                    Log.e("BaseActivity", "writeCharacteristicError start Status:" + writeFailed);

                    writeCompleted = false;
                    // 发送数据
                    if (!connection.writeCharacteristic(BleUuids.serviceUuid, BleUuids.writeUuid, data, false)) {
                        // When the write is refused, a StateRefreshRunnable is posted, and the
                        // loop below still waits for a callback until disconnect or the timeout.
                        handler.post(new StateRefreshRunnable(BaseBleActivity.this));
                    }
                    // Spins on the flag set by onCharacteristicWrite. Leaving through a break
                    // keeps writeFailed true, so after a timeout the outer loop resends the same
                    // chunk.
                    while (true != writeCompleted) {
                        if (!isConnected()) {
                            Log.e("BaseActivity", "break the circulate when disconnect the connect, no callback");
                            break;
                        }
                        // Integer division ends the wait only after 31 full seconds.
                        if ((System.currentTimeMillis() - writeStart) / 1000 > 30) {
                            Log.e("BaseActivity", "GKI get buffer error close the BT and exit");
                            break;
                        }
                    }
                    Log.e("BaseActivity", "writeCharacteristicError stop Status:" + writeFailed);
                }
                android.util.Log.d("BaseActivity", "send data is: " + Arrays.toString(data));
                // writeFailed can still be true here only when the connection dropped, and each
                // later chunk then leaves its loop at the same connection check.
                if (!writeFailed) {
                    Log.e("BaseActivity", "send ok");
                }
                ++packet_count;
                if (data_length == 0) {
                    break;
                }
            }
            writing = false;
            android.util.Log.d("BaseActivity", "ThreadUnpackSend stop");
        }
    }
}
