/*
 * Lets the user set the alarm range for the device held in BleManager's currentDevice: a
 * temperature minimum and maximum, a humidity minimum and maximum, and an on/off switch for each
 * of the two kinds. onCreate reads the stored values, converting temperatures to Fahrenheit when
 * isFahrenheit() is true, and wires ± buttons that step by 0.1 degree or 1 percent, clamp to the
 * unit's limits and to the opposite bound, and write the result back in Celsius. Tapping a value
 * label rebuilds the shared range lists and builds a picker preset on the current value. Its
 * listener applies a pick by clicking the matching ± button, so picks and button presses pass
 * through the same clamps and checks. Temperature handlers clear currentDevice.flagged and
 * humidity handlers clear currentDevice.closed, and onPause persists the saved device list.
 */
package com.privavio.ykr_hn_2005a_tlw66.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import c.a.a.f;
import c.c.a.i.e;
import app.base.util.notify.NotificationHelper;
import app.core.BleManager;
import app.core.PrefsStore;
import com.privavio.ykr_hn_2005a_tlw66.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

//警报
public class AlarmActivity extends AppCompatActivity {

    /**
     * Temperature bounds in the unit being shown, so they are °F when isFahrenheit() is true.
     * onCreate replaces these defaults with currentDevice.minValue and maxAngle, which hold
     * Celsius. The ± handlers push the two bounds apart by 0.1 whenever one reaches the other.
     */
    public double minTemp = -20.0;
    public double maxTemp = 60.0;
    /**
     * Whole-percent humidity bounds, loaded in onCreate from currentDevice.pageSize and maxLevel.
     * When the buttons move them, they stay within 10 to 99 and at least 1 apart.
     */
    public int minHumidity = 10;
    public int maxHumidity = 99;

    public Button noctify;
    public ImageView swtich_open;
    public ImageView mincut, minadd;
    public ImageView cut, add;
    public ImageView shiduswtich_open;
    public ImageView minshiducut, minshiduadd;
    public TextView minshidutext_wendu;
    public ImageView shiducut, shiduadd;
    public TextView shidutext_wendu;
    public TextView mintext_wendu;
    public TextView text_wendu;
    public TextView title_tx;
    public ImageButton mback;
    /**
     * Unit symbol chosen once in onCreate and appended to the title; the build methods and
     * handlers call isFahrenheit() again instead of reading this field.
     */
    public String unit;

