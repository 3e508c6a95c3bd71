// Stand-in for the vendor's OTA updater (the obfuscated c.e.a.a.f the app calls; its packet format is not in the
// project). It sends a firmware image over the connection's data characteristic, see OtaTransfer.
//
// Image format of this stand-in (the 2 KB placeholder images in src/main/assets use it: like a real image, their
// first 20-byte chunk reads 0 %, which is when MainActivity installs its failure listener); the whole image, header
// included, is sent:
//   offset 0, 4 bytes: magic "YKRF"
//   offset 4, 1 byte:  firmwareVersion (0..255), compared with byte 2 of the device's 0xA5 reply
//   offset 5 ...:      payload
package app.ble.ota.helper;

import android.content.Context;
import android.util.Log;

import app.ble.gatt.BleConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class OtaUpdater {
    private static OtaUpdater instance;
    private final Context context;
    private byte[] image;
    public int deviceType;
    /** Version of the loaded image, 0 when none is loaded. */
    public int firmwareVersion;
    public OtaTransfer transfer;

    private OtaUpdater(Context context) {
        this.context = context;
    }

    public static synchronized OtaUpdater get(Context context) {
        if (instance == null) {
            instance = new OtaUpdater(context.getApplicationContext());
        }
        return instance;
    }

    /** The vendor's key is not used by this stand-in. */
    public void init(String appKey) {
    }

    /** The device's model byte (0xA5 reply); the transfer of this stand-in does not depend on it. */
    public void setState(int state) {
    }

    /** Reads the image from a file path, or else from the app's assets; one without the header loads nothing. */
    public void loadFirmware(String name) {
        image = null;
        firmwareVersion = 0;
        try {
            File file = new File(name);
            byte[] data = read(file.isFile() ? new FileInputStream(file) : context.getAssets().open(name));
            if (data.length > 5 && new String(data, 0, 4, StandardCharsets.US_ASCII).equals("YKRF")) {
                image = data;
                firmwareVersion = data[4] & 0xff;
            }
        } catch (IOException e) {
            Log.e("OtaUpdater", "cannot read " + name, e);
        }
    }

    /** Starts sending the loaded image from byte offset on; nothing is sent without an image or a connection. */
    public void start(BleConnection connection, int offset) {
        transfer = new OtaTransfer(connection, image, offset);
        transfer.send();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
