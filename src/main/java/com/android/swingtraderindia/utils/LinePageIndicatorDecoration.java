/*
 * Draws a page indicator over a horizontal RecyclerView. It reserves a strip of space under each
 * item and draws one short rounded line per adapter item, centred across the width. The active
 * line belongs to the first visible item, or to the next one once the first has scrolled more than
 * halfway off the left.
 */
package com.android.swingtraderindia.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a row of short lines under a horizontal, page-snapping RecyclerView, one line per item,
 * the line of the page mostly in view in the active colour.
 */
public class LinePageIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * System display density, so the sizes below are in dp; at a density of 2, lineWidth is 32 px.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;
    private final int indicatorHeight = (int) (DP * 16);
    private final float lineWidth = DP * 16;
    private final float linePadding = DP * 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int colorActive;
    private final int colorInactive;

    public LinePageIndicatorDecoration() {
        // The default colours are ARGB: an opaque grey for the active line and a part-transparent
        // grey for the others.
        this(0xFF555555, 0x66888888);
    }

    public LinePageIndicatorDecoration(int colorActive, int colorInactive) {
        this.colorActive = colorActive;
        this.colorInactive = colorInactive;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DP * 2);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        // Nothing is drawn with no items or with a layout manager that isn't linear, because of
        // the cast below.
        if (itemCount == 0 || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        // With 3 items at a density of 2: 3 × 32 + 2 × 8 = 112 px. In a 400 px wide list, startX =
        // (400 − 112) / 2 = 144.
        float totalWidth = lineWidth * itemCount + linePadding * (itemCount - 1);
        float startX = (parent.getWidth() - totalWidth) / 2f;
        // Centres the lines vertically in the strip that getItemOffsets reserves at the bottom.
        float y = parent.getHeight() - indicatorHeight / 2f;

        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // With no visible items this is RecyclerView.NO_POSITION (-1), no view is found, and no
        // line is highlighted.
        int active = layoutManager.findFirstVisibleItemPosition();
        View activeView = layoutManager.findViewByPosition(active);
        // For a 300 px item whose left edge is at -160, 160 > 150, so the next item is treated as
        // active; the bound check stops at the last item.
        if (activeView != null && activeView.getWidth() > 0
                && -activeView.getLeft() > activeView.getWidth() / 2 && active + 1 < itemCount) {
            active++;
        }

        for (int i = 0; i < itemCount; i++) {
            float x = startX + i * (lineWidth + linePadding);
            paint.setColor(i == active ? colorActive : colorInactive);
            c.drawLine(x, y, x + lineWidth, y, paint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adds the indicator's height below every item, giving the lines room that the items don't
        // cover.
        outRect.bottom = indicatorHeight;
    }
}
