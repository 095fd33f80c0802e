/*
 * Lists saved bead projects, each row showing the name, a size, palette and save-time line, an
 * upload button, and a thumbnail. submit replaces the whole list and reads each project's upload
 * flag from CloudUploadTracker, while markUploaded and removeAt change single rows. Thumbnails
 * come from a static LRU cache keyed by project id, shared by all adapter instances; misses are
 * rendered on one background thread and posted back to the main thread. Each thumbnail view is
 * tagged with the project id it wants, so a late result is dropped if the row has since been
 * rebound or recycled. Click handlers read the adapter position at tap time and pass the matching
 * meta to the listeners.
 */
package com.lorveno.ledbeadstudio.ui.localpattens;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.asset_library.CloudUploadTracker;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectMeta;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectThumbnailHelper;
import com.lorveno.ledbeadstudio.databinding.ItemBeadProjectBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BeadProjectListAdapter extends RecyclerView.Adapter<BeadProjectListAdapter.ViewHolder> {
    public interface OnProjectClickListener {
        void onProjectClick(BeadProjectMeta meta);
    }

    public interface OnUploadClickListener {
        void onUploadClick(BeadProjectMeta meta, boolean uploaded);
    }

    /**
     * Pixel size passed to the thumbnail renderer.
     */
    private static final int THUMB_SIZE_PX = 216;
    private static final int CACHE_SIZE = 48;
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * With the default entry size of 1, this cache holds up to 48 bitmaps whatever their byte
     * size; being static, it outlives each adapter.
     */
    private static final LruCache<String, Bitmap> THUMB_CACHE = new LruCache<>(CACHE_SIZE);

    /**
     * Application context, which the background loader also uses.
     */
    private final Context appContext;
    private final List<BeadProjectMeta> items = new ArrayList<>();
    /**
     * Ids of listed projects that are uploaded; it sets each row's upload icon and enabled state
     * and the flag passed to the upload listener.
     */
    private final Set<String> uploadedIds = new HashSet<>();
    /**
     * One worker thread, so thumbnails render one at a time in the order rows ask for them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private @Nullable OnProjectClickListener clickListener;
    private @Nullable OnUploadClickListener uploadClickListener;

    public BeadProjectListAdapter(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void setOnProjectClickListener(@Nullable OnProjectClickListener listener) {
        clickListener = listener;
    }

    public void setOnUploadClickListener(@Nullable OnUploadClickListener listener) {
        uploadClickListener = listener;
    }

    /**
     * Copies the list's entries, so later changes to the caller's list do not reach the adapter,
     * and rebuilds uploadedIds from scratch. The thumbnail cache is not cleared, so a project id
     * that is listed again reuses its cached bitmap.
     */
    public void submit(List<BeadProjectMeta> list) {
        items.clear();
        items.addAll(list);
        uploadedIds.clear();
        for (BeadProjectMeta meta : list) {
            if (CloudUploadTracker.isUploaded(appContext, meta.id)) {
                uploadedIds.add(meta.id);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The id is added even if no row has it; only the first matching row is redrawn.
     */
    public void markUploaded(String projectId) {
        uploadedIds.add(projectId);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id.equals(projectId)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Out-of-range positions are ignored; otherwise the project's cached thumbnail and upload mark
     * are dropped along with the row, and notifyItemRemoved lets the list animate the removal.
     */
    public void removeAt(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        String id = items.get(position).id;
        THUMB_CACHE.remove(id);
        uploadedIds.remove(id);
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Does no bounds check, so callers pass a valid adapter position.
     */
    public BeadProjectMeta getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemBeadProjectBinding binding =
                ItemBeadProjectBinding.inflate(
                        LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // Clearing the tag makes any load still pending for this view discard its result.
        holder.clearThumb();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void loadThumbnail(BeadProjectMeta meta, ItemBeadProjectBinding binding) {
        // The tag records which project this view currently wants, cached or not. The load result
        // is checked against it.
        binding.imgThumb.setTag(meta.id);
        // A recycled bitmap cannot be drawn, so it is treated as a miss and rendered again.
        Bitmap cached = THUMB_CACHE.get(meta.id);
        if (cached != null && !cached.isRecycled()) {
            binding.imgThumb.setImageBitmap(cached);
            return;
        }
        // Clears the previous project's image from a reused view while the new one loads.
        binding.imgThumb.setImageDrawable(null);
        executor.execute(
                () -> {
                    Bitmap thumb = null;
                    try {
                        thumb = BeadProjectThumbnailHelper.create(
                                BeadProjectStore.load(appContext, meta.id).pattern, THUMB_SIZE_PX);
                        // Only a bitmap that renders without error is cached; any failure,
                        // including a null result that makes put throw, leaves thumb null and the
                        // next bind tries again.
                        THUMB_CACHE.put(meta.id, thumb);
                    } catch (Exception e) {
                        // 缩略图加载失败时不显示图片
                    }
                    final Bitmap loaded = thumb;
                    mainHandler.post(
                            () -> {
                                // Example: a row asks for project A, is rebound to project B, and
                                // then A's load finishes; the tag now holds B, so A's bitmap is
                                // not shown, though it stays in the cache.
                                if (!meta.id.equals(binding.imgThumb.getTag())) {
                                    return;
                                }
                                if (loaded != null && !loaded.isRecycled()) {
                                    binding.imgThumb.setImageBitmap(loaded);
                                } else {
                                    binding.imgThumb.setImageDrawable(null);
                                }
                            });
                });
    }

    /**
     * An inner class so the click handlers can read the adapter's items, upload set and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemBeadProjectBinding binding;

        ViewHolder(ItemBeadProjectBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot()
                    .setOnClickListener(
                            v -> {
                                // The position is read at tap time; it is NO_POSITION while the
                                // row is being removed or the data is changing, and the tap is
                                // then ignored.
                                int pos = getAdapterPosition();
                                if (pos == RecyclerView.NO_POSITION || clickListener == null) {
                                    return;
                                }
                                clickListener.onProjectClick(items.get(pos));
                            });
            binding.btnUpload.setOnClickListener(
                    v -> {
                        int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION || uploadClickListener == null) {
                            return;
                        }
                        BeadProjectMeta meta = items.get(pos);
                        uploadClickListener.onUploadClick(meta, uploadedIds.contains(meta.id));
                    });
        }

        void bind(BeadProjectMeta meta) {
            binding.tvName.setText(meta.name);
            // Joins width×height, the palette enum name and the save time, with savedAt read as
            // epoch milliseconds and formatted as year-month-day hour:minute.
            String detail =
                    meta.width
                            + "×"
                            + meta.height
                            + " · "
                            + meta.paletteId.name()
                            + " · "
                            + DATE_FORMAT.format(new Date(meta.savedAt));
            binding.tvDetail.setText(detail);
            boolean uploaded = uploadedIds.contains(meta.id);
            binding.btnUpload.setImageResource(
                    uploaded ? R.drawable.ic_baseline_check_24 : R.drawable.ic_baseline_cloud_upload_24);
            binding.btnUpload.setContentDescription(
                    appContext.getString(
                            uploaded ? R.string.bead_project_uploaded : R.string.bead_project_upload));
            // An uploaded project's button is disabled and drawn at half opacity.
            binding.btnUpload.setEnabled(!uploaded);
            binding.btnUpload.setAlpha(uploaded ? 0.5f : 1f);
            loadThumbnail(meta, binding);
        }

        void clearThumb() {
            binding.imgThumb.setTag(null);
            binding.imgThumb.setImageDrawable(null);
        }
    }
}
