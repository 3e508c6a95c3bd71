/*
 * Settings screen for one stored device, picked by matching the "deviceadress" extra against each
 * AppConfig label. Rename changes the matching entries' names and saves the whole list on a
 * background thread. Delete and reset share one DeleteDialog, and isDeleteAction decides which
 * action onConfirm performs. The OTA button works in two presses: the first opens
 * FileSelectActivity for a path, the second loads that firmware and starts OtaUpdater, either at
 * once over BleManager's connection or after connectDevice once notifications are enabled. The
 * characteristic read and write callbacks feed each result into the OtaUpdater transfer and drive
 * the progress dialog until it reports 100.
 */
package com.privavio.ykr_hn_2005a_tlw66.activitys;

import android.app.NotificationManager;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseBleActivity;
import app.ble.gatt.BleConnection;
import app.ble.ota.helper.OtaUpdater;
import app.config.AppConfig;
import app.core.BleManager;
import app.core.PrefsStore;
import app.dialog.DeleteDialog;
import app.dialog.RenameDialog;

import c.a.a.f;

import com.privavio.ykr_hn_2005a_tlw66.R;

public class DeviceSettingActivity extends BaseBleActivity implements RenameDialog.Listener, DeleteDialog.Listener {
  public ImageButton backButton;
  public RelativeLayout deviceNameLayout;
  public RelativeLayout comfortLayout;
  public RelativeLayout thermometerLayout;
  public TextView nameText;
  public RenameDialog nameDialog;
  public Button deleteButton;
  public DeleteDialog confirmDialog;
  public Button resetButton;
  public Button otaButton;
  /**
   * Empty means no firmware chosen; the OTA button opens the picker while this is empty and starts
   * the update otherwise, and it returns to empty after a transfer reaches 100.
   */
  public String otaFilePath ="";
  /**
   * Built once in onCreate, shown when a transfer starts, given each new percent and dismissed at
   * 100.
   */
  public f progressDialog;
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick changes nothing, so otaFilePath keeps its value and the button keeps its
    // text.
    if(resultCode==this.RESULT_OK){
      switch (requestCode){
        // file picked in FileSelectActivity
        case 1:
          // The "path" extra carries the chosen file; the new button text signals that the next
          // press starts the update.
          otaFilePath = data.getStringExtra("path");
          otaButton.setText("Start OTA");
          break;
        default:
          break;
      }
    }
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_device_setting);

    otaButton = (Button) findViewById(R.id.otaUpdata);
    nameDialog=new RenameDialog(this,this);
    confirmDialog=new DeleteDialog(this,this);
    nameText=findViewById(R.id.editname);
    backButton=findViewById(R.id.mback);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    deviceNameLayout=findViewById(R.id.devicename);
    comfortLayout=findViewById(R.id.comfort);
    thermometerLayout=findViewById(R.id.thermommeter);
    deleteButton=findViewById(R.id.delete_btn);
    resetButton=findViewById(R.id.Reset);
    deviceNameLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        nameDialog.show();
      }
    });
    comfortLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(DeviceSettingActivity.this, ComfortActivity.class));
      }
    });
    thermometerLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(DeviceSettingActivity.this, AlarmActivity.class));
      }
    });
    // Null when the extra is absent, which makes rename, delete and reset only show a toast.
    deviceAddress=getIntent().getStringExtra("deviceadress");
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The flag must be set before show, because the shared dialog's confirm handler branches
        // on it.
        isDeleteAction =true;
        confirmDialog.show();
        confirmDialog.disconnectText.setText("Are you sure to delete the sensor?");
      }
    });
    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          isDeleteAction =false;
          confirmDialog.show();
          confirmDialog.disconnectText.setText("Are you sure wish to reset  sensor data form your phone?");
      }
    });
    if (deviceAddress!=null){
      // The loop does not stop at the first match, so if several entries share a label the last
      // one's name is shown.
      for(int i = 0; i< BleManager.getInstance().savedDevices.size(); i++){
        if(deviceAddress.equals(BleManager.getInstance().savedDevices.get(i).label)){
          String name= BleManager.getInstance().savedDevices.get(i).name;
          nameText.setText(name);
        }
      }
    }
    otaButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (otaFilePath.equals("")){
          startActivityForResult(new Intent(DeviceSettingActivity.this,FileSelectActivity.class), 1);
        }else{
        // Firmware is loaded on every press with a path, before the connection is checked.
        OtaUpdater.get(DeviceSettingActivity.this).loadFirmware(otaFilePath);
        if (BleManager.getInstance().connection!=null) {
          OtaUpdater.get(DeviceSettingActivity.this).start(BleManager.getInstance().connection, 0);
          progressDialog.show();
        }else{
          // No live link (the previous screen closed it): connect; the transfer starts once the link is
          // ready, in onNotificationEnabled.
          otaWaiting =true;
          connectDevice(deviceAddress);
        }
        }
      }
    });
    // The f.b_2 builder gets the title "OTA Progress" and the message "Updating....", and the
    // other values set here are passed as they stand.
    if (progressDialog == null) {
      f.b_2 builder = new f.b_2(this);
      builder.b_4 = "OTA Progress";
      builder.L = false;
      builder.M = false;
      builder.a("Updating....");
      builder.a(false, 100);
      progressDialog = new f(builder);
    }
  }

  @Override
  public void onRename(RenameDialog dialog, String name) {
    // Only the exact empty string is rejected; the name is not trimmed, so a name of spaces is
    // accepted.
    if (name.equals("")) {
      showToast("plese input your sensor name");
    } else {
      if (deviceAddress!=null) {
        nameText.setText(name);
        // Every entry with a matching label is renamed, and one write thread starts per match,
        // each saving the whole list.
        for(int i = 0; i< BleManager.getInstance().savedDevices.size(); i++){
           AppConfig appConfig= BleManager.getInstance().savedDevices.get(i);
          if(deviceAddress.equals(appConfig.label)){
            appConfig.name = name;
            BleManager.getInstance().savedDevices.set(i,appConfig);
              // The thread reads the shared list when it runs, so it saves whatever state the list
              // holds at that moment.
              Thread writeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                  PrefsStore.putList("namelist", BleManager.getInstance().savedDevices);
                }
              });
            writeThread.start();
          }
        }
      }else{
        showToast("plese  connect your sensor.");
      }
    }
  }

  @Override
  public void onCancel(RenameDialog dialog) {

  }
  /**
   * Removes entries whose label matches. All notifications are cancelled if a removed entry was
   * closed or flagged. Then the list is saved and the service disconnected. Reset clears the
   * history lists of matching entries and saves the list.
   */
  @Override
  public  void onConfirm(DeleteDialog dialog){
    dialog.dismiss();
    if(deviceAddress!=null) {
      if(isDeleteAction) {
        for (int i = 0; i < BleManager.getInstance().savedDevices.size(); i++) {
          if (BleManager.getInstance().savedDevices.get(i).label.equals(deviceAddress)) {
            // cancelAll clears every notification this app has posted, not only those for this
            // device.
            if (BleManager.getInstance().savedDevices.get(i).closed||BleManager.getInstance().savedDevices.get(i).flagged) {
              NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
              notificationManager.cancelAll();
            }
            // The post-decrement makes the next pass look at the same index again. Example: labels
            // [A, A, B] deleting A: i=0 removes, i becomes -1 then 0, the second A is removed, and
            // B is kept.
            BleManager.getInstance().savedDevices.remove(i--);
          }
        }
        Thread writeThread = new Thread(new Runnable() {
          @Override
          public void run() {
            PrefsStore.putList("namelist", BleManager.getInstance().savedDevices);
          }
        });
        writeThread.start();
        disconnectService();
        // The result arrives 500 ms later: RESULT_OK with "isdisconnet" set to true, a key the
        // receiving screen must read with the same spelling.
        retryHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            Intent intent =new Intent();
            intent.putExtra("isdisconnet",true);
            setResult(RESULT_OK,intent);
            finish();
          }
        }, 500);
      }else{
        for (int i = 0; i < BleManager.getInstance().savedDevices.size(); i++) {
          AppConfig appConfig = BleManager.getInstance().savedDevices.get(i);
          if (deviceAddress.equals(appConfig.label)) {
            // Reset empties the three item lists but keeps the name, label and flags of the entry.
            appConfig.primaryItems.clear();
            appConfig.secondaryItems.clear();
            appConfig.tertiaryItems.clear();
          }
        }
        Thread writeThread = new Thread(new Runnable() {
          @Override
          public void run() {
            PrefsStore.putList("namelist", BleManager.getInstance().savedDevices);
          }
        });
        writeThread.start();
      }
    }else{
      showToast("Please connect sensor first.");
    }
  }
  public boolean isDeleteAction =false;
  @Override
  public void onCancel(DeleteDialog dialog) {
    dialog.dismiss();
  }
  public String deviceAddress=null;
  /**
   * Set when an update is requested with no connection; onNotificationEnabled clears it, so the
   * transfer starts only once per request.
   */
  public boolean otaWaiting =false;

  @Override
  public void onConnected(BleConnection connection) {
    // Keeping the connection in BleManager lets a later OTA press start at once and gives
    // onNotificationEnabled a connection to use.
    BleManager.getInstance().connection = connection;
  }

  @Override
  public void onNotificationEnabled() {
    // If no update is waiting, enabled notifications do nothing here.
    if (otaWaiting) {
      otaWaiting =false;
      OtaUpdater.get(DeviceSettingActivity.this).start(BleManager.getInstance().connection, 0);
      progressDialog.show();
    }
  }
  @Override
  public void onCharacteristicWritten(final byte[] value, int status) {
    OtaUpdater.get(DeviceSettingActivity.this).transfer.begin();
    if (status == BluetoothGatt.GATT_SUCCESS) {
      OtaUpdater.get(DeviceSettingActivity.this).transfer.accept(value);
    } else {
      OtaUpdater.get(DeviceSettingActivity.this).transfer.reject("read characteristic failed");
    }
    OtaUpdater.get(DeviceSettingActivity.this).transfer.end();
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        int percent = OtaUpdater.get(DeviceSettingActivity.this).transfer.status.percent;
        progressDialog.a(percent);
        // Only an exact 100 closes the dialog and clears otaFilePath, which returns the button to
        // choosing a new file.
        if (percent == 100) {
          progressDialog.dismiss();
          otaFilePath="";
          otaButton.setText("Sensor OTA");
        }
      }
    });
  }

  @Override
  public void onCharacteristicRead(final byte[] value, int status) {
    OtaUpdater.get(DeviceSettingActivity.this).transfer.begin();
    if (status == BluetoothGatt.GATT_SUCCESS) {
      OtaUpdater.get(DeviceSettingActivity.this).transfer.accept(value);
    } else {
      OtaUpdater.get(DeviceSettingActivity.this).transfer.reject("read characteristic failed");
    }
    OtaUpdater.get(DeviceSettingActivity.this).transfer.end();
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        int percent = OtaUpdater.get(DeviceSettingActivity.this).transfer.status.percent;
        progressDialog.a(percent);
        if (percent == 100) {
          progressDialog.dismiss();
          otaFilePath="";
          otaButton.setText("Sensor OTA");
        }
      }
    });
  }

}
