/*
 * Fills the market section from three models: a status and time, a pair of index quotes, and the
 * market action. The constructor inflates the layout and looks up every view once. After that,
 * updateDataSet can be called again and again as new answers arrive. Both index rows are written
 * by the same private formatter, which formats numbers in a fixed way and picks the change colour.
 * The market action image comes either from a URL through Picasso or from inline base64 data.
 */
package com.android.swingtraderindia.customview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.model.MarketAction;
import com.android.swingtraderindia.model.MarketCondtionModel;
import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * Market section: status and time, the two indices with their changes (green up, red down), and
 * the market action's image, direction and text.
 */
public class MarketCondition extends LinearLayout {
    /**
     * The index most recently shown; only showIndices sets it.
     */
    MarketCondtionModel.MarketIndex marketIndex;
    TextView tvMarketStatus, tvMarketTime, tvIndexName, tvIndexValue, tvIndexChange,
            tvIndexName2, tvIndexValue2, tvIndexChange2, tvDirection, tvContent;
    ImageView ivMarketAction;

    public MarketCondition(Context context, MarketCondtionModel.MarketIndex marketIndex) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_market_condition, this, true);
        tvMarketStatus = findViewById(R.id.tv_market_status);
        tvMarketTime = findViewById(R.id.tv_market_time);
        tvIndexName = findViewById(R.id.tv_index_name);
        tvIndexValue = findViewById(R.id.tv_index_value);
        tvIndexChange = findViewById(R.id.tv_index_change);
        tvIndexName2 = findViewById(R.id.tv_index_name2);
        tvIndexValue2 = findViewById(R.id.tv_index_value2);
        tvIndexChange2 = findViewById(R.id.tv_index_change2);
        ivMarketAction = findViewById(R.id.iv_market_action);
        tvDirection = findViewById(R.id.tv_market_direction);
        tvContent = findViewById(R.id.tv_market_action_content);
        // A null index leaves both index rows as the layout defines them until updateDataSet
        // brings one.
        if (marketIndex != null)
            showIndices(marketIndex);
    }

    /**
     * The index and the market action come from their own requests, either of which may have
     * failed (null); the section then keeps what it showed before for that part.
     */
    public void updateDataSet(MarketCondtionModel marketCondtionModel, MarketCondtionModel.MarketIndex marketIndex, MarketAction marketAction) {
        // Unlike the other two arguments, marketCondtionModel has no null check and must be
        // present.
        tvMarketStatus.setText(marketCondtionModel.getMarketStatus());
        tvMarketTime.setText(marketCondtionModel.getTimeStamp());
        if (marketIndex != null)
            showIndices(marketIndex);
        if (marketAction != null) {
            tvDirection.setText(marketAction.getDirection());
            tvContent.setText(marketAction.getContent());
            String imageData = marketAction.getImageData();
            // Any value starting with "http" (so "https" too) is loaded as a URL; anything else is
            // treated as inline data.
            if (imageData.startsWith("http")) {
                Picasso.get().load(imageData).into(ivMarketAction);
            } else {
                // Inline image data, with or without a "data:image/...;base64," prefix
                byte[] bytes = Base64.decode(imageData.substring(imageData.indexOf(',') + 1), Base64.DEFAULT);
                // For "data:image/png;base64,<data>" the first comma is at 21, so decoding starts
                // at 22. With no comma, indexOf gives -1, and -1 + 1 = 0 decodes the whole string.
                ivMarketAction.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
        }
    }

    /**
     * The first row uses the plain symbol and value getters and the second uses the MidCap ones,
     * so each row gets all four of its values from the same set.
     */
    private void showIndices(MarketCondtionModel.MarketIndex marketIndex) {
        this.marketIndex = marketIndex;
        showIndex(tvIndexName, tvIndexValue, tvIndexChange, marketIndex.getSymbol(),
                marketIndex.getIndexValue(), marketIndex.getIndexValueChange(), marketIndex.getIndexValuePctChange());
        showIndex(tvIndexName2, tvIndexValue2, tvIndexChange2, marketIndex.getMidCapsymbol(),
                marketIndex.getMidCapindexValue(), marketIndex.getMidCapindexValueChange(), marketIndex.getMidCapindexValuePctChange());
    }

    private void showIndex(TextView name, TextView value, TextView change, String symbol, double indexValue, double indexChange, double pctChange) {
        name.setText(symbol);
        value.setText(String.format(Locale.US, "%.2f", indexValue));
        // Locale.US keeps a dot as the decimal separator on any device, and %+ always prints a
        // sign. A change of -12.5 at -0.0625% gives "-12.50 (-0.06%)", and 0 gives "+0.00
        // (+0.00%)".
        change.setText(String.format(Locale.US, "%+.2f (%+.2f%%)", indexChange, pctChange));
        // Only a negative change turns red, so a zero change is shown in the green (up) colour.
        change.setTextColor(ContextCompat.getColor(getContext(), indexChange < 0 ? R.color.red_color : R.color.teal_green_color));
    }
}
