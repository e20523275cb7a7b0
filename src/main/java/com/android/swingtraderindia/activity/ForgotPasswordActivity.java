/*
 * Screen that takes an email address and asks ForgotPasswordTask to start a password reset. A
 * submit checks the address format first, then connectivity. When online it disables the button
 * and runs the task, whose callback either shows a toast and closes the screen, or shows the
 * failure message and re-enables the button. When offline, a snackbar offers to open system
 * settings, and pausing the screen cancels any task already started.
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
import com.android.swingtraderindia.asyncTask.ForgotPasswordTask;
import com.android.swingtraderindia.utils.FontUtils;
import com.android.swingtraderindia.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText emailField;
    Button submitBtn;
    private LinearLayout baseLayout;
    /**
     * Kept as a field so onPause can cancel the most recent request, and replaced on each online
     * submit.
     */
    ForgotPasswordTask forgotPasswordTask;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        mContext = this;

        baseLayout = findViewById(R.id.forgot_base_layout);
        ImageButton toolbarBackBtn = findViewById(R.id.toolbar_back_btn);
        submitBtn = findViewById(R.id.forgot_submit_btn);
        emailField = findViewById(R.id.forgot_email_field);
        TextView header = findViewById(R.id.header);

        FontUtils.setLightFont(baseLayout, mContext);

        submitBtn.setTypeface(FontUtils.getLatoBold(mContext));
        header.setTypeface(FontUtils.getLatoBold(mContext));

        toolbarBackBtn.setVisibility(View.VISIBLE);
        toolbarBackBtn.setOnClickListener(v -> ForgotPasswordActivity.this.finish());

        submitBtn.setOnClickListener(v -> {
            // Checked before connectivity, so a malformed address shows a field error without any
            // network use.
            if(!Utils.isEmail(emailField.getText().toString()))
            {
                emailField.setError("Enter a valid email address");
                emailField.requestFocus();
                return;
            }
            if (Utils.isOnline(mContext)) {
                // Disabled so repeated taps cannot start several requests; only the failure path
                // turns it back on, because success finishes the activity.
                submitBtn.setEnabled(false);
                forgotPasswordTask = new ForgotPasswordTask(mContext, emailField.getText().toString(), new ForgotPasswordTask.Callback() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(mContext, "Please check your email for reset new password", Toast.LENGTH_SHORT).show();
                        ForgotPasswordActivity.this.finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        submitBtn.setEnabled(true);
                    }
                });
                forgotPasswordTask.execute();
            }else {
                // Shown on the base layout; its action opens the system Settings screen so the
                // user can connect, and the request is not retried automatically.
                Snackbar.make(baseLayout,R.string.not_connected_to_internet,Snackbar.LENGTH_LONG)
                        .setAction(R.string.connect_to_internet, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                // Opens Settings as its own task rather than inside this
                                // activity's task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, even briefly, cancels a request in flight; the field still holds a
        // finished task, so cancel can also be called on one that has already completed.
        if (forgotPasswordTask != null) {
            forgotPasswordTask.cancel(true);
        }
    }
}
