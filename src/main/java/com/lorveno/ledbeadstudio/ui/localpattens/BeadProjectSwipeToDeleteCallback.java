/*
 * Lets the user swipe a project row to the left to delete it, with dragging turned off. While the
 * row moves, the uncovered strip to its right is painted in the error color with a centered delete
 * label, and the row itself is drawn over it. When the swipe completes, the callback only reads
 * the row's project from the adapter and hands it and its position to the listener, without
 * changing the adapter itself.
 */
package com.lorveno.ledbeadstudio.ui.localpattens;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectMeta;

final class BeadProjectSwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    interface Listener {
        void onSwipedToDelete(BeadProjectMeta meta, int position);
    }

    private final Context context;
    private final BeadProjectListAdapter adapter;
    private final Listener listener;
    private final ColorDrawable deleteBackground = new ColorDrawable();
    private final Paint deleteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF deleteBackgroundRect = new RectF();

    BeadProjectSwipeToDeleteCallback(Context context, BeadProjectListAdapter adapter, Listener listener) {
        // 0 turns dragging off; LEFT is the only swipe direction.
        super(0, ItemTouchHelper.LEFT);
        this.context = context;
        this.adapter = adapter;
        this.listener = listener;
        deleteBackground.setColor(ContextCompat.getColor(context, R.color.error));
        deleteTextPaint.setColor(ContextCompat.getColor(context, R.color.text_inverse));
        // Scales 15 by the font scale; at a scaledDensity of 2.0 the text is 30 pixels tall.
        deleteTextPaint.setTextSize(15 * context.getResources().getDisplayMetrics().scaledDensity);
        deleteTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public boolean onMove(
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target) {
        // Never reordered; with no drag directions this is not reached anyway.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The row may already be gone from the adapter, and then there is nothing to report.
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        BeadProjectMeta meta = adapter.getItem(position);
        // Nothing is removed here; ItemTouchHelper keeps the swiped row off screen until the
        // adapter reports a change for it, so the listener has to remove or restore it.
        listener.onSwipedToDelete(meta, position);
    }

    @Override
    public void onChildDraw(
            @NonNull Canvas canvas,
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            float dX,
            float dY,
            int actionState,
            boolean isCurrentlyActive) {
        // dX is negative for a leftward swipe; other states and rightward offsets draw no
        // background.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            View itemView = viewHolder.itemView;
            // Adds translationY so the background follows a row that is moving vertically.
            float itemTop = itemView.getTop() + itemView.getTranslationY();
            float itemBottom = itemView.getBottom() + itemView.getTranslationY();
            // The strip spans from the row's right edge back by the swipe distance: with right at
            // 1080 and dX at -300 it covers 780 to 1080.
            deleteBackgroundRect.set(itemView.getRight() + dX, itemTop, itemView.getRight(), itemBottom);
            deleteBackground.setBounds(
                    (int) deleteBackgroundRect.left,
                    (int) deleteBackgroundRect.top,
                    (int) deleteBackgroundRect.right,
                    (int) deleteBackgroundRect.bottom);
            deleteBackground.draw(canvas);

            String label = context.getString(R.string.local_patterns_delete);
            // Moves the baseline so the text is centered vertically; with ascent -28 and descent 8
            // the baseline sits 10 pixels below the strip's center.
            float textY =
                    deleteBackgroundRect.centerY()
                            - (deleteTextPaint.descent() + deleteTextPaint.ascent()) / 2f;
            canvas.drawText(label, deleteBackgroundRect.centerX(), textY, deleteTextPaint);
        }
        // Called after the background so the moved row is drawn on top of it.
        super.onChildDraw(
                canvas,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive);
    }
}
