/*
 * Lets a signed-in user change their password. The three fields are checked in order, stopping at
 * the first problem with an inline error, and then the old, new and confirm values are sent
 * through ResetPasswordTask. A successful change logs the user out and restarts at the login
 * screen, while a device that is offline gets a shortcut to system settings instead of a request.
 */
package com.android.swingtraderindia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.asyncTask.ResetPasswordTask;
import com.android.swingtraderindia.utils.FontUtils;
import com.android.swingtraderindia.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

public class ResetPasswordActivity extends AppCompatActivity {
    private Context mContext;
    private LinearLayout baseLayout;
    private EditText mCurrentPasswordField;
    private EditText mNewPasswordField;
    private EditText mConfirmPasswordField;
    /**
     * Kept in a field so that onPause can cancel a request that is still running.
     */
    ResetPasswordTask resetPasswordTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        mContext = this;
        baseLayout = findViewById(R.id.reset_password_baselayout);
        ImageButton backBtn = findViewById(R.id.toolbar_back_btn);
        Button submitBtn = findViewById(R.id.reset_password_submit_btn);
        TextView header = findViewById(R.id.header);
        mCurrentPasswordField = findViewById(R.id.current_password_field);
        mNewPasswordField = findViewById(R.id.new_password_field);
        mConfirmPasswordField = findViewById(R.id.confirm_password_field);
        FontUtils.setLightFont(baseLayout, mContext);
        submitBtn.setTypeface(FontUtils.getLatoBold(mContext));
        header.setTypeface(FontUtils.getLatoBold(mContext));
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Each check returns right after setting the error and focusing its field, so only the first
     * failing field is flagged per tap.
     */
    public void onResetPasswordSubmitBtnClicked(View view) {
        if (mCurrentPasswordField.getText().toString().trim().isEmpty()) {
            mCurrentPasswordField.setError("Please enter the old password");
            mCurrentPasswordField.requestFocus();
            return;
        }

        if (mNewPasswordField.getText().toString().trim().isEmpty()) {
            mNewPasswordField.setError("Enter the new password");
            mNewPasswordField.requestFocus();
            return;
        }

        // Length is measured after trimming, so "  abc12 " counts as 5 characters and is rejected.
        if (mNewPasswordField.getText().toString().trim().length() < 6) {
            mNewPasswordField.setError("The Password must be at least 6 characters long.");
            mNewPasswordField.requestFocus();
            return;
        }

        if (mConfirmPasswordField.getText().toString().trim().isEmpty()) {
            mConfirmPasswordField.setError("Confirm the password");
            mConfirmPasswordField.requestFocus();
            return;
        }
        // The match is checked on the raw text, so both fields must be identical, spaces included.
        if (!mConfirmPasswordField.getText().toString().equals(mNewPasswordField.getText().toString())) {
            mConfirmPasswordField.setError("Password mismatch");
            mConfirmPasswordField.requestFocus();
            return;
        }

        // A new map is built on every tap, and all three values are trimmed before sending.
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("oldPassword", mCurrentPasswordField.getText().toString().trim());
        hashMap.put("newPassword", mNewPasswordField.getText().toString().trim());
        hashMap.put("confirmPassword", mConfirmPasswordField.getText().toString().trim());

        if (Utils.isOnline(mContext)) {
            resetPasswordTask = new ResetPasswordTask(mContext, hashMap, new ResetPasswordTask.Callback() {
                @Override
                public void onSuccess() {
                    Toast.makeText(mContext, "Password is updated successfully.", Toast.LENGTH_LONG).show();
                    // The stored session is cleared and the login screen starts with NEW_TASK and
                    // CLEAR_TASK, which removes the earlier activities, so Back cannot return into
                    // the signed-in screens.
                    Utils.logout(mContext);
                    Intent intent = new Intent(mContext, NativeLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                @Override
                public void onFailure() {
                    // Every failure callback shows the same incorrect-password message, because
                    // the callback carries no detail to tell the cases apart.
                    Toast.makeText(mContext, "Incorrect Password.", Toast.LENGTH_LONG).show();
                }
            });
            resetPasswordTask.execute();
        } else {
            Snackbar.make(baseLayout, R.string.not_connected_to_internet, Snackbar.LENGTH_LONG)
                    .setAction(R.string.connect_to_internet, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_SETTINGS opens the system settings app, and NEW_TASK starts
                            // it in its own task.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a reset that is still running when the screen leaves the foreground; the
        // activity itself stays open, so the user can submit again on return.
        if (resetPasswordTask != null) {
            resetPasswordTask.cancel(true);
        }
    }
}
