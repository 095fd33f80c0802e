/*
 * Holds one summary row of a cloud asset listing, read from a JSON object by fromJson. Only id,
 * width and height are required, so a missing one makes fromJson throw JSONException. Every other
 * key falls back to a default. Tags go through parseTags, which returns an empty list when the
 * array is absent or empty.
 */
package com.lorveno.ledbeadstudio.asset_library;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudAssetListItem {

    public final String id;
    public final String name;
    public final String author;
    public final int width;
    public final int height;
    public final String paletteId;
    public final String category;
    public final List<String> tags;
    public final long downloadCount;
    public final long savedAt;
    public final String thumbnailUrl;

    /**
     * Stores every argument as given, including the tags list reference, with no validation or
     * null checks.
     */
    public CloudAssetListItem(String id, String name, String author, int width, int height,
                              String paletteId, String category, List<String> tags,
                              long downloadCount, long savedAt, String thumbnailUrl) {
        this.id = id;
        this.name = name;
        this.author = author;
        this.width = width;
        this.height = height;
        this.paletteId = paletteId;
        this.category = category;
        this.tags = tags;
        this.downloadCount = downloadCount;
        this.savedAt = savedAt;
        this.thumbnailUrl = thumbnailUrl;
    }

    @NonNull
    static CloudAssetListItem fromJson(@NonNull JSONObject object) throws JSONException {
        List<String> tags = parseTags(object.optJSONArray("tags"));
        return new CloudAssetListItem(
                object.getString("id"),
                object.optString("name", ""),
                object.optString("author", ""),
                object.getInt("width"),
                object.getInt("height"),
                object.optString("paletteId", ""),
                object.optString("category", null),
                tags,
                object.optLong("downloadCount", 0),
                object.optLong("savedAt", 0),
                object.optString("thumbnailUrl", null));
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
