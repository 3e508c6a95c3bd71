package app.config;

import java.io.Serializable;

/**
 * Class: ConfigItem
 *
 * Mục cấu hình
 */
public class ConfigItem implements Serializable {

    public int index;
    /**
     * New items start enabled. Index and weight default to zero.
     */
    public boolean enabled = true;
    public double weight;
}
