/*
 * Static holder of endpoint URLs built by concatenating paths onto BASE_URL, string keys, and
 * builders that produce javascript: URLs calling functions in a loaded web page. The legal, terms
 * and privacy builders all go through GET_GOOGLE_CLOUD_URL, so that one method decides which
 * web-app root they use. URLs and REFRESH_FUNCNAME_LIST are parallel five-element arrays in the
 * same tab order, so index i of one pairs with index i of the other. DIRECTION_LANDSCAPE,
 * DIRECTION_PORTRAIT and YEAR_FILTER_START are non-final statics that any code can reassign.
 */
package com.android.swingtraderindia.utils;

import android.net.Uri;

import org.json.JSONObject;

import java.util.HashMap;

public class Constants {

    /**
     * The /api paths below start with a slash and are joined by plain concatenation, so this host
     * must not end with one.
     */
    public static final String BASE_URL = "https://trading-api.example";

    public static final String REGISTER_URL = BASE_URL + "/api/Account/Register";

    /**
     * Unlike most endpoints this one ends with '/', so anything appended to it becomes a further
     * path segment.
     */
    public static final String REFERRAL_CODE_VALIDATION = BASE_URL + "/api/Account/isValidReferralCode/";

    public static final String GET_THIRD_PARTY_USER = BASE_URL + "/api/Account/isThirdPartyUser";

      /**
       * Sits at the host root rather than under /api.
       */
      public static final String GET_TOKEN_URL = BASE_URL + "/token";


    public static final String GET_USER_INFO_URL = BASE_URL + "/api/Subscription/GetUserProfile";

    public static final String GET_USER_SUBSCRIPTION_DETAILS_URL = BASE_URL + "/api/Subscription/GetUserSubscriptionDetails";

    public static final String GET_USER_TRANSACTION_DETAILS_URL = BASE_URL + "/api/Subscription/GetUserTransactionDetails";

    public static final String SAVE_UPSERT_USER_INFO_URL = BASE_URL + "/api/Subscription/UpsertUserInfo";

    public static final String SAVE_RISK_PROFILE_URL = BASE_URL + "/api/Subscription/SaveRiskProfile";

    public static final String GET_RISK_FACTOR_MATRIX_URL = BASE_URL + "/api/Subscription/GetRiskFactorMatrix";

    public static final String GET_IS_SUBSCRIBED = BASE_URL + "/api/Subscription/IsSubscribed";

    /**
     * Built on a separate payments host, not BASE_URL, so changing BASE_URL does not move it.
     */
    public static final String GET_SERVER_HASH_URL = "https://payments-host.example/mstool/getPayUMoneyHash.jsp";

    /**
     * Already carries the query parameter dt=android, so any further parameter must be joined with
     * '&', not '?'.
     */
    public static final String GET_FORCE_UPGRADE = BASE_URL + "/api/Subscription/getForceUpgradeDetails?dt=android";

    /**
     * A bare external host with no path, independent of BASE_URL.
     */
    public static final String OTP_VALIDATION = "https://http.myvfirst.com";

    public static final String GET_RISK_INFO = BASE_URL + "/api/Subscription/getRiskInfo";

    public static final String UPSERT_PAYMENT_REQUEST_URL = BASE_URL + "/api/Subscription/UpsertPaymentRequest";

    public static final String UPDATE_PAYMENT_REQUEST_LOG_URL = BASE_URL + "/api/Subscription/UpdatePaymentReqLog";

    public static final String GET_USER_RISK_FACTOR = BASE_URL + "/api/Subscription/getUserRiskFactor";

    public static final String IS_RISKPROFILER_REQUIRED = BASE_URL + "/api/Subscription/isRiskProfileRequired";

    public static final String LOGIN_WITH_MSI_URL = BASE_URL + "/api/Account/AuthenticateMarketSmith";

    public static final String AUTHENTICATE_FIREBASE = BASE_URL + "/api/Account/AuthenticateFirebase";
    public static final String SAVE_PROVIDER_DATA = BASE_URL + "/api/Account/SaveProviderData";

    public static final String API_COOKIE_AUTHENTICATION = BASE_URL + "/api/user/info";
    public static final String API_COOKIE_ONE_SIGNAL_SUBSCRIPTION = BASE_URL + "/api/user/onesignalsubscription";

    public static final String FORGOT_PASSWORD_URL = BASE_URL + "/api/Account/ForgotPassword";

    public static final String CHANGE_PASSWORD_API = BASE_URL + "/api/Account/ChangePassword";

    public static final String CHECK_USER_EXISTANCE = BASE_URL + "/api/Account/EmailIdExists";

    public static final String API_key = "YOUR_API_KEY";

  //live
    public static final String RAZORPAY_LIVE_KEY = "YOUR_RAZORPAY_LIVE_KEY";
    //Test
    public static final String RAZORPAY_TEST_KEY = "YOUR_RAZORPAY_TEST_KEY";

