/*
 * Builds the pre-login home screen: a horizontal, one-page-per-fling carousel of five guide items,
 * followed by a column of nine custom section views. It then asks the server for segment details
 * and turns the "imageCards" columns of the reply into ImageCard entries. Those entries go into a
 * list that the FocousOfTheWeek section holds from its creation, so that section fills in only
 * once the reply arrives. The create-account and sign-in controls open the register and login
 * activities.
 */
package com.android.swingtraderindia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.swingtraderindia.JavaApiManager;
import com.android.swingtraderindia.R;
import com.android.swingtraderindia.SwtApiUtil;
import com.android.swingtraderindia.activity.NativeLoginActivity;
import com.android.swingtraderindia.activity.RegisterActivity;
import com.android.swingtraderindia.adapter.PreLoginTakeATourAdapter;
import com.android.swingtraderindia.customview.AlertView;
import com.android.swingtraderindia.customview.AnyQuestion;
import com.android.swingtraderindia.customview.FocousOfTheWeek;
import com.android.swingtraderindia.customview.OurTeam;
import com.android.swingtraderindia.customview.StayInformed;
import com.android.swingtraderindia.customview.SubscriptionView;
import com.android.swingtraderindia.customview.SwtiMadeEasy;
import com.android.swingtraderindia.customview.SwtiPerformance;
import com.android.swingtraderindia.customview.WeMakeSwtEasy;
import com.android.swingtraderindia.model.GuideItem;
import com.android.swingtraderindia.model.ImageCard;
import com.android.swingtraderindia.utils.LinePageIndicatorDecoration;
import com.facebook.FacebookSdk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class PreLoginHomeFragment extends Fragment {

    Button createAccount;
    TextView signIn;
    /**
     * Filled by getSegmentPreLogin and handed to FocousOfTheWeek. It is created once per fragment
     * instance and cleared before each response's cards are added, so a recreated view shows
     * each card once.
     */
    ArrayList<ImageCard> imageCardArrayList = new ArrayList<>();
    private ArrayList<GuideItem> mGuideItems;
    PreLoginTakeATourAdapter preLoginTakeATourAdapter;
    RecyclerView recyclerView;
    LinearLayout linearLayout;

    FocousOfTheWeek focousOfTheWeek;
    SwtiPerformance swtiPerformance;
    WeMakeSwtEasy weMakeSwtEasy;
    OurTeam ourTeam;
    SwtiMadeEasy swtiMadeEasy;
    AnyQuestion anyQuestion;
    AlertView alertView;
    StayInformed stayInformed;
    SubscriptionView subscriptionView;
    ImageView iconLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // False is the platform default, so the fragment is destroyed and rebuilt with its
            // activity on a configuration change, and every field starts over.
            setRetainInstance(false);
    }

    Call<String> getSegmentDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pre_login_home, container, false);

        linearLayout = view.findViewById(R.id.layout_header);

        createAccount = view.findViewById(R.id.btn_create_Account);
        signIn = view.findViewById(R.id.tv_sign_in);

        recyclerView = view.findViewById(R.id.recyclerview_take_a_tour);

        // The guide list is rebuilt on each onCreateView, so a recreated view gets exactly five
        // items and never an appended second set. Only the last item passes true as its final
        // argument.
        mGuideItems = new ArrayList<>();
        mGuideItems.add(new GuideItem("Watch the product video", getString(R.string.take_a_tour_0),
                R.drawable.swti_anim, false));
        mGuideItems.add(new GuideItem(getString(R.string.guide_title_1), getString(R.string.guide_content_1),
                R.drawable.swti_anim02, false));
        mGuideItems.add(new GuideItem(getString(R.string.guide_title_2), getString(R.string.guide_content_2),
                R.drawable.swti_anim03, false));
        mGuideItems.add(new GuideItem(getString(R.string.guide_title_3), getString(R.string.guide_content_3),
                R.drawable.swti_anim04, false));
        mGuideItems.add(new GuideItem(getString(R.string.guide_title_4), getString(R.string.guide_content_4),
                R.drawable.swti_anim05, true));

        // The adapter and layout manager get the application context from the Facebook SDK, not
        // the fragment's own context.
        preLoginTakeATourAdapter = new PreLoginTakeATourAdapter(FacebookSdk.getApplicationContext(), mGuideItems);
        recyclerView.setAdapter(preLoginTakeATourAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // PagerSnapHelper settles the horizontal list on a single item after each fling, so the
        // carousel moves one guide page at a time.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        LinePageIndicatorDecoration dividerItemDecoration = new LinePageIndicatorDecoration();
        recyclerView.addItemDecoration(dividerItemDecoration);
        preLoginTakeATourAdapter.notifyDataSetChanged();

        // The section gets the same list object that getSegmentPreLogin later clears and refills.
        // At this point the list is empty unless an earlier response filled it.
        focousOfTheWeek = new FocousOfTheWeek(getContext(), imageCardArrayList, 2);
        swtiPerformance = new SwtiPerformance(getContext());
        weMakeSwtEasy = new WeMakeSwtEasy(getContext());
        anyQuestion = new AnyQuestion(getContext());
        stayInformed = new StayInformed(getContext());
        ourTeam = new OurTeam(getContext());
        swtiMadeEasy = new SwtiMadeEasy(getContext());
        alertView = new AlertView(getContext());
        subscriptionView = new SubscriptionView(getContext());

        // The order of these addView calls sets the order of the sections inside the header
        // layout.
        linearLayout.addView(focousOfTheWeek);
        linearLayout.addView(swtiPerformance);
        linearLayout.addView(weMakeSwtEasy);
        linearLayout.addView(subscriptionView);
        linearLayout.addView(swtiMadeEasy);
        linearLayout.addView(stayInformed);
        linearLayout.addView(alertView);
        linearLayout.addView(ourTeam);
        linearLayout.addView(anyQuestion);

        // The request is made only after focousOfTheWeek exists, because the response callback
        // calls updateDataSet on it.
        getSegmentPreLogin();

        // Each click starts a new activity from the hosting activity, RegisterActivity for the
        // button and NativeLoginActivity for the text.
        createAccount.setOnClickListener(view12 -> startActivity(new Intent(getActivity(), RegisterActivity.class)));
        signIn.setOnClickListener(view1 -> startActivity(new Intent(getActivity(), NativeLoginActivity.class)));


        return view;
    }

    /**
     * Expects the reply body to be JSON of the form {segmentRowsDetails: {imageCards:
     * {displaySeqNo, columns: [...]}}}. The Call is kept in getSegmentDetails.
     */
    private void getSegmentPreLogin()   {

        // The argument is the literal four-character string "null", not a Java null.
        getSegmentDetails = JavaApiManager.getSWTIbaseUrl().getSegmentDetails("null");

        SwtApiUtil.apiRequest(getSegmentDetails, (s, err) ->  {

            Log.d("TAG", "segment response " + s);
            // Only the body s is checked. When it is null, the card list and the section keep
            // whatever they already showed.
            if(s != null)   {

                try {
                    JSONObject jsonPreLogin = new JSONObject(s);

                    // getJSONObject throws JSONException when the key is missing. The catch below
                    // absorbs it, so the cards stay unchanged.
                    JSONObject jsonSegmentRowDetails = jsonPreLogin.getJSONObject("segmentRowsDetails");

                    // isNull is true both when the key is absent and when it holds JSON null. In
                    // either case the image-card step is skipped.
                    if(!jsonSegmentRowDetails.isNull("imageCards")) {

                        JSONObject jsonImageCard = jsonSegmentRowDetails.getJSONObject("imageCards");

                        int display = jsonImageCard.getInt("displaySeqNo");
                        JSONArray jsonCardArray = jsonImageCard.getJSONArray("columns");

                        // Clearing first means a reply with three columns leaves exactly three
                        // cards, in array order, however many were there before.
                        imageCardArrayList.clear();
                        for (int i = 0; i < jsonCardArray.length(); i++) {

                            // Each column needs string values for name, imageUrl and targetUrl. If
                            // one is missing, getString throws partway through the loop: the cards
                            // already added stay in the list, and updateDataSet is not reached.
                            imageCardArrayList.add(new ImageCard(jsonCardArray.getJSONObject(i).getString("name"),
                                    jsonCardArray.getJSONObject(i).getString("imageUrl"),
                                    jsonCardArray.getJSONObject(i).getString("targetUrl")));
                        }

                        Log.d("TAG", "ImageCard list is : " + imageCardArrayList.size());

                        focousOfTheWeek.updateDataSet(imageCardArrayList);
                    }

                }catch (Exception e)    {
                    e.printStackTrace();
                }

            }

        });
    }

}
