/*
 * Formats each axis value as BleManager.roundToOneDecimal of it; DayFragment uses it for the
 * temperature chart's left axis.
 */
package app.chart;

import app.core.BleManager;

public class ValueAxisFormatter implements c.f.a.a.f.d_2 {
    @Override
    public String a(float value, c.f.a.a.d.a_2 axis) {
        return String.valueOf(BleManager.roundToOneDecimal(value));
    }

    public ValueAxisFormatter(DayFragment dayFragment) {
    }
}
