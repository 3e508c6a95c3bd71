/*
 * Sets up process-wide state when the app starts and keeps the Bluetooth service's foreground
 * status in step with the stored device list. onCreate creates the PrefsStore singleton and loads
 * the "namelist" list of AppConfig entries, clearing their closed and flagged flags. It hands that
 * list to the BleManager singleton as savedDevices, forces English resources and registers a
 * ForegroundTracker with an AppLifecycleHolder listener. updateForegroundService later reads the
 * same savedDevices list to decide whether bleService stays in the foreground, and both methods
 * write the shared hasActiveAlarm flag.
 */
package com.privavio.ykr_hn_2005a_tlw66;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;


import app.config.AppConfig;
import app.core.AppLifecycleHolder;
import app.core.BleManager;
import app.core.PrefsStore;
import app.lifecycle.ForegroundTracker;

import com.privavio.ykr_hn_2005a_tlw66.units.NotificationClickReceiver;

import java.util.List;
import java.util.Locale;

public class YKRApplication extends Application {
  /**
   * True when at least one saved entry is enabled or visible; onCreate only raises it from its
   * false default, while updateForegroundService resets it and recomputes it from scratch.
   */
  public boolean hasActiveAlarm =false;
  /**
   * Prints every available locale to standard output. It then sets English on the application
   * Resources configuration and as the JVM default, so resource strings resolve in English
   * whatever the device language.
   */
  public void applyEnglishLocale() {
    for (Locale locale:Locale.getAvailableLocales()){
      System.out.println("locale :"+locale);
    }
    Locale locale = Locale.ENGLISH;
    Resources res = getResources();
    DisplayMetrics dm = res.getDisplayMetrics();
    Configuration config = res.getConfiguration();
    // API 24 and later use setLocale; older levels assign the public locale field directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      config.setLocale(locale);
    } else {
      config.locale = locale;
    }
    res.updateConfiguration(config, dm);
    // The default locale also drives formatting such as String.format everywhere in the process,
    // not only resource lookup.
    Locale.setDefault(locale);
  }
  /**
   * First puts bleService into the foreground with a notification. Then it recomputes
   * hasActiveAlarm from savedDevices and leaves the foreground again when no entry is enabled or
   * visible. Nothing happens to the service while bleService is null.
   */
  public  void updateForegroundService(){
    // From API 26 a notification must name a channel, so this branch creates one first; the else
    // branch builds a channel-less notification for older systems.
    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
      String channelID =null;
      Notification.BigTextStyle bigTextStyle =new Notification.BigTextStyle();
      bigTextStyle.setBigContentTitle("Service running in background");
      bigTextStyle.bigText("");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        channelID = "Categories Bluetooth";
        // IMPORTANCE_MIN keeps the background notice silent and low in the shade; creating a
        // channel whose ID already exists reuses it, so repeated calls are harmless.
        NotificationChannel notificationChannel = new NotificationChannel(channelID,
            "Running in background", NotificationManager.IMPORTANCE_MIN);
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
      }
      // Tapping the notification sends a broadcast to NotificationClickReceiver instead of opening
      // an activity.
      PendingIntent contentIntent = PendingIntent.getBroadcast(YKRApplication.this, 0,
          new Intent(this, NotificationClickReceiver.class), 0);
      Notification.Builder builder=new Notification.Builder(this, channelID);
      builder.setStyle(bigTextStyle);
      builder.setContentIntent(contentIntent);
      builder.setAutoCancel(true);
      builder.setSmallIcon(R.mipmap.mynewicon);
      Notification notification = builder.build();
      if (BleManager.getInstance().bleService != null) {
        // Both branches use notification id 4, so each call replaces the same notification instead
        // of adding another.
        BleManager.getInstance().bleService.startForeground(4, notification);
      }
    }else {
      Notification.Builder builder=new Notification.Builder(YKRApplication.this);
      builder.setContentTitle("Service running in background");
      builder.setContentText("");
      builder.setSmallIcon(R.mipmap.mynewicon);
      if (BleManager.getInstance().bleService != null) {
        BleManager.getInstance().bleService.startForeground(4, builder.build());
      }
    }
    // Example: entries [disabled/hidden, visible, disabled/hidden] give true; an empty list leaves
    // false and the service leaves the foreground below.
    hasActiveAlarm =false;
    for(int i = 0; i< BleManager.getInstance().savedDevices.size(); i++){
      if (BleManager.getInstance().savedDevices.get(i).enabled||BleManager.getInstance().savedDevices.get(i).visible){
        hasActiveAlarm =true;
      }
    }
    // leave the foreground state when no stored device needs it
    if (!hasActiveAlarm) {
      if (BleManager.getInstance().bleService != null) {
        // The true argument also removes the notification posted above.
        BleManager.getInstance().bleService.stopForeground(true);
      }
    }
  }
  public YKRApplication() {
    new Handler();
  }
  @Override
  public void onCreate() {
    super.onCreate();
    // Created once per process under the preference name "deviceinfo"; every later
    // PrefsStore.getList or putList goes through this instance.
    if(PrefsStore.instance== null){
      PrefsStore.instance = new PrefsStore(this, "deviceinfo");
    }
    List<AppConfig>appConfig= PrefsStore.getList("namelist", AppConfig.class );
    for(int i=0;i<appConfig.size();i++){
      // closed and flagged start false on every launch, while enabled and visible keep their saved
      // values.
      appConfig.get(i).closed=false;
      appConfig.get(i).flagged=false;
      if (appConfig.get(i).enabled||appConfig.get(i).visible){
        hasActiveAlarm =true;
      }
    }
    BleManager.getInstance().step =1;
    // savedDevices now refers to this very list, so edits made by other screens act on the same
    // AppConfig objects.
    BleManager.getInstance().savedDevices= appConfig;
    applyEnglishLocale();
    // The tracker is registered only once; Application.onCreate runs once per process, so one
    // AppLifecycleHolder is added.
    if (ForegroundTracker.instance == null) {
      ForegroundTracker.instance = new ForegroundTracker();
      registerActivityLifecycleCallbacks(ForegroundTracker.instance);
    }
    ForegroundTracker.instance.listeners.add(new AppLifecycleHolder(this));
  }
}
