/*
 * Shows the signed-in user's referral code and lets the user copy it to the clipboard or share it
 * as a text message through the system share chooser. onCreate reads the code once from the stored
 * UserInfo, upper-cases it and keeps it in referCode. The copy handler reads the code from the
 * TextView, and the share handler reads it from referCode.
 */
package com.android.swingtraderindia.activity;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.model.UserInfo;

public class ReferAndEarn extends AppCompatActivity {
    private TextView ivShare, membersReferalCode, textData;
    /**
     * Placeholder shown when no UserInfo is stored or it holds no referral code; in that case this
     * text is what gets copied and shared.
     */
    private String referCode = "------";
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private LinearLayout overlayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_earn);
        ImageView backButton = findViewById(R.id.toolbar_back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        overlayLayout = findViewById(R.id.overlay_layout);
        ivShare = findViewById(R.id.iv_share);
        membersReferalCode = findViewById(R.id.members_referal_code);
        // Both null checks must pass before toUpperCase runs, otherwise the placeholder stays; for
        // example, a stored code abc12 is shown as ABC12.
        if (UserInfo.load(this) != null && UserInfo.load(this).getMembersReferalCode()!=null){
            referCode = UserInfo.load(this).getMembersReferalCode().toUpperCase();
        }
        membersReferalCode.setText(referCode);
        membersReferalCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Devices older than Honeycomb only have the text-based clipboard, while newer
                // ones get a ClipData labelled message. Both branches copy the TextView's current
                // text, which is referCode.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    @SuppressWarnings("deprecation")
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(membersReferalCode.getText().toString() + "");
                    Toast.makeText(getApplicationContext(), "Refer Code Copied", Toast.LENGTH_SHORT).show();
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("message", membersReferalCode.getText().toString() + "");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Refer Code Copied", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string resource is appended directly after the fixed sentence with no
                // separator, so any spacing has to come from the resource itself.
                String shareBody = getResources().getString(R.string.share);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(Intent.EXTRA_TEXT, " Hello there, I am sharing with you a 10 days Free subscription of TraderSmith, Best Short- term trading tool helping you make the best investment decisions.  Please use my referral code " +
                        referCode + " to get 10 days Free subscription of TraderSmith." + shareBody);
                // Wrapping the intent in a chooser makes the system list the apps that accept
                // plain text under the title Share via.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

            }
        });
    }
}
