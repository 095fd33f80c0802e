/*
 * Draws a filled, rounded background behind each run of preference rows that follows a category
 * header, and adds space above every header. Nothing happens unless the list's adapter is a
 * PreferenceGroupAdapter. onDraw walks the adapter positions to find each group's first and last
 * row. drawGroup then sizes the rectangle from the attached child views, stretching an edge whose
 * row is scrolled off past the list so its rounded corners stay hidden. All sizes are fixed dp
 * values converted to pixels once, in the constructor.
 */
package com.lorveno.ledbeadstudio.ui.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.ledbeadstudio.R;

public final class SettingsGroupItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Anti-aliasing smooths the rounded corners.
     */
    private final Paint groupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float cornerRadiusPx;
    private final int horizontalInsetPx;
    private final int groupSpacingPx;

    public SettingsGroupItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3 this gives a 36 px radius, a 48 px side inset and 24 px of group spacing.
        cornerRadiusPx = 12f * density;
        horizontalInsetPx = Math.round(16f * density);
        groupSpacingPx = Math.round(8f * density);
        groupPaint.setColor(context.getColor(R.color.settings_group_bg));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (!(adapter instanceof PreferenceGroupAdapter)) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Preference item = ((PreferenceGroupAdapter) adapter).getItem(position);
        if (item instanceof PreferenceCategory) {
            // Every header gets this top offset, the first one included; other rows get none.
            outRect.top = groupSpacingPx;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent,
                       @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (!(adapter instanceof PreferenceGroupAdapter)) {
            return;
        }

        PreferenceGroupAdapter groupAdapter = (PreferenceGroupAdapter) adapter;
        int itemCount = groupAdapter.getItemCount();
        int index = 0;

        // Each category starts a group made of the items up to the next category.
        while (index < itemCount) {
            // Rows before the first header belong to no group and get no background.
            if (!(groupAdapter.getItem(index) instanceof PreferenceCategory)) {
                index++;
                continue;
            }

            int groupStart = index + 1;
            // A header at the very end has no rows after it, so the scan stops.
            if (groupStart >= itemCount) {
                break;
            }

            int groupEnd = groupStart;
            while (groupEnd < itemCount
                    && !(groupAdapter.getItem(groupEnd) instanceof PreferenceCategory)) {
                groupEnd++;
            }

            // Example: header at 0, rows 1–3, next header at 4, giving groupStart 1, groupEnd 4
            // and lastChildIndex 3, after which the scan resumes at 4.
            int lastChildIndex = groupEnd - 1;
            // This is false when two headers sit next to each other, so an empty group is not
            // drawn.
            if (groupStart <= lastChildIndex) {
                drawGroup(canvas, parent, groupStart, lastChildIndex);
            }

            index = groupEnd;
        }
    }

    private void drawGroup(Canvas canvas, RecyclerView parent, int firstPosition, int lastPosition) {
        View firstView = findViewForAdapterPosition(parent, firstPosition);
        View lastView = findViewForAdapterPosition(parent, lastPosition);
        // A group is drawn when any of its rows is an attached view. A first or last row that is
        // scrolled out of view lets the background run past that edge of the list.
        if (firstView == null && lastView == null
                && !hasAttachedRow(parent, firstPosition, lastPosition)) {
            return;
        }

        float left = parent.getPaddingLeft() + horizontalInsetPx;
        float right = parent.getWidth() - parent.getPaddingRight() - horizontalInsetPx;
        // With the first row off screen, the top goes one radius above the list so the top corners
        // fall outside the view.
        float top = firstView != null ? firstView.getTop() : -cornerRadiusPx;
        // Likewise, the bottom goes one radius below the list when the last row is off screen.
        float bottom = lastView != null ? lastView.getBottom() : parent.getHeight() + cornerRadiusPx;

        RectF groupRect = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(groupRect, cornerRadiusPx, cornerRadiusPx, groupPaint);
    }

    /**
     * Covers a long group whose first and last rows are both off screen while rows in the middle
     * are still visible.
     */
    private static boolean hasAttachedRow(RecyclerView parent, int firstPosition, int lastPosition) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            int position = parent.getChildAdapterPosition(parent.getChildAt(i));
            if (position >= firstPosition && position <= lastPosition) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans only attached children and returns null when no laid-out view holds that position.
     */
    private static View findViewForAdapterPosition(RecyclerView parent, int adapterPosition) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == adapterPosition) {
                return child;
            }
        }
        return null;
    }
}
