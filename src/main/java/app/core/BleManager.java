/*
 * Holds shared Bluetooth LE state in one lazily created instance: the current and saved device
 * configs, scanned devices, the GATT connection and the service. It also holds a temperature-unit
 * flag persisted through PrefsStore. Static helpers compute a heat index, round to one decimal and
 * convert between Celsius and Fahrenheit. A PrefsStore must be constructed before isFahrenheit or
 * setFahrenheit runs, because both go through its static preferences. The data, scan-progress and
 * signal callbacks have empty bodies, and setBatteryLevel writes into the current device config.
 */
package app.core;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import app.ble.gatt.BleConnection;

import app.config.AppConfig;

import com.symezo.app.bluetoothlehelper.BluetoothLEService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BleManager {

    public static BleManager instance;
    public AppConfig currentDevice;
    public Activity activity;
    public byte[] rawData;

    public List<BluetoothDevice> devices = new ArrayList<>();
    public List<AppConfig> savedDevices = new ArrayList<>();
    public BleConnection connection;
    public BluetoothLEService bleService;

    /**
     * BigDecimal.valueOf rounds the decimal the double prints as, so 2.25 gives 2.3 and 1.15 gives
     * 1.2.
     */
    public static double roundToOneDecimal(double value) {
        return BigDecimal.valueOf(value).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BleManager getInstance() {
        if(instance == null) instance = new BleManager();
        return instance;
    }

    /**
     * The default of true is overwritten whenever isFahrenheit or setFahrenheit reads the stored
     * key isF.
     */
    public boolean fahrenheit = true;

    public int lowLimit = 30;
    public int highLimit = 60;
    public int step = 1;

    /**
     * Reads the store on every call, defaulting to true when the key is absent, and caches the
     * result in the field.
     */
    public boolean isFahrenheit() {
        fahrenheit = (boolean)PrefsStore.getValue("isF", true);
        return fahrenheit;
    }

    /**
     * Reads the value back after writing it, so the field always matches what the store returns.
     */
    public void setFahrenheit(boolean fahrenheit) {
        PrefsStore.putValue("isF", fahrenheit);
        this.fahrenheit = (boolean)PrefsStore.getValue("isF", true);
    }

    public Handler handler = null;

    /**
     * Twelve flags, all false at start.
     */
    public boolean[] monthsReceived = new boolean[]{ false, false, false, false, false, false, false, false, false, false, false, false };

    public void onDataReceived(int type){

    };

    public void setBatteryLevel(int level){
        // Ignored when no device is current; otherwise the level goes into the config's scale
        // field.
        if (currentDevice != null) currentDevice.scale = level;
    };

    public void onScanProgress(int status){

    };

    public void onSignalLevel(int level){

    };

    // Heat index regression over temperature t and relative humidity rh, rounded to one decimal
    public static double heatIndex(double t, int rh) {

        // The coefficients are those of the Rothfusz regression, which expects t in Fahrenheit;
        // for example t = 90 and rh = 50 give about 94.597, which rounds to 94.6.
        double hi = 0.00085282 * t * rh * rh + (0.0012287399999999999 * t * t * rh + (10.14333127 * rh
                + (2.04901523 * t + -42.379) - 0.22475541 * t * rh - 0.0068378300000000005 * t * t
                - 0.05481717 * rh * rh)) - 1.99e-06 * t * t * rh * rh;

        return roundToOneDecimal(hi);
    }

    /**
     * The parameter holds Celsius, so 100 gives 212.
     */
    public static double toFahrenheit(double celsius){
        return (celsius * (9d/5d)) + 32d;
    }

    /**
     * Inverse of toFahrenheit, so 212 gives 100 and 32 gives 0.
     */
    public static double toCelsius(double fahrenheit){
        return  (fahrenheit - 32d) / (9d/5d);
    }

}
