package com.android.swingtraderindia.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.swingtraderindia.JavaApiManager;
import com.android.swingtraderindia.R;
import com.android.swingtraderindia.SwtApiUtil;
import com.android.swingtraderindia.utils.Utils;
import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * Shows the legal agreement in a dialog that only accepting closes; the acceptance is saved for
 * the signed-in member the way registration saves it.
 */
public class LegalAgreementView {
    Context context;
    Call<String> saveLegalAgreement;

    public LegalAgreementView(Context context) {
        this.context = context;
    }

    /**
     * The agreement text is HTML shown through Html.fromHtml, and agreementId is sent back with
     * the acceptance. Neither back nor a touch outside closes the dialog.
     */
    public void showAlertDialog(String agreement, String agreementId) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_legal_agreement);
        TextView tvAgreement = dialog.findViewById(R.id.tv_legal_agreement);
        Button btnAccept = dialog.findViewById(R.id.btn_legal_agreement_accept);
        tvAgreement.setText(Html.fromHtml(agreement));

        // The dialog stays up until the server has saved the acceptance, so a failed save can be
        // tried again.
        btnAccept.setOnClickListener(v -> {
            JsonObject jsonobj = new JsonObject();
            // The member is the signed-in user from Utils, and isAccepted 1 records the
            // acceptance.
            jsonobj.addProperty("memberId", Utils.getUserId(context));
            jsonobj.addProperty("legalAgreementId", agreementId);
            jsonobj.addProperty("isAccepted", 1);
            // Each tap builds a new call, because a Retrofit Call can run only once. The field
            // always holds the latest one.
            saveLegalAgreement = JavaApiManager.getSWTIbaseUrl().saveLegalAgreement(jsonobj);
            SwtApiUtil.apiRequest(saveLegalAgreement, (response, error) -> {
                // A null response means the save failed. Only the toast is shown and the dialog
                // stays up.
                if (response != null) {
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, R.string.home_legal_agreement_not_saved, Toast.LENGTH_SHORT).show();
                }
            });
        });
        dialog.show();
    }
}
