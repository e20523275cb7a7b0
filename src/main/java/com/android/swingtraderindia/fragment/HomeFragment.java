/*
 * Builds the home screen as a vertical stack of section views whose order comes from the server.
 * onCreateView starts the market condition, market action and webinar requests, plus a separate
 * legal agreement check. The market condition callback then starts the segment details request,
 * which fills the section data and a map from display sequence number to section. Each of those
 * four callbacks sets its own loaded flag and calls updateUI, which hides the shimmer placeholder
 * and rebuilds the stack only once all four flags are true. Pull-to-refresh clears the flags and
 * repeats the same chain, and segment details may also open a popup gated by a saved date.
 */
package com.android.swingtraderindia.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.swingtraderindia.JavaApiManager;
import com.android.swingtraderindia.R;
import com.android.swingtraderindia.SwtApiUtil;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.asyncTask.GetUserInformationTask;
import com.android.swingtraderindia.customview.CustomViewUpcomingEvents;
import com.android.swingtraderindia.customview.FocousOfTheWeek;
import com.android.swingtraderindia.customview.HaveAQuestion;
import com.android.swingtraderindia.customview.LatestWebinar;
import com.android.swingtraderindia.customview.LegalAgreementView;
import com.android.swingtraderindia.customview.MarketCondition;
import com.android.swingtraderindia.customview.PaymentReminder;
import com.android.swingtraderindia.customview.ShimmarView;
import com.android.swingtraderindia.customview.UserNotification;
import com.android.swingtraderindia.model.Banner;
import com.android.swingtraderindia.model.ImageCard;
import com.android.swingtraderindia.model.LatestWebinarModel;
import com.android.swingtraderindia.model.MarketAction;
import com.android.swingtraderindia.model.MarketCondtionModel;
import com.android.swingtraderindia.model.ModelHaq;
import com.android.swingtraderindia.model.ModelPaymentReminder;
import com.android.swingtraderindia.model.UpcomingEvents;
import com.android.swingtraderindia.model.UserInfo;
import com.android.swingtraderindia.utils.Utils;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The section data fields below are written by the response callbacks and read by segmentAlign.
 * Each section view therefore shows whatever the most recent successful parse left in them.
 */
public class HomeFragment extends Fragment {

