/*
 * Holds the BluetoothAdapter for LE scanning and keeps a BleConnection per address in peripherals,
 * opening GATT connections through one shared gattCallback. Each GATT event is routed to its
 * BleConnection by looking up the device address, and is then forwarded to that connection's
 * callback. Connection-state changes decide the next step: a connected state posts service
 * discovery, a disconnect closes the gatt, GATT_FAILURE reports failure, and any other status
 * closes the gatt and schedules a reconnect through handler. initialize must have succeeded,
 * through onBind or onStartCommand, before startScan, stopScan or connect do anything.
 * onStartCommand shows a foreground notification that handler removes five seconds later, and
 * onDestroy closes every recorded connection.
 */
package com.symezo.app.bluetoothlehelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;


import app.ble.gatt.BleConnection;

import com.privavio.ykr_hn_2005a_tlw66.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A service that manages Bluetooth LE connections via the
 * Bluetooth GATT API.
 */
public class BluetoothLEService extends Service {
    public final static String TAG = BluetoothLEService.class.getSimpleName();
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Set only from initialize() in onBind and onStartCommand; while it is false, scanning and
     * connect do nothing, and the next bind or start tries again.
     */
    public boolean initialized;
    /**
     * Created with the constructing thread's Looper, so delayed stops, service discovery,
     * onGattConnected and reconnect attempts run on that thread, not on the GATT callback thread.
     */
    public Handler handler = new Handler();
    //已记录的外设连接
    // connect() adds on the main thread while the GATT callbacks look entries up on binder threads.
    public List<BleConnection> peripherals = new CopyOnWriteArrayList<>();
    // 重连次数
    public int reconnectCount = 0;


    public BluetoothLEService() {
        // 创建后未被使用的列表
        new ArrayList<>();
    }

    /**
     * Returns false without scanning until initialized; otherwise it returns whether the adapter
     * accepted the scan.
     */
    public boolean startScan(BluetoothAdapter.LeScanCallback callback) {
        Log.d("startScan", "startScanmInited" + initialized);
        if (initialized) {
            return bluetoothAdapter.startLeScan(callback);
        }
        return false;
    }

