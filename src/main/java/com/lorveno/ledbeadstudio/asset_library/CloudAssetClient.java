package com.lorveno.ledbeadstudio.asset_library;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The cloud asset library's base URL, one setting kept in app-private shared preferences, and the
 * blocking HTTP call that the uploader and the library screens make against it.
 */
public final class CloudAssetClient {

    private static final String PREFS = "cloud_asset_prefs";
    private static final String KEY_BASE_URL = "base_url";
    /** This machine, until the setting says otherwise. */
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private CloudAssetClient() {
    }

    public static void setBaseUrl(@NonNull Context context, @NonNull String baseUrl) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_BASE_URL, baseUrl).apply();
    }

    /**
     * Resolves path (relative, or absolute like a thumbnailUrl may be) against the base URL and
     * returns the response body. A status of 300 or more throws IOException carrying the server's
     * message, e.g. "HTTP 409: asset x already exists".
     */
    @NonNull
    static byte[] request(@NonNull Context context, @NonNull String method, @NonNull String path,
                          @Nullable byte[] body, @Nullable String contentType) throws IOException {
        String base = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_BASE_URL, DEFAULT_BASE_URL);
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(base), path).openConnection();
        try {
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(20_000);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status + ": "
                        + new String(readAll(connection.getErrorStream()), StandardCharsets.UTF_8));
            }
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    @NonNull
    private static byte[] readAll(@Nullable InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
