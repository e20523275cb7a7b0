/*
 * Fetches the signed-in user's profile and stores it on the device, with no callback, so callers
 * see the outcome only through the stored data. The constructor sets up the SSL context before the
 * task runs. doInBackground sends an authorized GET only when a token is saved. For a 200 response
 * with a body, onPostExecute parses it into UserInfo, saves it with copyAndSave, copies its fields
 * onto the stored User, and saves the user id through Utils.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.model.User;
import com.android.swingtraderindia.model.UserInfo;
import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.HttpURLConnection;

public class GetUserInformationTask extends AsyncTask<Void, Void, Response> {

    private Context mContext;

    public GetUserInformationTask(Context context) {
        mContext = context;

        Utils.initializeSSLContext(mContext);

    }

    @Override
    protected Response doInBackground(Void... voids) {
        Response response = null;

        String token = Utils.getUserToken(mContext);
        if (token != null) {

            response = new HTTPManager("https://trading-portal.example/api/Subscription/GetUserProfile")
                    .addRequestProperty("Authorization", "bearer " + token).get();
        }

        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            try {
                if (response.getResponseBody() != null) {
                    // Gson maps the JSON body onto UserInfo fields; a malformed body throws
                    // JsonSyntaxException before anything is saved, and that exception is caught
                    // and ignored below.
                    UserInfo obj = new Gson().fromJson(response.getResponseBody(), UserInfo.class);
                    Log.d("TAG", " user details is : " + new Gson().toJson(response.getResponseBody()));
                    Log.d("TAG", " user name is: " + obj.getFullName());
                    Log.d("TAG", " user email is: " + obj.getEmail());
                    // Saved first, because the block below reads every value back through
                    // UserInfo.load rather than from obj.
                    obj.copyAndSave(mContext);

                    {
                        // Each field is read back from the stored UserInfo and written onto the
                        // stored User, with a fresh load for each call; a null or non-200 response
                        // skips all of this, so the values already stored stay as they were.
                        User.load(mContext).setState(UserInfo.load(mContext).getResidenceState());
                        User.load(mContext).setGstin(UserInfo.load(mContext).getGstin());

                        User.load(mContext).setUserName(UserInfo.load(mContext).getFullName());
                        User.load(mContext).setPhone_number(UserInfo.load(mContext).getPhoneNumber());

                        User.load(mContext).setReferCode(UserInfo.load(mContext).getMembersReferalCode());
                        User.load(mContext).setAccessType(UserInfo.load(mContext).getAccessType());
                        User.load(mContext).setEmail(UserInfo.load(mContext).getEmail());
                        User.load(mContext).setUserId(UserInfo.load(mContext).getUserId());
                        User.load(mContext).setReferCode(UserInfo.load(mContext).getReferralCode());
                        User.load(mContext).setIsRiskProfileDone(UserInfo.load(mContext).getIsRiskProfileDone());
                        User.load(mContext).setRiskType(UserInfo.load(mContext).getRiskType());
                        User.load(mContext).setSegmentId(UserInfo.load(mContext).getSegmentId());
                        User.load(mContext).setLegalAgreementAccepted(UserInfo.load(mContext).isLegalAgreementAccepted());
                        // The user id is also saved on its own through Utils, taken from the
                        // parsed object rather than the stored one.
                        Utils.saveUserId(obj.getUserId(), mContext);
                        Log.d("TAG", "user id is :" + Utils.getUserId(mContext));
                    }
                }
            } catch (JsonSyntaxException e) {

            }
        }

    }
}
