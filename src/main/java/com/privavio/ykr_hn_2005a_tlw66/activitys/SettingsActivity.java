/*
 * Hub screen that toggles the temperature unit kept in BleManager and opens the warranty,
 * registration, about and FAQ screens. The toggle's background and text colours always mirror
 * isFahrenheit, and the version text comes from the installed package.
 */
package com.privavio.ykr_hn_2005a_tlw66.activitys;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseBleActivity;
import app.core.BleManager;

import com.privavio.ykr_hn_2005a_tlw66.R;

public class SettingsActivity extends BaseBleActivity{
  public ImageButton backButton;
  public LinearLayout temperatureUnitToggle;
  public TextView fahrenheitText;
  public TextView celsiusText;
  public LinearLayout warrantyLayout;
  public LinearLayout warrantyRegisterLayout;
  public LinearLayout aboutLayout;
  public LinearLayout faqLayout;
  public TextView versionText;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    backButton=findViewById(R.id.mback);
    versionText=findViewById(R.id.versionname);
    warrantyLayout=findViewById(R.id.wrraring);
    warrantyRegisterLayout=findViewById(R.id.register);
    aboutLayout=findViewById(R.id.about);
    faqLayout=findViewById(R.id.faqslayout);
    temperatureUnitToggle=findViewById(R.id.mforc);
    celsiusText =findViewById(R.id.cdanwei);
    fahrenheitText =findViewById(R.id.fandanwei);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    temperatureUnitToggle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The unit is flipped first and then read back, so the drawing follows BleManager's stored
        // state. Example: from Celsius, a tap shows set_f with white Fahrenheit text and gray
        // Celsius text.
        BleManager.getInstance().setFahrenheit(!BleManager.getInstance().isFahrenheit());
        if (BleManager.getInstance().isFahrenheit()) {
          temperatureUnitToggle.setBackgroundResource(R.mipmap.set_f);
          fahrenheitText.setTextColor(Color.WHITE);
          celsiusText.setTextColor(Color.GRAY);
        }else{
          temperatureUnitToggle.setBackgroundResource(R.mipmap.set_c);
          fahrenheitText.setTextColor(Color.GRAY);
          celsiusText.setTextColor(Color.WHITE);
        }
      }
    });
    // Draws the same way at startup so the screen matches the stored unit before any tap; this
    // block and the click handler must stay in sync.
    if (BleManager.getInstance().isFahrenheit()) {
      temperatureUnitToggle.setBackgroundResource(R.mipmap.set_f);
      fahrenheitText.setTextColor(Color.WHITE);
      celsiusText.setTextColor(Color.GRAY);
    }else{
      temperatureUnitToggle.setBackgroundResource(R.mipmap.set_c);
      fahrenheitText.setTextColor(Color.GRAY);
      celsiusText.setTextColor(Color.WHITE);
    }
    warrantyLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(SettingsActivity.this, WarrantyActivity.class));
      }
    });
    warrantyRegisterLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(SettingsActivity.this, WarrantyreActivity.class));
      }
    });
    aboutLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
      }
    });
    faqLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(SettingsActivity.this, FAQActivity.class));
      }
    });

    // Example: a versionName of 2.3 shows "V2.3".
    versionText.setText("V" + getVersionName());
  }
  /**
   * Reads this package's versionName from PackageManager; on any exception it prints the stack
   * trace and returns "1.0.0".
   */
  public String getVersionName() {
    try {
      PackageManager pm = getPackageManager();
      PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
      return packageInfo.versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "1.0.0";
  }

}
