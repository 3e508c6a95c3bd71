// Stand-in for the BLE helper library's view ids: the version views of activity_default_ota.
package com.ota.ble.core;

import com.privavio.ykr_hn_2005a_tlw66.R;

public class ViewIds {
    public static final int currentVersion = R.id.currentVersion;
    public static final int latestVersion = R.id.latestVersion;
}
