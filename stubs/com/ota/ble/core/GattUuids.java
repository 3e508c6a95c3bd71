// Stand-in for the BLE helper library's UUID constants: the standard client characteristic configuration descriptor.
package com.ota.ble.core;

import java.util.UUID;

public class GattUuids {
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
