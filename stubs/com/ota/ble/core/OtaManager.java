// Stand-in for the OTA manager of the BLE helper library DefaultOTAActivity is written against (no registry serves
// it). It sends a firmware file (FirmwarePathHelper) over DATA_CHARACTERISTIC_UUID, one chunk per write completion.
package com.ota.ble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import app.ble.gatt.BleConnection;
import app.core.BleUuids;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class OtaManager {
    /** The app's own service: commands go to its write characteristic, the image to its notifying one. */
    public static final UUID CONTROL_SERVICE_UUID = BleUuids.serviceUuid;
    public static final UUID CONTROL_CHARACTERISTIC_UUID = BleUuids.writeUuid;
    public static final UUID DATA_SERVICE_UUID = BleUuids.serviceUuid;
    public static final UUID DATA_CHARACTERISTIC_UUID = BleUuids.notifyUuid;
    private static final int CHUNK_SIZE = 20;

    public interface Listener {
        /** progress: bytes sent and acknowledged; total: the image size. */
        void onProgress(int progress, int total);

        /** 1: the whole image was sent; 0: it could not be read, or a write or notification setup failed. */
        void onFinished(int status);

        /** A reply of the device: its first byte and up to four following bytes (little-endian). */
        void onRawEvent(short type, int data);
    }

    public final BleConnection connection;
    public Listener listener;
    /** True while the image is being sent. */
    public boolean active;
    private byte[] image;
    private int sent;

    public OtaManager(BleConnection connection) {
        this.connection = connection;
    }

    public void start(File file) {
        try {
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(data);
            in.close();
            image = data;
        } catch (IOException e) {
            Log.e("OtaManager", "cannot read " + file, e);
        }
    }

    /** After service discovery: turns on the device's replies; the descriptor write then leads to startTransfer. */
    public void reset() {
        active = false;
        sent = 0;
        if (!connection.enableNotification(DATA_SERVICE_UUID, DATA_CHARACTERISTIC_UUID, true)) {
            finish(0);
        }
    }

    public void startTransfer() {
        if (image == null) {
            finish(0);
            return;
        }
        active = true;
        sent = 0;
        sendChunk();
    }

    public void onCharacteristicWritten(BluetoothGattCharacteristic characteristic, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            finish(0);
            return;
        }
        sent = Math.min(sent + CHUNK_SIZE, image.length);
        listener.onProgress(sent, image.length);
        if (sent < image.length) {
            sendChunk();
        } else {
            finish(1);
        }
    }

    public void onNotification(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        int value = 0;
        for (int i = Math.min(data.length, 5) - 1; i > 0; i--) {
            value = value << 8 | data[i] & 0xff;
        }
        listener.onRawEvent((short) (data[0] & 0xff), value);
    }

    private void sendChunk() {
        byte[] chunk = Arrays.copyOfRange(image, sent, Math.min(sent + CHUNK_SIZE, image.length));
        if (!connection.writeCharacteristic(DATA_SERVICE_UUID, DATA_CHARACTERISTIC_UUID, chunk, false)) {
            finish(0);
        }
    }

    private void finish(int status) {
        active = false;
        listener.onFinished(status);
    }
}
