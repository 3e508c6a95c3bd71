package util;

/**
 * Formats bytes for log lines.
 */
public class ByteFormatter {

    /**
     * Each byte as two hex digits, joined by the separator. For example, {0x0A, (byte) 0xC2} with
     * " " gives "0a c2".
     */
    public static String join(byte[] data, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(String.format("%02x", data[i] & 0xff));
        }
        return builder.toString();
    }
}
