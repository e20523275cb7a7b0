/*
 * Runs a web payment page inside a WebView and connects it to the Razorpay Checkout SDK. The page
 * is loaded only after the risk-profile request in onCreate answers, and every page start on the
 * payment host writes the user's details and access token into that page's localStorage.
 * openPaymentSdk stores reqId, amount, productName and msAuth, then opens the checkout. The
 * checkout's callbacks read those fields and post the outcome through subscriptioncCall, which
 * loads a success or failure screen into the same WebView. openNativeRiskProfile starts the
 * risk-profile screen for a result that updates riskType and reloads the page.
 */
package com.android.swingtraderindia.activity.payment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.android.swingtraderindia.JavaApiManager;
import com.android.swingtraderindia.R;
import com.android.swingtraderindia.SwtApiUtil;
import com.android.swingtraderindia.activity.MainActivity;
import com.android.swingtraderindia.activity.NewRiskProfileActivity;
import com.android.swingtraderindia.activity.WebViewActivity;
import com.android.swingtraderindia.asyncTask.GetRiskProfilerGstDataTask;
import com.android.swingtraderindia.asyncTask.GetUserInformationTask;
import com.android.swingtraderindia.model.User;
import com.android.swingtraderindia.model.UserDetailsObject;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.utils.Utils;
import com.android.swingtraderindia.webview.MyWebView;
import com.android.swingtraderindia.webview.WebAppInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class NewPaymentActivity extends AppCompatActivity implements PaymentResultWithDataListener {
    private static String TAG = NewPaymentActivity.class.getSimpleName();
    private MyWebView webViewPayment;
    private ImageView backBtn, header;
    private String urlFinished = " ";
    private String url = "";
    private ProgressBar progressBar;
    private UserDetailsObject userDetailsObject;
    private String riskType;
    private String msAuth;
    private String reqId;
    private String gstn;
    private String productName;
    private String amount;
    Call<String> subscriptionDetails;
    Call<String> geRiskProfile;
    private String stateType;
    Checkout checkout = new Checkout();
    GetRiskProfilerGstDataTask getRiskProfilerGstDataTask;
    private WebView new_tab_webview;
    /**
     * The launcher is registered in a field initializer so that registration happens before the
     * activity starts, which the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> activityResultLaunch = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only result code 123 is acted on, so a cancelled or otherwise finished
                // risk-profile screen leaves the page untouched.
                if (result.getResultCode() == 123) {
                    Intent data = result.getData();
                    riskType = data.getStringExtra("MyData");
                    // This relies on onPageStarted having already built userDetailsObject for the
                    // current page.
                    userDetailsObject.setRiskType(riskType);
                    // The updated user data is written only when the current page is on the
                    // payment origin, so other sites' storage never receives it.
                    if (isPaymentOrigin(webViewPayment.getUrl())) {
                        // evaluateJavascript exists from API 19 (KitKat). Older versions run the
                        // same script through a javascript: URL.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webViewPayment.evaluateJavascript("localStorage.setItem('userPaymentData','" +
                                    new Gson().toJson(userDetailsObject) + "');", null);
                        } else {
                            webViewPayment.loadUrl("javascript:localStorage.setItem('userPaymentData','" + new Gson().toJson(userDetailsObject) + "');");
                        }
                    }
                    // The reload runs onPageStarted again, which rebuilds userDetailsObject from
                    // the riskType field set above, so the new risk type survives the reload.
                    webViewPayment.reload();
                }
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_payment);

        webViewPayment = findViewById(R.id.newPaymentPage);
        backBtn = findViewById(R.id.toolbar_back_btn);
        header = findViewById(R.id.toolbar_logo);
        backBtn.setVisibility(View.VISIBLE);
        progressBar = findViewById(R.id.webview_activity_progress);

        // The Handler is created on the main thread, so the user-information task starts on the
        // main looper one second after onCreate.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            new GetUserInformationTask(NewPaymentActivity.this).execute();
        }, 1000);

        // Nothing is loaded into the WebView until this request calls back, because its callback
        // is what picks the first URL.
        getRiskProfile();

        // Page scripts reach WebAppInterface as window.AndroidFunction.
        webViewPayment.addJavascriptInterface(new WebAppInterface(this), "AndroidFunction");
        webViewPayment.setWebViewClient(new MyWebViewClient());
        webViewPayment.setWebChromeClient(new WebChromeClient() {
            // Pages that open a new window get their own WebView
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {

                // Each popup gets a new WebView, and the field keeps only the newest one.
                new_tab_webview = new WebView(NewPaymentActivity.this);
                new_tab_webview.setVisibility(View.VISIBLE);
                new_tab_webview.getSettings().setJavaScriptEnabled(true);
                new_tab_webview.getSettings().setDomStorageEnabled(true);
                new_tab_webview.getSettings().setDatabaseEnabled(true);
                new_tab_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                new_tab_webview.getSettings().setSupportMultipleWindows(true);
                // Popups share MyWebViewClient, so they get the same URL routing and localStorage
                // injection as the main page.
                new_tab_webview.setWebViewClient(new MyWebViewClient());
                ((ViewGroup) webViewPayment.getParent()).addView(new_tab_webview);
                new_tab_webview.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView window) {
                        super.onCloseWindow(window);
                        // Closing a popup only hides its view, and the view stays in the parent
                        // layout.
                        new_tab_webview.setVisibility(View.GONE);
                    }
                });

                // Handing the new WebView back through the transport and sending the message lets
                // WebView load the popup's content into it. Returning true reports that a window
                // was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(new_tab_webview);
                resultMsg.sendToTarget();
                return true;
            }
        });


        header.setOnClickListener(view -> startActivity(new Intent(NewPaymentActivity.this, MainActivity.class)));

        backBtn.setOnClickListener(view -> {
            onBackPressed();
        });
    }


    public void openPaymentSdk(String reqId, String orderid, String amount, String currancy, String productName, String msAuth) {
        // When the stored flag is 0, the user is sent to the risk-profile screen with a plain
        // startActivity. No result comes back and no checkout opens, so payment must be started
        // again afterwards.
        if (User.load(this).getIsRiskProfileDone() == 0) {
            Intent intent = new Intent(this, NewRiskProfileActivity.class);
            startActivity(intent);
        } else {
            // This clears data kept from earlier checkout sessions before a new one opens.
            Checkout.clearUserData(this);
            // These fields are read later by onPaymentSuccess, onPaymentError and
            // subscriptioncCall, so they must be set before checkout.open.
            this.reqId = reqId;
            this.amount = amount;
            this.productName = productName;
            this.msAuth = msAuth;
            checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");
            checkout.setImage(R.mipmap.ic_app_icon);
            try {
                JSONObject options = new JSONObject();
                options.put("name", User.load(this).getUserName());
                options.put("description", "WON India Payment");
                options.put("order_id", orderid);
                options.put("theme.color", "");
                options.put("currency", currancy);
                options.put("amount", amount);
                options.put("prefill.email", User.load(this).getEmail());
                options.put("prefill.contact", User.load(this).getPhone_number());
                // Retry is enabled for up to 4 attempts within the same checkout.
                JSONObject retryObj = new JSONObject();
                retryObj.put("enabled", true);
                retryObj.put("max_count", 4);
                options.put("retry", retryObj);
                // Under method.upi, collect is on and intent is off, so UPI is offered as a
                // collect request rather than by handing off to a UPI app.
                JSONObject optionsdata = new JSONObject();
                JSONObject upi = new JSONObject();
                upi.put("collect", true);
                upi.put("intent", false);
                optionsdata.put("upi", upi);
                options.put("method", optionsdata);
                checkout.open(this, options);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        JsonObject paymentResponse = new JsonObject();
        paymentResponse.addProperty("reqId", reqId);
        paymentResponse.addProperty("orderId", paymentData.getOrderId());
        paymentResponse.addProperty("paymentId", paymentData.getPaymentId());
        paymentResponse.addProperty("signature", paymentData.getSignature());
        paymentResponse.addProperty("transactionResponse", paymentData.toString());
        paymentResponse.addProperty("amount", amount);
        paymentResponse.addProperty("products", productName);
        paymentResponse.addProperty("status", "SUCCESS");
        paymentResponse.addProperty("msauth", msAuth);
        subscriptioncCall(msAuth, paymentResponse);
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        // A failure is reported only when PaymentData carries an order id. Otherwise nothing is
        // sent and nothing is shown.
        if (paymentData.getOrderId() != null) {
            JsonObject paymentResponse = new JsonObject();
            paymentResponse.addProperty("reqId", reqId);
            paymentResponse.addProperty("orderId", paymentData.getOrderId());
            paymentResponse.addProperty("paymentId", paymentData.getPaymentId());
            paymentResponse.addProperty("transactionResponse", paymentData.toString());
            paymentResponse.addProperty("status", "FAILED");
            paymentResponse.addProperty("msauth", msAuth);
            subscriptioncCall(msAuth, paymentResponse);
        }
    }

    /**
     * Posts the payment report to the subscription API, then reads response.results.success from
     * the reply to choose which result screen to load.
     */
    private void subscriptioncCall(String ms_auth, JsonObject jsonObject) {
        subscriptionDetails = JavaApiManager.getGcloudApi().userSubscription(ms_auth, jsonObject);
        try {
            SwtApiUtil.apiRequest(subscriptionDetails, (response, exception) -> {
                if (response != null) {
                    try {
                        // The request JSON is parsed again as org.json so its values can be read
                        // back when building the result URL.
                        JSONObject rsp = new JSONObject(String.valueOf(jsonObject));
                        JSONObject obj = new JSONObject(response).getJSONObject("response").getJSONObject("results");
                        String status = String.valueOf(obj.getBoolean("success"));
                        Log.d(TAG, "response of subscription api is :" + new Gson().toJson(obj));
                        if (status.equals("true")) {
                            // A missing isBookPurchased or books key throws JSONException, which
                            // ends in the toast below.
                            boolean bookPurchased = obj.getBoolean("isBookPurchased");
                            JSONArray books = obj.getJSONArray("books");
                            Log.d(TAG, "books is : " + books);
                            String reqId = rsp.getString("reqId");
                            String paymentId = rsp.getString("paymentId");
                            String amount = rsp.getString("amount");
                            String orderId = rsp.getString("orderId");
                            rsp.getString("products");
                            // The success URL takes paymentId, reqId, amount and orderId from the
                            // report, but products from the productName field. The books parameter
                            // is always empty.
                            String resultUrl = "https://app.example/swtappdev/templates/paymentScreen_new.html#/successmob?paymentId=" + paymentId + "&reqId=" + reqId + "&products="+productName+"&isBookPurchased=" + bookPurchased + "&books=&amount=" + amount + "&orderId=" + orderId;
                            Log.d(TAG, "url passed is :" + resultUrl);
                            webViewPayment.loadUrl(resultUrl);
                        } else {
                            String reqId = rsp.getString("reqId");
                            Log.d(TAG, "url passed is :" + url);
                            // In this branch amount is the field, because the local amount exists
                            // only in the success block. paymentId, orderId and isBookPurchased
                            // are fixed to N/A.
                            String resultUrl = "https://app.example/swtappdev/templates/paymentScreen_new.html#/failuremob?paymentId=N/A&reqId=" + reqId + "&products=&isBookPurchased=N/A&books=&amount=" + amount + "&orderId=N/A";
                            webViewPayment.loadUrl(resultUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null response means the request failed, and only a toast is shown.
                    Toast.makeText(getApplicationContext(), "something went wrong", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the redirect in openPaymentSdk, this goes through the launcher, so a 123 result comes
     * back to update riskType.
     */
    public void openNativeRiskProfile() {
        Intent intent = new Intent(NewPaymentActivity.this, NewRiskProfileActivity.class);
        activityResultLaunch.launch(intent);
    }


    private void getRiskProfile() {
        // The user token is sent as a Bearer authorization value.
        geRiskProfile = JavaApiManager.getSWTIbaseUrl().getUserRiskProfile("Bearer " + Utils.getUserToken(this));
        SwtApiUtil.apiRequest(geRiskProfile, (response, exception) -> {
            if (response != null)
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The risk type is the reply's "name" value. For a reply {"name":"X"},
                    // riskType becomes X, and later page starts pass it to the page.
                    riskType = jsonObject.getString("name");

                    String url_in = getIntent().getStringExtra("imagurl");
                    // The "imagurl" extra is loaded only when it points at the payment origin. A
                    // missing or foreign URL falls back to the default payment page.
                    if (url_in != null && isPaymentOrigin(url_in)) {
                        webViewPayment.loadUrl(url_in);
                    } else {
                        webViewPayment.loadUrl("https://app.example/swtappdev/templates/paymentScreen_new.html");
                    }
                } catch (JSONException e) {
                    // A malformed reply, like a failed request, still loads the default page, but
                    // riskType keeps its earlier value, which is null on first load.
                    webViewPayment.loadUrl("https://app.example/swtappdev/templates/paymentScreen_new.html");
                    e.printStackTrace();
                }
            else
                webViewPayment.loadUrl("https://app.example/swtappdev/templates/paymentScreen_new.html");
        });
    }

    /**
     * Requires an https scheme and an exact host match, both compared case-insensitively. An http
     * URL, a subdomain or null returns false.
     */
    private static boolean isPaymentOrigin(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri uri = Uri.parse(pageUrl);
        return "https".equalsIgnoreCase(uri.getScheme()) && "app.example".equalsIgnoreCase(uri.getHost());
    }


    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Deferring to the default keeps every navigation inside the WebView.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "url is : " + url);
            // The first matching substring chooses at most one extra screen to open. The page
            // itself still loads here, and the user data below is rebuilt either way.
            if (url.contains("#/landingPage")) {
                Intent intent = new Intent(NewPaymentActivity.this, MainActivity.class);
                startActivity(intent);
            } else if (url.contains("portfolioevaluation.jsp") || url.contains("https://portal.example/")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                view.getContext().startActivity(intent);
            } else if (url.contains("legalAgreement")) {
                Intent intent = new Intent(NewPaymentActivity.this, WebViewActivity.class);
                intent.putExtra("URL", Constants.GET_LEGAL_URL());
                startActivity(intent);
            } else if (url.contains("privacyPolicy")) {
                Intent intent = new Intent(NewPaymentActivity.this, WebViewActivity.class);
                intent.putExtra("URL", Constants.GET_PRIVACY_POLICY_URL());
                startActivity(intent);
            }
            String refer_code = User.load(NewPaymentActivity.this).getReferCode();
            // userDetailsObject is rebuilt from the stored User on every page start, so it always
            // reflects the latest saved profile.
            userDetailsObject = new UserDetailsObject();
            userDetailsObject.setUserId(User.load(NewPaymentActivity.this).getUserId());
            userDetailsObject.setFullName(User.load(NewPaymentActivity.this).getUserName());
            userDetailsObject.setEmail(User.load(NewPaymentActivity.this).getEmail());
            userDetailsObject.setPhoneNumber(User.load(NewPaymentActivity.this).getPhone_number());
            String AccessType = User.load(NewPaymentActivity.this).getAccessType();
            // The user counts as a guest unless the access type is PREMIUM or BASIC, ignoring
            // case.
            boolean isGuest = !(AccessType.equalsIgnoreCase("PREMIUM") || AccessType.equalsIgnoreCase("BASIC"));
            userDetailsObject.setIsguest(isGuest);
            userDetailsObject.setMsauth(Utils.getUserToken(NewPaymentActivity.this));
            userDetailsObject.setCfuuid(User.load(NewPaymentActivity.this).getUserId());
            // A user is a broker user only when the refer code equals one of the three listed
            // codes, ignoring case. A null code gives false.
            userDetailsObject.setIsbrokeruser((refer_code == null) ? false : ((refer_code.equalsIgnoreCase("MSAIPAN0011")) || (refer_code.equalsIgnoreCase("PARTNER2022")) || (refer_code.equalsIgnoreCase("IDBICAP"))) ? true : false);
            userDetailsObject.setIsriskprofiledone(User.load(NewPaymentActivity.this).getIsRiskProfileDone());
            userDetailsObject.setSegmentId(User.load(NewPaymentActivity.this).getSegmentId());
            // riskType comes from the field, so it stays null until getRiskProfile succeeds or the
            // risk-profile result returns.
            userDetailsObject.setRiskType(riskType);
            userDetailsObject.setState(User.load(NewPaymentActivity.this).getState());
            userDetailsObject.setGstin(User.load(NewPaymentActivity.this).getGstin());
            // Hand the user data and access token to the payment page through its local storage
            if (isPaymentOrigin(url)) {
                // The token is wrapped as a small JSON string, {"access_token":"..."}, before
                // being stored under user_access.
                String userToken = "{\"access_token\":\"" + User.load(NewPaymentActivity.this).getAccess_token() + "\"}";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript("localStorage.setItem('userPaymentData','" +
                            new Gson().toJson(userDetailsObject) + "');", null);
                    view.evaluateJavascript("localStorage.setItem('user_access','" + userToken + "');", null);
                } else {
                    view.loadUrl("javascript:localStorage.setItem('userPaymentData','" + new Gson().toJson(userDetailsObject) + "');");
                    view.loadUrl("javascript:localStorage.setItem('user_access','" + userToken + "');", null);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The progress bar is hidden once any page finishes loading.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A load error also hides the progress bar, so it does not keep spinning after a
            // failed load.
            progressBar.setVisibility(View.GONE);
        }
    }
}
