package com.android.swingtraderindia;

import static com.android.swingtraderindia.RiskProfileJobsTest.serverGet;
import static com.android.swingtraderindia.RiskProfileJobsTest.signInFreshMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.swingtraderindia.activity.PaymentActivity;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.activity.payment.PaymentFailureActivity;
import com.android.swingtraderindia.activity.payment.PaymentSuccessActivity;
import com.android.swingtraderindia.model.User;
import com.android.swingtraderindia.utils.Utils;
import com.android.swingtraderindia.webview.WebAppInterface;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.razorpay.Checkout;

import ch.bullfin.httpmanager.HTTPManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J15–J18: subscription payments and their result screens. */
public class PaymentJobsTest extends AppTest {

    /** A fresh member who answered the questionnaire before (D, D, C: Aggressive). */
    private void signInWithRiskProfile() {
        signInFreshMember(app);
        assertTrue(new HTTPManager("https://api.alpha.example/api/Subscription/SaveRiskProfile")
                .addRequestProperty("Authorization", "Bearer " + Utils.getUserToken(app))
                .post("{\"address\":\",India\",\"q1Ans\":\"D\",\"q2Ans\":\"D\",\"q3Ans\":\"C\"}").isSuccess());
    }

    /** Opens the payment page and makes its WebView start loading it, as a device's would. */
    private NewPaymentActivity openPaymentPage() {
        NewPaymentActivity activity = start(NewPaymentActivity.class, new Intent());
        WebView page = activity.findViewById(R.id.newPaymentPage);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        return activity;
    }

    /** The page's "proceed" button: hands the order to the app's bridge. */
    private void proceedOnPage(NewPaymentActivity activity) {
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
        waitFor(() -> amounts.getChildCount() == 3 && riskName.getText().length() > 0);
        return activity;
    }

    /** Picks Goa, no GSTIN, answers the combo offer and confirms the risk profile dialog. */
    private static void payWithRiskProfileConfirmed(PaymentActivity activity, int comboAnswer) {
        ((Spinner) activity.findViewById(R.id.state_spinner)).setSelection(11);
        waitFor(() -> true);
        ((CheckBox) activity.findViewById(R.id.cbx_gst_optional)).setChecked(true);
        ((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(comboAnswer).performClick();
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
        PayUCheckoutPro.markNextPaymentPaid("payu" + System.nanoTime(), "CC");
        payWithRiskProfileConfirmed(activity, 1);
        Intent success = waitForStarted();
        assertEquals(PaymentSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(success.getStringExtra("MAP"), success.getStringExtra("MAP").contains("\"subscription_type\":\"Yearly\""));
        assertTrue(Utils.isSubscribed(app));
        assertEquals("true", serverGet(app, "/api/Subscription/IsSubscribed"));
        assertTrue(serverGet(app, "/api/Subscription/getRiskInfo").contains("Goa"));
    }

    @Test
    public void paymentPageSubscribesAfterAPaidRazorpayCheckout() {
        signInWithRiskProfile();
        NewPaymentActivity activity = openPaymentPage();
        WebView page = activity.findViewById(R.id.newPaymentPage);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript(), shadowOf(page).getLastEvaluatedJavascript().contains("access_token"));
        waitFor(() -> User.load(app).getIsRiskProfileDone() == 1);
        Checkout.markNextPaymentPaid("pay_" + System.nanoTime(), "sig");
        proceedOnPage(activity);
        waitFor(() -> shadowOf(page).getLastLoadedUrl().contains("#/successmob"));
        assertEquals("true", serverGet(app, "/api/Subscription/IsSubscribed"));
    }
}
