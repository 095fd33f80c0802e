/*
 * Lists cloud assets in a two-column grid, building one request path from three pieces of state:
 * the tab, the size filter and the search text. A tab click, a size chip change, a confirmed
 * search or a pull to refresh each call load. load queues a GET on the single worker, parses the
 * JSON array into list items and posts them to show on the main thread. show replaces the
 * adapter's list wholesale and chooses between the empty and error labels. Each bound row queues
 * its own thumbnail on the same worker and uses the view's tag to drop a result meant for an asset
 * the view no longer shows.
 */
package com.lorveno.ledbeadstudio.asset_library;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.databinding.ActivityAssetLibraryBinding;
import com.lorveno.ledbeadstudio.databinding.ItemCloudAssetGridBinding;
import com.lorveno.ledbeadstudio.util.SystemBarInsets;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Browses the cloud asset library: latest or recommended, filtered by board size and by name, as
 * a grid of thumbnails. A tap opens the asset's detail screen.
 */
public class AssetLibraryActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of the screen. It is only used in
     * onBindViewHolder, which runs on the main thread. It formats in the default locale found when
     * the class loads.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private ActivityAssetLibraryBinding binding;
    /**
     * One worker runs the list and thumbnail requests in order, so the list asked for last is the
     * one shown last.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Backing list for the adapter; only show changes it, on the main thread, after a load
     * completes.
     */
    private final List<CloudAssetListItem> items = new ArrayList<>();
    /**
     * Picks the sort parameter: true sends "recommended", false sends "latest".
     */
    private boolean recommended;
    /** Board size filter; 0 shows every size. */
    private int size;
    /**
     * Search text, already trimmed; an empty value adds no q parameter to the request.
     */
    private String query = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAssetLibraryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        SystemBarInsets.apply(this, binding.getRoot());

        // Two thumbnails per row.
        binding.recyclerAssets.setLayoutManager(new GridLayoutManager(this, 2));
        binding.recyclerAssets.setAdapter(adapter);
        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnTabLatest.setOnClickListener(v -> selectTab(false));
        binding.btnTabRecommended.setOnClickListener(v -> selectTab(true));
        // The first checked id decides the filter; with nothing checked it is NO_ID. Any id that
        // is not one of the four size chips maps to 0, which is no size filter. For example,
        // chip_size_52 gives size 52 and adds "&size=52" to the path.
        binding.chipGroupSize.setOnCheckedStateChangeListener((group, checkedIds) -> {
            int id = checkedIds.isEmpty() ? View.NO_ID : checkedIds.get(0);
            size = id == R.id.chip_size_32 ? 32
                    : id == R.id.chip_size_52 ? 52
                    : id == R.id.chip_size_78 ? 78
                    : id == R.id.chip_size_104 ? 104 : 0;
            load();
        });
        binding.btnSearch.setOnClickListener(v -> showSearchDialog());
        binding.swipeRefresh.setOnRefreshListener(this::load);
        // The first load shows the latest tab with no filters.
        selectTab(false);
    }

    @Override
    protected void onDestroy() {
        // Interrupts the running request and discards queued thumbnail jobs.
        executor.shutdownNow();
        super.onDestroy();
    }

    private void selectTab(boolean showRecommended) {
        // Checkable buttons toggle themselves on click, so both states are set again here.
        binding.btnTabLatest.setChecked(!showRecommended);
        binding.btnTabRecommended.setChecked(showRecommended);
        recommended = showRecommended;
        load();
    }

    /** An empty name clears the search. */
    private void showSearchDialog() {
        EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setHint(R.string.asset_library_search_hint);
        input.setText(query);
        new AlertDialog.Builder(this)
                .setTitle(R.string.asset_library_search)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Trimming means input made only of spaces also clears the search.
                    query = input.getText().toString().trim();
                    load();
                })
                .show();
    }

    private void load() {
        binding.tvEmpty.setVisibility(View.GONE);
        binding.tvError.setVisibility(View.GONE);
        // A pull to refresh shows its own spinner.
        binding.progressLoading.setVisibility(binding.swipeRefresh.isRefreshing() ? View.GONE : View.VISIBLE);
        // For example, the recommended tab, size 52 and the query "cat dog" give
        // "assets?sort=recommended&size=52&q=cat%20dog".
        String path = "assets?sort=" + (recommended ? "recommended" : "latest")
                + (size > 0 ? "&size=" + size : "")
                + (query.isEmpty() ? "" : "&q=" + Uri.encode(query));
        // Runs on the worker. Because the worker runs one job at a time, in order, a later load
        // cannot finish before an earlier one.
        executor.execute(() -> {
            List<CloudAssetListItem> loaded = new ArrayList<>();
            String error = null;
            try {
                JSONArray array = new JSONArray(new String(
                        CloudAssetClient.request(this, "GET", path, null, null), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    loaded.add(CloudAssetListItem.fromJson(array.getJSONObject(i)));
                }
            } catch (IOException | JSONException e) {
                // String.valueOf turns a null message into "null", so error is never null after a
                // failure; show relies on that to tell failure from success.
                error = String.valueOf(e.getMessage());
            }
            // Effectively final copy for the lambda, since error is assigned twice.
            String failure = error;
            runOnUiThread(() -> show(loaded, failure));
        });
    }

    private void show(@NonNull List<CloudAssetListItem> loaded, @Nullable String error) {
        // Clears both indicators, whichever one load used.
        binding.progressLoading.setVisibility(View.GONE);
        binding.swipeRefresh.setRefreshing(false);
        items.clear();
        items.addAll(loaded);
        // The whole list is replaced, so the adapter is told that everything changed.
        adapter.notifyDataSetChanged();
        // The empty label appears only after a successful load that returned no items, never
        // together with the error label.
        binding.tvEmpty.setVisibility(error == null && loaded.isEmpty() ? View.VISIBLE : View.GONE);
        binding.tvError.setVisibility(error != null ? View.VISIBLE : View.GONE);
        if (error != null) {
            binding.tvError.setText(getString(R.string.asset_library_load_failed, error));
        }
    }

    private void loadThumbnail(@NonNull CloudAssetListItem asset, @NonNull ImageView view) {
        // A recycled view would otherwise keep showing the previous asset's thumbnail until the
        // new one arrives.
        view.setImageDrawable(null);
        // The tag records which asset the view shows now; a late result for another is dropped.
        view.setTag(asset.id);
        if (asset.thumbnailUrl == null) {
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                byte[] image = CloudAssetClient.request(this, "GET", asset.thumbnailUrl, null, null);
                // decodeByteArray returns null for bytes it cannot decode, which leaves the view
                // blank.
                bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            } catch (IOException e) {
                // A thumbnail that fails to load stays blank.
            }
            Bitmap loaded = bitmap;
            runOnUiThread(() -> {
                // Checked on the main thread against the current tag. If the view was rebound to
                // another asset while the request ran, the result is dropped.
                if (asset.id.equals(view.getTag())) {
                    view.setImageBitmap(loaded);
                }
            });
        });
    }

    /**
     * Holds the item binding so onBindViewHolder reaches the row's views without looking them up.
     */
    private static final class AssetHolder extends RecyclerView.ViewHolder {
        final ItemCloudAssetGridBinding item;

        AssetHolder(ItemCloudAssetGridBinding item) {
            super(item.getRoot());
            this.item = item;
        }
    }

    /**
     * A field initializer, so the adapter exists before onCreate attaches it to the RecyclerView.
     */
    private final RecyclerView.Adapter<AssetHolder> adapter = new RecyclerView.Adapter<AssetHolder>() {
        @NonNull
        @Override
        public AssetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AssetHolder(ItemCloudAssetGridBinding.inflate(getLayoutInflater(), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AssetHolder holder, int position) {
            CloudAssetListItem asset = items.get(position);
            holder.item.tvName.setText(asset.name);
            // Shown as width×height, for example "52×52".
            holder.item.tvSize.setText(asset.width + "×" + asset.height);
            // savedAt is read as milliseconds since the epoch, which is what Date(long) takes.
            holder.item.tvTime.setText(DATE_FORMAT.format(new Date(asset.savedAt)));
            holder.itemView.setOnClickListener(v -> startActivity(
                    new Intent(AssetLibraryActivity.this, AssetLibraryDetailActivity.class)
                            .putExtra(AssetLibraryDetailActivity.EXTRA_ASSET_ID, asset.id)));
            // Queued behind any list request already waiting on the same worker.
            loadThumbnail(asset, holder.item.imgThumb);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };
}
