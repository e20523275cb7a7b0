/*
 * Robolectric tests that drive subscription payments end to end: the native payment screen through
 * the PayU checkout, the web payment page through its JavaScript bridge and Razorpay, the success
 * and failure screens, and the PayU hash helpers. The private helpers build the state each test
 * needs: a signed-in member whose risk profile is saved on the server, a screen whose products
 * have loaded, or a page whose start callback has run. The checkout stubs decide the outcome. A
 * paid result needs markNextPaymentPaid before the pay action, and without it the tests expect an
 * unpaid result. Results are checked on the screens started, on the page URL, on the local flags
 * and on the server through serverGet.
 */
package com.android.swingtraderindia;

import static com.android.swingtraderindia.RiskProfileJobsTest.serverGet;
import static com.android.swingtraderindia.RiskProfileJobsTest.signInFreshMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.swingtraderindia.activity.MainActivity;
import com.android.swingtraderindia.activity.NewRiskProfileActivity;
import com.android.swingtraderindia.activity.PaymentActivity;
import com.android.swingtraderindia.activity.RiskProfileActivity;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.activity.payment.PaymentFailureActivity;
import com.android.swingtraderindia.activity.payment.PaymentSuccessActivity;
import com.android.swingtraderindia.activity.payment.TestActivity;
import com.android.swingtraderindia.activity.payumoney.AppEnvironment;
import com.android.swingtraderindia.model.RiskProfileAnswer;
import com.android.swingtraderindia.model.User;
import com.android.swingtraderindia.utils.HashGenerationUtils;
import com.android.swingtraderindia.utils.Utils;
import com.android.swingtraderindia.webview.WebAppInterface;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.razorpay.Checkout;

import ch.bullfin.httpmanager.HTTPManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** J15–J18: subscription payments and their result screens. */
public class PaymentJobsTest extends AppTest {

    /** A fresh member who answered the questionnaire before (D, D, C: Aggressive). */
    private void signInWithRiskProfile() {
        signInFreshMember(app);
        // The answers go straight to the server with the new member's bearer token, so screens
        // that later ask for the risk profile find one; asserting isSuccess makes a failed save
        // show here instead of as a timeout in a later wait.
        assertTrue(new HTTPManager("https://api.alpha.example/api/Subscription/SaveRiskProfile")
                .addRequestProperty("Authorization", "Bearer " + Utils.getUserToken(app))
                .post("{\"address\":\",India\",\"q1Ans\":\"D\",\"q2Ans\":\"D\",\"q3Ans\":\"C\"}").isSuccess());
    }

    /** Opens the payment page and makes its WebView start loading it, as a device's would. */
    private NewPaymentActivity openPaymentPage() {
        NewPaymentActivity activity = start(NewPaymentActivity.class, new Intent());
        WebView page = activity.findViewById(R.id.newPaymentPage);
        // The page URL may be loaded asynchronously after start, so wait until the WebView has
        // loaded something.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // Robolectric does not fire WebViewClient callbacks by itself, so onPageStarted is called
        // by hand with the loaded URL; the activity's client reacts there, and the tests then read
        // the evaluated JavaScript.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        return activity;
    }

    /** The page's "proceed" button: hands the order to the app's bridge. */
    private void proceedOnPage(NewPaymentActivity activity) {
        // The orderId uses System.nanoTime so each call sends a different order; msauth carries
        // the member's current token, and reqId is left empty.
        WebView page = activity.findViewById(R.id.newPaymentPage);
        ((WebAppInterface) shadowOf(page).getJavascriptInterface("AndroidFunction")).onProccedPayment(
                "{\"orderId\":\"order_" + System.nanoTime() + "\",\"amount\":\"1199900\",\"currency\":\"INR\","
                        + "\"productNames\":\"Yearly\",\"msauth\":\"" + Utils.getUserToken(app) + "\",\"reqId\":\"\"}");
    }

    /** Opens the payment screen for a fresh member and waits for its products and risk profile. */
    private PaymentActivity openPaymentScreen() {
        signInWithRiskProfile();
        PaymentActivity activity = start(PaymentActivity.class, new Intent());
        LinearLayout amounts = activity.findViewById(R.id.choose_amount_layout);
        TextView riskName = activity.findViewById(R.id.risk_profile_name);
        // Both the three amount rows and the risk profile name come from server replies, so the
        // screen is ready only when both are present.
        waitFor(() -> amounts.getChildCount() == 3 && riskName.getText().length() > 0);
        return activity;
    }

