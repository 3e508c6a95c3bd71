/*
 * Labels temperature-axis values by passing them through BleManager.roundToOneDecimal and turning
 * the result into a string.
 */
package app.chart;

import app.core.BleManager;

//温度格式化
public class TemperatureAxisFormatter implements c.f.a.a.f.d_2 {

    public TemperatureAxisFormatter(WeekChartFragment fragment) {

    }

    @Override
    public String a(float value, c.f.a.a.d.a_2 axis) {
        return String.valueOf(BleManager.roundToOneDecimal(value));
    }
}
