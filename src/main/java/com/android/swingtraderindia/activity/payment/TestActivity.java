/*
 * Starts a PayU Checkout Pro payment from a single button. Each click makes a time-based id and
 * builds PayUPaymentParams with fixed amount, customer, product and udf values. It then opens the
 * checkout with a listener. The SDK calls back into that listener to ask for hashes, which
 * generateHash computes through HashGenerationUtils and returns through the supplied callback, and
 * to report success, failure, cancellation or error. hashCal separately turns any string into a
 * SHA-512 hex digest.
 */
package com.android.swingtraderindia.activity.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.utils.HashGenerationUtils;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class TestActivity extends AppCompatActivity {

    private Button btn;
    private String txnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        btn = findViewById(R.id.btn_check);

        btn.setOnClickListener(v -> {
            // Millisecond timestamp used as a transaction id, so each tap gets a different value.
            txnId = String.valueOf(System.currentTimeMillis());
            launchPayUMoneyFlow(1);
        });
    }

    /**
     * PayUCheckoutPro.open takes over the flow, and results reach this screen only through the
     * listener methods defined here.
     */
    private void launchPayUMoneyFlow(double amount) {

        // Five user-defined fields, each given its own name as its value.
        HashMap<String, Object> additionalParams = new HashMap<>();
        additionalParams.put("udf1", "udf1");
        additionalParams.put("udf2", "udf2");
        additionalParams.put("udf3", "udf3");
        additionalParams.put("udf4", "udf4");
        additionalParams.put("udf5", "udf5");
        PayUPaymentParams.Builder builder = new PayUPaymentParams.Builder();
        // Amount, key, customer details and return URLs are fixed literals, so every launch sends
        // the same payment apart from the transaction id.
        builder.setAmount("1.0")                          // Payment amount
                .setIsProduction(true)                   // Integration environment - true (Production), false(Test)
                .setProductInfo("Macbook Pro")                     // Product Name or description
                .setKey("YOUR_MERCHANT_KEY")                        // Merchant key
                .setPhone("9000000000")                          // User Phone number
                .setTransactionId(String.valueOf(System.currentTimeMillis())) // Transaction ID
                .setFirstName("Test")                          // User First name
                .setEmail("user@mail.example")                       // User Email ID
                .setSurl("https://payuresponse.firebaseapp.com/success")                   // Success URL (surl)
                .setFurl("https://payuresponse.firebaseapp.com/failure")                   // Failure URL (furl)
                .setAdditionalParams(additionalParams);

        /**
         *  Call Back listener is needed to receive the response back from the SDK.
         */
        PayUCheckoutProListener payUCheckoutProListener = new PayUCheckoutProListener() {

            @Override
            public void onPaymentSuccess(@NonNull Object response) {
                //Cast response object to HashMap
                HashMap<String, Object> responseMap = (HashMap<String, Object>) response;
                // The SDK's response map carries the gateway reply under "payuResponse" and the
                // merchant reply under "merchantResponse".
                String payUResponse = (String) responseMap.get("payuResponse");
                String merchantResponse = (String) responseMap.get("merchantResponse");

            }

            @Override
            public void onPaymentFailure(@NonNull Object response) {
                //Cast response object to HashMap
                HashMap<String, Object> responseMap = (HashMap<String, Object>) response;
                String payUResponse = (String) responseMap.get("payuResponse");
                String merchantResponse = (String) responseMap.get("merchantResponse");

            }

            @Override
            public void onPaymentCancel(boolean isTxnInitiated) {
                // isTxnInitiated tells whether the user cancelled after the transaction had
                // started; here it is only logged.
                Log.d("TGA", "payment canceled : "+isTxnInitiated);
            }

            @Override
            public void onError(@NonNull ErrorResponse errorResponse) {
            }

            /**
             * This function is called to generate hash & return hash to Pay U SDK.
             * @param map contains required parameters to generate hash.
             * @param payUHashGenerationListener callback to be invoked on hash generated.
             */
            @Override
            public void generateHash(@NonNull HashMap<String, String> map, @NonNull PayUHashGenerationListener payUHashGenerationListener) {

                // The SDK names the hash it needs and supplies the string to hash; the reply must
                // use that name as its key so the SDK can match it.
                String hashName = map.get("hashName");
                String hashData = map.get("hashString");
                Log.d("TAG", "hashdata  is  : "+hashData);

                // If either value is empty, no hash is returned for this request.
                if (!TextUtils.isEmpty(hashName) && !TextUtils.isEmpty(hashData)) {
                    Log.d("TAG", "inside text util : ");
                    String generatedHash = HashGenerationUtils.INSTANCE.generateHashFromSDK(hashData,"YOUR_MERCHANT_SALT",null);
                    HashMap<String, String> responseMap = new HashMap<>();
                    responseMap.put(hashName, generatedHash);
                    // The callback hands the single-entry map back to the SDK.
                    payUHashGenerationListener.onHashGenerated(responseMap);
                }

            }

            @Override
            public void setWebViewProperties(@Nullable WebView webView, @Nullable Object o) {

            }
        };

        /**
         * Invoke the open() method to start the Payment
         * Params: Context - current context,
         *         PayUPaymentParams -  payment params; amount, product, user details, etc.
         *         PayUCheckoutProListener - callback to be invoked
         */
        PayUCheckoutPro.open(
                this,
                builder.build(),
                payUCheckoutProListener
        );

    }

    /**
     * Digests the string's bytes in the platform default charset with SHA-512; 64 digest bytes
     * give 128 hex characters, and if the algorithm is unavailable the result is an empty string.
     */
    @NonNull
    public static String hashCal(@NonNull String str) {
        byte[] hashseq = str.getBytes();
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();
            algorithm.update(hashseq);
            byte[] messageDigest = algorithm.digest();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF makes the byte unsigned, so -1 becomes "ff"; a byte of 10
                // gives "a", which is padded to "0a" to keep two digits per byte.
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if (hex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException ignored) {
        }

        return hexString.toString();
    }
}
