/*
 * Runs a Bluetooth LE firmware update screen. On resume it binds to BluetoothLEService and picks a
 * connected peripheral. It then writes a control byte and lets OtaManager send the firmware file
 * once the GATT link is up and the client-config descriptor write succeeds. OtaManager reports
 * back through the Listener methods, which drive the progress bar and the result dialogs. If the
 * link drops while the screen is resumed, the activity scans for an advertisement carrying the
 * saved address, reconnects and gives up after 5 s. The device, otaManager, connected and resumed
 * fields are shared between BLE callbacks and UI-thread code, which is reached through
 * runOnUiThread.
 */
package com.symezo.app.bluetoothlehelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ble.gatt.BleCallback;
import app.ble.gatt.BleConnection;
import com.ota.ble.core.FirmwarePathHelper;
import com.ota.ble.core.OtaManager;
import com.privavio.ykr_hn_2005a_tlw66.R;

import java.io.File;
import java.util.Arrays;

/**
 * Implements OtaManager.Listener, so the manager's progress, finish and raw-event reports arrive
 * in onProgress, onFinished and onRawEvent below.
 */
public class DefaultOTAActivity extends Activity implements OtaManager.Listener {

    public Button updateButton;
    public ProgressBar progressBar;
    public TextView percentText;
    public RelativeLayout updateContent;
    public ProgressBar loadingBar;
    public TextView currentVersionText;
    public TextView latestVersionText;


    /**
     * Bound to the main looper and used only for the scan timeout; onPause and each new scan clear
     * its pending callbacks.
     */
    public Handler mainHandler;
    public BluetoothLEService bleService;
    public BleConnection device;
    public String successMessage;

    /**
     * Taken from the first connected peripheral and compared in scanCallback with the address
     * rebuilt from a scan record, which is uppercase hex with colons, so both must use that format
     * to match.
     */
    public String targetAddress;

    /**
     * True from onCreate/onResume until onPause or onFinished; it decides whether a disconnect
     * triggers a rescan or an error dialog.
     */
    public boolean resumed;
    /**
     * Set only on the UI thread, true in onGattConnected and false on a disconnect while resumed;
     * the 5 s scan timer reads it.
     */
    public boolean connected;

    /**
     * Null until the first onGattConnected; onValueChanged, onDescriptorWrite and
     * onServicesDiscovered call into it, so they depend on that connect callback having come
     * first.
     */
    public OtaManager otaManager;