    ArrayList<Banner> bannerArrayList = new ArrayList<>();
    ArrayList<ImageCard> imageCardArrayList = new ArrayList<>();
    ArrayList<LatestWebinarModel> latestWebinarModelArrayList = new ArrayList<>();
    ProgressDialog progressDialog;
    Call<String> getSegmentId, getLegalAgreement, getMarketConditon, getSegmentDetails, getMarketActionData, latestWebinar;
    LinearLayout linearLayout, llShimmerView;
    UserNotification userNotification;
    FocousOfTheWeek focousOfTheWeek;
    UserInfo userInfo;
    LegalAgreementView legalAgreementView;
    HaveAQuestion haveAQuestion;
    CustomViewUpcomingEvents events;
    MarketCondition marketCondition;
    LatestWebinar customLatestWebinar;
    PaymentReminder paymentReminder;
    ModelHaq modelHaq;
    MarketCondtionModel marketCondtionModel;
    MarketCondtionModel.MarketIndex marketIndex;
    ModelPaymentReminder modelPaymentReminder;
    UpcomingEvents modelUpcomingEvents;
    /**
     * Maps each section's displaySeqNo from the segment details response to its Segment. It is
     * replaced as a whole, and only after a parse that finished without a JSONException.
     */
    HashMap<Integer, Segment> segmentHashMap = new HashMap<Integer, Segment>();
    Context context;
    ShimmarView shimmarView;
    /**
     * One flag per request feeding updateUI. All four must be true before the layout is rebuilt,
     * and the refresh listener resets them together.
     */
    boolean isMarketConditionLoaded = false, isSegmentDataLoaded = false, isMarketPressureLoaded = false, isLatestWebinarLoaded = false;
    SwipeRefreshLayout swipeUp;
    MarketAction marketAction;
    public static final String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container, false);
        linearLayout = view.findViewById(R.id.layout_header);
        llShimmerView = view.findViewById(R.id.llShimmerView);
        swipeUp = view.findViewById(R.id.swipe_refresh);

        progressDialog = new ProgressDialog(getActivity());

        // Section views are created once and reused on every refresh; segmentAlign only detaches
        // them, re-adds them and hands them fresh data.
        userNotification = new UserNotification(getActivity(), bannerArrayList);
        focousOfTheWeek = new FocousOfTheWeek(getActivity(), imageCardArrayList, 1);
        haveAQuestion = new HaveAQuestion(getActivity(), haveAQuestion);
        events = new CustomViewUpcomingEvents(getActivity(), modelUpcomingEvents);
        marketCondition = new MarketCondition(getActivity(), marketIndex);
        customLatestWebinar = new LatestWebinar(getActivity(), latestWebinarModelArrayList);
        marketCondtionModel = new MarketCondtionModel();
        paymentReminder = new PaymentReminder(getActivity(), modelPaymentReminder);
        legalAgreementView = new LegalAgreementView(getActivity());
        shimmarView = new ShimmarView(getActivity());
        new GetUserInformationTask(getActivity()).execute();

        // A pull-to-refresh resets the four loaded flags and re-runs the three top-level requests,
        // so updateUI redraws only once all four answers of this refresh have arrived.
        swipeUp.setOnRefreshListener(() -> {
            isMarketConditionLoaded = isSegmentDataLoaded = isMarketPressureLoaded = isLatestWebinarLoaded = false;
            llShimmerView.setVisibility(View.VISIBLE);
            getMarketCondition();
            getMarketActionData();
            getWebinar();
        });


        // The placeholder view is added only once here; refreshes just toggle the visibility of
        // its container.
        llShimmerView.setVisibility(View.VISIBLE);
        llShimmerView.addView(shimmarView);
        // Segment details are not requested here; getMarketCondition starts that request once
        // its own response has arrived, whether it succeeded or not.
        getMarketCondition();
        getMarketActionData();
        getWebinar();
        // The agreement check does not touch any loaded flag, so its dialog can appear before or
        // after the sections are drawn, and a refresh does not repeat it.
        getLegalAgreement = JavaApiManager.getSWTIbaseUrl().getUserLegalAgreement("TSI", Utils.getUserId(getActivity()));
        SwtApiUtil.apiRequest(getLegalAgreement, (response, error) -> {
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object = jsonObject.getJSONObject("response");
                    String agreement = object.getString("description");
                    String agreementId = object.getString("id");
                    // The dialog is shown only when isUserAccepted is false. A missing key throws
                    // and is caught, so no dialog appears in that case.
                    if (!object.getBoolean("isUserAccepted"))
                        legalAgreementView.showAlertDialog(agreement, agreementId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    //function to get segment related details
    private void getSegmentDetails() {
        Log.d("TAG", "segment begin");
        getSegmentDetails = JavaApiManager.getSWTIbaseUrl().getSegmentDetails(Utils.getUserId(getActivity()));
        SwtApiUtil.apiRequest(getSegmentDetails, (response, error) -> {
            // The flag is set and updateUI runs even when the response is null or fails to parse,
            // so a failed request still lets updateUI finish; the layout then uses whatever
            // segmentHashMap held before.
            isSegmentDataLoaded = true;
            if (response != null) {
                try {
                    // Sections are collected into a fresh map and assigned only at the end. A
                    // parse failure part way through keeps the previous order, although the banner
                    // and image card lists may already have been cleared and partly refilled.
                    HashMap<Integer, Segment> objSegmentHashMap = new HashMap<Integer, Segment>();

                    JSONObject segmentRow = new JSONObject(response);
                    // getJSONObject throws when "segmentRowsDetails" is absent, which skips the
                    // rest of the parse; updateUI still runs below.
                    JSONObject jsonObject = segmentRow.getJSONObject("segmentRowsDetails");
                    if (segmentRow.has("segmentDetails")) {
                        JSONObject dailyPopup = segmentRow.getJSONObject("segmentDetails");
                        // The popup appears when there is no saved date yet, or when
                        // Utils.compareDates accepts the saved one. The date is saved before the
                        // dialog is built.
                        if (!dailyPopup.getString("popupMobileUrl").isEmpty()) {
                            if (!Utils.getSavedDate(getActivity()).isEmpty()) {
                                if (Utils.compareDates(Utils.getSavedDate(getActivity()))) {
                                    Utils.saveDate(getActivity());
                                    showDailyPopup(dailyPopup.getString("popupMobileUrl") ,dailyPopup.getString("popupTargetUrl"));
                                }
                            } else {
                                Utils.saveDate(getActivity());
                                showDailyPopup(dailyPopup.getString("popupMobileUrl"),dailyPopup.getString("popupTargetUrl"));
                            }
                        }
                    }
                    // isNull is true both for a missing key and for a JSON null, so an absent
                    // section simply gets no map entry and is not drawn.
                    if (!jsonObject.isNull("userNotification")) {
                        JSONObject units1JsonObject = jsonObject.getJSONObject("userNotification");
                        int index = units1JsonObject.getInt("displaySeqNo");
                        JSONArray units1JsonArray = units1JsonObject.getJSONArray("columns");
                        // The list is cleared in place because the same list object was handed to
                        // userNotification when it was constructed.
                        bannerArrayList.clear();
                        for (int i = 0; i < units1JsonArray.length(); i++) {
                            //model banner
                            Banner model = new Banner(units1JsonArray.getJSONObject(i).getString("mobImageUrl"), units1JsonArray.getJSONObject(i).getString("targetUrl"));
                            bannerArrayList.add(model);
                        }
                        // If two sections share a displaySeqNo, the one put later in this method
                        // overwrites the earlier entry, so only one of them is drawn.
                        objSegmentHashMap.put(index, Segment.BannerView);
                    }
                    if (!jsonObject.isNull("imageCards")) {
                        JSONObject units1JsonObject = jsonObject.getJSONObject("imageCards");
                        int index = units1JsonObject.getInt("displaySeqNo");
                        JSONArray units1JsonArray = units1JsonObject.getJSONArray("columns");

                        imageCardArrayList.clear();
                        for (int i = 0; i < units1JsonArray.length(); i++) {
                            //model imagecards
                            ImageCard model = new ImageCard(units1JsonArray.getJSONObject(i).getString("name"),
                                    units1JsonArray.getJSONObject(i).getString("imageUrl")
                                    , units1JsonArray.getJSONObject(i).getString("targetUrl"));
                            imageCardArrayList.add(model);
                        }
                        objSegmentHashMap.put(index, Segment.ImageCards);
                    }
                    if (!jsonObject.isNull("haveAQuestion")) {
                        JSONObject haveAQuestion = jsonObject.getJSONObject("haveAQuestion");
                        int index = haveAQuestion.getInt("displaySeqNo");
                        JSONArray haveAQuestionArray = haveAQuestion.getJSONArray("columns");

                        // Each column replaces modelHaq, so only the last entry survives. An empty
                        // columns array leaves the previous model in place.
                        for (int i = 0; i < haveAQuestionArray.length(); i++) {
                            modelHaq = new ModelHaq(haveAQuestionArray.getJSONObject(i).getString("title"),
                                    haveAQuestionArray.getJSONObject(i).getString("subTitle"),
                                    haveAQuestionArray.getJSONObject(i).getString("description"),
                                    haveAQuestionArray.getJSONObject(i).getString("description2"),
                                    haveAQuestionArray.getJSONObject(i).getString("description3"),
                                    haveAQuestionArray.getJSONObject(i).getString("buttonText"),
                                    haveAQuestionArray.getJSONObject(i).getString("buttonUrl"),
                                    haveAQuestionArray.getJSONObject(i).getString("description4"));
                        }
                        objSegmentHashMap.put(index, Segment.HaveAQuestion);
                    }
                    if (!jsonObject.isNull("upcomingEvents")) {
                        JSONObject upcomingEvents = jsonObject.getJSONObject("upcomingEvents");
                        int index = upcomingEvents.getInt("displaySeqNo");
                        JSONArray upcomingEventsArray = upcomingEvents.getJSONArray("columns");

                        // As with haveAQuestion, only the last column is kept in
                        // modelUpcomingEvents.
                        for (int i = 0; i < upcomingEventsArray.length(); i++) {
                            modelUpcomingEvents = new UpcomingEvents(upcomingEventsArray.getJSONObject(i).getString("name"),
                                    upcomingEventsArray.getJSONObject(i).getString("title"),
                                    upcomingEventsArray.getJSONObject(i).getString("subTitle"),
                                    upcomingEventsArray.getJSONObject(i).getString("buttonText"),
                                    upcomingEventsArray.getJSONObject(i).getString("buttonUrl"),
                                    upcomingEventsArray.getJSONObject(i).getString("subTitle2"),
                                    upcomingEventsArray.getJSONObject(i).getString("buttonText2"),
                                    upcomingEventsArray.getJSONObject(i).getString("buttonUrl2"));
                        }
                        objSegmentHashMap.put(index, Segment.UpcomingEvents);
                    }
                    // Market condition and webinars carry only a position here; their data comes
                    // from getMarketCondition, getMarketActionData and getWebinar.
                    if (!jsonObject.isNull("marketCondition")) {
                        JSONObject marketCondition = jsonObject.getJSONObject("marketCondition");
                        objSegmentHashMap.put(marketCondition.getInt("displaySeqNo"), Segment.MarketCondition);
                    }
                    if (!jsonObject.isNull("latestWebinars")) {
                        JSONObject webinars = jsonObject.getJSONObject("latestWebinars");
                        objSegmentHashMap.put(webinars.getInt("displaySeqNo"), Segment.LatestWebinars);
                    }
                    if (!jsonObject.isNull("paymentReminder")) {
                        JSONObject paymentReminder = jsonObject.getJSONObject("paymentReminder");
                        int index = paymentReminder.getInt("displaySeqNo");
                        JSONArray paymentReminderArray = paymentReminder.getJSONArray("columns");
                        // Only the last column ends up in modelPaymentReminder.
                        for (int i = 0; i < paymentReminderArray.length(); i++) {
                            modelPaymentReminder = new ModelPaymentReminder(paymentReminderArray.getJSONObject(i).getString("name"),
                                    paymentReminderArray.getJSONObject(i).getString("title"),
                                    paymentReminderArray.getJSONObject(i).getString("description"),
                                    paymentReminderArray.getJSONObject(i).getString("description2"),
                                    paymentReminderArray.getJSONObject(i).getString("buttonText"),
                                    paymentReminderArray.getJSONObject(i).getString("buttonUrl"));
                        }
                        objSegmentHashMap.put(index, Segment.PaymentReminder);
                    }
                    segmentHashMap = objSegmentHashMap;

                    // The userId tag is sent only after the whole response parsed without a
                    // JSONException.
                    if (Utils.getUserId(getActivity()) != null)
                        OneSignal.sendTag("userId", Utils.getUserId(getActivity()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs for every response, parsed or not, which is what lets the shimmer close after a
            // failed request.
            updateUI();
        });
    }

    //function to get market condition
    private void getMarketCondition() {
        getMarketConditon = JavaApiManager.getSWTIbaseUrl().getMarketConditoinData("Bearer " + Utils.getUserToken(getContext()));
        SwtApiUtil.apiRequest(getMarketConditon, (response, error) -> {
            // isMarketPressureLoaded is the one that tracks market action data.
            isMarketConditionLoaded = true;
            // Segment details are fetched once the market condition answer is in, also when it
            // failed, so isSegmentDataLoaded is set either way and the shimmer goes away.
            getSegmentDetails();
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status and timestamp go into the shared model before the indices are read,
                    // so they update even if the index parsing below throws.
                    marketCondtionModel.setMarketStatus(jsonObject.getString("marketStatus"));
                    marketCondtionModel.setTimeStamp(jsonObject.getString("timeStamp"));
                    String symbol = "", symbol2 = "";
                    double indexvalue = 0, indexColor = 0, indexcolor2 = 0, indexValue2 = 0;
                    JSONArray jsonArray = jsonObject.getJSONArray("marketIndices");
                    double indexChange = 0.0, indexChange2 = 0.0;
                    // Symbol "0INNSE50" fills the first slot, and every other symbol overwrites
                    // the second slot. For example, with [0INNSE50, A, B] the second slot ends up
                    // holding B. If no entry matches, the first slot stays "" and 0.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).getString("symbol").equals("0INNSE50")) {
                            Log.d("TAG", "cnx nifty data :" + jsonArray.getJSONObject(i).getString("symbol") + " " + jsonArray.getJSONObject(i).getDouble("indexValue"));
                            symbol = jsonArray.getJSONObject(i).getString("symbol");
                            indexvalue = jsonArray.getJSONObject(i).getDouble("indexValue");
                            indexColor = jsonArray.getJSONObject(i).getDouble("indexValueChange");
                            indexChange = jsonArray.getJSONObject(i).getDouble("indexValuePctChange");
                        } else {
                            symbol2 = jsonArray.getJSONObject(i).getString("symbol");
                            indexValue2 = jsonArray.getJSONObject(i).getDouble("indexValue");
                            indexcolor2 = jsonArray.getJSONObject(i).getDouble("indexValueChange");
                            indexChange2 = jsonArray.getJSONObject(i).getDouble("indexValuePctChange");

                        }
                    }
                    // marketIndex is replaced only after the whole array parsed; on a
                    // JSONException it keeps its previous value.
                    marketIndex = new MarketCondtionModel.MarketIndex(symbol, indexvalue, indexColor, indexChange, symbol2, indexValue2, indexcolor2, indexChange2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            updateUI();
        });

    }

    private void getMarketActionData() {
        getMarketActionData = JavaApiManager.getSWTIbaseUrl().getMarketActionData("Bearer " + Utils.getUserToken(getContext()));
        SwtApiUtil.apiRequest(getMarketActionData, (response, error) -> {
            isMarketPressureLoaded = true;
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On a parse failure marketAction keeps its previous value, which is still
                    // null if no call has succeeded yet.
                    marketAction = new MarketAction(jsonObject.getString("imageData"), jsonObject.getString("direction"), jsonObject.getString("content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            updateUI();
        });
    }

    private void getWebinar() {
        latestWebinar = JavaApiManager.getMSIBaseURL().getWebinar();
        SwtApiUtil.apiRequest(latestWebinar, (response, error) -> {
            isLatestWebinarLoaded = true;
            if (response != null) {
                try {
                    // A new list replaces the field on each response, and segmentAlign passes it
                    // to customLatestWebinar through updateDataSet.
                    latestWebinarModelArrayList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Only the first category named "Webinars" is read; the outer break stops
                        // the scan after it.
                        if (jsonObject.getString("name").equals("Webinars")) {
                            JSONArray webinarArray = jsonObject.getJSONArray("posts");
                            for (int j = 0; j < webinarArray.length(); j++) {
                                JSONObject webinar = webinarArray.getJSONObject(j);
                                LatestWebinarModel model = new LatestWebinarModel(webinar.getString("post_title")
                                        , webinar.getString("post_date")
                                        , webinar.getString("video_thumbnail")
                                        , webinar.getString("video_url"));
                                latestWebinarModelArrayList.add(model);
                                // Caps the list at ten posts: with 25 posts the inner loop stops
                                // right after adding the tenth.
                                if(latestWebinarModelArrayList.size()>=10)
                                    break;
                            }
                            break;
                        }
                    }

                } catch (JSONException e) {
                    // On an error the list keeps the posts added before the failing entry.
                    Log.d("TAG", "Exception is : " + e.getLocalizedMessage());
                }
            }
            updateUI();
        });

    }

    private void updateUI() {
        // Each callback calls this method, but only the last of the four to arrive gets past the
        // check and redraws.
        if (isMarketConditionLoaded && isSegmentDataLoaded && isMarketPressureLoaded && isLatestWebinarLoaded) {
            llShimmerView.setVisibility(View.GONE);
            segmentAlign(segmentHashMap);
            swipeUp.setRefreshing(false);
        }
    }

    private void segmentAlign(HashMap<Integer, Segment> segmentHashMap) {
        removeAllView();
        // An empty map, for example before any segment details parse has succeeded, leaves the
        // header layout empty.
        if (segmentHashMap.size() == 0) return;
        // The keys are sorted only to read the largest one. For keys {3, 1, 5} the loop runs i =
        // 1..5 and adds sections 1, 3 and 5 in that order.
        ArrayList<Integer> integerList = new ArrayList<Integer>(segmentHashMap.keySet());
        Collections.sort(integerList);
        int length = integerList.get(integerList.size() - 1);
        // Starting at 1 means a displaySeqNo of zero or below is never drawn.
        for (int i = 1; i <= length; i++) {
            if (segmentHashMap.containsKey(i)) {
                switch (segmentHashMap.get(i)) {
                    case BannerView:
                        // A View that already has a parent cannot be added to another ViewGroup,
                        // so each section is detached before being re-added.
                        if (userNotification.getParent() != null)
                            ((ViewGroup) userNotification.getParent()).removeView(userNotification);

                        linearLayout.addView(userNotification);
                        userNotification.updateDataSet(bannerArrayList);
                        break;
                    case ImageCards:
                        if (focousOfTheWeek.getParent() != null)
                            ((ViewGroup) focousOfTheWeek.getParent()).removeView(focousOfTheWeek);

                        linearLayout.addView(focousOfTheWeek);
                        focousOfTheWeek.updateDataSet(imageCardArrayList);
                        break;
                    case HaveAQuestion:
                        if (haveAQuestion.getParent() != null)
                            ((ViewGroup) haveAQuestion.getParent()).removeView(haveAQuestion);

                        linearLayout.addView(haveAQuestion);
                        haveAQuestion.updateDataSet(modelHaq);
                        break;
                    case LatestWebinars:
                        if (customLatestWebinar.getParent() != null)
                            ((ViewGroup) customLatestWebinar.getParent()).removeView(customLatestWebinar);

                        linearLayout.addView(customLatestWebinar);
                        customLatestWebinar.updateDataSet(latestWebinarModelArrayList);

                        break;
                    case UpcomingEvents:
                        if (events.getParent() != null)
                            ((ViewGroup) events.getParent()).removeView(events);
                        linearLayout.addView(events);
                        events.updateDataSet(modelUpcomingEvents);
                        break;
                    case MarketCondition:
                        if (marketCondition.getParent() != null)
                            ((ViewGroup) marketCondition.getParent()).removeView(marketCondition);
                        linearLayout.addView(marketCondition);
                        // This section combines three sources: the status and timestamp model, the
                        // two index slots, and the market action data.
                        marketCondition.updateDataSet(marketCondtionModel, marketIndex, marketAction);
                        break;
                    case PaymentReminder:
                        if (paymentReminder.getParent() != null)
                            ((ViewGroup) paymentReminder.getParent()).removeView(paymentReminder);
                        linearLayout.addView(paymentReminder);
                        paymentReminder.updateDataSet(modelPaymentReminder);
                        break;
                }
            }
        }
    }

    /**
     * Each constant ties one section of the segment details response to one reusable view in
     * segmentAlign.
     */
    public enum Segment {
        BannerView,
        ImageCards,
        MarketCondition,
        PaymentReminder,
        UpcomingEvents,
        LatestWebinars,
        HaveAQuestion
    }

    /**
     * Shows a one-image dialog: the image is loaded as PNG, the close icon dismisses it, and
     * tapping the image dismisses it and then routes targetUrl. A targetUrl matching URL_REGEX
     * opens NewPaymentActivity, and any other value goes to an ACTION_VIEW intent.
     */
    private void showDailyPopup(String Image, final String targetUrl) {
        final Dialog dialog = new Dialog(getContext());
        // Back is blocked, but a touch outside the dialog still dismisses it. Touch-outside makes
        // the dialog cancelable again, so the key listener consumes Back.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_daily_one);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.layout_popup);
        ImageView imageView = dialog.findViewById(R.id.iv_popup_daily);
        ImageView imageViewClose = dialog.findViewById(R.id.iv_popup_close);
        if (!Image.isEmpty()) {
            // replace the last three characters (the extension) with "png"
            String pngImage = Image.substring(0, Image.length() - 3) + "png";
            Picasso.get().load(pngImage).into(imageView);
        }
        imageViewClose.setOnClickListener(v -> dialog.dismiss());
        imageView.setOnClickListener(v -> {
            dialog.dismiss();
            if (targetUrl != null) {
                Pattern pattern = Pattern.compile(URL_REGEX);
                Matcher matcher = pattern.matcher(targetUrl);
                if (matcher.find()) {
                    // The known payment-screen address is swapped for the template address before
                    // being passed as the "imagurl" extra. Every other matching URL is passed
                    // unchanged.
                    if (targetUrl.contains("https://payments-web.example/app/views/paymentScreen_new.html")) {
                        String updatedUrl = targetUrl.replaceAll("https://payments-web.example/app/views/paymentScreen_new.html", "https://app-templates.example/swtappdev/templates/paymentScreen_new.html");
                        Log.d("TAG", "updated targetUrl is :" + updatedUrl);
                        Intent intent = new Intent(getActivity(), NewPaymentActivity.class);
                        intent.putExtra("imagurl", updatedUrl);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(getActivity(), NewPaymentActivity.class);
                        intent.putExtra("imagurl", targetUrl);
                        startActivity(intent);

                    }
                } else {

                    // Non-matching targets, such as custom-scheme URIs, are handed to whichever
                    // app can view them.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    browserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getContext().startActivity(browserIntent);
                }
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
    }

    private void removeAllView() {
        // Children are removed from the last to the first, so the remaining indices stay valid
        // while the loop removes them.
        for (int i = linearLayout.getChildCount() - 1; i >= 0; i--) {
            linearLayout.removeView(linearLayout.getChildAt(i));
        }
    }
    /**
     * Looks up segment ids for a device id and stores them as the OneSignal "segmentId" tag. A
     * null response is only logged.
     */
    private void getSegmentId(String objDeviceId) {
        getSegmentId = JavaApiManager.getSwtApi().getSegmentId(objDeviceId);
        SwtApiUtil.apiRequest(getSegmentId, (response, error) -> {
            if (response!=null)
            {
                // A JSONArray response is read as a list of objects whose segmentId values are
                // joined with ", " into a single tag.
                if ((Object) response instanceof JSONArray) {
                    try {
                        JSONArray jsonArray=new JSONArray(response);
                        ArrayList<String> arrayList=new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            arrayList.add(jsonObject.getString("segmentId"));
                        }
                        // String.join requires API 26, so on older devices the array form sends no
                        // tag.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            OneSignal.sendTag("segmentId", String.join(", ", arrayList));
                        }

                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try {
                        // Any other response is read as a single object carrying one segmentId.
                        JSONObject jsonObject = new JSONObject(response);
                        OneSignal.sendTag("segmentId",jsonObject.getString("segmentId") );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                Log.d("TAG","something went wrong in getSegmentId api");
            }
        });
    }
}
