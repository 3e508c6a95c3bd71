/*
 * Lets the user set a comfort range on a MySeek bar. The bar is filled from BleManager lowLimit
 * and highLimit on each window focus change, and the back button writes the start and stop
 * percents back before closing.
 */
package com.privavio.ykr_hn_2005a_tlw66.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import app.core.BleManager;

import com.privavio.ykr_hn_2005a_tlw66.R;
import com.privavio.ykr_hn_2005a_tlw66.customview.MySeek;

public class ComfortActivity extends AppCompatActivity{
  public ImageButton backButton;
  public MySeek seekBar;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comfort);
    backButton=findViewById(R.id.mback);
    seekBar=findViewById(R.id.randomseekbar_bar);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BleManager.getInstance().lowLimit =seekBar.getStartPercent();
        BleManager.getInstance().highLimit =seekBar.getStopPercent();
        finish();
      }
    });
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    seekBar.setStartPercent(BleManager.getInstance().lowLimit);
    seekBar.setStopPercent(BleManager.getInstance().highLimit);
  }
}