    @Override
    public void onPause() {
        super.onPause();
        // Saving runs on a background thread so onPause does not wait on storage; it writes the
        // saved devices under "namelist".
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrefsStore.putList("namelist", BleManager.getInstance().savedDevices);
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Created on the thread that constructs the activity; the two temperature labels use it to run
     * their picker setup 100 ms after the lists are rebuilt.
     */
    public Handler handler = new Handler();

    //  Configuración de rango de temperatura/humedad, configuración posterior de índice, evento
    public final List<String> minMTempList = new ArrayList<>();

    public final List<String> maxMTempList = new ArrayList<>();

    public final List<String> minShiduList = new ArrayList<>();

    public final List<String> maxShiduList = new ArrayList<>();

    /**
     * Holds one entry per temperature row, each a list that contains a single list of digit
     * strings for that row's third picker column. The row index matches minMTempList, so entry i
     * belongs to the integer in row i.
     */
    public final List<List<List<String>>> minMTempList_decimal = new ArrayList<>();

    public final List<List<List<String>>> maxMTempList_decimal = new ArrayList<>();

    /**
     * Holds one single-element list containing "." per temperature row, which fills the picker's
     * middle column; because of this, options2 in the listener can only be 0.
     */
    public final List<List<String>> minMTempList_decimal_unit = new ArrayList<>();

    public final List<List<String>> maxMTempList_decimal_unit = new ArrayList<>();


    /**
     * Refills every range list for Celsius: 81 integer rows from -20 to 60 in each temperature
     * list and 90 rows from 10 to 99 in each humidity list. Clearing first stops repeated calls
     * from stacking duplicates, which matters because every value tap calls a build method. Row i
     * of a temperature list pairs with entry i of its _decimal and _decimal_unit lists, and the
     * listener relies on that pairing.
     */
    public final void buildCelsiusRanges() {
        //建立温度的摄氏度范围
        // Construir el rango de grados Celsius de temperatura
        minMTempList.clear();
        maxMTempList.clear();
        minShiduList.clear();
        maxShiduList.clear();
        minMTempList_decimal.clear();
        maxMTempList_decimal.clear();
        minMTempList_decimal_unit.clear();
        maxMTempList_decimal_unit.clear();

        int minTemp = -20;
        int maxTemp = 60;
        int minShidu = 10;
        int maxShidu = 99;

        for (int i = minTemp; i <= maxTemp; i++) {
            minMTempList.add("" + i);
            List<String> unitList = new ArrayList<>();
            unitList.add(".");
            minMTempList_decimal_unit.add(unitList);
        }

        for (int i = minTemp; i <= maxTemp; i++) {
            maxMTempList.add("" + i);
            List<String> unitList = new ArrayList<>();
            unitList.add(".");
            maxMTempList_decimal_unit.add(unitList);
        }

        for (int i = minShidu; i <= maxShidu; i++) {
            minShiduList.add("" + i);
        }

        for (int i = minShidu; i <= maxShidu; i++) {
            maxShiduList.add("" + i);
        }

        for (int i = minTemp; i <= maxTemp; i++) {
            List<List<String>> tempDecimalList = new ArrayList<>();
            List<String> tempecimal = new ArrayList<>();

            // Row 0 (-20) and the last row (60) offer only the digit 0, so the minimum picker
            // cannot reach -20.5 or 60.5; every other row offers 0 to 9.
            if (i != minTemp && i != maxTemp) {
                for (int j = 0; j < 10; j++) {
                    tempecimal.add("" + j);
                }
            } else {
                tempecimal.add("0");
            }
            tempDecimalList.add(tempecimal);
            minMTempList_decimal.add(tempDecimalList);
        }

        for (int i = minTemp; i <= maxTemp; i++) {
            List<List<String>> tempDecimalList = new ArrayList<>();
            List<String> tempecimal = new ArrayList<>();

            // Only the top row is limited to 0 here. The -20 row keeps all ten digits, and a pick
            // such as -20.5 is raised by cut's clamp to minTemp + 0.1.
            if (i != maxTemp) {
                for (int j = 0; j < 10; j++) {
                    tempecimal.add("" + j);
                }
            } else {
                tempecimal.add("0");
            }
            tempDecimalList.add(tempecimal);
            maxMTempList_decimal.add(tempDecimalList);
        }

    }

    /**
     * Same construction as buildCelsiusRanges, but over -4 to 140, the Fahrenheit equivalents of
     * -20 °C and 60 °C, which gives 145 temperature rows. The humidity lists are rebuilt with the
     * same 10 to 99 values.
     */
    private void buildFahrenheitRanges() {
        //建立温度的华氏度范围
        minMTempList.clear();
        maxMTempList.clear();
        minShiduList.clear();
        maxShiduList.clear();
        minMTempList_decimal.clear();
        maxMTempList_decimal.clear();
        minMTempList_decimal_unit.clear();
        maxMTempList_decimal_unit.clear();

        //华氏范围 -4 ~ 140F
        int minTemp = -4;
        int maxTemp = 140;
        int minShidu = 10;
        int maxShidu = 99;

        for (int i = minTemp; i <= maxTemp; i++) {
            minMTempList.add("" + i);
            List<String> unitList = new ArrayList<>();
            unitList.add(".");
            minMTempList_decimal_unit.add(unitList);
        }

        for (int i = minTemp; i <= maxTemp; i++) {
            maxMTempList.add("" + i);
            List<String> unitList = new ArrayList<>();
            unitList.add(".");
            maxMTempList_decimal_unit.add(unitList);
        }

        for (int i = minShidu; i <= maxShidu; i++) {
            minShiduList.add("" + i);
        }

        for (int i = minShidu; i <= maxShidu; i++) {
            maxShiduList.add("" + i);
        }

        for (int i = minTemp; i <= maxTemp; i++) {
            List<List<String>> tempDecimalList = new ArrayList<>();
            List<String> tempecimal = new ArrayList<>();

            if (i != minTemp && i != maxTemp) {
                for (int j = 0; j < 10; j++) {
                    tempecimal.add("" + j);
                }
            } else {
                tempecimal.add("0");
            }
            tempDecimalList.add(tempecimal);
            minMTempList_decimal.add(tempDecimalList);
        }

        for (int i = minTemp; i <= maxTemp; i++) {
            List<List<String>> tempDecimalList = new ArrayList<>();
            List<String> tempecimal = new ArrayList<>();

            if (i != maxTemp) {
                for (int j = 0; j < 10; j++) {
                    tempecimal.add("" + j);
                }
            } else {
                tempecimal.add("0");
            }
            tempDecimalList.add(tempecimal);
            maxMTempList_decimal.add(tempDecimalList);
        }

    }

    /**
     * Replaced by each initPicker call; every value handler calls initPicker before it touches
     * this field.
     */
    public e<String> picker;

    //点击事件的不同
    public int pickerTarget = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        // Stored bounds are Celsius. In Fahrenheit mode both are converted once here, and every
        // write-back goes through toCelsius, so minTemp and maxTemp hold display-unit values for
        // the life of the screen.
        if (BleManager.getInstance().isFahrenheit()) {
            unit = "℉";
            minTemp = BleManager.toFahrenheit(BleManager.getInstance().currentDevice.minValue);
            maxTemp = BleManager.toFahrenheit(BleManager.getInstance().currentDevice.maxAngle);
        } else {
            unit = "℃";
            minTemp = BleManager.getInstance().currentDevice.minValue;
            maxTemp = BleManager.getInstance().currentDevice.maxAngle;
        }

        noctify = (Button) findViewById(R.id.noctify);
        // Humidity needs no unit conversion and is read as whole percent.
        minHumidity = BleManager.getInstance().currentDevice.pageSize;
        maxHumidity = BleManager.getInstance().currentDevice.maxLevel;

        mback = (ImageButton) findViewById(R.id.mback);

        swtich_open = (ImageView) findViewById(R.id.swtich_open);

        mincut = (ImageView) findViewById(R.id.mincut);

        mintext_wendu = (TextView) findViewById(R.id.mintext_wendu);

        minadd = (ImageView) findViewById(R.id.minadd);
        title_tx = (TextView) findViewById(R.id.title);
        cut = (ImageView) findViewById(R.id.cut);
        text_wendu = (TextView) findViewById(R.id.text_wendu);

        add = (ImageView) findViewById(R.id.add);
        shiduswtich_open = (ImageView) findViewById(R.id.shiduswtich_open);

        minshiducut = (ImageView) findViewById(R.id.minshiducut);
        minshidutext_wendu = (TextView) findViewById(R.id.minshidutext_wendu);
        minshiduadd = (ImageView) findViewById(R.id.minshiduadd);

        shiducut = (ImageView) findViewById(R.id.shiducut);
        shidutext_wendu = (TextView) findViewById(R.id.shidutext_wendu);
        shiduadd = (ImageView) findViewById(R.id.shiduadd);

        title_tx.setText(title_tx.getText().toString() + "(" + unit + ")");

        //温度开关
        if (BleManager.getInstance().currentDevice.enabled) {
            swtich_open.setBackgroundResource(R.mipmap.set_set_open);
        } else {
            swtich_open.setBackgroundResource(R.mipmap.set_set_close);
        }
        //湿度开关
        if (BleManager.getInstance().currentDevice.visible) {
            shiduswtich_open.setBackgroundResource(R.mipmap.set_set_open);
        } else {
            shiduswtich_open.setBackgroundResource(R.mipmap.set_set_close);
        }

        mback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //温度警报开关
        swtich_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the temperature alarm. Turning it on asks, on API 23 and up, to exempt the
                // app from battery optimization when it is not already exempt; if notifications
                // are off, it also shows an f built from the prompt text, whose single callback
                // calls dismiss. Turning it off calls stopForeground(true) on the BLE service when
                // one exists.
                BleManager.getInstance().currentDevice.enabled = !BleManager.getInstance().currentDevice.enabled;

                if (BleManager.getInstance().currentDevice.enabled) {
                    //请求忽略电池优化, 通知未开启时提示用户
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isBatteryOptimizationIgnored()) {
                        requestIgnoreBatteryOptimizations();
                    }

                    if (!NotificationHelper.areNotificationsEnabled(AlarmActivity.this)) {
                        f.b_2 builder = new f.b_2(AlarmActivity.this);
                        builder.a("In order to be notified when the temperature/humidity exceeds your preset range, you need to turn on Notifications for Climetrix App by going to Settings in your Android system or clicking the Alert Setting button below.");
                        builder.L = false;
                        builder.M = false;
                        builder.o = "ok";

                        builder.z = new f.c_2() {
                            @Override
                            public void a(f dialog) {
                                dialog.dismiss();
                            }
                        };
                        new f(builder).show();
                    }
                    swtich_open.setBackgroundResource(R.mipmap.set_set_open);
                } else {
                    swtich_open.setBackgroundResource(R.mipmap.set_set_close);
                    if (BleManager.getInstance().bleService != null) {
                        BleManager.getInstance().bleService.stopForeground(true);
                    }
                }

