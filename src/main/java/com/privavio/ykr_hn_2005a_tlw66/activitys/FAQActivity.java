/*
 * Shows a bundled HTML page from the app's assets in a WebView, with JavaScript allowed, and
 * closes on the back button.
 */
package com.privavio.ykr_hn_2005a_tlw66.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.privavio.ykr_hn_2005a_tlw66.R;

public class FAQActivity extends AppCompatActivity {
  public ImageButton backButton;
  public WebView faqWebView;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_faq);
    backButton=findViewById(R.id.back_btn);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    faqWebView=findViewById(R.id.webview);
    WebSettings settings= faqWebView.getSettings();
    // Scripts may run and open windows without a user gesture; no WebViewClient or WebChromeClient
    // is set in this file.
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setSupportMultipleWindows(true);
    //加载需要显示的网页
    faqWebView.loadUrl("file:///android_asset/faqs.html");
  }
}
