/*
 * Methods marked @JavascriptInterface can be called by page JavaScript once this object is
 * registered on a WebView, and those calls arrive on a WebView background thread, not the UI
 * thread. Most forward to the hosting activity by casting the Context given at construction to the
 * class that method expects: MainActivity for most, NewPaymentActivity for payment calls. The
 * public flags isTerms and isPreMore switch openLink to WebViewActivity, emailUs(String) to
 * PreLoginActivity, and make getLogInToken return null, so the owner must set them to match the
 * hosting screen.
 */
package com.android.swingtraderindia.webview;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.android.swingtraderindia.activity.MainActivity;
import com.android.swingtraderindia.activity.NewRiskProfileActivity;
import com.android.swingtraderindia.activity.PreLoginActivity;
import com.android.swingtraderindia.activity.WebViewActivity;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.utils.Utils;

import org.json.JSONObject;

public class WebAppInterface {
    private Context context;
    /**
     * Set by the owner, not in this class; either flag makes getLogInToken return null.
     */
    public boolean isTerms,isPreMore;
    /**
     * Static, so the last name received is shared by every instance and outlives the page that
     * sent it.
     */
    public static String mName;
    public WebAppInterface(Context c) {
        context = c;
    }

    @JavascriptInterface
    public String getLogInToken(){
        // Otherwise returns whatever Utils.getUserToken gives for this context.
        if(isTerms)
            return null;
        if(isPreMore)
            return null;
        Log.d("TAG", "token requested");
        return Utils.getUserToken(context);
    }

    @JavascriptInterface
    public void reNewSubScription() {
        Log.d("TAG","renew subscription");
        ((MainActivity)context).renewSubscription();
    }

    @JavascriptInterface
    public void logOutAndroidApp() {
        ((MainActivity)context).logout();
    }

    @JavascriptInterface
    public void emailUs() {
        Log.d("TAG","renew subscription email");
        ((MainActivity)context).sendEmail();
    }

    @JavascriptInterface
    public void emailUs(String email) {
        Log.d("TAG","email is : " + email);
        if(isPreMore)
            ((PreLoginActivity)context).sendEmail(email);
        else {
            Log.d("TAG","email is in else  : " + email);
            ((MainActivity) context).sendEmail(email);
        }
    }

    @JavascriptInterface
    public void receiveInfo(String userName, String emailId) {
        mName = userName;
    }

    @JavascriptInterface
    public void chgPwdAndroidApp(){
        ((MainActivity)context).resetPassword();
    }

    @JavascriptInterface
    public void redirectToPayment(){
        ((MainActivity)context).renewSubscription();
    }
    @JavascriptInterface
    public void openLink(String title, String urlLink)
    {
        Log.d("TAG","in open link "+title + " and url link is : "+urlLink);
        // isTerms picks the target: WebViewActivity when set, MainActivity otherwise; a mismatched
        // context throws ClassCastException.
        if(isTerms)
            ((WebViewActivity)context).navigate(title,urlLink);
        else
        ((MainActivity)context).navigate(title,urlLink);
    }

    @JavascriptInterface
    public void referAndEarn(){
        ((MainActivity)context).referAndEarn();
    }

    @JavascriptInterface
    public void navigateToWhatsapp(){
       ((MainActivity) context).navigateToApp();
    }

    @JavascriptInterface
    public void showRateuspopup(){
        ((MainActivity)context).showPopupRateUs();
    }


    @JavascriptInterface
    public void onProccedPayment(String jsonObject){
        Log.d("TAG", "onProccedPayment");
        try {
            JSONObject jsonObject1 = new JSONObject(jsonObject);
            String orderId = jsonObject1.getString("orderId");
            String amount = jsonObject1.getString("amount");
            String currency = jsonObject1.getString("currency");
            String productNames = jsonObject1.getString("productNames");
            String msauth = jsonObject1.getString("msauth");
            String reqId = jsonObject1.getString("reqId");
            ((NewPaymentActivity)context).openPaymentSdk(reqId,orderId,amount,currency,productNames, msauth);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onEditRiskProfile(){
        Log.d("TAG", "on edit function clicked: ");
        ((NewPaymentActivity)context).openNativeRiskProfile();
    }

    @JavascriptInterface
    public void callRiskProfileNAtiveApp(){
        Log.d("TAG", "on edit function clicked: ");
        // Unlike onEditRiskProfile, this starts NewRiskProfileActivity directly and needs no
        // particular activity type as context.
        Intent intent = new Intent(context, NewRiskProfileActivity.class);
        context.startActivity(intent);
    }
}
