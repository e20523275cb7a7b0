// Replacement backend's accounts: members with passwords, provider sign-ins, bearer tokens with expiry, profiles,
// referral codes, risk profiles, legal-agreement acceptance and subscriptions, all held in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

class Accounts {

    static class Account {
        String userId;
        String email;
        String password;
        String fullName;
        String phoneNumber;
        String country;
        String residenceState;
        String gstin;
        String registeredDate;
        String membersReferalCode;
        String referralCode;
        boolean thirdParty;
        Map<String, String> providers = new LinkedHashMap<>();
        JsonObject riskProfile;
        String acceptedAgreementId;
        int subscriptionProductId;
        String subscriptionName;
        Instant subscribedUntil;
        List<JsonObject> feedback = new ArrayList<>();

        boolean isSubscribed() {
            return subscribedUntil != null && subscribedUntil.isAfter(Instant.now());
        }
    }

    private final Map<String, Account> byId = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Instant> tokenExpiry = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final long tokenLifetimeHours;

    Accounts(long tokenLifetimeHours) {
        this.tokenLifetimeHours = tokenLifetimeHours;
    }

    Account byEmail(String email) {
        for (Account account : byId.values()) {
            if (account.email.equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    Account byId(String userId) {
        return byId.get(userId);
    }

    Account byPhone(String phoneNumber) {
        for (Account account : byId.values()) {
            if (phoneNumber.equals(account.phoneNumber)) {
                return account;
            }
        }
        return null;
    }

    Account byReferralCode(String code) {
        for (Account account : byId.values()) {
            if (account.membersReferalCode.equalsIgnoreCase(code.trim())) {
                return account;
            }
        }
        return null;
    }

    /**
     * A new member with an own referral code; password is null for one known only through a
     * sign-in provider.
     */
    Account create(String email, String password, String fullName, String phoneNumber) {
        Account account = new Account();
        account.userId = UUID.randomUUID().toString();
        account.email = email.trim();
        account.password = password;
        account.fullName = fullName;
        account.phoneNumber = phoneNumber;
        account.registeredDate = Instant.now().toString();
        account.membersReferalCode = newReferralCode(fullName);
        byId.put(account.userId, account);
        return account;
    }

    private String newReferralCode(String fullName) {
        String letters = (fullName == null ? "" : fullName).toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
        String prefix = (letters + "MEMB").substring(0, 4);
        String code;
        do {
            code = prefix + (1000 + random.nextInt(9000));
        } while (byReferralCode(code) != null);
        return code;
    }

    /**
     * The account a bearer token belongs to, or null when the token is unknown or expired.
     */
    Account byToken(String token) {
        if (token == null) {
            return null;
        }
        Instant expiry = tokenExpiry.get(token);
        if (expiry == null || !expiry.isAfter(Instant.now())) {
            tokens.remove(token);
            tokenExpiry.remove(token);
            return null;
        }
        return byId.get(tokens.get(token));
    }

    /**
     * A new bearer token for the account and the sign-in answer that carries it: the token
     * fields, then the user's own fields.
     */
    JsonObject signIn(Account account) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        Instant issued = Instant.now();
        Instant expires = issued.plus(Duration.ofHours(tokenLifetimeHours));
        tokens.put(token.toString(), account.userId);
        tokenExpiry.put(token.toString(), expires);

        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token.toString());
        answer.addProperty("token_type", "bearer");
        answer.addProperty("expires_in", Duration.between(issued, expires).getSeconds());
        answer.addProperty("userName", account.email);
        answer.addProperty("userId", account.userId);
        answer.addProperty(".issued", format.format(Date.from(issued)));
        answer.addProperty(".expires", format.format(Date.from(expires)));
        answer.addProperty("email", account.email);
        answer.addProperty("phone_number", account.phoneNumber);
        answer.addProperty("state", account.residenceState);
        answer.addProperty("gstin", account.gstin);
        answer.addProperty("referCode", account.referralCode);
        answer.addProperty("accessType", accessType(account));
        answer.addProperty("riskType", riskType(account));
        answer.addProperty("isRiskProfileDone", account.riskProfile == null ? 0 : 1);
        answer.addProperty("segmentId", segmentId(account));
        answer.addProperty("legalAgreementAccepted", account.acceptedAgreementId != null);
        return answer;
    }

    /**
     * The profile answer of GetUserProfile.
     */
    JsonObject profile(Account account, String currentAgreementId) {
        JsonObject profile = new JsonObject();
        profile.addProperty("userId", account.userId);
        profile.addProperty("fullName", account.fullName);
        profile.addProperty("subtype", account.isSubscribed() ? account.subscriptionName : "");
        profile.addProperty("email", account.email);
        profile.addProperty("phoneNumber", account.phoneNumber);
        profile.addProperty("residenceState", account.residenceState);
        profile.addProperty("country", account.country);
        profile.addProperty("accessType", accessType(account));
        profile.addProperty("registeredDate", account.registeredDate);
        profile.addProperty("riskType", riskType(account));
        profile.addProperty("membersReferalCode", account.membersReferalCode);
        profile.addProperty("referralCode", account.referralCode);
        profile.addProperty("isSubscribed", account.isSubscribed() ? 1 : 0);
        profile.addProperty("segmentId", segmentId(account));
        profile.addProperty("isRiskProfileDone", account.riskProfile == null ? 0 : 1);
        profile.addProperty("gstin", account.gstin);
        profile.addProperty("legalAgreementAccepted",
                account.acceptedAgreementId != null && account.acceptedAgreementId.equals(currentAgreementId));
        return profile;
    }

    static String accessType(Account account) {
        return account.isSubscribed() ? "PREMIUM" : "BASIC";
    }

    static int segmentId(Account account) {
        return account.isSubscribed() ? 2 : 1;
    }

    private static String riskType(Account account) {
        return account.riskProfile == null ? null : account.riskProfile.get("name").getAsString();
    }

    /**
     * The members listed in a data file, with their passwords and referral codes.
     */
    void seed(JsonArray members) {
        for (JsonElement element : members) {
            JsonObject member = element.getAsJsonObject();
            Account account = create(member.get("email").getAsString(), member.get("password").getAsString(),
                    member.get("fullName").getAsString(), member.get("phoneNumber").getAsString());
            account.membersReferalCode = member.get("membersReferalCode").getAsString();
        }
    }
}