    /**
     * Pass the same callback instance that was given to startScan, since the adapter stops the
     * scan tied to that callback.
     */
    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        if (initialized) {
            bluetoothAdapter.stopLeScan(callback);
        }
    }

    public List<BleConnection> getConnectedPeripherals() {
        // A fresh list is built on each call, so callers can change it without touching
        // peripherals.
        List<BleConnection> result = new ArrayList<>();
        for (BleConnection peripheral : peripherals) {
            // 状态 0: 已连接, 1: 连接中, 2: 已断开
            if (peripheral.state == 0)
                result.add(peripheral);
        }
        return result;
    }

    /**
     * The manager is fetched once and cached, but the adapter is read again on every call. False
     * means the system gave no Bluetooth service or adapter, and the caller stores that result
     * into initialized.
     */
    public final boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManger");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter");
            return false;
        }

        return true;
    }


    public void showForegroundNotification() {
        //android 8.0及以上通过通知渠道发起前台通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.setBigContentTitle("Bluetooth Service start");
            style.bigText("");


            String CHANNEL_ID = "Categories Bluetooth";// The id of the channel.
            CharSequence name = "Running in background";// The user-visible name of the channel.

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel must exist before a builder using CHANNEL_ID can post on API 26 and
                // up; repeated calls with the same id do not add another channel.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_MIN);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mChannel);
            }
            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID);
            builder.setStyle(style);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.mipmap.mynewicon);

            Notification notification = builder.build();
            // startForeground needs a non-zero id, and this call puts the service in the
            // foreground state that stopForeground below ends.
            startForeground(4, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle("Bluetooth Service start");
            builder.setContentText("");
            builder.setSmallIcon(R.mipmap.mynewicon);

            startForeground(4, builder.build());
        }

        // Each call schedules its own stop, so five seconds after every start the service leaves
        // the foreground state and its notification is removed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopForeground(true);
            }
        }, 5000);

    }

    /**
     * Lets clients bound in the same process reach this instance directly through getService.
     */
    public class LocalBinder extends Binder {
        public BluetoothLEService getService() {
            return BluetoothLEService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding alone initializes the adapter, so bound clients can scan and connect without
        // sending a start command; every client gets the same binder.
        if (!initialized) {
            initialized = initialize();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeAllPeripherals();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!initialized) {
            initialized = initialize();
        }


            // Every start command shows the short-lived foreground notification again, even when
            // the service is already initialized.
            showForegroundNotification();


        return super.onStartCommand(intent, flags, startId);
    }

    public LocalBinder binder = new LocalBinder();

    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.d(TAG, "onConnectionStateChange status: " + status + " newState: " +newState);

            final BleConnection connection = findPeripheralWithAddress(gatt.getDevice().getAddress());

            // GATT_FAILURE ends the attempt with no retry. It disconnects, blocks the callback
            // thread for 500 ms, refreshes the cache and closes, then reports the failure.
            if (status == BluetoothGatt.GATT_FAILURE) {
                Log.e(TAG, "连接失败");
                reconnectCount = 0;
                gatt.disconnect(); // 断开本次连接
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshGattCache(gatt);
                gatt.close();
                if (connection != null) {
                    connection.state = 2;
                    if (connection.callback != null) {
                        connection.callback.onConnectFailed(connection);
                    }
                }
                return;
            } else if (status == BluetoothGatt.GATT_SUCCESS || status == 8 || status == 19){
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // State 0 marks the entry connected, which is what getConnectedPeripherals and
                    // disconnectAll select on.
                    connection.state = 0;
                    if (connection.callback != null) {
                        // onGattConnected runs on the handler's thread, while onDisconnected below
                        // is called directly on the GATT callback thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                connection.callback.onGattConnected(connection);
                            }
                        });

                    }
                    try {
                        Thread.sleep(500);
                    }catch (InterruptedException e ){
                        e.printStackTrace();
                    }

                    // Discovery is posted after the 500 ms pause, and the handler runs posts in
                    // order, so onGattConnected runs before discoverServices starts.
                    handler.post(new Runnable(){
                        @Override
                        public void run(){
                            gatt.discoverServices();// 开始查找服务发现可用服务
                        }
                    });
                    // 连接成功后重置次数
                    reconnectCount = 0;

                } else {
                    // A disconnect here is final: the entry is marked 2, the callback gets
                    // onDisconnected, and the gatt is closed with no reconnect scheduled.
                    connection.state = 2;
                    if (connection.callback != null) {
                        Log.d(TAG, "onDisconnected perpheral");
                        connection.callback.onDisconnected(connection);
                    }
                    gatt.close();
                    refreshGattCache(gatt);

                }
            } else if (status == 133) {
                Log.d(TAG, "status = 133, unknown state, try to reconnect" + connection.closed);
                refreshGattCache(gatt);
                gatt.disconnect();
                gatt.close();
                // closed is set true by disconnectAll and false by connect, so a disconnect
                // requested through disconnectAll stops the retry here.
                if (connection.closed)
                    return;
                // The count is raised before posting, and the runnable reads the field when it
                // runs 500 ms later.
                reconnectCount++;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // reconnectCount is one field shared by all connections. Counts 1 to 5
                        // reconnect, and the sixth failure in a row reports onConnectFailed and
                        // resets it.
                        if (reconnectCount <= 5)
                            connection.reconnect();
                        else {
                            Log.d(TAG, "重连失败进入回调提示并彻底释放资源");
                            if (connection.callback != null) {
                                Log.d(TAG, "onConnectFail perpheral");
                                connection.callback.onConnectFailed(connection);
                            }
                            reconnectCount = 0;
                        }

                    }
                }, 500);
            }else {
                // Every status not matched above goes through the same cache refresh, close and
                // delayed retry as 133, without the extra log line.
                refreshGattCache(gatt);
                gatt.disconnect();
                gatt.close();
                if (connection.closed)
                    return;
                reconnectCount++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (reconnectCount <= 5)
                            connection.reconnect();
                        else {
                            Log.d(TAG, "重连失败进入回调提示并彻底释放资源");
                            if (connection.callback != null) {
                                Log.d(TAG, "onConnectFail perpheral");
                                connection.callback.onConnectFailed(connection);
                            }
                            reconnectCount = 0;
                        }

                    }
                }, 500);
            }
        }


        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // The discovery status is forwarded unchanged, failures included, so the callback must
            // check it.
            BleConnection connection = findPeripheralWithAddress(gatt.getDevice().getAddress());
            if (connection != null && connection.callback != null) {
                connection.callback.onServicesDiscovered(connection, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);


            // Events for an address not in peripherals, or for an entry with no callback, are
            // dropped; the write, RSSI, descriptor and change handlers below do the same.
            BleConnection connection = findPeripheralWithAddress(gatt.getDevice().getAddress());
            if (connection == null || connection.callback == null)
                return;
            connection.callback.onValueRead(connection, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            BleConnection connection = findPeripheralWithAddress(gatt.getDevice().getAddress());
            if (connection == null || connection.callback == null)
                return;
            connection.callback.onCharacteristicWrite(connection, characteristic, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            BleConnection connection = findPeripheralWithAddress(gatt.getDevice().getAddress());
            if (connection == null || connection.callback == null)
                return;
            connection.callback.onReadRemoteRssi(connection, rssi, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            BleConnection connection = findPeripheralWithAddress(gatt.getDevice().getAddress());
            if (connection == null || connection.callback == null)
                return;
            connection.callback.onDescriptorWrite(connection, descriptor, status);
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            BleConnection connection = findPeripheralWithAddress(gatt.getDevice().getAddress());
            if (connection == null || connection.callback == null)
                return;
            connection.callback.onValueChanged(connection, characteristic);
        }
    };

    public BleConnection connect(String address) {
        // Returns null when initialize has not succeeded.
        if (initialized) {
            BluetoothGatt gatt = null;
            BleConnection connection = findPeripheralWithAddress(address);
            // An entry still connected or connecting is closed before a new gatt is opened, and
            // the same BleConnection object is then reused.
            if (connection != null && connection.state != 2) {
                connection.close();
            }
            // getRemoteDevice throws IllegalArgumentException for a string that is not a valid
            // Bluetooth address.
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

            // From API 23, TRANSPORT_LE forces an LE link for dual-mode devices; autoConnect false
            // asks for a direct connection attempt rather than a background one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = device.connectGatt(this, false, gattCallback);
            }

            // A new address gets a fresh entry added to peripherals, and a known one keeps its
            // entry with the new gatt, so connect never creates two entries for one address. Both
            // paths mark the entry connecting (1) and clear closed, so reconnects are allowed
            // again.
            if (connection == null) {
                connection = new BleConnection(gatt, this);
                connection.address = address;
                connection.state = 1;
                connection.closed = false;
                peripherals.add(connection);
            } else {
                connection.state = 1;
                connection.gatt = gatt;
                connection.address = address;
                connection.closed = false;
            }
            return connection;
        }
        return null;
    }

    public BleConnection findPeripheralWithAddress(String address) {
        // A linear scan that returns the first entry whose address equals the argument, compared
        // case-sensitively, or null when none matches.
        for (BleConnection connection : peripherals) {
            Log.d(TAG, "findPeripheralWithAddress " + connection.address);
            if (connection.address.equals(address)) {
                return connection;
            }
        }
        return null;
    }

    public void closeAllPeripherals() {
        // Bluetoothgatt close
        for (BleConnection connection : peripherals) {
            connection.close();
        }
        Log.e("peripheral", "closeAllPeripheral" + peripherals.size());
    }

    /**
     * 断开所有已连接的连接并标记为已关闭
     */
    public void disconnectAll() {
        // Only connected entries get a disconnect call, but every entry is marked closed, which
        // stops reconnect attempts for all of them.
        for (BleConnection connection : peripherals) {
            if (connection.state == 0) {
                connection.disconnect();
            }

            connection.closed = true;
        }
    }

    public boolean refreshGattCache(BluetoothGatt gatt) {
        if (null != gatt) {
            try {
                // refresh is looked up by reflection on the gatt's runtime class. getMethod throws
                // instead of returning null when the method is missing, so that case and any
                // exception thrown inside refresh end in the catch and return false; a null gatt
                // also returns false.
                Method refresh = gatt.getClass().getMethod("refresh");
                if (null != refresh) {
                    boolean result = ((Boolean)refresh.invoke(gatt)).booleanValue();
                    return result;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

}
