package com.lorveno.ledbeadstudio.asset_library;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;

import java.io.IOException;
import java.nio.file.Files;

/**
 * Uploads a saved bead project to the cloud asset library: its .json as stored, then its pixel
 * bytes. Blocking; call it off the main thread.
 */
public final class BeadProjectCloudUploader {

    private final Context context;

    public BeadProjectCloudUploader(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Marks the project uploaded in CloudUploadTracker on success. A project the server already
     * holds fails with an IOException whose message contains "already exists".
     */
    public void upload(@NonNull String projectId) throws IOException {
        byte[] pixels = BeadProjectStore.readPixelBytes(context, projectId);
        byte[] json = Files.readAllBytes(BeadProjectStore.jsonFile(context, projectId).toPath());
        CloudAssetClient.request(context, "POST", "assets", json, "application/json; charset=utf-8");
        CloudAssetClient.request(context, "PUT", "assets/" + projectId + "/pixels", pixels,
                "application/octet-stream");
        CloudUploadTracker.markUploaded(context, projectId);
    }
}
