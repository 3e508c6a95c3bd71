// Stand-in for the BLE helper library's firmware locator: the image is the .bin file the app keeps in its OTA
// folder (the "ykrota" folder MainActivity creates and FileSelectActivity browses).
package com.ota.ble.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

public class FirmwarePathHelper {
    private static final FirmwarePathHelper instance = new FirmwarePathHelper();

    public static FirmwarePathHelper get(Context context) {
        return instance;
    }

    /** The first .bin file of the folder by name; the folder itself when it holds none (reading it then fails). */
    public String getFilePath() {
        File folder = new File(Environment.getExternalStorageDirectory(), "ykrota");
        String[] names = folder.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (name.endsWith(".bin")) {
                    return new File(folder, name).getPath();
                }
            }
        }
        return folder.getPath();
    }
}
