// Replacement for the servers the app talks to (its backend, the payment hash service, the blog, the mail and
// SMS gateways): one HTTPS server on 127.0.0.1:443 that routes by path whatever the host, does the work in
// memory and serves content from the JSON files in stubs/server/data. Mails and SMS go to target/server/outbox.txt,
// emptied at each start.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import server.Accounts.Account;

public class Backend {

    private static final Path DATA = Paths.get("stubs/server/data");
    private static final Path KEYSTORE = Paths.get("target/server/keystore.jks");
    private static final Path OUTBOX = Paths.get("target/server/outbox.txt");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final String STARTED = "server.Backend.started";
    private static final String APP_VERSION = "server.Backend.appVersion";
    private static final String FORCE_UPGRADE = "server.Backend.forceUpgrade";

    private static JsonObject settings;
    private static Accounts accounts;
    private static final Map<String, JsonObject> paymentRequests = new LinkedHashMap<>();
    private static int lastRequestId = 1000;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend listening on https://127.0.0.1:443");
    }

    /**
     * Starts the server once per JVM; later calls do nothing. Robolectric loads this class once per
     * sandbox, so the mark that it runs is a system property.
     */
    public static void start() throws Exception {
        synchronized (System.getProperties()) {
            if (Boolean.getBoolean(STARTED)) {
                return;
            }
            settings = read("settings.json").getAsJsonObject();
            accounts = new Accounts(settings.get("tokenLifetimeHours").getAsLong());
            accounts.seed(read("members.json").getAsJsonArray());
            Files.deleteIfExists(OUTBOX);

            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = Files.newInputStream(KEYSTORE)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);

            // OkHttp's test server, as the JDK's refuses the raw "{}" query that SWTIAPI sends
            Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
            MockWebServer https = new MockWebServer();
            https.useHttps(ssl.getSocketFactory(), false);
            https.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return handle(request);
                }
            });
            // at the address stubs/hosts gives the app's hosts
            https.start(InetAddress.getByName("backend.example"), 443);
            System.setProperty(STARTED, "true");
        }
    }

    /**
     * The version and force flag that getForceUpgradeDetails answers from now on instead of those
     * in force-upgrade.json.
     */
    public static void setForceUpgrade(String appVersion, boolean force) {
        System.setProperty(APP_VERSION, appVersion);
        System.setProperty(FORCE_UPGRADE, String.valueOf(force));
    }

    private static JsonObject forceUpgrade() throws IOException {
        JsonObject upgrade = read("force-upgrade.json").getAsJsonObject();
        if (System.getProperty(APP_VERSION) != null) {
            upgrade.addProperty("appVersion", System.getProperty(APP_VERSION));
            upgrade.addProperty("forceUpgrade", Boolean.getBoolean(FORCE_UPGRADE));
        }
        return upgrade;
    }

    private static final class Request {
        String method;
        String path;
        String body;
        Map<String, String> query;
        String authorization;
        String hashString;

        /**
         * Object text as the app sends it; lenient, so unquoted keys are read too.
         */
        JsonObject json() {
            JsonElement element = JsonParser.parseString(body.isEmpty() ? "{}" : body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        String bearer() {
            if (authorization == null) {
                return null;
            }
            String[] parts = authorization.trim().split("\\s+", 2);
            return parts.length == 2 && parts[0].equalsIgnoreCase("bearer") ? parts[1] : null;
        }
    }

    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static MockResponse handle(RecordedRequest received) {
        Answer answer;
        try {
            Request request = new Request();
            String target = received.getPath();
            int question = target.indexOf('?');
            request.method = received.getMethod();
            request.path = URLDecoder.decode(question < 0 ? target : target.substring(0, question), "UTF-8");
            request.query = parseForm(question < 0 ? null : target.substring(question + 1));
            request.body = received.getBody().readUtf8();
            request.authorization = received.getHeader("Authorization");
            request.hashString = received.getHeader("hashString");
            synchronized (Backend.class) {
                answer = route(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = message(500, "An error has occurred.");
        }
        MockResponse response = new MockResponse().setResponseCode(answer.status).setBody(new Buffer().write(answer.body));
        return answer.type == null ? response : response.setHeader("Content-Type", answer.type);
    }

    private static Answer route(Request request) throws IOException {
        String path = request.path.toLowerCase(Locale.ROOT);
        boolean get = request.method.equals("GET");
        boolean post = request.method.equals("POST");

        if (get && path.startsWith("/api/account/isvalidreferralcode/")) {
            String code = request.path.substring("/api/Account/isValidReferralCode/".length());
            return bool(accounts.byReferralCode(code) != null);
        }
        switch (path) {
            case "/token":
                return post ? token(request) : notAllowed();
            case "/api/account/register":
                return post ? register(request.json()) : notAllowed();
            case "/api/account/emailidexists":
                return get ? bool(accounts.byEmail(valueOf(request.query.get("emailId"))) != null) : notAllowed();
            case "/api/account/authenticatefirebase":
                return post ? authenticateFirebase(request.json()) : notAllowed();
            case "/api/account/authenticatemarketsmith":
                return post ? authenticateThirdParty(request.json()) : notAllowed();
            case "/api/account/forgotpassword":
                return post ? forgotPassword(request.json()) : notAllowed();
            case "/mstool/getpayumoneyhash.jsp":
                return get ? payUHash(request.hashString) : notAllowed();
            case "/api/subscription/getforceupgradedetails":
                return get ? json(forceUpgrade()) : notAllowed();
            case "/api/subscription/getriskfactormatrix":
                return get ? json(read("risk-matrix.json")) : notAllowed();
            case "/api/getuserlegalagreement":
                return get ? legalAgreement(request.query) : notAllowed();
            case "/api/saveuserlegalagreement":
                return post ? saveLegalAgreement(request.json()) : notAllowed();
            case "/api/segments/getsegmentids":
                return get ? segmentIds(request.query.get("userId")) : notAllowed();
            case "/api/segments/getusersegmentsdetails":
                return get ? segments(request.query.get("userId")) : notAllowed();
            case "/wp-json/v6/videoslist":
                return get ? json(read("webinars.json")) : notAllowed();
            case "/subscription/process.json":
                return post ? processPayment(request) : notAllowed();
            case "/user/registrationemail.json":
                return post ? registrationMail(request.json()) : notAllowed();
            case "/user/tsiriskprofilemail.json":
                return post ? riskProfileMail(request.json()) : notAllowed();
            case "/smpp/sendsms":
                return post ? sendSms(request.query) : notAllowed();
            case "/":
                if (post) {
                    return sendSms(jsonToMap(request.json()));
                }
                break;
            default:
                break;
        }

        if (isSignedInRoute(path)) {
            Account account = accounts.byToken(request.bearer());
            if (account == null) {
                return message(401, "Authorization has been denied for this request.");
            }
            return signedIn(path, get, post, request, account);
        }
        return get ? file(request.path) : message(404, "No HTTP resource was found that matches the request URI.");
    }

    private static boolean isSignedInRoute(String path) {
        return path.startsWith("/api/subscription/") || path.equals("/api/account/saveproviderdata")
                || path.equals("/api/account/changepassword") || path.equals("/api/account/isthirdpartyuser")
                || path.equals("/api/marketaction") || path.equals("/api/marketindicesdata")
                || path.equals("/api/trade/search/predicatenames");
    }

    private static Answer signedIn(String path, boolean get, boolean post, Request request, Account account)
            throws IOException {
        switch (path) {
            case "/api/account/saveproviderdata":
                return post ? saveProviderData(request.json(), account) : notAllowed();
            case "/api/account/changepassword":
                return post ? changePassword(request.json(), account) : notAllowed();
            case "/api/account/isthirdpartyuser":
                return get ? bool(account.thirdParty) : notAllowed();
            case "/api/subscription/issubscribed":
                return get ? bool(account.isSubscribed()) : notAllowed();
            case "/api/subscription/isriskprofilerequired":
                return get ? bool(account.riskProfile == null) : notAllowed();
            case "/api/subscription/getuserprofile":
                return get ? json(accounts.profile(account, agreementId())) : notAllowed();
            case "/api/subscription/products":
                return get ? products(valueOf(request.query.get("promo")), account) : notAllowed();
            case "/api/subscription/getuserriskfactor":
                return get ? json(account.riskProfile == null ? JsonNull.INSTANCE : account.riskProfile) : notAllowed();
            case "/api/subscription/getriskinfo":
                return get ? riskInfo(account) : notAllowed();
            case "/api/subscription/saveriskprofile":
                return post ? saveRiskProfile(request.json(), account) : notAllowed();
            case "/api/subscription/upsertuserinfo":
                return post ? upsertUserInfo(request.json(), account) : notAllowed();
            case "/api/subscription/saveuserfeedback":
                if (!post) {
                    return notAllowed();
                }
                account.feedback.add(request.json());
                // the support desk reads members' ratings and comments by mail
                mail("support@trading-portal.example", "Feedback", account.email + " rated "
                        + text(request.json(), "rating") + ": " + text(request.json(), "feedback"));
                return ok();
            case "/api/subscription/upsertpaymentrequest":
                return post ? upsertPaymentRequest(request.json(), account) : notAllowed();
            case "/api/subscription/getusersubscriptiondetails":
                return post ? subscriptionDetails(request.json(), account) : notAllowed();
            case "/api/subscription/updatepaymentreqlog":
                return post ? updatePaymentRequestLog(request.json(), account) : notAllowed();
            case "/api/subscription/savelegalagreementconsent":
                if (!post) {
                    return notAllowed();
                }
                account.acceptedAgreementId = agreementId();
                return json(success(true));
            case "/api/marketaction":
                return get ? json(read("market-action.json")) : notAllowed();
            case "/api/marketindicesdata":
                return get ? json(read("market-indices.json")) : notAllowed();
            case "/api/trade/search/predicatenames":
                return post ? searchTrades(request.json()) : notAllowed();
            default:
                return message(404, "No HTTP resource was found that matches the request URI.");
        }
    }

    // ---- accounts

    private static Answer token(Request request) {
        Map<String, String> form = parseForm(request.body);
        if (!"password".equals(form.get("grant_type"))) {
            return tokenError("unsupported_grant_type", "The grant type is not supported.");
        }
        Account account = accounts.byEmail(valueOf(form.get("username")));
        if (account == null || account.password == null || !account.password.equals(form.get("password"))) {
            return tokenError("invalid_grant", "The user name or password is incorrect.");
        }
        return json(accounts.signIn(account));
    }

    private static Answer tokenError(String error, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("error_description", description);
        return new Answer(400, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static Answer register(JsonObject body) {
        String email = text(body, "email");
        String password = text(body, "password");
        String mobileNumber = text(body, "mobileNumber");
        String referralCode = text(body, "referralCode");
        if (email.isEmpty() || text(body, "fullName").isEmpty() || mobileNumber.isEmpty()) {
            return message(400, "Email, full name and mobile number are required.");
        }
        if (accounts.byEmail(email) != null) {
            return message(400, "The request is invalid. Email '" + email + "' is already taken.");
        }
        if (password.length() < 6) {
            return message(400, "The Password must be at least 6 characters long.");
        }
        if (!password.equals(text(body, "confirmPassword"))) {
            return message(400, "The password and confirmation password do not match.");
        }
        if (accounts.byPhone(mobileNumber) != null) {
            return message(400, "User with mobile number already exists.");
        }
        if (!referralCode.isEmpty() && accounts.byReferralCode(referralCode) == null) {
            return message(400, "Referral code is invalid.");
        }
        Account account = accounts.create(email, password, text(body, "fullName"), mobileNumber);
        account.referralCode = referralCode.isEmpty() ? null : referralCode;
        return ok();
    }

    /**
     * Signs in a member known through a sign-in provider; a new e-mail becomes a new member, who
     * must bring a mobile number.
     */
    private static Answer authenticateFirebase(JsonObject body) {
        String email = text(body, "Email");
        String provider = text(body, "Provider");
        if (email.isEmpty() || email.equals("null")) {
            return message(400, "The sign-in provider gave no e-mail address.");
        }
        Account account = accounts.byEmail(email);
        if (account == null) {
            String phone = text(body, "PhoneNumber");
            if (phone.isEmpty() || phone.equals("null")) {
                return message(400, "A mobile number is required to register.");
            }
            if (accounts.byPhone(phone) != null) {
                return message(400, "User with mobile number already exists.");
            }
            String name = text(body, "Name");
            account = accounts.create(email, null, name.equals("null") ? "" : name, phone);
        }
        account.providers.put(provider, text(body, "ProviderUserId"));
        return jsonString(accounts.signIn(account));
    }

    /**
     * Signs in with the id and password of a member of the partner service (listed in
     * third-party-members.json); the first sign-in makes the member here.
     */
    private static Answer authenticateThirdParty(JsonObject body) throws IOException {
        String email = text(body, "email");
        for (JsonElement element : read("third-party-members.json").getAsJsonArray()) {
            JsonObject member = element.getAsJsonObject();
            if (member.get("email").getAsString().equalsIgnoreCase(email.trim())
                    && member.get("password").getAsString().equals(text(body, "password"))) {
                Account account = accounts.byEmail(email);
                if (account == null) {
                    String phone = member.get("phoneNumber").getAsString();
                    account = accounts.create(email, null, member.get("fullName").getAsString(),
                            accounts.byPhone(phone) == null ? phone : null);
                }
                account.thirdParty = true;
                return jsonString(accounts.signIn(account));
            }
        }
        return message(400, "The id or password is incorrect.");
    }

    private static Answer saveProviderData(JsonObject body, Account account) {
        if (!account.userId.equals(text(body, "UserId"))) {
            return message(400, "The user id does not belong to this sign-in.");
        }
        account.providers.put(text(body, "Provider"), text(body, "ProviderUserId"));
        return ok();
    }

    /**
     * Gives the member a new password and mails it.
     */
    private static Answer forgotPassword(JsonObject body) throws IOException {
        Account account = accounts.byEmail(text(body, "email"));
        if (account == null) {
            return message(400, "User doesn't exist with this email, please register.");
        }
        String letters = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 10; i++) {
            password.append(letters.charAt(random.nextInt(letters.length())));
        }
        account.password = password.toString();
        mail(account.email, "Your new password",
                "Hello " + account.fullName + ", your new password is " + password
                        + " . Sign in with it and change it from the More page.");
        return ok();
    }

    private static Answer changePassword(JsonObject body, Account account) {
        if (account.password == null || !account.password.equals(text(body, "oldPassword"))) {
            return message(400, "Incorrect password.");
        }
        String newPassword = text(body, "newPassword");
        if (newPassword.length() < 6) {
            return message(400, "The Password must be at least 6 characters long.");
        }
        if (!newPassword.equals(text(body, "confirmPassword"))) {
            return message(400, "The new password and confirmation password do not match.");
        }
        account.password = newPassword;
        return ok();
    }

    // ---- risk profile, state and GSTIN, legal agreement

    private static Answer saveRiskProfile(JsonObject body, Account account) throws IOException {
        for (JsonElement element : read("risk-matrix.json").getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("q1Answer").getAsString().equals(text(body, "q1Ans"))
                    && row.get("q2Answer").getAsString().equals(text(body, "q2Ans"))
                    && row.get("q3Answer").getAsString().equals(text(body, "q3Ans"))) {
                account.riskProfile = row;
                String state = text(body, "address").split(",")[0].trim();
                if (!state.isEmpty()) {
                    account.residenceState = state;
                }
                return json(row);
            }
        }
        return message(400, "The answers match no risk profile.");
    }

    private static Answer upsertUserInfo(JsonObject body, Account account) {
        if (body.has("state") && !body.get("state").isJsonNull()) {
            account.residenceState = body.get("state").getAsString();
        }
        if (body.has("gstin") && !body.get("gstin").isJsonNull()) {
            account.gstin = body.get("gstin").getAsString();
        }
        if (body.has("country") && !body.get("country").isJsonNull()) {
            account.country = body.get("country").getAsString();
        }
        return ok();
    }

    private static Answer riskInfo(Account account) {
        if (account.residenceState == null && account.gstin == null) {
            return json(JsonNull.INSTANCE);
        }
        JsonObject info = new JsonObject();
        info.addProperty("state", account.residenceState == null ? "" : account.residenceState);
        info.addProperty("gstin", account.gstin == null ? "" : account.gstin);
        return json(info);
    }

    private static String agreementId() throws IOException {
        return read("legal-agreement.json").getAsJsonObject().get("id").getAsString();
    }

    private static Answer legalAgreement(Map<String, String> query) throws IOException {
        JsonObject agreement = read("legal-agreement.json").getAsJsonObject();
        JsonObject answer = new JsonObject();
        if (!agreement.get("productCode").getAsString().equalsIgnoreCase(valueOf(query.get("productCode")))) {
            answer.add("response", JsonNull.INSTANCE);
            return json(answer);
        }
        Account account = accounts.byId(valueOf(query.get("memberId")));
        JsonObject response = new JsonObject();
        response.addProperty("id", agreement.get("id").getAsString());
        response.addProperty("productCode", agreement.get("productCode").getAsString());
        response.addProperty("description", agreement.get("description").getAsString());
        response.addProperty("isUserAccepted", account != null
                && agreement.get("id").getAsString().equals(account.acceptedAgreementId));
        answer.add("response", response);
        return json(answer);
    }

    private static Answer saveLegalAgreement(JsonObject body) throws IOException {
        Account account = accounts.byId(text(body, "memberId"));
        if (account == null) {
            return message(400, "Unknown member.");
        }
        if (!agreementId().equals(text(body, "legalAgreementId"))) {
            return message(400, "Unknown legal agreement.");
        }
        account.acceptedAgreementId = text(body, "isAccepted").equals("1") ? agreementId() : null;
        return json(success(true));
    }

    // ---- content

    private static Answer segmentIds(String userId) {
        Account account = accounts.byId(valueOf(userId));
        JsonObject answer = new JsonObject();
        answer.addProperty("segmentId", String.valueOf(account == null ? 0 : Accounts.segmentId(account)));
        return json(answer);
    }

    /**
     * The member's home rows (without the payment reminder once subscribed), or the signed-out
     * rows for "null" and unknown ids.
     */
    private static Answer segments(String userId) throws IOException {
        Account account = accounts.byId(valueOf(userId));
        if (account == null) {
            return json(read("segments-guest.json"));
        }
        JsonObject segments = read("segments-member.json").getAsJsonObject();
        if (account.isSubscribed()) {
            segments.getAsJsonObject("segmentRowsDetails").remove("paymentReminder");
        }
        return json(segments);
    }

    private static Answer searchTrades(JsonObject body) throws IOException {
        String q = text(body, "q").toLowerCase(Locale.ROOT);
        int limit = text(body, "limit").isEmpty() ? 10 : Integer.parseInt(text(body, "limit"));
        JsonArray found = new JsonArray();
        for (JsonElement element : read("trades.json").getAsJsonArray()) {
            JsonObject trade = element.getAsJsonObject();
            if (found.size() < limit && (trade.get("company").getAsString().toLowerCase(Locale.ROOT).contains(q)
                    || trade.get("symbol").getAsString().toLowerCase(Locale.ROOT).contains(q))) {
                found.add(trade);
            }
        }
        return json(found);
    }

    private static Answer file(String path) throws IOException {
        Path root = DATA.resolve("files").toAbsolutePath().normalize();
        Path file = root.resolve(path.substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            return message(404, "Not found.");
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
        return new Answer(200, type, Files.readAllBytes(file));
    }

    // ---- products and payments

    private static JsonObject product(int productId) throws IOException {
        for (JsonElement element : read("products.json").getAsJsonObject().getAsJsonArray("products")) {
            if (element.getAsJsonObject().get("productId").getAsInt() == productId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Percent off for a known promo code, or -1.
     */
    private static int percentOff(String promo) throws IOException {
        for (JsonElement element : read("products.json").getAsJsonObject().getAsJsonArray("promoCodes")) {
            if (element.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(promo.trim())) {
                return element.getAsJsonObject().get("percentOff").getAsInt();
            }
        }
        return -1;
    }

    private static double price(JsonObject product, int percentOff) {
        double original = product.get("originalAmount").getAsDouble();
        return percentOff <= 0 ? original : Math.round(original * (100 - percentOff) / 100.0);
    }

    private static Answer products(String promo, Account account) throws IOException {
        int percentOff = promo.isEmpty() ? 0 : percentOff(promo);
        JsonArray products = new JsonArray();
        for (JsonElement element : read("products.json").getAsJsonObject().getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            product.addProperty("amount", price(product, percentOff));
            products.add(product);
        }
        JsonObject answer = new JsonObject();
        answer.add("products", products);
        answer.addProperty("promoStatus", promo.isEmpty() ? "" : percentOff < 0 ? "Invalid Promo Code" : "Promo Code Applied");
        answer.addProperty("isSubscribed", account.isSubscribed());
        return json(answer);
    }

    /**
     * A payment request for a product at its price (after the promo code), with the PayU hash of
     * the checkout that pays it.
     */
    private static Answer upsertPaymentRequest(JsonObject body, Account account) throws IOException {
        JsonObject product = text(body, "productId").isEmpty() ? null : product(body.get("productId").getAsInt());
        if (product == null) {
            return message(400, "Unknown product.");
        }
        String promo = text(body, "promoCode");
        int percentOff = promo.isEmpty() ? 0 : percentOff(promo);
        if (percentOff < 0) {
            return message(400, "Invalid Promo Code");
        }
        if (text(body, "amount").isEmpty() || Math.abs(body.get("amount").getAsDouble() - price(product, percentOff)) > 0.005) {
            return message(400, "The amount does not match the product's price.");
        }
        String requestId = String.valueOf(++lastRequestId);
        JsonObject paymentRequest = body.deepCopy();
        paymentRequest.addProperty("requestId", requestId);
        paymentRequest.addProperty("userId", account.userId);
        paymentRequest.addProperty("statusTypeId", 1);
        paymentRequests.put(requestId, paymentRequest);

        String productInfo = text(body, "productInfo");
        String hashString = settings.get("payuMerchantKey").getAsString() + "|" + text(body, "merchantTranId") + "|"
                + text(body, "amount") + "|" + productInfo + "|" + text(body, "firstName") + "|" + text(body, "email")
                + "|" + requestId + "|" + text(body, "productId") + "|" + productInfo + "|" + promo + "|" + productInfo
                + "||||||" + settings.get("payuMerchantSalt").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("requsetId", requestId);
        answer.addProperty("payUHash", sha512(hashString));
        return json(answer);
    }

    private static JsonObject ownRequest(String requestId, Account account) {
        JsonObject paymentRequest = paymentRequests.get(requestId);
        return paymentRequest != null && paymentRequest.get("userId").getAsString().equals(account.userId)
                ? paymentRequest : null;
    }

    /**
     * Records the gateway's transaction on the payment request and tells the expiry and the days
     * the paid product gives.
     */
    private static Answer subscriptionDetails(JsonObject body, Account account) throws IOException {
        JsonObject paymentRequest = ownRequest(text(body, "reqid"), account);
        if (paymentRequest == null) {
            return message(400, "Unknown payment request.");
        }
        paymentRequest.addProperty("transactionId", text(body, "transactionid"));
        JsonObject product = product(paymentRequest.get("productId").getAsInt());
        Instant until = subscriptionEnd(account, product);
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        JsonObject row = new JsonObject();
        row.addProperty("ProductId", product.get("productId").getAsInt());
        row.addProperty("SubscriptionType", product.get("description").getAsString());
        row.addProperty("ExpiredDate", format.format(Date.from(until)));
        row.addProperty("DaysRemaining", Duration.between(Instant.now(), until).toDays());
        JsonArray table = new JsonArray();
        table.add(row);
        JsonObject answer = new JsonObject();
        answer.add("Table", table);
        return jsonString(answer);
    }

    private static Answer updatePaymentRequestLog(JsonObject body, Account account) throws IOException {
        JsonObject paymentRequest = ownRequest(text(body, "requestId"), account);
        if (paymentRequest == null) {
            return message(400, "Unknown payment request.");
        }
        int status = body.get("statusTypeId").getAsInt();
        boolean newlyProcessed = status == 2 && paymentRequest.get("statusTypeId").getAsInt() != 2;
        paymentRequest.addProperty("statusTypeId", status);
        if (newlyProcessed) {
            subscribe(account, product(paymentRequest.get("productId").getAsInt()));
        }
        return ok();
    }

    /**
     * The payment page's report of a Razorpay payment; ms-auth is the member's token. A successful
     * one subscribes the member to the product of its request (or, without one, of its name).
     */
    private static Answer processPayment(Request request) throws IOException {
        Account account = accounts.byToken(valueOf(request.query.get("ms-auth")));
        if (account == null) {
            return message(401, "Authorization has been denied for this request.");
        }
        JsonObject body = request.json();
        JsonObject paymentRequest = ownRequest(text(body, "reqId"), account);
        JsonObject product = null;
        if (paymentRequest != null) {
            product = product(paymentRequest.get("productId").getAsInt());
        } else {
            for (JsonElement element : read("products.json").getAsJsonObject().getAsJsonArray("products")) {
                if (element.getAsJsonObject().get("description").getAsString().equalsIgnoreCase(text(body, "products"))) {
                    product = element.getAsJsonObject();
                }
            }
        }
        boolean paid = text(body, "status").equals("SUCCESS") && !text(body, "paymentId").isEmpty() && product != null;
        if (paymentRequest != null) {
            paymentRequest.addProperty("statusTypeId", paid ? 2 : 3);
            paymentRequest.addProperty("transactionId", text(body, "paymentId"));
        }
        if (paid) {
            subscribe(account, product);
        }
        JsonObject results = success(paid);
        results.addProperty("isBookPurchased", false);
        results.add("books", new JsonArray());
        JsonObject response = new JsonObject();
        response.add("results", results);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return json(answer);
    }

    private static Instant subscriptionEnd(Account account, JsonObject product) {
        Instant from = account.isSubscribed() ? account.subscribedUntil : Instant.now();
        return from.plus(Duration.ofDays(product.get("days").getAsLong()));
    }

    private static void subscribe(Account account, JsonObject product) {
        account.subscribedUntil = subscriptionEnd(account, product);
        account.subscriptionProductId = product.get("productId").getAsInt();
        account.subscriptionName = product.get("description").getAsString();
    }

    private static Answer payUHash(String hashString) {
        if (hashString == null) {
            return message(400, "hashString header is missing.");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("hash", sha512(hashString + settings.get("payuMerchantSalt").getAsString()));
        return json(answer);
    }

    private static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- mail and SMS: one line each in the outbox

    private static Answer registrationMail(JsonObject body) throws IOException {
        mail(text(body, "email"), "Welcome", "Hello " + text(body, "uName") + ", your account " + text(body, "email")
                + " is ready. Explore current trades, past performance and market action in the app.");
        return json(success(true));
    }

    private static Answer riskProfileMail(JsonObject body) throws IOException {
        mail(text(body, "email"), "Your risk profile", "Your risk profile is " + text(body, "riskProfile")
                + ". Investment goal: " + text(body, "investmentValue") + ". Cash withdrawal: "
                + text(body, "cashwithdrawalValue") + ". Risk appetite: " + text(body, "riskAppetiteValue") + ".");
        return json(success(true));
    }

    /**
     * The SMS only becomes a JSON line in the outbox file and is never delivered, unlike a real
     * SMS gateway, which sends it to the phone number in "to".
     */
    private static Answer sendSms(Map<String, String> params) throws IOException {
        String to = valueOf(params.get("to"));
        String text = valueOf(params.get("text"));
        if (to.isEmpty() || text.isEmpty()) {
            return new Answer(400, "text/plain; charset=utf-8", "Missing to or text.".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject line = new JsonObject();
        line.addProperty("time", Instant.now().toString());
        line.addProperty("channel", "sms");
        line.addProperty("to", to);
        line.addProperty("from", valueOf(params.get("from")));
        line.addProperty("text", text);
        appendToOutbox(line);
        return new Answer(200, "text/plain; charset=utf-8", "Sent.".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The mail is only appended as a JSON line to the outbox file and never delivered, unlike a
     * real mail gateway, which sends it to the address in "to".
     */
    private static void mail(String to, String subject, String text) throws IOException {
        JsonObject line = new JsonObject();
        line.addProperty("time", Instant.now().toString());
        line.addProperty("channel", "mail");
        line.addProperty("to", to);
        line.addProperty("subject", subject);
        line.addProperty("text", text);
        appendToOutbox(line);
    }

    private static void appendToOutbox(JsonObject line) throws IOException {
        Files.createDirectories(OUTBOX.getParent());
        Files.write(OUTBOX, (GSON.toJson(line) + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    // ---- helpers

    private static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8));
    }

    private static JsonObject success(boolean success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        return answer;
    }

    private static String text(JsonObject body, String name) {
        JsonElement element = body.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    private static Map<String, String> jsonToMap(JsonObject body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String name : body.keySet()) {
            map.put(name, text(body, name));
        }
        return map;
    }

    /**
     * Form or query text; of a repeated name the last non-blank value counts.
     */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        try {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
                String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                if (!value.trim().isEmpty() || !form.containsKey(name)) {
                    form.put(name, value);
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form;
    }

    private static Answer json(JsonElement body) {
        return new Answer(200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The object as a JSON string holding its text, the way the token answers of the provider
     * sign-ins and the subscription details come.
     */
    private static Answer jsonString(JsonObject body) {
        return new Answer(200, "application/json; charset=utf-8",
                GSON.toJson(GSON.toJson(body)).getBytes(StandardCharsets.UTF_8));
    }

    private static Answer bool(boolean value) {
        return new Answer(200, "application/json; charset=utf-8", String.valueOf(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Answer ok() {
        return new Answer(200, null, new byte[0]);
    }

    private static Answer message(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        return new Answer(status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static Answer notAllowed() {
        return message(405, "The requested resource does not support this HTTP method.");
    }
}