    public static final String logTag = DefaultOTAActivity.class.getSimpleName();

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            bleService = ((BluetoothLEService.LocalBinder) service).getService();
            // With more than one connected peripheral, a selected one is stored in device and a
            // dialog is shown whose button closes the activity. If none is selected, the code
            // falls through and uses the first peripheral.
            if (bleService.getConnectedPeripherals().size() > 1) {
                for (int i = 0; i < bleService.getConnectedPeripherals().size(); i++) {
                    BleConnection device = bleService.getConnectedPeripherals().get(i);
                    if (device.selected) {
                        DefaultOTAActivity.this.device = device;
                        showOnlyOneDeviceDialog();
                        return;
                    }
                }
            }
            // Fallback path: the first peripheral gets this activity's gattCallback, and its
            // address becomes the reconnection target.
            if (bleService.getConnectedPeripherals().size() > 0) {
                device = bleService.getConnectedPeripherals().get(0);
                device.callback = gattCallback;
                targetAddress = device.address;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // enableNotify is run on the UI thread because this service callback is
                        // not tied to it.
                        enableNotify();
                    }
                });
            } else {
                // With no peripheral connected, the error dialog's OK button closes the activity.
                showErrorDialog(lookupString(DefaultOTAActivity.this, "ota_disconnected"));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };

    public final String getStringResource(String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException, so every name passed here must exist in the package's
        // strings.
        int resId = getResources().getIdentifier(name, "string", getPackageName());
        return getResources().getString(resId);
    }
    public static String lookupString(DefaultOTAActivity activity, String name) {
        return activity.getStringResource(name);
    }


    /**
     * Callbacks that change views or OTA state move to the UI thread with runOnUiThread;
     * onValueChanged and onCharacteristicWrite call otaManager directly on the calling thread.
     */
    public BleCallback gattCallback = new BleCallback() {

        @Override
        public void onGattConnected(BleConnection connection) {
            Log.d(logTag, "connect to target device");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Setting connected here keeps a pending 5 s scan timeout from showing the
                    // scan-fail dialog.
                    connected = true;
                    setUpdating(true);
                    // A new manager is built for each connection, wrapping the device field rather
                    // than the connection argument, and it is started with the file path from
                    // FirmwarePathHelper.
                    otaManager = new OtaManager(device);
                    otaManager.listener = DefaultOTAActivity.this;
                    FirmwarePathHelper pathHelper = FirmwarePathHelper.get(DefaultOTAActivity.this);
                    otaManager.start(new File(pathHelper.getFilePath()));
                }
            });
        }
         //callback for notification

        @Override
        public void onValueChanged(BleConnection connection, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            Log.d(logTag, "onCharacteristicChanged: " + Arrays.toString(data));
            otaManager.onNotification(data);
        }

        @Override
        public void onDescriptorWrite(BleConnection device, BluetoothGattDescriptor descriptor, int status) {
            // Only a successful write to the CLIENT_CONFIG descriptor starts the transfer;
            // failures and other descriptors are ignored.
            if(status == BluetoothGatt.GATT_SUCCESS && descriptor.getUuid().equals(BleConnection.CLIENT_CONFIG)){
                //success to set notification and start sending
                Log.d(logTag,"set notify success!");
                otaManager.startTransfer();
            }
        }

        @Override
        public void onValueRead(BleConnection device, BluetoothGattCharacteristic characteristic, int status){

        }

        @Override
        public void onCharacteristicWrite(BleConnection connection, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(logTag, "onCharacteristicWrite");
            // Write confirmations that arrive before a manager exists, or after it is no longer
            // active, are dropped.
            if (otaManager != null && otaManager.active) {
                otaManager.onCharacteristicWritten(characteristic, status);
            }
        }

        @Override
        public void onDisconnected(BleConnection connection) {
            // While resumed, a drop triggers a rescan and reconnect; when not resumed, an error
            // dialog appears only if a transfer is active, and otherwise nothing happens.
            if (resumed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connected = false;
                        setUpdating(false);
                        startDfuScan();
                    }
                });
            } else if (otaManager != null && otaManager.active) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(lookupString(DefaultOTAActivity.this, "ota_disconnected"));
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BleConnection connection, int status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    otaManager.reset();
                }
            });
        }
    };

    public BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Records shorter than 31 bytes are skipped; bytes 25 to 30 are read as the six-byte
            // device address.
            if (scanRecord.length >= 31) {
                byte[] addr_raw = new byte[6];
                System.arraycopy(scanRecord, 25, addr_raw, 0, 6);
                char[] addr_char = bytesToHex(addr_raw).toCharArray();
                //"AA:BB:CC:DD:EE:FF"
                char[] address = new char[17];
                // j counts positions from 1 to 17, and each third position (3, 6, … 15) gets a
                // colon while the others take the next hex character; for example, "AABBCCDDEEFF"
                // becomes "AA:BB:CC:DD:EE:FF", which is 12 hex characters plus 5 colons.
                for (int i = 0, j = 0, k = 0; i < 17; i++) {
                    if (++j % 3 == 0) {
                        address[i] = ':';
                    } else {
                        address[i] = addr_char[k++];
                    }
                }
                Log.d(logTag, "address: " + String.valueOf(address));

                if (String.valueOf(address).equals(targetAddress)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Connects using the advertiser's own address, not the one read from
                            // the record, and routes its events to gattCallback before the scan is
                            // stopped.
                            DefaultOTAActivity.this.device = bleService.connect(device.getAddress());
                            DefaultOTAActivity.this.device.callback = gattCallback;
                            bleService.stopScan(scanCallback);
                        }
                    });

                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(lookupString(this, "default_ota_activity"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        // Extras use keys containing spaces; a missing success message falls back to the
        // ota_success string, and missing versions show as 0.
        successMessage = intent.getStringExtra("success message");
        if (successMessage == null) {
            successMessage= lookupString(this, "ota_success");
        }
        int currentVersion = intent.getIntExtra("current version", 0);
        int latestVersion = intent.getIntExtra("latest version", 0);
        // The layout and most view ids are resolved by name through getIdentifier; the two version
        // views use the generated R ids.
        setContentView(getResources().getIdentifier("activity_default_ota", "layout", getPackageName()));
        resumed = true;
        mainHandler = new Handler(getMainLooper());

        updateButton = (Button)findViewById(getIdResource("update"));
        progressBar = (ProgressBar) findViewById(getIdResource("progressBar"));
        percentText = (TextView) findViewById(getIdResource("percent"));
        updateContent = (RelativeLayout) findViewById(getIdResource("updateContent"));
        loadingBar = (ProgressBar) findViewById(getIdResource("loading"));
        currentVersionText = (TextView) findViewById(R.id.currentVersion);
        latestVersionText = (TextView) findViewById(R.id.latestVersion);
        currentVersionText.setText(lookupString(this, "ota_current_version") + currentVersion);
        latestVersionText.setText(lookupString(this, "ota_new_version") + latestVersion);
        // Starts with the loading spinner shown and the update content hidden until a GATT
        // connection arrives.
        setUpdating(false);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
            }

        });

        // A maximum of 100 matches the whole-number percentage computed in onProgress.
        this.progressBar.setMax(100);
    }

    public final int getIdResource(String id){
        return getResources().getIdentifier(id, "id", getPackageName());
    }

    public void setUpdating(boolean updating) {
        // The spinner and the update content are always shown one at a time: GONE for one, VISIBLE
        // for the other.
        if (updating) {
            loadingBar.setVisibility(View.GONE);
            updateContent.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            updateContent.setVisibility(View.GONE);
        }
    }

    public void startDfuScan(){
        Log.d(logTag, "scan dfu devices");
        // Clears any earlier timeout so only the latest scan's 5 s timer can fire. connected
        // becomes true only in onGattConnected. If it has not by then, the scan stops and the activity
        // ends through the fail dialog.
        mainHandler.removeCallbacksAndMessages(null);
        bleService.startScan(scanCallback);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    bleService.stopScan(scanCallback);
                    showScanFailDialog();
                }
            }
        }, 5000);
    }

    public static String bytesToHex(byte[] hashInBytes) {
        String result = "";
        for (int i=0; i < hashInBytes.length; i++) {
            // Masking with 0xFF avoids sign extension, so byte -1 becomes "ff" and not "ffffffff";
            // one-digit results are padded, so 0x0A gives "0A", and an empty array returns "".
            String sTemp = Integer.toHexString(0xFF & hashInBytes[i]);
            sTemp =  sTemp.length() ==1? "0" + sTemp : sTemp;
            result += sTemp.toUpperCase();
        }
        return result;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (otaManager != null && otaManager.active) {
            // During an active transfer, the single byte 5 is written to the data characteristic
            // before the screen leaves the foreground.
            byte[] data={5};
            otaManager.connection.writeCharacteristic(OtaManager.DATA_SERVICE_UUID, OtaManager.DATA_CHARACTERISTIC_UUID, data, true);
        }
        // Clearing resumed first means a disconnect from here on does not start a rescan, and
        // removing the handler callbacks cancels any pending scan timeout.
        resumed = false;
        mainHandler.removeCallbacksAndMessages(null);
        if (device != null) {
            // Detaching the callback stops later GATT events for this device from reaching this
            // activity.
            device.callback = null;
        }
        if (bleService != null) {
            bleService.stopScan(scanCallback);
        }
        // Pairs with the bindService in onResume; each resume binds again, and onServiceConnected
        // selects the device anew.
        unbindService(serviceConnection);
    }

    @Override
    public void onResume(){
        super.onResume();
        resumed = true;
        Intent gattServiceIntent = new Intent(this, BluetoothLEService.class);
        bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    public void enableNotify(){
        // Writes a single byte, 1, to the control characteristic of whichever peripheral
        // onServiceConnected stored in device.
        byte[] data={1};
        device.writeCharacteristic(OtaManager.CONTROL_SERVICE_UUID,
                OtaManager.CONTROL_CHARACTERISTIC_UUID, data, false);
    }

    @Override
    public void onProgress(int progress, int total){
        // Float division, then truncation: 512 of 2048 gives 0.25 and so 25, while 2047 of 2048
        // gives 99.
        final int percent = (int) ((progress * 1.0f / (total * 1.0f)) * 100);
        runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setProgress(percent);
                percentText.setText(percent + "%");
            }
        });
    }

    @Override
    public void onFinished(final int status) {
        // Clearing resumed keeps the disconnect that follows from starting a rescan; status 1
        // means success, and any other value is shown as an error code.
        resumed = false;
        if (status == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DefaultOTAActivity.this.showSuccessDialog();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog(String.format("Error Code: %d", status));
                }
            });
        }
    }

    @Override
    public void onRawEvent(short type, int data) {

    }

   /**
    * A null message leaves the dialog with only its title; every dialog in this class closes the
    * activity when OK is pressed.
    */
   public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DefaultOTAActivity.this);
        builder.setTitle(lookupString(DefaultOTAActivity.this, "ota_fail"));
        if (message != null) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(lookupString(DefaultOTAActivity.this, "ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DefaultOTAActivity.this.finish();
            }
        });
        builder.create().show();
    }

    public void showScanFailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DefaultOTAActivity.this);
        builder.setTitle(lookupString(DefaultOTAActivity.this, "ota_fail"));
        // Shown by the scan timeout when no GATT connection came within 5 s.
        builder.setMessage(lookupString(DefaultOTAActivity.this, "ota_scan_fail"));
        builder.setPositiveButton(lookupString(DefaultOTAActivity.this, "ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DefaultOTAActivity.this.finish();
            }
        });
        builder.create().show();
    }

    public void showOnlyOneDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DefaultOTAActivity.this);
        builder.setTitle(lookupString(DefaultOTAActivity.this, "ota_only_one_title"));
        // Fills the ota_only_one format string with the selected peripheral's name, so device must
        // be set before this is called.
        builder.setMessage(String.format(lookupString(DefaultOTAActivity.this, "ota_only_one"), device.getName()));
        builder.setPositiveButton(lookupString(DefaultOTAActivity.this, "ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DefaultOTAActivity.this.finish();
            }
        });
        builder.create().show();
    }

    public void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DefaultOTAActivity.this);
        // Uses the caller-supplied message from the intent, or the default chosen in onCreate.
        builder.setMessage(successMessage);
        builder.setTitle(lookupString(DefaultOTAActivity.this, "ota_success"));
        builder.setPositiveButton(lookupString(DefaultOTAActivity.this, "ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DefaultOTAActivity.this.finish();
            }
        });
        builder.create().show();
    }

}
