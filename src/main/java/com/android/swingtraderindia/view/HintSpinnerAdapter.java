/*
 * Shifts every position by one around a wrapped spinner adapter. Position 0 is answered here and
 * every other call is passed down with position minus one. Data set observers, stable ids and
 * emptiness go straight to the wrapped adapter, so its change notifications reach the spinner
 * unchanged. Only one view type is reported, and the hint row is disabled so it cannot be picked
 * from the list.
 */
package com.android.swingtraderindia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Wraps a spinner adapter and puts a hint row before its rows: while position 0 is selected the
 * spinner shows the hint layout with the spinner's prompt as its hint; the drop-down has no row
 * for it. Every other position is one higher than in the wrapped adapter.
 */
public class HintSpinnerAdapter implements SpinnerAdapter, ListAdapter {

    private final SpinnerAdapter adapter;
    private final int hintLayout;
    private final LayoutInflater layoutInflater;
    private final Context context;

    public HintSpinnerAdapter(SpinnerAdapter adapter, int hintLayout, Context context) {
        this.adapter = adapter;
        this.hintLayout = hintLayout;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // A new hint view is inflated on each call rather than reused.
            View hintView = layoutInflater.inflate(hintLayout, parent, false);
            if (hintView instanceof TextView && parent instanceof Spinner) {
                ((TextView) hintView).setHint(((Spinner) parent).getPrompt());
            }
            return hintView;
        }
        // A null convertView is passed on purpose. With a single view type, the spinner could
        // otherwise hand the wrapped adapter a recycled hint view.
        return adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // This is a bare placeholder view, so the list still has an entry at index 0 and the
            // offsets stay aligned.
            return new View(context);
        }
        return adapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        // Three wrapped items give a count of 4. An empty wrapped adapter gives 0, so the hint is
        // never shown on its own.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The hint has no wrapped id, so -1 stands for it.
        return position == 0 ? -1 : adapter.getItemId(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The hint and the wrapped rows share type 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // This agrees with getCount, which is 0 exactly when the wrapped adapter has no items.
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returns false because position 0 is disabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the hint row is disabled. Every wrapped row stays selectable.
        return position != 0;
    }
}
