/*
 * Abstract base for receiving one or more BleConnection's link events: each method is an empty
 * default, so a subclass overrides only the events it handles and the rest are dropped without
 * effect. A connection keeps one instance in its callback field, and every method receives that
 * connection first, so one callback object can serve several links.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Receives the events of a {@link BleConnection}; every method does nothing unless overridden.
 */
public abstract class BleCallback {
    public void onGattConnected(BleConnection connection) {
    }

    public void onDisconnected(BleConnection connection) {
    }

    public void onConnectFailed(BleConnection connection) {
    }

    public void onServicesDiscovered(BleConnection connection, int status) {
    }

    public void onValueRead(BleConnection connection, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onCharacteristicWrite(BleConnection connection, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onValueChanged(BleConnection connection, BluetoothGattCharacteristic characteristic) {
    }

    public void onReadRemoteRssi(BleConnection connection, int rssi, int status) {
    }

    public void onDescriptorWrite(BleConnection connection, BluetoothGattDescriptor descriptor, int status) {
    }
}