                // Cleared on every toggle, whether the switch ends on or off.
                BleManager.getInstance().currentDevice.flagged = false;
            }
        });

        //湿度
        shiduswtich_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the temperature switch for humidity, using visible as the on state and
                // clearing closed instead of flagged. The battery and notification prompts are the
                // same as for temperature.
                BleManager.getInstance().currentDevice.visible = !BleManager.getInstance().currentDevice.visible;

                if (BleManager.getInstance().currentDevice.visible) {
                    //请求忽略电池优化, 通知未开启时提示用户
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isBatteryOptimizationIgnored()) {
                        requestIgnoreBatteryOptimizations();
                    }

                    if (!NotificationHelper.areNotificationsEnabled(AlarmActivity.this)) {
                        f.b_2 builder = new f.b_2(AlarmActivity.this);
                        builder.a("In order to be notified when the temperature/humidity exceeds your preset range, you need to turn on Notifications for Climetrix App by going to Settings in your Android system or clicking the Alert Setting button below.");
                        builder.L = false;
                        builder.M = false;
                        builder.o = "ok";

                        builder.z = new f.c_2() {
                            @Override
                            public void a(f dialog) {
                                dialog.dismiss();
                            }
                        };
                        new f(builder).show();
                    }
                    shiduswtich_open.setBackgroundResource(R.mipmap.set_set_open);
                } else {
                    shiduswtich_open.setBackgroundResource(R.mipmap.set_set_close);
                    if (BleManager.getInstance().bleService != null) {
                        BleManager.getInstance().bleService.stopForeground(true);
                    }
                }
                BleManager.getInstance().currentDevice.closed = false;
            }
        });

        mincut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by 0.1 with a floor of -4 °F or -20 °C. The label and
                // currentDevice.minValue change only when isMinTempInvalid finds no conflict, and
                // flagged is cleared either way.
                minTemp -= 0.1;
                if (BleManager.getInstance().isFahrenheit()) {
                    if (minTemp < -4) {
                        minTemp = -4;
                    }
                } else {
                    if (minTemp < -20) {
                        minTemp = -20;
                    }
                }
                if (!isMinTempInvalid(AlarmActivity.this)) {
                    mintext_wendu.setText("" + roundToOneDecimal(minTemp));
                    if (BleManager.getInstance().isFahrenheit()) {
                        BleManager.getInstance().currentDevice.minValue = BleManager.toCelsius(minTemp);
                    } else {
                        BleManager.getInstance().currentDevice.minValue = minTemp;
                    }
                }
                BleManager.getInstance().currentDevice.flagged = false;
            }
        });

        minadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up by 0.1 but stops 0.1 below maxTemp. With maxTemp 30.0 and minTemp 29.9,
                // the sum 30.0 meets the limit 29.9, so minTemp is set back to 29.9; the check
                // then compares 30.0 with 30.0 and passes.
                minTemp += 0.1;

                if (minTemp >= maxTemp - 0.1) {
                    minTemp = maxTemp - 0.1;
                }

                if (!isMinTempInvalid(AlarmActivity.this)) {
                    mintext_wendu.setText("" + roundToOneDecimal(minTemp));
                    if (BleManager.getInstance().isFahrenheit()) {
                        BleManager.getInstance().currentDevice.minValue = BleManager.toCelsius(minTemp);
                    } else {
                        BleManager.getInstance().currentDevice.minValue = minTemp;
                    }
                }
                BleManager.getInstance().currentDevice.flagged = false;
            }
        });

        cut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps down by 0.1 but never below minTemp + 0.1. For example, with minTemp 20.0,
                // a maxTemp of 20.1 stays at 20.1, and the rounded label shows 20.1.
                maxTemp -= 0.1;

                if (maxTemp <= minTemp + 0.1) {
                    maxTemp = minTemp + 0.1;
                }
                isMaxTempInvalid(AlarmActivity.this);
                text_wendu.setText("" + roundToOneDecimal(maxTemp));

                if (BleManager.getInstance().isFahrenheit()) {
                    BleManager.getInstance().currentDevice.maxAngle = BleManager.toCelsius(maxTemp);
                } else {
                    BleManager.getInstance().currentDevice.maxAngle = maxTemp;
                }
                BleManager.getInstance().currentDevice.flagged = false;
            }
        });

        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps up by 0.1 with a cap of 140 °F or 60 °C. When isMaxTempInvalid reports a
                // conflict, the handler returns before it touches the label, maxAngle or flagged.
                maxTemp += 0.1;
                if (BleManager.getInstance().isFahrenheit()) {
                    if (maxTemp > 140) {
                        maxTemp = 140;
                    }
                } else {
                    if (maxTemp > 60) {
                        maxTemp = 60;
                    }
                }
                if (isMaxTempInvalid(AlarmActivity.this)) return;
                text_wendu.setText("" + roundToOneDecimal(maxTemp));

                if (BleManager.getInstance().isFahrenheit()) {
                    BleManager.getInstance().currentDevice.maxAngle = BleManager.toCelsius(maxTemp);
                } else {
                    BleManager.getInstance().currentDevice.maxAngle = maxTemp;
                }
                BleManager.getInstance().currentDevice.flagged = false;
            }
        });

        minshiducut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowers the minimum by one percent with a floor of 10, then shows it and stores
                // it in pageSize; lowering alone cannot cross the maximum.
                minHumidity--;
                if (minHumidity < 10) {
                    minHumidity = 10;
                }

                isMinHumidityInvalid(AlarmActivity.this);

                minshidutext_wendu.setText("" + minHumidity);
                BleManager.getInstance().currentDevice.pageSize = minHumidity;
                BleManager.getInstance().currentDevice.closed = false;
            }
        });

        minshiduadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the minimum but keeps it one below maxHumidity: with a maximum of 60 and
                // a minimum of 59, the step to 60 is set back to 59.
                minHumidity++;
                if (minHumidity >= maxHumidity) {
                    minHumidity = maxHumidity - 1;
                }
                isMinHumidityInvalid(AlarmActivity.this);

                minshidutext_wendu.setText("" + minHumidity);
                BleManager.getInstance().currentDevice.pageSize = minHumidity;
                BleManager.getInstance().currentDevice.closed = false;
            }
        });

        shiducut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Lowers the maximum but keeps it one above minHumidity, so with a minimum of 30 a
                // maximum of 31 stays at 31; the result is stored in maxLevel.
                maxHumidity--;
                if (maxHumidity <= minHumidity) {
                    maxHumidity = minHumidity + 1;
                }
                isMaxHumidityInvalid(AlarmActivity.this);

                shidutext_wendu.setText("" + maxHumidity);
                BleManager.getInstance().currentDevice.maxLevel = maxHumidity;
                BleManager.getInstance().currentDevice.closed = false;
            }
        });

        shiduadd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Raises the maximum with a cap of 99 and stores it in maxLevel.
                maxHumidity++;
                if (maxHumidity > 99) {
                    maxHumidity = 99;
                }
                isMaxHumidityInvalid(AlarmActivity.this);

                shidutext_wendu.setText("" + maxHumidity);
                BleManager.getInstance().currentDevice.maxLevel = maxHumidity;
                BleManager.getInstance().currentDevice.closed = false;
            }
        });

        // Initial labels show the loaded values, with temperatures rounded to one decimal, so
        // 21.25 appears as 21.3.
        mintext_wendu.setText("" + roundToOneDecimal(minTemp));

        text_wendu.setText("" + roundToOneDecimal(maxTemp));

        shidutext_wendu.setText("" + maxHumidity);

        minshidutext_wendu.setText("" + minHumidity);

        // Fills the lists in Celsius up front; each value tap then rebuilds them for the unit in
        // force at that moment.
        buildCelsiusRanges();

        //点击数值弹出选择器
        mintext_wendu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The build runs right away, so the lists already match the current unit when the
                // delayed setup hands them to picker.a.
                if (BleManager.getInstance().isFahrenheit()) {
                    buildFahrenheitRanges();
                } else {
                    buildCelsiusRanges();
                }
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        initPicker();

                        picker.a(minMTempList, minMTempList_decimal_unit, minMTempList_decimal);
                        picker.d();
                        // pickerTarget records which value the picker edits: 1 minimum temperature, 2
                        // maximum temperature, 3 minimum humidity, 4 maximum humidity.
                        pickerTarget = 1;
                        // For minTemp 23.4 in Celsius, whole is 23 and tenths is 4, so row becomes
                        // 43 (23 minus -20) and digit becomes 4.
                        int whole = (int) roundToOneDecimal(minTemp);
                        // Tenths digit of the minimum as shown. The cast truncates toward zero, so
                        // for -5.5 whole is -5 and (-55 % 10) gives -5; Math.abs turns that into
                        // digit 5 while the row stays "-5".
                        int tenths = (int) ((roundToOneDecimal(minTemp) * 10) % 10);
                        int row = 0;
                        for (int i = 0; i < minMTempList.size(); i++) {
                            // Finds the row whose integer equals the truncated value; if none
                            // matches, row stays 0, the lowest value in the list.
                            if (Integer.parseInt(minMTempList.get(i)) == whole) {
                                row = i;
                                break;
                            }
                        }
                        int digit = Math.abs(tenths);
                        digit = clampDigit(digit);
                        // row, the middle index 0 and digit are written to h, i and j of picker.f
                        // before picker.e() is called.
                        c.c.a.g.a_2 options = picker.f;
                        options.h = row;options.i = 0;options.j = digit;
                        picker.e();
                    }
                },100);
                // Cleared at tap time, before the delayed setup runs.
                BleManager.getInstance().currentDevice.flagged = false;
            }
        });

        text_wendu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Same preset as the minimum label, but against maxMTempList and maxTemp;
                // pickerTarget 2 sends the pick to cut or add. In Fahrenheit, 98.6 gives row 102
                // (98 minus -4) and digit 6.
                if (BleManager.getInstance().isFahrenheit()) {
                    buildFahrenheitRanges();
                } else {
                    buildCelsiusRanges();
                }
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        initPicker();
                        picker.a(maxMTempList, maxMTempList_decimal_unit, maxMTempList_decimal);

                        pickerTarget = 2;
                        int whole = (int) roundToOneDecimal(maxTemp);
                        int tenths = (int) ((roundToOneDecimal(maxTemp) * 10) % 10);
                        int row = 0;
                        for (int i = 0; i < maxMTempList.size(); i++) {
                            if (Integer.parseInt(maxMTempList.get(i)) == whole) {
                                row = i;
                                break;
                            }
                        }
                        int digit = Math.abs(tenths);
                        digit = clampDigit(digit);
                        c.c.a.g.a_2 options = picker.f;
                        options.h = row;options.i = 0;options.j = digit;
                        picker.e();

                    }
                },100);

            }
        });

        minshidutext_wendu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Humidity uses one column: picker.a receives only minShiduList, and the row is
                // the index of minHumidity, so 45 gives row 35 (45 minus 10). This path sets up
                // the picker at once, without the 100 ms delay.
                if (BleManager.getInstance().isFahrenheit()) {
                    buildFahrenheitRanges();
                } else {
                    buildCelsiusRanges();
                }

                initPicker();

                picker.a(minShiduList, null, null);
                picker.d();
                pickerTarget = 3;
                int row = 0;
                for (int i = 0; i < minShiduList.size(); i++) {
                    if (Integer.parseInt(minShiduList.get(i)) == minHumidity) {
                        row = i;
                        break;
                    }
                }
                picker.f.h = row;
                picker.e();
            }
        });

        shidutext_wendu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same for the maximum, where 80 gives row 70 and pickerTarget 4 sends the pick to
                // shiducut or shiduadd.
                if (BleManager.getInstance().isFahrenheit()) {
                    buildFahrenheitRanges();
                } else {
                    buildCelsiusRanges();
                }

                initPicker();

                picker.a(maxShiduList, null, null);
                picker.d();
                pickerTarget = 4;
                int row = 0;
                for (int i = 0; i < maxShiduList.size(); i++) {
                    if (Integer.parseInt(maxShiduList.get(i)) == maxHumidity) {
                        row = i;
                        break;
                    }
                }
                picker.f.h = row;
                picker.e();
            }
        });

        //打开应用详情设置
        noctify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system details page for this package, the page the notification prompt
                // refers to; FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
    }

    // 创建选择器
    public final void initPicker() {
        // Builds a fresh picker each time. The listener applies a pick through the ± button of its
        // direction: the value is set one step short of the pick, and that button's click steps
        // onto it, clamps, checks, labels, stores in °C and clears the triggered flag.
        c.c.a.h.d_2 listener = new c.c.a.h.d_2() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (pickerTarget == 1 || pickerTarget == 2) {
                    List<String> rows = pickerTarget == 1 ? minMTempList : maxMTempList;
                    List<List<List<String>>> digits = pickerTarget == 1 ? minMTempList_decimal : maxMTempList_decimal;
                    // options1 selects the integer row and options3 the digit inside that row's
                    // only digit list. options2 indexes the single "." entry and is therefore 0.
                    int whole = Integer.parseInt(rows.get(options1));
                    int tenths = Integer.parseInt(digits.get(options1).get(options2).get(options3));
                    // The digit takes the row's sign, as in the preset position: "-5" and 5 are -5.5.
                    double picked = whole + (whole < 0 ? -tenths : tenths) / 10.0;
                    if (pickerTarget == 1) {
                        // With minTemp 20.0 and a pick of 18.0, down is true, so minTemp becomes
                        // 18.1 and mincut's step lands on 18.0. A pick of 25.3 sets 25.2, and
                        // minadd lands on 25.3. A pick equal to the current value approaches from
                        // one step below, so it still runs the clamp and the check.
                        boolean down = picked < minTemp;
                        minTemp = down ? picked + 0.1 : picked - 0.1;
                        (down ? mincut : minadd).callOnClick();
                    } else {
                        // Same scheme for the maximum, so a pick at or below minTemp goes through
                        // cut and is raised to minTemp + 0.1.
                        boolean down = picked < maxTemp;
                        maxTemp = down ? picked + 0.1 : picked - 0.1;
                        (down ? cut : add).callOnClick();
                    }
                } else if (pickerTarget == 3) {
                    // Humidity steps by 1: with minHumidity 30, a pick of 40 sets 39, and
                    // minshiduadd lands on 40, subject to the cap of maxHumidity minus 1.
                    int picked = Integer.parseInt(minShiduList.get(options1));
                    boolean down = picked < minHumidity;
                    minHumidity = down ? picked + 1 : picked - 1;
                    (down ? minshiducut : minshiduadd).callOnClick();
                } else if (pickerTarget == 4) {
                    // Likewise for the maximum through shiducut and shiduadd, bounded by
                    // minHumidity + 1 and 99.
                    int picked = Integer.parseInt(maxShiduList.get(options1));
                    boolean down = picked < maxHumidity;
                    maxHumidity = down ? picked + 1 : picked - 1;
                    (down ? shiducut : shiduadd).callOnClick();
                }
            }
        };
        // The listener reads pickerTarget when a selection arrives rather than when it is built,
        // so the handlers can set the target after this method returns. options.t receives this
        // activity and options.a the listener before the picker is built from them, and picker.d()
        // runs here and again in three of the four value handlers.
        c.c.a.g.a_2 options = new c.c.a.g.a_2(1);
        options.t = this;
        options.a = listener;

        // 基本布局配置
        options.E = 20;
        options.e = "";
        options.f = "";
        options.g = "         ";
        picker = new e<>(options);
        picker.d();
    }

    /**
     * PowerManager.isIgnoringBatteryOptimizations exists from API 23, which both callers check
     * first. If the PowerManager is missing, the app counts as not exempt, so the request is made.
     */
    public boolean isBatteryOptimizationIgnored() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            return powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return false;
    }

    /**
     * Starts the system prompt to exempt this package, addressed by a package: URI, with request
     * code 100. Any exception while starting it, such as no activity handling the action, is
     * printed and otherwise ignored.
     */
    public void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares rounded values so that drift from repeated 0.1 steps does not count. minTemp 29.9
     * with maxTemp 30.0 gives 30.0 > 30.0, which is false; equal bounds of 30.0 give 30.1 > 30.0,
     * which is true and shows a short toast.
     */
    public static boolean isMinTempInvalid(AlarmActivity activity) {
        if (activity.roundToOneDecimal(activity.minTemp + 0.1) > activity.roundToOneDecimal(activity.maxTemp)) {
            Toast.makeText(activity, "The minimum temperature cannot exceed the maximum temperature.", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same test as isMinTempInvalid, so the two differ only in the message; true means
     * the bounds are less than 0.1 apart after rounding.
     */
    public static boolean isMaxTempInvalid(AlarmActivity activity) {
        if (activity.roundToOneDecimal(activity.minTemp + 0.1) > activity.roundToOneDecimal(activity.maxTemp)) {
            Toast.makeText(activity, "The maximum temperature cannot be less than the minimum temperature. ", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Reports equal or crossed bounds, for example 50 and 50, and shows a short toast when it
     * returns true.
     */
    public static boolean isMinHumidityInvalid(AlarmActivity activity) {
        if (activity.minHumidity >= activity.maxHumidity) {
            Toast.makeText(activity, "The minimum humidity cannot exceed the maximum humidity.", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Same condition as isMinHumidityInvalid, with the message worded for the maximum.
     */
    public static boolean isMaxHumidityInvalid(AlarmActivity activity) {
        if (activity.minHumidity >= activity.maxHumidity) {
            Toast.makeText(activity, "The maximum humidity cannot be less than the minimum humidity. ", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The result comes back as a double, so 0.1 + 0.2, which is 0.30000000000000004 as a double,
     * returns as 0.3 for the labels.
     */
    public final double roundToOneDecimal(double value) {
        // BigDecimal.valueOf takes the decimal the double prints as, and HALF_UP works on that:
        // 0.15 rounds to 0.2 and 2.25 to 2.3.
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    // clampDigit 方法：返回 0-9 的尾数
    public final int clampDigit(int index) {
        // 尾数不在 0-9 范围内时返回 0
        return (index < 0) ? 0 : (index > 9) ? 0 : index;
    }
}
