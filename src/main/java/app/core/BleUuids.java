/*
 * Fixed UUIDs for the GATT service and its write and notify characteristics, shared as static
 * constants.
 */
package app.core;

import java.util.UUID;

public class BleUuids {
    public static final UUID serviceUuid = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1910");
    public static final UUID writeUuid = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b11");
    public static final UUID notifyUuid = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b10");
}
