/*
 * Splash screen that loads the saved device list into BleManager, then opens BlueToothActivity
 * when the user taps the start button or when a countdown reaches zero. onCreate sets up the
 * shared PrefsStore and BleManager state before either path to BlueToothActivity can run. It then
 * starts the countdown on the main-thread Handler. The skipped flag and the callback removal in
 * onDestroy together keep the countdown from opening a second BlueToothActivity after the button
 * has been used.
 */
package com.privavio.ykr_hn_2005a_tlw66.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;
import app.core.BleManager;
import app.core.PrefsStore;

import com.privavio.ykr_hn_2005a_tlw66.R;

import java.util.List;

public class WelComeActivity extends AppCompatActivity {
    /**
     * Created on the main thread, so countdownTask runs there and may update countdownView
     * directly.
     */
    public Handler handler = new Handler();
    public boolean skipped = false;
    //设置倒计时
    public int countdown = 3;
    public TextView countdownView;
    //设置延时任务的执行 用做倒计时
    public Runnable countdownTask = new Runnable() {
        // Reposts itself before anything else, so it keeps ticking every second until onDestroy
        // removes it. The first run comes at once from onCreate, so starting at 3 the label shows
        // 2S immediately, 1S a second later, then 0S and navigation about two seconds after start.
        @Override
        public void run() {
            //间隔1s
            handler.postDelayed(countdownTask, 1000);
            // 注意是三秒倒计时
            --countdown;
            //设置文字  让改变后的数字显示在页面
            countdownView.setText(countdown + "S");
            // 当我倒计时到了0点的时候如果没有点击跳过按钮  那就跳转主页面
            if (countdown == 0) {
                //当我如果点击了跳过按钮的时候，界面就会跳转进来 所以要对其标记判断一次
                if (!skipped) {
                    Intent intent = new Intent(WelComeActivity.this, BlueToothActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated layout
        // picks it up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel_come);
        TextView startbtn = (TextView) findViewById(R.id.startbtn);
        // getList is a static call that relies on this instance. The instance is created only
        // once, on the "deviceinfo" store.
        if (PrefsStore.instance == null) {
            PrefsStore.instance = new PrefsStore(this, "deviceinfo");
        }
        List<AppConfig> savedDevices = PrefsStore.getList("namelist", AppConfig.class);
        // The loaded list goes onto the shared BleManager singleton, together with step 1, before
        // either navigation path can run.
        BleManager manager = BleManager.getInstance();
        manager.step = 1;
        manager.savedDevices = savedDevices;
        //点击立刻进入按钮后标记已跳过  倒计时结束时不再重复跳转
        startbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipped = true;
                Intent intent = new Intent(WelComeActivity.this, BlueToothActivity.class);
                startActivity(intent);
                finish();
            }
        });
        setFullScreen();

        //实例化倒计时显示的文本控件  包含倒计时的数据  handler去执行倒计时的线程
        countdownView = (TextView) findViewById(R.id.jishi);
        handler.post(countdownTask);
    }
    // 当activity销毁的时候将handler里面的倒计时任务去掉
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownTask);
    }
    public void setFullScreen() {
        // Sticky immersive mode hides the status and navigation bars. The layout flags let the
        // content extend under them, so the layout does not shift when a swipe brings the bars
        // back.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
}
