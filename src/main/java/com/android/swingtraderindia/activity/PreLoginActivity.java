/*
 * Shows the pre-login screen: four fragment pages in a CustomViewPager, switched only by four
 * bottom icons because touch swipes on the pager are consumed. Each icon marks itself activated,
 * clears the other three and selects its page index; the past-trade and more icons also reload
 * their fragment's content. A login icon opens NativeLoginActivity. Public helpers let the hosted
 * fragments show an offline snackbar, jump to the past-trade page, or open an email app.
 */
package com.android.swingtraderindia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.adapter.ViewPagerAdapter;
import com.android.swingtraderindia.fragment.PreLoginCurrentTradeFragment;
import com.android.swingtraderindia.fragment.PreLoginHomeFragment;
import com.android.swingtraderindia.fragment.PreLoginMoreFragment;
import com.android.swingtraderindia.fragment.PreLoginPastTradeFragment;
import com.android.swingtraderindia.utils.CustomViewPager;
import com.google.android.material.snackbar.Snackbar;

public class PreLoginActivity extends AppCompatActivity {

    private CustomViewPager mViewpager;
    private ImageView ivPreCurrentTrade, ivPreHome, ivPerPastTrade, ivMore;
    /**
     * Kept as fields so the icon handlers can call reloadUrl on the same instances that were added
     * to the adapter.
     */
    private Fragment  preLoginCurrentTrade, preLoginHomeFragment, preLoginPastTrade, preLoginMoreFragment;
    ImageView iconLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_login);

        mViewpager = findViewById(R.id.view_pager);
        ivPreCurrentTrade = findViewById(R.id.current_trade);
        ivPreHome = findViewById(R.id.home);
        ivPerPastTrade = findViewById(R.id.past_trade);
        iconLogin = findViewById(R.id.iv_loginIcon);
        ivMore = findViewById(R.id.pre_more);
        preLoginHomeFragment = new PreLoginHomeFragment();
        preLoginCurrentTrade = new PreLoginCurrentTradeFragment();
        preLoginPastTrade = new PreLoginPastTradeFragment();
        preLoginMoreFragment = new PreLoginMoreFragment();
        mViewpager.setCurrentItem(0);
        // Home starts activated to match page 0.
        ivPreHome.setActivated(true);

        // Each icon handler sets all four activated states, so exactly one icon is highlighted
        // after any tap.
        ivPreHome.setOnClickListener(view -> {
            ivPreHome.setActivated(true);
            ivPreCurrentTrade.setActivated(false);
            ivPerPastTrade.setActivated(false);
            ivMore.setActivated(false);
            mViewpager.setCurrentItem(0);
        });

        ivPreCurrentTrade.setOnClickListener(view -> {
            ivPreCurrentTrade.setActivated(true);
            ivPerPastTrade.setActivated(false);
            ivPreHome.setActivated(false);
            ivMore.setActivated(false);
            mViewpager.setCurrentItem(1);
        });

        // Page 2 must be the past-trade fragment, per the order in setupViewpager.
        ivPerPastTrade.setOnClickListener(view -> {
            ivPerPastTrade.setActivated(true);
            ivPreCurrentTrade.setActivated(false);
            ivPreHome.setActivated(false);
            ivMore.setActivated(false);
            mViewpager.setCurrentItem(2);
            ((PreLoginPastTradeFragment) preLoginPastTrade).reloadUrl();
        });

        ivMore.setOnClickListener(view -> {
            ivMore.setActivated(true);
            ivPerPastTrade.setActivated(false);
            ivPreCurrentTrade.setActivated(false);
            ivPreHome.setActivated(false);
            mViewpager.setCurrentItem(3);
            ((PreLoginMoreFragment) preLoginMoreFragment).reloadUrl();
        });

        iconLogin.setOnClickListener(view -> {
            Intent intent=new Intent(PreLoginActivity.this, NativeLoginActivity.class);
            startActivity(intent);
        });

        // Returning true consumes every touch, so the user cannot swipe between pages and the
        // icons stay in sync with the shown page.
        mViewpager.setOnTouchListener((v, event) -> true);
        setupViewpager(mViewpager);
    }

    private void setupViewpager( CustomViewPager viewpager ) {
        // Page indices follow the order of addFragment: 0 home, 1 current trade, 2 past trade, 3
        // more. The icon handlers rely on this order.
        ViewPagerAdapter adapter = new ViewPagerAdapter( getSupportFragmentManager() );
        adapter.addFragment(preLoginHomeFragment);
        adapter.addFragment(preLoginCurrentTrade);
        adapter.addFragment(preLoginPastTrade);
        adapter.addFragment(preLoginMoreFragment);
        viewpager.setAdapter(adapter);
        // With four pages, this limit keeps every page created once loaded, so switching icons
        // does not rebuild fragments.
        mViewpager.setOffscreenPageLimit( 4 );
    }

    /**
     * Public so hosted fragments can report a lost connection; the action opens the system
     * Settings screen.
     */
    public void showNoInternetSnackBar(){
        Snackbar.make(mViewpager, R.string.not_connected_to_internet, Snackbar.LENGTH_LONG).setAction(R.string.connect_to_internet, view -> {
            // Show settings screen if the user chooses to enable Internet access
            Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settingsIntent);
        }).show();
    }

    public void gotoPastTrade(){
        // Runs the past-trade icon's own listener, so the icon highlight, page change and reload
        // all happen together.
        ivPerPastTrade.performClick();
    }


    /**
     * A mailto: URI with ACTION_SENDTO limits the chooser to email apps. setData clears the type
     * set just before, so only the URI decides which apps match.
     */
    public void sendEmail( String email ){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("message/rfc822");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        try {
            startActivity(Intent.createChooser(intent, "Send Mail"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(PreLoginActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

}
