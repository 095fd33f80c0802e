/*
 * Lists exactly HgmClockConstants.FACE_COUNT clock faces, with each adapter position used directly
 * as the face index. Each row shows the store's preview for that face, a title and an action
 * button, and the custom face gets its own title and action text. The selected face is drawn with
 * a thicker brand-coloured stroke. Card taps and button taps go to the Listener with the face
 * index, and the selection is set from outside through setSelectedIndex.
 */
package com.lorveno.ledbeadstudio.ui.settings;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.comu.HgmClockConstants;
import com.lorveno.ledbeadstudio.databinding.ItemClockFaceBinding;

/**
 * 表盘列表：预览、文字颜色、选中态。
 */
public final class ClockFaceAdapter extends RecyclerView.Adapter<ClockFaceAdapter.FaceViewHolder> {

    /**
     * onFaceSelected fires when the card is tapped, onFaceAction when the row's button is tapped.
     */
    public interface Listener {
        void onFaceSelected(int face);
        void onFaceAction(int face);
    }

    private final SettingsClockStyleStore store;
    private final Listener listener;
    /**
     * -1 matches no position, so no card is highlighted until a selection is set.
     */
    private int selectedIndex = -1;

    public ClockFaceAdapter(SettingsClockStyleStore store, Listener listener) {
        this.store = store;
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged rebinds every row, which also fetches every preview from the store
     * again.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public FaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemClockFaceBinding binding = ItemClockFaceBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new FaceViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(FaceViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return HgmClockConstants.FACE_COUNT;
    }

    final class FaceViewHolder extends RecyclerView.ViewHolder {
        private final ItemClockFaceBinding binding;

        FaceViewHolder(ItemClockFaceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(int face) {
            binding.tvTitle.setText(titleForFace(face));
            binding.btnAction.setText(actionTitleForFace(face));

            Bitmap preview = store.previewImageForFace(face);
            binding.imgPreview.setImageBitmap(preview);

            MaterialCardView card = binding.getRoot();
            boolean selected = selectedIndex == face;
            // The stroke is 2 dp when selected and 1 dp otherwise, converted to pixels. At density
            // 3 that is 6 px or 3 px, and Math.round covers fractional densities.
            card.setStrokeWidth(Math.round(
                    (selected ? 2f : 1f) * card.getResources().getDisplayMetrics().density));
            card.setStrokeColor(card.getContext().getColor(
                    selected ? R.color.brand_primary : R.color.border));

            // Click listeners are set again on every bind, so a recycled holder reports the face
            // it currently shows.
            binding.getRoot().setOnClickListener(v -> listener.onFaceSelected(face));
            binding.btnAction.setOnClickListener(v -> listener.onFaceAction(face));
        }

        // Face 3 is the custom face
        private String titleForFace(int face) {
            if (face == HgmClockConstants.CUSTOM_FACE_INDEX) {
                return binding.getRoot().getContext().getString(R.string.settings_clock_face_custom);
            }
            return binding.getRoot().getContext().getString(
                    R.string.settings_clock_face_format,
                    face + 1
            );
        }

        private String actionTitleForFace(int face) {
            if (face == HgmClockConstants.CUSTOM_FACE_INDEX) {
                return binding.getRoot().getContext().getString(R.string.settings_clock_edit_custom);
            }
            return binding.getRoot().getContext().getString(R.string.settings_clock_change_text_color);
        }
    }
}
