/*
 * Spinner adapter for PortfolioList items that uses one row layout for both the closed view and
 * the drop-down list. Items named "Select State" are drawn at half opacity as a placeholder. count
 * holds the index of the last item so the drop-down can hide the separator under it, which means
 * updateCount must be called with the new size whenever the list changes. getView also passes each
 * item it draws to the SpinnerListener.
 */
package com.android.swingtraderindia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.model.PortfolioList;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends ArrayAdapter<PortfolioList> {

	private static final String TAG = "CustomSpinnerAdapter";
	/**
	 * Index of the last item rather than a count: 4 items give 3, and an empty list gives -1.
	 */
	private int count = 0;
	private SpinnerListener spinnerListener;


	public CustomSpinnerAdapter(@NonNull Context context, int resource, @NonNull ArrayList<PortfolioList> portfolioLists, SpinnerListener spinnerListener) {
		super(context, resource, portfolioLists);
		this.count = portfolioLists.size() -1;
		this.spinnerListener = spinnerListener;
		layoutInflater = LayoutInflater.from(context);

	}

	/**
	 * Takes a size and stores the last index, so updateCount(5) sets count to 4.
	 */
	public void updateCount(int count) {
		this.count = count - 1;
	}
	LayoutInflater layoutInflater;
	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
	{

		// Inflates a new row on every call without reusing convertView.
		View row = layoutInflater.inflate(R.layout.layout_spinner, null, true);
		PortfolioList portfolioList = getItem(position);
		TextView textView = row.findViewById(R.id.tv_spinner);
		textView.setText(portfolioList.getPortfolioName());
		if(portfolioList.getPortfolioName().equals("Select State")){
			textView.setAlpha(0.5f);
		}else{
			textView.setAlpha(1);
		}

		// The closed spinner view never shows the separator.
		row.findViewById(R.id.seperator).setVisibility(View.GONE);

		// Runs whenever the closed view is redrawn, not only when the user picks an item, so the
		// listener can receive the same item several times.
		if (spinnerListener != null) {
			spinnerListener.onSelection(portfolioList);
		}
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled drop-down row when one is given and inflates a new one only
		// otherwise.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.layout_spinner, parent, false);
		}
		PortfolioList portfolioList = getItem(position);
		TextView textView = convertView.findViewById(R.id.tv_spinner);
		textView.setText(portfolioList.getPortfolioName());
		if(portfolioList.getPortfolioName().equals("Select State")){
			textView.setAlpha(0.5f);
		}else{
			textView.setAlpha(1);
		}
		// With 4 items count is 3, so only position 3 hides the line; a stale count would hide the
		// line on the wrong row.
		View line = convertView.findViewById(R.id.seperator);
		// The last item gets no separator line
		if (count == position) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		return convertView;

	}

	/**
	 * Receives the item drawn in the closed spinner view each time getView runs.
	 */
	public interface SpinnerListener {
		void onSelection(PortfolioList portfolioList);
	}

}