    /** Picks Goa, no GSTIN, answers the combo offer and confirms the risk profile dialog. */
    private static void payWithRiskProfileConfirmed(PaymentActivity activity, int comboAnswer) {
        ((Spinner) activity.findViewById(R.id.state_spinner)).setSelection(11);
        // Runs the main looper once so the spinner's selection callback fires before the pay
        // button reads the state.
        waitFor(() -> true); // the spinner reports the selection on the next frame
        ((CheckBox) activity.findViewById(R.id.cbx_gst_optional)).setChecked(true);
        ((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(comboAnswer).performClick();
        // Paying first shows a dialog that confirms the risk profile; only its positive button
        // lets the payment go on.
        activity.findViewById(R.id.pay_secure_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void paymentScreenSubscribesAfterAPaidPayUCheckout() {
        PaymentActivity activity = openPaymentScreen();
        LinearLayout amounts = activity.findViewById(R.id.choose_amount_layout);
        assertTrue(((TextView) amounts.getChildAt(2).findViewById(R.id.amount_text)).getText().toString().contains("Yearly"));
        assertEquals("Aggressive Investor", ((TextView) activity.findViewById(R.id.risk_profile_name)).getText().toString());
        // Must come before the pay click; the unique id keeps payments apart between runs, and
        // "CC" is the mode reported back.
        PayUCheckoutPro.markNextPaymentPaid("payu" + System.nanoTime(), "CC");
        payWithRiskProfileConfirmed(activity, 1);
        Intent success = waitForStarted();
        assertEquals(PaymentSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The MAP extra is a JSON string; passing it as the message shows the whole map if the
        // check fails.
        assertTrue(success.getStringExtra("MAP"), success.getStringExtra("MAP").contains("\"subscription_type\":\"Yearly\""));
        assertTrue(Utils.isSubscribed(app));
        assertEquals("true", serverGet(app, "/api/Subscription/IsSubscribed"));
        // The chosen state is saved with the risk information, so Goa must be in the server's
        // reply.
        assertTrue(serverGet(app, "/api/Subscription/getRiskInfo").contains("Goa"));
    }

    @Test
    public void paymentPageSubscribesAfterAPaidRazorpayCheckout() {
        signInWithRiskProfile();
        NewPaymentActivity activity = openPaymentPage();
        WebView page = activity.findViewById(R.id.newPaymentPage);
        // The access_token script is injected when the page starts, which openPaymentPage
        // triggered.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript(), shadowOf(page).getLastEvaluatedJavascript().contains("access_token"));
        // The risk profile flag is fetched from the server after the page opens; proceeding before
        // it is 1 would open the questionnaire instead of the checkout.
        waitFor(() -> User.load(app).getIsRiskProfileDone() == 1);
        Checkout.markNextPaymentPaid("pay_" + System.nanoTime(), "sig");
        proceedOnPage(activity);
        // A paid checkout sends the page to its success route.
        waitFor(() -> shadowOf(page).getLastLoadedUrl().contains("#/successmob"));
        assertEquals("true", serverGet(app, "/api/Subscription/IsSubscribed"));
    }

    @Test
    public void resultScreensContinueRetryOrCancel() {
        Intent map = new Intent().putExtra("MAP", "{\"subscription_type\":\"Monthly\",\"expiry_date\":\"2027-01-11\","
                + "\"remaining_days\":\"30\",\"order_id\":\"TS1\",\"payment_id\":\"p1\",\"amount\":\"1499.0\",\"mode\":\"CC\"}");
        PaymentSuccessActivity success = start(PaymentSuccessActivity.class, map);
        assertEquals("Monthly", ((TextView) success.findViewById(R.id.subscription_type)).getText().toString());
        // The click handlers take the clicked View and are called here with null.
        success.onContinueClicked(null);
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(success.isFinishing());

        // A fresh failure screen for each button, since each button starts a screen of its own.
        PaymentFailureActivity failure = start(PaymentFailureActivity.class, new Intent());
        failure.onRetryClicked(null);
        assertEquals(PaymentActivity.class.getName(), waitForStarted().getComponent().getClassName());
        failure = start(PaymentFailureActivity.class, new Intent());
        failure.onCancelClicked(null);
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(failure.isFinishing());
    }

    @Test
    public void testScreenRunsThePayUFlowWithTheGeneratedHash() throws Exception {
        TestActivity activity = start(TestActivity.class, new Intent());
        activity.findViewById(R.id.btn_check).performClick();
        // The test screen's button runs the PayU flow; the wait ends once the stubbed checkout
        // reports a response for this product.
        waitFor(() -> PayUCheckoutPro.lastPayuResponse() != null && PayUCheckoutPro.lastPayuResponse().contains("Macbook Pro"));
        JSONObject response = new JSONObject(PayUCheckoutPro.lastPayuResponse());
        // Fields in request order (key, txnid, amount, productinfo, firstname, email, udf1 to
        // udf5) followed by six empty fields; the hash must be SHA-512 of this string with the
        // salt appended.
        String hashString = "YOUR_MERCHANT_KEY|" + response.getString("txnid") + "|1.0|Macbook Pro|Test|user@mail.example|udf1|udf2|udf3|udf4|udf5||||||";
        assertEquals(Utils.hashCal(hashString + "YOUR_MERCHANT_SALT"), response.getString("hash"));
        // No paid payment was marked, so the checkout reports failure.
        assertEquals("failure", response.getString("status"));
    }

    @Test
    public void payUHashStringsAndSha512() {
        HashMap<String, String> params = new HashMap<>();
        for (String name : new String[]{"key", "txnid", "amount", "productinfo", "firstname", "email",
                "udf1", "udf2", "udf3", "udf4", "udf5", "salt", "status"}) {
            // Each value is its key in upper case, so the field order in the built string can be
            // read straight off it.
            params.put(name, name.toUpperCase());
        }
        String request = Utils.getPayUHash(params, "request");
        assertTrue(request, request.startsWith("KEY|TXNID|AMOUNT|PRODUCTINFO|FIRSTNAME|EMAIL|UDF1|UDF2|UDF3|UDF4|UDF5|"));
        // The request string is expected to end with the production environment's salt, not with
        // the map's "SALT" value.
        assertTrue(request, request.endsWith("|" + AppEnvironment.PRODUCTION.salt()));
        // The response order is the reverse: salt and status first, then udf5 down to udf1, email,
        // firstname, productinfo, amount, txnid and key.
        String response = Utils.getPayUHash(params, "response");
        assertTrue(response, response.startsWith("SALT|STATUS|"));
        assertTrue(response, response.endsWith("|UDF5|UDF4|UDF3|UDF2|UDF1|EMAIL|FIRSTNAME|PRODUCTINFO|AMOUNT|TXNID|KEY"));
        // SHA-512 as lower-case hex, leading zeros kept, the same as the checkout's hash generator
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", Utils.hashCal("abc"));
        // The SDK helper appends the salt to the hash string, so "k|t|" plus "salt" must hash like
        // "k|t|salt".
        assertEquals(Utils.hashCal("k|t|salt"), HashGenerationUtils.INSTANCE.generateHashFromSDK("k|t|", "salt", null));
    }

    @Test
    public void comboOffersPromoCodesStateCheckUnpaidDefaultAndRiskDialog() {
        PaymentActivity activity = openPaymentScreen();
        LinearLayout amounts = activity.findViewById(R.id.choose_amount_layout);
        View combo = activity.findViewById(R.id.layout_combo);
        TextView comboValue = activity.findViewById(R.id.tv_combo_offer_value);
        // Yearly is selected first, with its combo offer; Monthly has none; Quarterly has its own
        assertEquals(View.VISIBLE, combo.getVisibility());
        // Child 0 is Monthly, child 1 Quarterly and child 2 Yearly; selecting a row switches the
        // combo offer shown.
        assertEquals("\u20b919999.0/-", comboValue.getText().toString());
        amounts.getChildAt(0).performClick();
        assertEquals(View.GONE, combo.getVisibility());
        amounts.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, combo.getVisibility());
        assertEquals("\u20b96999.0/-", comboValue.getText().toString());

        // promo codes: the server's status, refused then applied (prices shown with the original struck)
        TextView promoStatus = activity.findViewById(R.id.promo_code_status_text);
        ((TextView) activity.findViewById(R.id.promo_code_et)).setText("NOSUCHCODE");
        // The promo check goes to the server, so the status text is awaited rather than read at
        // once.
        activity.onPromoApplied(null);
        waitFor(() -> promoStatus.getVisibility() == View.VISIBLE);
        assertEquals("Invalid Promo Code", promoStatus.getText().toString());
        ((TextView) activity.findViewById(R.id.promo_code_et)).setText("SWING10");
        activity.onPromoApplied(null);
        waitFor(() -> promoStatus.getText().toString().equals("Promo Code Applied"));
        TextView yearly = amounts.getChildAt(2).findViewById(R.id.amount_text);
        // After a valid code the rows and the combo value are shown at their promo prices.
        assertEquals("Rs.10799.0", yearly.getText().toString());
        assertEquals("\u20b917999.0/-", comboValue.getText().toString());

        // no state chosen yet
        activity.findViewById(R.id.pay_secure_btn).performClick();
        // The state is checked before the risk profile dialog, so a missing state ends with a
        // toast and no dialog.
        assertEquals("Please select state", ShadowToast.getTextOfLatestToast());

        // the combo at its promo price, and the checkout answers unpaid by default: failure screen
        payWithRiskProfileConfirmed(activity, 0);
        assertEquals(PaymentFailureActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertEquals("false", serverGet(app, "/api/Subscription/IsSubscribed"));
        assertTrue(!Utils.isSubscribed(app));

        // the risk profile dialog's other answer opens the questionnaire with the member's profile
        activity.findViewById(R.id.pay_secure_btn).performClick();
        // The negative button opens the questionnaire and hands it the member's current answer as
        // a serializable extra.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent questionnaire = waitForStarted();
        assertEquals(RiskProfileActivity.class.getName(), questionnaire.getComponent().getClassName());
        assertEquals("Aggressive", ((RiskProfileAnswer) questionnaire.getSerializableExtra(PaymentActivity.RISK_PROFILE_EXTRA)).getName());

        // its answer is shown and saved, and the payment goes on
        RiskProfileAnswer answer = riskProfileAnswer("Moderately Aggressive", "C", "C", "C");
        // Simulates the questionnaire finishing with result code 100 and a new answer; the screen
        // shows it, saves it and resumes the payment, which again fails as unpaid.
        shadowOf(activity).receiveResult(questionnaire, 100, new Intent().putExtra(PaymentActivity.RISK_PROFILE_EXTRA, answer));
        assertEquals("Moderately Aggressive Investor", ((TextView) activity.findViewById(R.id.risk_profile_name)).getText().toString());
        assertEquals(PaymentFailureActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(serverGet(app, "/api/Subscription/getUserRiskFactor").contains("\"Moderately Aggressive\""));
    }

    @Test
    public void paymentPageAsksForTheQuestionnaireFirstAndReportsAnUnpaidCheckout() {
        signInFreshMember(app);
        NewPaymentActivity activity = openPaymentPage();
        WebView page = activity.findViewById(R.id.newPaymentPage);
        // no risk profile yet: the questionnaire opens instead of Razorpay
        proceedOnPage(activity);
        // Without a saved risk profile, the bridge opens the questionnaire and no checkout starts.
        assertEquals(NewRiskProfileActivity.class.getName(), waitForStarted().getComponent().getClassName());

        signInWithRiskProfile();
        activity = openPaymentPage();
        page = activity.findViewById(R.id.newPaymentPage);
        waitFor(() -> User.load(app).getIsRiskProfileDone() == 1);
        proceedOnPage(activity);
        // The lambda needs an effectively final variable, and page was reassigned above.
        WebView shown = page;
        // An unpaid checkout sends the page to its failure route.
        waitFor(() -> shadowOf(shown).getLastLoadedUrl().contains("#/failuremob"));
        assertEquals("false", serverGet(app, "/api/Subscription/IsSubscribed"));

        // the risk profile request refused (a lapsed session): the page loads all the same
        storeRefusedSession();
        // The wait inside openPaymentPage is the check here: the page must still load a URL.
        openPaymentPage();
    }

    @Test
    public void paymentPagePopupIsShownAndOnlyItGetsTheToken() {
        signInWithRiskProfile();
        // Started directly, so onPageStarted never runs for the main view and nothing is injected
        // into it.
        NewPaymentActivity activity = start(NewPaymentActivity.class, new Intent());
        WebView page = activity.findViewById(R.id.newPaymentPage);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        page.loadUrl("https://other.example/"); // the main view on another site
        // The transport rides in the Message; onCreateWindow is called as a non-dialog window
        // opened by a user gesture, and the activity puts the new WebView into the transport.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message window = Message.obtain(new Handler(Looper.getMainLooper()));
        window.obj = transport;
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, window);
        WebView popup = transport.getWebView();
        // The popup is added to the same parent as the main view.
        assertEquals(page.getParent(), popup.getParent());
        // Only the popup starts on the payment page, so only it gets the access_token script.
        shadowOf(popup).getWebViewClient().onPageStarted(popup, "https://app.example/swtappdev/templates/paymentScreen_new.html", null);
        assertTrue(shadowOf(popup).getLastEvaluatedJavascript().contains("access_token"));
        // The main view, now on another site, has had no JavaScript evaluated at all.
        assertEquals(null, shadowOf(page).getLastEvaluatedJavascript());
    }
}
