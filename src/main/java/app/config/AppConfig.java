/*
 * Holds application settings as public mutable fields with preset defaults, plus three lists of
 * ConfigItem entries, and can be serialized as a whole. Fields without an initializer start at
 * Java defaults: false, 0 or null. Code reads and writes the fields directly.
 */
package app.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class: AppConfig
 *
 * Cấu hình ứng dụng - quản lý các thiết lập mặc định
 */
public class AppConfig implements Serializable {

    public boolean enabled;
    public byte[] data;
    public boolean visible;
    public String name;
    public int count;
    public String suffix = "";
    public int scale = 2;
    /**
     * 25.1f is a float literal widened to double, so the stored value is the float's nearest
     * approximation, slightly different from the double 25.1.
     */
    public double threshold = 25.1f;
    public boolean closed;
    public int maxValue = 50;
    public boolean flagged;
    public long startTime;
    public long endTime;
    public String label;
    public double minValue = -20.0;
    public double maxAngle = 60.0;
    public int pageSize = 10;
    public int maxLevel = 99;
    public int offset = 0;

    /**
     * Each instance starts with its own empty mutable list, so these are not null unless something
     * reassigns them.
     */
    public List<ConfigItem> primaryItems = new ArrayList<>();
    public List<ConfigItem> secondaryItems = new ArrayList<>();
    public List<ConfigItem> tertiaryItems = new ArrayList<>();

    public void setHeatIndex(double value) {

    }

    public void setSignalLevel(int value) {

    }
}
