/*
 * Holds the full metadata of a cloud asset, read from a JSON object by fromJson. formatVersion,
 * id, width and height are required, so a missing one throws JSONException. Every other field
 * falls back to a default. Tags are parsed the same way as in CloudAssetListItem: an absent or
 * empty array gives an empty list.
 */
package com.lorveno.ledbeadstudio.asset_library;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorveno.ledbeadstudio.bead_project.BeadProjectMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudAssetMeta {

    public final int formatVersion;
    public final String id;
    public final String name;
    public final String author;
    public final long savedAt;
    public final String paletteId;
    public final int width;
    public final int height;
    public final String emptyColor;
    public final String pixelEncoding;
    public final String category;
    public final List<String> tags;
    public final long downloadCount;

    /**
     * Assigns all thirteen fields directly and keeps the caller's tags list rather than a copy.
     */
    public CloudAssetMeta(int formatVersion, String id, String name, String author, long savedAt,
                          String paletteId, int width, int height, String emptyColor,
                          String pixelEncoding, String category, List<String> tags, long downloadCount) {
        this.formatVersion = formatVersion;
        this.id = id;
        this.name = name;
        this.author = author;
        this.savedAt = savedAt;
        this.paletteId = paletteId;
        this.width = width;
        this.height = height;
        this.emptyColor = emptyColor;
        this.pixelEncoding = pixelEncoding;
        this.category = category;
        this.tags = tags;
        this.downloadCount = downloadCount;
    }

    @NonNull
    static CloudAssetMeta fromJson(@NonNull JSONObject object) throws JSONException {
        List<String> tags = parseTags(object.optJSONArray("tags"));
        return new CloudAssetMeta(
                object.getInt("formatVersion"),
                object.getString("id"),
                object.optString("name", ""),
                object.optString("author", ""),
                object.optLong("savedAt", 0),
                object.optString("paletteId", ""),
                object.getInt("width"),
                object.getInt("height"),
                object.optString("emptyColor", ""),
                object.optString("pixelEncoding", BeadProjectMeta.PIXEL_ENCODING),
                object.optString("category", null),
                tags,
                object.optLong("downloadCount", 0));
    }

    @NonNull
    private static List<String> parseTags(@Nullable JSONArray array) throws JSONException {
        if (array == null || array.length() == 0) {
            return Collections.emptyList();
        }
        List<String> tags = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            tags.add(array.getString(i));
        }
        return tags;
    }
}
