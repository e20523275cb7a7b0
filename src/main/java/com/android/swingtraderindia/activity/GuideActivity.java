/*
 * Onboarding carousel: a ViewPager shows four guide pages, each with a title, text and animated
 * GIF, and a TabLayout draws an indicator tied to the pager. GuideAdapter builds the pages on
 * demand from mGuideItems, so the list must be filled before the adapter is set. Only the item
 * flagged as last shows a get-started button, which opens PreLoginActivity and closes this screen.
 * The bottom layout is hidden while the final page is selected, and both click handlers jump
 * straight to that page.
 */
package com.android.swingtraderindia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.model.GuideItem;
import com.android.swingtraderindia.utils.FontUtils;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GuideActivity extends AppCompatActivity {

    private ViewPager mGuideViewPager;
    private ArrayList<GuideItem> mGuideItems;
    private LinearLayout mGetStartLayout;
    private Context mContext;
    private LinearLayout mBottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mContext = this;

        mGuideViewPager = findViewById(R.id.guide_view_pager);
        mBottomLayout = findViewById(R.id.bottom_layout);

        // Status bar colouring needs API 21, so older devices keep the theme's default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorTheme));
        }

        TextView skipTV = findViewById(R.id.skip);
        skipTV.setTypeface(FontUtils.getLatoBold(mContext));

        mGuideItems = new ArrayList<>();

        // Pages appear in the order the items are added here, not in the order of the numbers in
        // their resource names.
        GuideItem guideItem4 = new GuideItem(getString(R.string.guide_title_4)
                , getString(R.string.guide_content_4), R.drawable.alerts_min, false);
        mGuideItems.add(guideItem4);

        GuideItem guideItem1 = new GuideItem(getString(R.string.guide_title_1)
                , getString(R.string.guide_content_1), R.drawable.easy_to_use_min, false);
        mGuideItems.add(guideItem1);

        GuideItem guideItem3 = new GuideItem(getString(R.string.guide_title_3)
                , getString(R.string.guide_content_3), R.drawable.simple_strategy_min, false);
        mGuideItems.add(guideItem3);

        // The only item flagged as last, and also the one added last, so it sits at position
        // size() - 1, the position onPageSelected treats as final; the flag and its position must
        // change together.
        GuideItem guideItem2 = new GuideItem(getString(R.string.guide_title_2)
                , getString(R.string.guide_content_2), R.drawable.unique_approach_min, true);
        mGuideItems.add(guideItem2);

        // Set after mGuideItems is complete because getCount and instantiateItem read that list.
        GuideAdapter guideAdapter = new GuideAdapter();
        mGuideViewPager.setAdapter(guideAdapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Passing true lets the tab indicators refresh when the adapter's contents change.
        tabLayout.setupWithViewPager(mGuideViewPager, true);

        mGuideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With four items, position 3 hides the bottom layout and positions 0 to 2 show it
                // again; no selection event fires for the initial page, so the layout starts as
                // the XML defines it.
                if (position == mGuideItems.size() - 1) {
                    mBottomLayout.setVisibility(View.GONE);
                } else {
                    mBottomLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Smoothly scrolls to the final page, after which onPageSelected hides the bottom layout.
     */
    public void onSkipClicked(View view) {
        mGuideViewPager.setCurrentItem(mGuideItems.size() - 1, true);
    }

    /**
     * Makes the same jump as onSkipClicked.
     */
    public void onArrowClicked(View view) {
        mGuideViewPager.setCurrentItem(mGuideItems.size() - 1, true);
    }

    /**
     * Inflates one page view per position from the matching GuideItem; ViewPager removes pages far
     * from the current one through destroyItem, so a page may be inflated again when it is
     * revisited.
     */
    public class GuideAdapter extends PagerAdapter {

        GuideAdapter() {
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View guidePageView = LayoutInflater.from(mContext).inflate(R.layout.guide_page_content_layout,
                    container, false);

            TextView guideTitle = guidePageView.findViewById(R.id.guide_title);
            TextView guideContent = guidePageView.findViewById(R.id.guide_content);
            Button getStartBtn = guidePageView.findViewById(R.id.get_start_btn);
            GifImageView guideImageView = guidePageView.findViewById(R.id.guide_image_view);

            guideTitle.setTypeface(FontUtils.getLatoRegular(mContext));
            guideContent.setTypeface(FontUtils.getLatoLight(mContext));
            getStartBtn.setTypeface(FontUtils.getLatoBold(mContext));

            GuideItem item = mGuideItems.get(position);

            if (item.isLast()) {
                getStartBtn.setVisibility(View.VISIBLE);
            } else {
                getStartBtn.setVisibility(View.GONE);
            }

            getStartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Briefly disabled so a quick second tap is ignored, and a main-thread Handler
                    // re-enables it after 200 ms.
                    getStartBtn.setEnabled(false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getStartBtn.setEnabled(true);
                        }
                    }, 200);

                    Intent intent = new Intent(mContext, PreLoginActivity.class);
                    startActivity(intent);
                    GuideActivity.this.finish();
                }
            });

            try {
                // The item's image is a drawable resource read as a GIF; if reading fails, the
                // error is printed and the page still shows, with the image view left as the
                // layout set it.
                guideImageView.setImageDrawable(new GifDrawable(getResources(), item.getImage()));
            } catch (IOException e) {
                e.printStackTrace();
            }

            guideTitle.setText(item.getTitle());
            guideContent.setText(item.getContent());

            // The page must be added to the container here, and returning it as the key lets
            // isViewFromObject match views by identity.
            container.addView(guidePageView);

            return guidePageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the View returned by instantiateItem, so the cast holds.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mGuideItems.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