    /**
     * Ends with '/', so the relative template paths appended to it below form valid URLs.
     */
    public static final String GOOGLE_CLOUD_PROD_URL = "https://web-app.example/swtappdev/";

    //Info: Legal Agreements URL
    public static String GET_LEGAL_URL() {
        // The page is chosen by the '#/' fragment route rather than by the path, so all three
        // legal pages share the same root document.
        return GET_GOOGLE_CLOUD_URL() + "#/legalAgreement";
    }

    public static String GET_TERMS_CONDITION_URL() {
        return GET_GOOGLE_CLOUD_URL() + "#/termsofuse";
    }

    public static String GET_PRIVACY_POLICY_URL() {
        return GET_GOOGLE_CLOUD_URL() + "#/privacyPolicy";
    }

    /**
     * Matches HTTP 200 OK; it differs from Android's Activity.RESULT_OK, which is -1, so the two
     * cannot be used interchangeably.
     */
    public static final int RESULT_OK = 200;
    public static final String REQUEST = "request";
    public static final String RESPONSE = "response";

    /**
     * Name of the preferences group; the PREF_ and PRE_ strings that follow are key names used
     * inside it.
     */
    public static final String USER_AUTH_PREF = "USER_AUTHORIZATION";
    public static final String PREF_USER_TOKEN = "user_token";
    public static final String PREF_USER_TOKEN_EXPIRY_DATE = "user_token_expiry_date";
    public static final String PREF_USER_SUBSCRIBED = "is_subscribed";
    public static final String PREF_THIRD_PARTY = "is_third_party";

    public static final String PRE_IS_MSI_LOGIN = "msi_login";
    public static final String PRE_PROVIDER_TYPE = "provider_type";

    public static final String DEEP_LINK_RECENT_ALERT_EXTRA = "deeplink_recent_alert";
    public static final String DEEP_LINK_PAYMENT = "deeplink_payment";

    //Payment
    public static final String PAY_U_SEPARATOR = "|";

    /**
     * Both end with '?' so query parameters can be appended directly; they differ only in the
     * successmob or failuremob route.
     */
    public static final String PAYMENT_SUCCESS = GOOGLE_CLOUD_PROD_URL + "templates/paymentScreen_new.html#/successmob?";
    public static final String PAYMENT_FAILURE = GOOGLE_CLOUD_PROD_URL + "templates/paymentScreen_new.html#/failuremob?";

    //Info: Sale promotion page URL
    public static String PRICE_MESSAGE_URL(String version){
        // Uses its own fixed storage host rather than GET_GOOGLE_CLOUD_URL; version is appended as
        // given, e.g. "5" yields a query of ver=5.
        return "https://storage.googleapis.com/swtindiachartsprod/mobile_sale_promotion.html?ver="+version;
    }

    public static String GET_GOOGLE_CLOUD_URL() {

        // Always returns the production web-app root; the legal, terms and privacy builders depend
        // on it.
        return GOOGLE_CLOUD_PROD_URL;

    }

    //Subscription products URL
    public static String GET_SUBSCRIPTION_PRODUCTS(String promoCode) {
        // A null code still yields an empty promo= parameter rather than dropping it; a non-null
        // code is appended as given, e.g. "SAVE10" ends the URL with products?promo=SAVE10.
        if (promoCode != null) {
            return Constants.BASE_URL + "/api/Subscription/products?promo=" + promoCode;
        } else {
            return Constants.BASE_URL + "/api/Subscription/products?promo=";
        }
    }

    /**
     * Not initialised, so it defaults to 0, against 1 for portrait; these are the values
     * JS_FUNCTION_ORIENTATION passes to the page.
     */
    public static int DIRECTION_LANDSCAPE;
    public static int DIRECTION_PORTRAIT = 1;

    //Webview URL Extras
    public  static final String URL_EXTRA="URL";

    /**
     * Host names only, not full URLs.
     */
    public static final String URL_INVALID_DEV = "shop.store-dev.example";
    public static final String URL_INVALID_QA = "shop.store-qa.example";

    public static final String URL_CURRENT_TRADES = "https://storage.googleapis.com/swtindiadev/index.html#/currentTrades/";
    public static final String URL_PAST_TRADES = "https://storage.googleapis.com/swtindiadev/index.html#/pastTrades/";
    public static final String URL_MARKET_ACTION = "https://storage.googleapis.com/swtindiadev/index.html#/marketaction/";
    public static final String URL_RECENT_ALERTS = "https://storage.googleapis.com/swtindiadev/index.html#/recentAlerts/";
    /**
     * Only a fragment route with no host, unlike the four full URLs before it.
     */
    public static final String URL_MORE = "#/about/";
    /**
     * Order is current trades, past trades, market action, recent alerts, more;
     * REFRESH_FUNCNAME_LIST keeps the same order, so one index selects both a page and its refresh
     * call.
     */
    public static final String[] URLs = {URL_CURRENT_TRADES, URL_PAST_TRADES, URL_MARKET_ACTION, URL_RECENT_ALERTS, URL_MORE};

