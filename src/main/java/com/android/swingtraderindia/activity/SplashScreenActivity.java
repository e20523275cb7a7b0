/*
 * Runs the launch screen. It saves the screen size, pulses the logo, and on every resume decides
 * where to go. Offline, a persistent snackbar's Retry reruns that decision. Online, a popup image
 * appears inside a fixed time window, and its close button moves on. Outside the window, a
 * force-upgrade task returns the latest version and whether upgrading is enforced. That result
 * picks a blocking update dialog, a subscription check for authorized users, or the guide screen.
 * The subscription check stores the subscribed flag, starts a user-info fetch and routes by the
 * launch deep link. onPause cancels that check, and onResume starts the decision again.
 */
package com.android.swingtraderindia.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.asyncTask.CheckForceUpgrade;
import com.android.swingtraderindia.asyncTask.GetUserInformationTask;
import com.android.swingtraderindia.asyncTask.SubscriptionCheckTask;
import com.android.swingtraderindia.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * In milliseconds, so 5 seconds.
     */
    private static final long SPLASH_TIME_OUT = 5000;
    Boolean needUpdateFlag;
    SubscriptionCheckTask subscriptionCheckTask;
    private ImageView ivSplash;
    private AnimatorSet mAnimationSet;
    private AlertDialog mUpdateDialog;
    /**
     * Always saved as portrait dimensions; in any other orientation both stay 0.
     */
    int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //below line is used to get height
        // and width of the device.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        setContentView(R.layout.activity_splash_screen);

        int orientation = getResources().getConfiguration().orientation;

        // In landscape the display metrics are swapped back. For example, a landscape reading of
        // 2340 wide by 1080 high is saved as width 1080 and height 2340, the same as in portrait.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait Mode
            height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape Mode
            width = displayMetrics.heightPixels;
            height = displayMetrics.widthPixels;

        }

        ivSplash = findViewById(R.id.iv_splash);
        // Started before any navigation, so the logo pulses while the network tasks run.
        setAlphaAnimation();

        Utils.saveDeviceHeight(height, SplashScreenActivity.this);
        Utils.saveDeviceWidth(width, SplashScreenActivity.this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, SPLASH_TIME_OUT);
    }


    /**
     * Called from onResume and from the snackbar's Retry, so it can run several times in the life
     * of one activity.
     */
    private void setNavigation() {


        //************************ Daily Updated Popup ********************************//
        String popupImageUrl = "https://storage.googleapis.com/mscharts/Design2023/Systemupgrade/Sysupgrade/Popupmob.png";
        Date date = new Date();
        String datetimeStr = null;
        // Formats the current time in the same pattern as the two bound strings below, so the time
        // can be checked against them with plain String.compareTo. That comparison is character by
        // character, with the year digits compared first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss aaa", Locale.getDefault());
        datetimeStr = sdf.format(date);
        String startDate = "2023/07/08 05:30:00 AM";
        String endDate = "2023/07/09 23:59:50 PM";
        int result = datetimeStr.compareTo(startDate);
        int res = datetimeStr.compareTo(endDate);

        // The popup shows only when the current string sorts strictly between the two bounds.
        // Equal to either bound falls through to the force-upgrade check.
        if (result > 0 && res < 0) {
            showDailyPopup(popupImageUrl);
        }else{

            // Outside the popup window the force-upgrade check decides where to go; on failure it
            // offers Retry.
            new CheckForceUpgrade(SplashScreenActivity.this, new CheckForceUpgrade.Callback() {
                @Override
                public void onSuccess(String appVerison, boolean IsForceupdateOn) {
                    Log.d("TAG", "force upgrade : " + appVerison + IsForceupdateOn);
                    // With enforcement on, the installed versionName is compared with the reported
                    // version. For example, installed "1.2" against reported "1.3" gives true and
                    // leads to the update dialog. When enforcement is off, the versions are never
                    // compared.
                    if (IsForceupdateOn) {
                        Boolean updateConfirmationFlag = checkForUpdate(getAppVersionName(getApplicationContext()
                        ), appVerison);

                        redirect(updateConfirmationFlag);
                    }else{
                        redirect(false);
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    Log.d("TAG", "force upgrade failure : " + errorMessage);
                    showNoInternetSnackBar();
                }
            }).execute();

        }

    }

    /**
     * Checks run in this order: a needed update wins, then authorization, and otherwise the guide.
     */
    private void redirect(boolean updateNeeded) {
        if (updateNeeded) {
           showAppUpdatePopup();
        } else if (Utils.isAuthorizedUser(getApplicationContext())) {
            Log.d("TAG", "in authorirsed user");
            checkSubscription();
        }  else {
            // A user who is not authorized is marked as not subscribed before the guide opens, so
            // no earlier subscribed flag carries over.
            Utils.setSubscribed(SplashScreenActivity.this, false);
            Intent intent = new Intent(SplashScreenActivity.this, GuideActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void showAppUpdatePopup(){
        // Not cancelable and with no negative button, so the user cannot get past this dialog;
        // Upgrade opens the store but keeps the dialog open, and a resume shows no second one.
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("TIMING is the key in Stock Trading");
        builder.setMessage("We have collaborated with multiple brokers for a seamless trading experience and included various additional features.\n\nUpgrade to new version for better experience")
                .setCancelable(false)
                .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        Utils.openAppInPlayStore(SplashScreenActivity.this);
                    }
                });
        mUpdateDialog = builder.create();
        mUpdateDialog.show();
    }

    /**
     * Returns true only when newVer is greater than currentVer, part by part. For example, "1.2"
     * against "1.2.1" compares 1=1, then 2=2, then the missing part counts as 0 against 1, so the
     * result is true. Equal versions give false. A part that is not a number throws
     * NumberFormatException, because only index errors are caught.
     */
    public static boolean checkForUpdate(String currentVer, String newVer){

        boolean flag = false;
        if(TextUtils.isEmpty(currentVer) || TextUtils.isEmpty(newVer))
            return false;

        String[] oldNumbers = currentVer.split("\\.");
        String[] newNumbers = newVer.split("\\.");

        // Missing parts of the shorter version count as 0
        int maxIndex = Math.max(oldNumbers.length, newNumbers.length);

        for(int i=0; i<maxIndex ; i++){
            int oldVersionPart = 0;
            try {
                // Catches only an index past the end of the shorter array, which leaves the part
                // at 0.
                oldVersionPart = Integer.parseInt(oldNumbers[i]);
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            int newVersionPart = 0;
            try {
                newVersionPart = Integer.parseInt(newNumbers[i]);
            }catch (ArrayIndexOutOfBoundsException e) {
            }
            // The first differing part decides, so "2.0" vs "1.5" gives false.
            if(oldVersionPart != newVersionPart) {
                flag = oldVersionPart < newVersionPart;
                break;
            }
        }
        return flag;
    }

    /**
     * Returns versionName (such as "1.2.3"), which is what checkForUpdate parses; it is "" if the
     * package is not found.
     */
    public String getAppVersionName(Context context) {
        String appVersionName = "";
        try {
            appVersionName = context.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    private void setAlphaAnimation() {

        ObjectAnimator animationFadeIn = ObjectAnimator.ofFloat(ivSplash, "alpha", 1f, .3f);
        animationFadeIn.setDuration(2000);

        ObjectAnimator animationFadeOut = ObjectAnimator.ofFloat(ivSplash, "alpha", .3f, 1f);
        animationFadeOut.setDuration(2000);

        mAnimationSet = new AnimatorSet();
        // Fades from full to 30% opacity and back, 2 s each way; the end listener restarts the
        // set, so the pulse loops until the activity is destroyed.
        mAnimationSet.play(animationFadeOut).after(animationFadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAnimationSet.start();
            }
        });

        mAnimationSet.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before cancel. cancel reports onAnimationEnd, which would
        // otherwise start the set again.
        mAnimationSet.removeAllListeners();
        mAnimationSet.cancel();
    }

    public void showNoInternetSnackBar() {
        // Stays until acted on. Retry checks connectivity again and either reruns setNavigation or
        // shows a fresh snackbar.
        Snackbar.make(findViewById(R.id.activity_loading_container), R.string.not_connected_to_internet, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.isOnline(SplashScreenActivity.this)) {
                            setNavigation();
                        } else {
                            showNoInternetSnackBar();
                        }
                    }
                }).show();
    }

    /**
     * Runs only for authorized users on the redirect path. Navigation happens in the success
     * callback, and a failure shows the Retry snackbar.
     */
    private void checkSubscription() {
        Log.d("TAG", "in check subs user");
        subscriptionCheckTask = new SubscriptionCheckTask(SplashScreenActivity.this, new SubscriptionCheckTask.Callback() {
            @Override
            public void OnSuccess(boolean isSubscribed) {
                Log.d("TAG", "in check subs success user");
                Utils.setSubscribed(SplashScreenActivity.this, isSubscribed);

                // Started without waiting for its result; navigation below goes on at once.
                final GetUserInformationTask getUserInformationTask = new GetUserInformationTask(SplashScreenActivity.this);
                getUserInformationTask.execute();

                // Deep link handling
                Intent launchIntent = getIntent();
                // Only https or swing URIs count as deep links. The checks run in order: a URI
                // containing "paymentScreen" opens payment even if it also contains
                // "recentalerts". Other URIs with these schemes open MainActivity.
                if (launchIntent != null && launchIntent.getData() != null && (launchIntent.getData().getScheme().equals("https") || launchIntent.getData().getScheme().equals("swing"))) {

                    String dataString = launchIntent.getDataString();
                    if (dataString != null) {
                        if (dataString.contains("paymentScreen")) {
                            Intent paymentScreenIntent = new Intent(SplashScreenActivity.this, NewPaymentActivity.class);
                            paymentScreenIntent.putExtra("deeplink_payment", true);
                            startActivity(paymentScreenIntent);
                            finish();
                        }
                        else if(dataString.contains("recentalerts")){
                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            if(getIntent().getExtras()!=null) {
                                // Copies the launch extras and then adds deeplink_recent_alert, so
                                // that flag wins over an extra with the same key.
                                intent.putExtras(getIntent().getExtras());
                            }
                            intent.putExtra("deeplink_recent_alert", true);
                            startActivity(intent);
                            finish();
                        }
                        else{
                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            if(getIntent().getExtras()!=null) {
                                intent.putExtras(getIntent().getExtras());

                            }
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    // No deep link: MainActivity opens with all launch extras copied across.
                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    if(getIntent().getExtras()!=null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Log.d("TAG", "in failure" + errorMessage);
                showNoInternetSnackBar();
            }
        });

        subscriptionCheckTask.execute();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // cancel(true) also asks a running task to interrupt its thread. onResume later starts
        // navigation again from the beginning, including the subscription check.
        if (subscriptionCheckTask != null) {
            subscriptionCheckTask.cancel(true);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from Settings or the store makes the decision again.
        if (Utils.isOnline(getApplicationContext())) {
            setNavigation();
        } else {
            showNoInternetSnackBar();
        }
    }
    private void showDailyPopup(String imgurl) {

        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        // Neither Back nor a tap outside closes the popup; its close button goes on with redirect.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_daily_one);

        RelativeLayout llpopup = dialog.findViewById(R.id.layout_popup);
        ImageView ivDialog = dialog.findViewById(R.id.iv_popup_daily);
        ImageView ivClose = dialog.findViewById(R.id.iv_popup_close);

        if (!imgurl.isEmpty()) {
            // Replaces the last three characters with "png". A URL ending in ".jpg" becomes
            // ".png", and one already ending in "png" stays the same.
            imgurl = imgurl.substring(0, imgurl.length() - 3) + "png";
            Picasso.get().load(imgurl).into(ivDialog);
        }
         ivClose.setOnClickListener(view -> {
                // Passes false, so closing the popup skips the version check and goes straight to
                // the subscription check or the guide.
                redirect(false);
               dialog.dismiss();
       });

        dialog.show();
        // Makes the dialog window's own background transparent, so only the popup layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

}
