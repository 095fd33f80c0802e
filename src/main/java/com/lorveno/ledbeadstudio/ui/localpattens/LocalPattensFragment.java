/*
 * Shows the locally stored bead projects in a list and lets the user open, delete or upload each
 * one. The list is reloaded from BeadProjectStore on every resume. A tapped row opens the bead
 * editor through BeadModeIntent. A swipe asks for confirmation before the project is deleted. An
 * upload runs on a single background thread behind a modal dialog, and its result is posted back
 * to the UI thread only while the fragment is still added. The view binding, the executor and the
 * upload dialog are created with the view and released in onDestroyView.
 */
package com.lorveno.ledbeadstudio.ui.localpattens;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.asset_library.BeadProjectCloudUploader;
import com.lorveno.ledbeadstudio.asset_library.CloudUploadTracker;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeIntent;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectMeta;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.databinding.FragmentLocalPattensBinding;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalPattensFragment extends Fragment {

    private static final String TAG = "LocalPattens";

    /**
     * Valid only between onCreateView and onDestroyView, where it is set to null.
     */
    private FragmentLocalPattensBinding binding;

    private BeadProjectListAdapter adapter;
    private AlertDialog uploadDialog;
    /**
     * A new single-thread executor is made for each view, so uploads started from one view run one
     * after another; it is shut down with that view.
     */
    private ExecutorService executor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentLocalPattensBinding.inflate(inflater, container, false);
        executor = Executors.newSingleThreadExecutor();

        adapter = new BeadProjectListAdapter(requireContext());
        adapter.setOnProjectClickListener(meta ->
                startActivity(BeadModeIntent.create(requireContext(), meta.id))
        );
        adapter.setOnUploadClickListener(this::onUploadClick);

        binding.recyclerProjects.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerProjects.setAdapter(adapter);

        // After a swipe the row is removed only once the user confirms; otherwise the row has to
        // be redrawn by the adapter.
        ItemTouchHelper swipeHelper = new ItemTouchHelper(
                new BeadProjectSwipeToDeleteCallback(requireContext(), adapter, this::onSwipedToDelete)
        );
        swipeHelper.attachToRecyclerView(binding.recyclerProjects);

        return binding.getRoot();
    }

    /**
     * On confirm, the stored project is deleted, its row is removed at the swiped position, and
     * the empty-state texts are updated. Cancel, or dismissing the dialog, calls notifyItemChanged
     * so ItemTouchHelper rebinds the swiped-away row back into place.
     */
    private void onSwipedToDelete(BeadProjectMeta meta, int adapterPosition) {
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.local_patterns_delete_confirm, meta.name))
                .setPositiveButton(R.string.local_patterns_delete, (dialog, which) -> {
                    BeadProjectStore.delete(requireContext(), meta.id);
                    adapter.removeAt(adapterPosition);
                    updateListUi();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) ->
                        adapter.notifyItemChanged(adapterPosition))
                .setOnCancelListener(dialog -> adapter.notifyItemChanged(adapterPosition))
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up projects that were added or changed while another
        // screen was in front, such as the editor opened from a row.
        refreshList();
    }

    private void refreshList() {
        List<BeadProjectMeta> projects = BeadProjectStore.list(requireContext());
        adapter.submit(projects);
        updateListUi();
    }

    /**
     * The empty message and the swipe-to-delete hint are never shown together; for example, zero
     * items shows the message and hides the hint.
     */
    private void updateListUi() {
        boolean empty = adapter.getItemCount() == 0;
        binding.tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        binding.tvDeleteHint.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Projects the row already marks as uploaded only get a toast and start no work. Otherwise the
     * upload runs on the executor while the non-cancelable dialog is shown.
     */
    private void onUploadClick(BeadProjectMeta meta, boolean alreadyUploaded) {
        if (alreadyUploaded) {
            Toast.makeText(requireContext(), R.string.bead_project_upload_already, Toast.LENGTH_SHORT).show();
            return;
        }
        showUploadDialog();
        executor.execute(() -> {
            try {
                new BeadProjectCloudUploader(requireContext()).upload(meta.id);
                // The fragment may have been detached while the upload ran, or before the posted
                // result runs. In either case all UI work is skipped.
                if (!isAdded()) {
                    return;
                }
                requireActivity().runOnUiThread(() -> {
                    if (!isAdded()) {
                        return;
                    }
                    dismissUploadDialog();
                    adapter.markUploaded(meta.id);
                    Toast.makeText(requireContext(), R.string.bead_project_upload_success, Toast.LENGTH_SHORT)
                            .show();
                });
            } catch (Exception e) {
                Log.e(TAG, "cloud upload failed projectId=" + meta.id, e);
                if (!isAdded()) {
                    return;
                }
                requireActivity().runOnUiThread(() -> {
                    if (!isAdded()) {
                        return;
                    }
                    dismissUploadDialog();
                    String msg = e.getMessage() != null ? e.getMessage() : "";
                    // A failure whose message contains "already exists" counts as uploaded: it is
                    // recorded in CloudUploadTracker and the row is marked, so the next tap takes
                    // the early toast path. Any other message is shown in a long toast.
                    if (msg.contains("already exists")) {
                        CloudUploadTracker.markUploaded(requireContext(), meta.id);
                        adapter.markUploaded(meta.id);
                        Toast.makeText(requireContext(), R.string.bead_project_upload_already, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(requireContext(),
                                        getString(R.string.bead_project_upload_failed, msg),
                                        Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }
        });
    }

    /**
     * Any earlier dialog is dismissed first, so the field only ever refers to one dialog. Being
     * non-cancelable, it stays up until a result arrives or the view is destroyed.
     */
    private void showUploadDialog() {
        dismissUploadDialog();
        uploadDialog = new AlertDialog.Builder(requireContext())
                .setMessage(R.string.bead_project_uploading)
                .setCancelable(false)
                .create();
        uploadDialog.show();
    }

    /**
     * Clearing the field even when the dialog was not showing lets later calls treat null as "no
     * dialog".
     */
    private void dismissUploadDialog() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
        uploadDialog = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog goes before the view, and shutdownNow stops the worker so no result is
        // delivered to a view that no longer exists.
        dismissUploadDialog();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        binding = null;
    }
}