    private static String url_mobile_with_visitorId;
    private static String visitorId = "";

    //Javascript Function to refreshTradesList

    public static final String JS_FUNCTION_REFRESH_CURRENT_TRADES = "javascript:refreshCurrentTradesList()";
    public static final String JS_FUNCTION_REFRESH_PAST_TRADES = "javascript:refreshPastTrades()";
    public static final String JS_FUNCTION_REFRESH_MARKET_ACTION = "javascript:refreshMarketAction()";
    public static final String JS_FUNCTION_REFRESH_RECENT_ALERTS = "javascript:refreshRecentAlerts()";
    /**
     * The last entry calls a tracking function rather than a refresh function, matching the 'more'
     * page at index 4.
     */
    public static final String JS_FUNCTION_REFRESH_MORE = "javascript:trackMorePage()";

    /**
     * These two lack the javascript: prefix that the refresh strings carry, so they are plain
     * script expressions rather than URLs.
     */
    public static final String JS_FUNCTION_GO_NEXT_PAGE = "this.window.goToNextPage()";
    public static final String JS_FUNCTION_GO_PREVIOUS_PAGE = "this.window.goToPreviousPage()";


    /**
     * Five entries, index-aligned with URLs.
     */
    public static final String[] REFRESH_FUNCNAME_LIST = {JS_FUNCTION_REFRESH_CURRENT_TRADES, JS_FUNCTION_REFRESH_PAST_TRADES, JS_FUNCTION_REFRESH_MARKET_ACTION,
            JS_FUNCTION_REFRESH_RECENT_ALERTS, JS_FUNCTION_REFRESH_MORE};


    public static final String JS_INTERFACE_NAME = "WebViewJavascriptBridge";

    /**
     * The argument is passed as a quoted, escaped string literal, with "%" escaped because the
     * javascript: URL is percent-decoded, so quotes in data stay part of the string.
     */
    public static String JS_FUNCTION_RESPONSE_NOTIFICATIONS(String data) {
        // For data a"b%c, quoting gives "a\"b%c" and the replace gives "a\"b%25c", which
        // URL-decodes back to the quoted literal.
        return "javascript:responseNotifications(" + JSONObject.quote(data).replace("%", "%25") + ")";
    }

    public static String JS_FUNCTION_JUMP_TO_TRADE_DETAILS(String symbol) {
        // For symbol ABC this yields javascript:jumpToTradeDetails('ABC'); the value is inserted
        // between single quotes as given.
        return "javascript:jumpToTradeDetails('" + symbol + "')";
    }

    public static String JS_FUNCTION_PASS_LOCATION(String longitude , String latitude) {
        // Longitude is passed first, then latitude, each as a single-quoted string.
        return "javascript:collectGeolocation('" + longitude + "','"+latitude+ "')";
    }

    public static String JS_FUNCTION_FILTER_PAST_TRADES(String year) {
        // The year reaches the page as a string, e.g. '2017'.
        return "javascript:filterPastTrades('" + year + "')";
    }

    public static final String JS_FUNCTION_ORIENTATION(int direction) {
        // The int is quoted, so the page receives a string, e.g. '1' for DIRECTION_PORTRAIT.
        return "javascript:checkOrientation('" + direction + "')";
    }

    //Dynamic Token generation infos

    public static String GET_TOKEN_PARAMS(String email, String password) {
        return "grant_type=password&username=" + Uri.encode(email) + "&password=" + Uri.encode(password);
    }

    /**
     * First year of the past-trades filter range; non-final, so it can be changed at runtime.
     */
    public static int YEAR_FILTER_START = 2017;
    public static final String SEARCH_TRADES_URL = BASE_URL + "/api/trade/search/predicateNames";

    public static String GET_PROVIDER_DETAILS(HashMap<String, String> data) {
        // Builds a JavaScript-style object literal with unquoted keys, not strict JSON; a missing
        // map entry becomes the text null inside quotes, e.g. Name:"null".
        return "{Provider:\"" + data.get("Provider") + "\",Email:\"" + data.get("Email") + "\",ProviderUserId:\"" + data.get("ProviderUserId") + "\",Name:\"" + data.get("Name") + "\"}";
    }

    public static String GET_PROVIDER_DETAILS_NEW_USER(HashMap<String, String> data) {
        // Same literal as GET_PROVIDER_DETAILS with a PhoneNumber field added at the end.
        return "{Provider:\"" + data.get("Provider") + "\",Email:\"" + data.get("Email") + "\",ProviderUserId:\"" + data.get("ProviderUserId") + "\",Name:\"" + data.get("Name") + "\",PhoneNumber:\"" + data.get("PhoneNumber") + "\"}";
    }

    public static final String SEND_RATING_REQUEST = BASE_URL + "/api/Subscription/saveUserFeedBack";

    public static final String Tracking_ID = "YOUR_TRACKING_ID";

}
