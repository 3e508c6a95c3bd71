// Stand-in for the vendor's OTA transfer (the obfuscated c.e.a.a.f's transfer object). It writes the image to the
// app's data characteristic (BleUuids) in chunks, the next chunk after each accepted write completion.
package app.ble.ota.helper;

import android.util.Log;

import app.ble.gatt.BleConnection;
import app.core.BleUuids;

import java.util.Arrays;

public class OtaTransfer {
    private static final int CHUNK_SIZE = 20;

    public interface Listener {
        /** Told on each change of the percentage, and told 0 when the transfer fails (at any percentage). */
        void onProgress(int percent);
    }

    public static class Status {
        /** Bytes acknowledged x 100 / image size, in whole percents: the first chunks of a real-sized image read 0. */
        public int percent;
    }

    public final Status status = new Status();
    public Listener listener;
    private final BleConnection connection;
    private final byte[] image;
    private int acknowledged;
    /** The chunk written and not yet answered, null when none is. */
    private byte[] chunk;
    private boolean accepted;

    OtaTransfer(BleConnection connection, byte[] image, int offset) {
        this.connection = connection;
        this.image = image;
        acknowledged = offset;
    }

    /** Opens the handling of one write completion. */
    public void begin() {
        accepted = false;
    }

    /** The completion carries the value written: only the pending chunk counts. */
    public void accept(byte[] value) {
        if (chunk == null || !Arrays.equals(value, chunk)) {
            return;
        }
        acknowledged += chunk.length;
        chunk = null;
        accepted = true;
        setPercent(acknowledged * 100 / image.length);
    }

    public void reject(String reason) {
        if (chunk == null) {
            return;
        }
        Log.e("OtaTransfer", reason);
        chunk = null;
        status.percent = 0;
        if (listener != null) {
            listener.onProgress(0);
        }
    }

    /** Closes the handling of a completion: an accepted one is followed by the next chunk. */
    public void end() {
        if (accepted) {
            send();
        }
    }

    void send() {
        if (connection == null || image == null || acknowledged >= image.length) {
            return;
        }
        chunk = Arrays.copyOfRange(image, acknowledged, Math.min(acknowledged + CHUNK_SIZE, image.length));
        if (!connection.writeCharacteristic(BleUuids.serviceUuid, BleUuids.writeUuid, chunk, false)) {
            reject("write refused");
        }
    }

    private void setPercent(int percent) {
        if (percent != status.percent) {
            status.percent = percent;
            if (listener != null) {
                listener.onProgress(percent);
            }
        }
    }
}
