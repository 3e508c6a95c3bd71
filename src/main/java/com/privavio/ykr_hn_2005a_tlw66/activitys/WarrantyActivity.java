/*
 * Inflates activity_warranty and makes its back_btn call finish(). The screen holds no other state
 * and takes no other input.
 */
package com.privavio.ykr_hn_2005a_tlw66.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.privavio.ykr_hn_2005a_tlw66.R;

/**
 * Static warranty page. Its only behaviour is the back button closing the screen.
 */
public class WarrantyActivity extends AppCompatActivity {
  public ImageButton backButton;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_warranty);
    // A layout without back_btn would leave backButton null and make the listener line throw.
    backButton=findViewById(R.id.back_btn);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }
}
