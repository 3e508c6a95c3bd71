/*
 * Wraps one BluetoothGatt together with the service that opened it and the peripheral's address,
 * and turns UUID-based requests into Android GATT calls. Writes and notification changes first
 * resolve the characteristic through findCharacteristic, so they only work once services have been
 * discovered; each returns false when the lookup or the platform call fails, and true only means
 * Android accepted the request, whose outcome arrives later as an event. Reconnecting goes back
 * through the service by address rather than reusing the gatt.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.symezo.app.bluetoothlehelper.BluetoothLEService;

import java.util.UUID;

/**
 * One GATT link to a peripheral, kept by {@link BluetoothLEService}. Its events reach {@link #callback}.
 */
public class BleConnection {
    /**
     * Standard Bluetooth Client Characteristic Configuration descriptor (0x2902); writing it is
     * what tells the peripheral to start or stop notifying.
     */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public BluetoothGatt gatt;
    public BluetoothLEService service;
    public String address;
    // 状态 0: 已连接, 1: 连接中, 2: 已断开
    public int state;
    public boolean closed;
    public boolean selected;
    public BleCallback callback;

    public BleConnection(BluetoothGatt gatt, BluetoothLEService service) {
        this.gatt = gatt;
        this.service = service;
    }

    /**
     * Releases the gatt. No state callback follows a close, so the state is set here. The gatt is
     * null when it could not be opened (connectGatt gives none while Bluetooth is off).
     */
    public void close() {
        if (gatt != null) {
            gatt.close();
        }
        state = 2;
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Needs address to have been set by whoever created the connection, because the constructor
     * leaves it null.
     */
    public void reconnect() {
        service.connect(address);
    }

    /**
     * Unlike close and disconnect, this does not guard against a null gatt.
     */
    public String getName() {
        return gatt.getDevice().getName();
    }

    public boolean enableNotification(UUID serviceUuid, UUID characteristicUuid, boolean enable) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, characteristicUuid);
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        // The local switch above only lets Android deliver notifications; the peripheral sends
        // none until this descriptor is written.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    public boolean writeCharacteristic(UUID serviceUuid, UUID characteristicUuid, byte[] value, boolean noResponse) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        characteristic.setValue(value);
        characteristic.setWriteType(noResponse ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        return gatt.writeCharacteristic(characteristic);
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattService gattService = gatt.getService(serviceUuid);
        return gattService == null ? null : gattService.getCharacteristic(characteristicUuid);
    }
}
