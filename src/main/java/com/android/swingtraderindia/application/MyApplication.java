/*
 * Sets up app-wide services at start-up and sends taps on push notifications to a screen. onCreate
 * initializes Firebase and turns on Crashlytics collection, sets appEnvironment to PRODUCTION and
 * builds the notification-received handler. It then initializes OneSignal and registers an opened
 * handler. That handler reads "targetUrl" from the notification's additional data and maps a
 * keyword in it to an EventType code. It starts SplashScreenActivity with that code as the
 * "eventType" extra or, when no keyword matches, opens the URL itself with ACTION_VIEW.
 */
package com.android.swingtraderindia.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import com.android.swingtraderindia.activity.SplashScreenActivity;
import com.android.swingtraderindia.activity.payumoney.AppEnvironment;
import com.android.swingtraderindia.utils.EventType;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

  // OneSignal app id
  private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

  /**
   * is app having login
   */
  private boolean hasLogin = false;

  private Toolbar toolbar;

  private String notificationSymbol = null;

  private int notificationEventType = -1;

  private String backgroundNotificationSymbol = null;

  private int backgroundNotificationEventType = -1;

  private boolean isRememberMe = false;

  private String latitude;

  private String longitude;

  private SwingTraderNotificationReceivedHandler STNotificationReceivedHandler;

  /**
   * Null until onCreate sets it to PRODUCTION; setAppEnvironment can replace it for every later
   * caller of getAppEnvironment.
   */
  AppEnvironment appEnvironment;

  @Override
  public void onCreate() {
    super.onCreate();

    // Configure Firebase Crashlytics
    FirebaseApp.initializeApp(this);
    // FirebaseCrashlytics.getInstance needs the default FirebaseApp, so initializeApp must run
    // before it.
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    // Enable Crashlytics data collection
    crashlytics.setCrashlyticsCollectionEnabled(true);

    appEnvironment = AppEnvironment.PRODUCTION;

    STNotificationReceivedHandler = new SwingTraderNotificationReceivedHandler();

    // OneSignal Initialization
    OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
    // OneSignal needs the context from initWithContext before setAppId and the handler
    // registration below.
    OneSignal.initWithContext(this);
    OneSignal.setAppId(ONESIGNAL_APP_ID);

    /**
     * Receive data from OneSignal, when App is opened from Notification
     */
    OneSignal.setNotificationOpenedHandler(new OneSignal.OSNotificationOpenedHandler() {
      @Override
      public void notificationOpened(OSNotificationOpenedResult result) {
        Log.d("TAG", "notification notification is " + result.getNotification().getAdditionalData());
        try {
          // getAdditionalData can be null, and getString throws JSONException when "targetUrl" is
          // absent; either case lands in the catch at the end, so such a tap opens nothing.
          String notificationURL = result.getNotification().getAdditionalData().getString("targetUrl").trim();
          Log.d("TAG", "target url is : " + notificationURL);
          // Built only for the log line further down.
          String notificationJson = "{\"notificationTitle\":\"" + result.getNotification().getTitle() + "\", \"targetURL\":\"" + result.getNotification().getAdditionalData().getString("targetUrl").trim() + "\"}";
          int notificationIntentCode = 0;

          String targetURL = null;

          OSNotification notification = result.getNotification();

          JSONObject data = notification.getAdditionalData();
          if (data != null) {
            // Reached only after the getString above found the key, so targetURL is non-null here;
            // unlike notificationURL, it is not trimmed.
            targetURL = data.optString("targetUrl", null);
          }


          if (targetURL != null) {
            // The checks run in this order, case-sensitively, and the first match wins: a URL
            // holding both "currentTrades" and "about" gets KEY_CURRENT_TRADES, and any URL
            // containing "about" anywhere gets KEY_MORE.
            if (targetURL.contains("recentalerts")) {
              notificationIntentCode = EventType.KEY_RECENT_ALERTS;
            } else if (targetURL.contains("currentTrades")) {
              // Do open current trade screen
              notificationIntentCode = EventType.KEY_CURRENT_TRADES;
            } else if (targetURL.contains("pastTrades")) {
              // Do open past trade screen
              notificationIntentCode = EventType.KEY_PAST_TRADES;
            } else if (targetURL.contains("marketAction")) {
              // Do open market action trade
              notificationIntentCode = EventType.KEY_MARKET_ACTION;
            } else if (targetURL.contains("marketOutlook")) {
              // Do open market outlook trade
              notificationIntentCode = EventType.KEY_MARKET_OUTLOOK;
            } else if (targetURL.contains("howToInvest")) {
              // do open how to invest screen
              notificationIntentCode = EventType.KEY_HOW_TO_INVEST;
            } else if (targetURL.contains("about")) {
              // do open about us screen
              notificationIntentCode = EventType.KEY_MORE;
            } else if (targetURL.contains("paymentScreen")) {
              // do open payment screen
              notificationIntentCode = EventType.KEY_PAYMENT;
            }
          }
          Log.d("TAG", "notification url after trim: " + notificationJson);
          Log.d("TAG", "notification url after trim: " + notificationIntentCode);

          // A nonzero code opens the app at SplashScreenActivity, which receives the chosen screen
          // as the "eventType" int extra.
          if (notificationIntentCode != 0) {
            Log.d("TAG", "target url is in if condition : " + notificationURL);
            Intent mainIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
            // Starting an activity from the application context rather than from an activity
            // requires FLAG_ACTIVITY_NEW_TASK.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            extras.putInt("eventType", notificationIntentCode);
            mainIntent.putExtras(extras);
            getApplicationContext().startActivity(mainIntent);
          } else {
            Log.d("TAG", "target url is : " + notificationURL);
            // An unmatched URL goes to whatever app handles ACTION_VIEW for it; if none does,
            // startActivity throws and the catch below takes it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetURL));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
          }
        } catch (Exception e) {
          // Every failure in the handler, whether in parsing or launching, is only printed, and
          // the tap then does nothing.
          e.printStackTrace();
        }
      }
    });

  }

  /**
   * Returns the handler built in onCreate, or null if called before onCreate.
   */
  public SwingTraderNotificationReceivedHandler getSTNotificationReceivedHandler() {
    return STNotificationReceivedHandler;
  }

  /**
   * Inner class, so each instance is tied to a MyApplication. remoteNotificationReceived reads the
   * data, the title and the trimmed "targetUrl"; a missing "targetUrl" throws JSONException, which
   * is printed.
   */
  public class SwingTraderNotificationReceivedHandler implements OneSignal.OSRemoteNotificationReceivedHandler {


    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
      try {
        JSONObject additionalData = notificationReceivedEvent.getNotification().getAdditionalData();
        String title = notificationReceivedEvent.getNotification().getTitle();
        String targetURL = notificationReceivedEvent.getNotification().getAdditionalData().getString("targetUrl").trim();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }


  public AppEnvironment getAppEnvironment() {
    return appEnvironment;
  }

  public void setAppEnvironment(AppEnvironment appEnvironment) {
    this.appEnvironment = appEnvironment;
  }
}
