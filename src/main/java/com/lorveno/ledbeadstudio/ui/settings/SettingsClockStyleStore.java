/*
 * Keeps per-face clock text colors and alignments in shared preferences, the custom face's
 * background as a PNG in app files, and a cached preview bitmap per face. It is a process-wide
 * singleton built on the application context. Construction reads the colors, migrates the
 * alignment keys and renders the previews. Each setter persists its change and re-renders every
 * preview, so previewImageForFace follows the stored state. syncFromDevice pulls styles from the
 * device on its own thread through those same setters.
 */
package com.lorveno.ledbeadstudio.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.annotation.Nullable;

import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.comu.HGMSerialComu;
import com.lorveno.ledbeadstudio.comu.HgmClockConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Per-face clock text style and custom background for the four clock faces. */
public final class SettingsClockStyleStore {

    private static final String PREFS = "settings_clock_style";
    private static final String KEY_TEXT_COLOR_PREFIX = "text_color_";
    private static final String KEY_TEXT_ALIGN_PREFIX = "text_align_";
    /**
     * Older single alignment key for the custom face; it is read only while migrating to the
     * per-face keys.
     */
    private static final String KEY_CUSTOM_ALIGN = "custom_align";
    private static final String CUSTOM_BACKGROUND_FILE = "clock_custom_bg.png";

    /**
     * Created and read only inside the synchronized get.
     */
    private static SettingsClockStyleStore instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    /**
     * Indexed by face 0 to 3. Face 3 is the custom face, the only one that can show a user
     * background. Both lists are read and written only under this store's lock, since the device
     * sync writes them on its worker thread.
     */
    private final List<Integer> textColors = new ArrayList<>(HgmClockConstants.FACE_COUNT);
    private final List<Bitmap> previewBitmaps = new ArrayList<>(HgmClockConstants.FACE_COUNT);

    public static synchronized SettingsClockStyleStore get(Context context) {
        if (instance == null) {
            instance = new SettingsClockStyleStore(context);
        }
        return instance;
    }

    private SettingsClockStyleStore(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Colors must be loaded before the previews render, because rendering reads them.
        loadDefaultsIfNeeded();
        reloadPreviews();
    }

    public int clockFacePixelSize() {
        // Preview edge length in pixels, taken from the connection holder's suggested size for the
        // base face pixel size.
        return BleConnectionHolder.suggestedGridSize(HgmClockConstants.FACE_PIXEL_SIZE);
    }

    public synchronized int textColorForFace(int face) {
        // A face out of range reads as white instead of throwing.
        if (face < 0 || face >= textColors.size()) {
            return Color.WHITE;
        }
        return textColors.get(face);
    }

    public synchronized void setTextColor(int face, int color) {
        if (face < 0 || face >= HgmClockConstants.FACE_COUNT) {
            return;
        }
        // Pads the list with defaults up to this face, so set() cannot go out of bounds.
        while (textColors.size() <= face) {
            textColors.add(defaultTextColor(textColors.size()));
        }
        textColors.set(face, color);
        saveTextColor(face, color);
        reloadPreviews();
    }

    /**
     * Alignment is not cached: each call reads prefs, giving centered when the key is absent or
     * the face is out of range.
     */
    public int textAlignForFace(int face) {
        if (face < 0 || face >= HgmClockConstants.FACE_COUNT) {
            return HgmClockConstants.TEXT_ALIGN_CENTER;
        }
        return prefs.getInt(KEY_TEXT_ALIGN_PREFIX + face, HgmClockConstants.TEXT_ALIGN_CENTER);
    }

    public void setTextAlign(int face, int align) {
        if (face < 0 || face >= HgmClockConstants.FACE_COUNT) {
            return;
        }
        // apply() writes to disk asynchronously but updates the in-memory prefs at once, so
        // reloadPreviews already sees the new value.
        prefs.edit().putInt(KEY_TEXT_ALIGN_PREFIX + face, align).apply();
        reloadPreviews();
    }

    public int customTextAlign() {
        return textAlignForFace(HgmClockConstants.CUSTOM_FACE_INDEX);
    }

    public void setCustomTextAlign(int align) {
        setTextAlign(HgmClockConstants.CUSTOM_FACE_INDEX, align);
    }

    @Nullable
    public Bitmap customBackgroundImage() {
        File file = customBackgroundFile();
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public void setCustomBackgroundImage(@Nullable Bitmap bitmap) {
        File file = customBackgroundFile();
        // A null bitmap removes the background. Write errors are swallowed, so the previews show
        // whatever file is left.
        if (bitmap == null) {
            file.delete();
        } else {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (IOException ignored) {
            }
        }
        reloadPreviews();
    }

    @Nullable
    public synchronized Bitmap previewImageForFace(int face) {
        if (face < 0 || face >= previewBitmaps.size()) {
            return null;
        }
        return previewBitmaps.get(face);
    }

    public synchronized void reloadPreviews() {
        // Rebuilds every face. Only the custom face uses the background image, falling back to
        // black without one; the other faces use fixed colors.
        previewBitmaps.clear();
        for (int face = 0; face < HgmClockConstants.FACE_COUNT; face++) {
            Bitmap bg = face == HgmClockConstants.CUSTOM_FACE_INDEX ? customBackgroundImage() : null;
            int bgColor = face == HgmClockConstants.CUSTOM_FACE_INDEX
                    ? Color.BLACK
                    : fixedBackgroundColor(face);
            previewBitmaps.add(renderPreview(bgColor, bg, textColorForFace(face),
                    textAlignForFace(face)));
        }
    }

    /** Reads each face's text color and alignment from the device on a background thread. */
    public void syncFromDevice(@Nullable HGMSerialComu comu, @Nullable Runnable onComplete) {
        // With no link, completion runs at once on the caller's thread.
        if (comu == null) {
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        // A new executor for each call, shut down by its own task when the task is done.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {
            for (int face = 0; face < HgmClockConstants.FACE_COUNT; face++) {
                // One-element arrays serve as out-parameters for the device read.
                int[] r = new int[1];
                int[] g = new int[1];
                int[] b = new int[1];
                int[] align = new int[1];
                // A face whose read does not return 1 keeps its stored style.
                if (comu.getClockStyleForFace(face, r, g, b, align) == 1) {
                    setTextColor(face, Color.rgb(r[0], g[0], b[0]));
                    setTextAlign(face, align[0]);
                }
            }
            reloadPreviews();
            exec.shutdown();
            // onComplete runs on this worker thread, so a caller that updates views has to post to
            // the main thread itself.
            if (onComplete != null) {
                onComplete.run();
            }
        });
    }

    public Bitmap renderPreview(int bgColor, @Nullable Bitmap background, int textColor,
            int textAlign) {
        int size = clockFacePixelSize();
        Bitmap preview = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        if (background != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(background, size, size, true);
            canvas.drawBitmap(scaled, 0, 0, null);
            // createScaledBitmap may return the source itself when the sizes already match, so
            // only a new copy is recycled and the caller's bitmap stays usable.
            if (scaled != background) {
                scaled.recycle();
            }
        } else {
            canvas.drawColor(bgColor);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(14f * size / HgmClockConstants.FACE_PIXEL_SIZE);
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        String sampleTime = "12:34";
        float textWidth = paint.measureText(sampleTime);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float textX = (size - textWidth) / 2f;
        float baselineY;
        if (textAlign == HgmClockConstants.TEXT_ALIGN_TOP) {
            // The ascent is negative, so subtracting it puts the top of the glyphs 2 px below the
            // top edge.
            baselineY = 2f - fm.ascent;
        } else if (textAlign == HgmClockConstants.TEXT_ALIGN_BOTTOM) {
            // Puts the bottom of the descenders 2 px above the bottom edge.
            baselineY = size - 2f - fm.descent;
        } else {
            // Centers the ascent-to-descent box vertically: its top sits at (size - height) / 2,
            // and the baseline lies one ascent below that top.
            baselineY = (size - textHeight) / 2f - fm.ascent;
        }
        canvas.drawText(sampleTime, textX, baselineY, paint);
        return preview;
    }

    public static Bitmap resizeClockBackground(Bitmap source, int gridPx) {
        // Scales to a gridPx square, stretching the image when the source is not square.
        return Bitmap.createScaledBitmap(source, gridPx, gridPx, true);
    }

    private File customBackgroundFile() {
        return new File(appContext.getFilesDir(), CUSTOM_BACKGROUND_FILE);
    }

    private void loadDefaultsIfNeeded() {
        // Fills every face from prefs, using that face's default color for keys never written.
        textColors.clear();
        for (int face = 0; face < HgmClockConstants.FACE_COUNT; face++) {
            textColors.add(prefs.getInt(KEY_TEXT_COLOR_PREFIX + face, defaultTextColor(face)));
        }
        migrateAlignPrefsIfNeeded();
    }

    private void migrateAlignPrefsIfNeeded() {
        // Writes an alignment key only for faces that lack one. The custom face inherits the old
        // custom key when present, and every other face gets centered, so later starts change
        // nothing.
        for (int face = 0; face < HgmClockConstants.FACE_COUNT; face++) {
            if (!prefs.contains(KEY_TEXT_ALIGN_PREFIX + face)) {
                int align = HgmClockConstants.TEXT_ALIGN_CENTER;
                if (face == HgmClockConstants.CUSTOM_FACE_INDEX && prefs.contains(KEY_CUSTOM_ALIGN)) {
                    align = prefs.getInt(KEY_CUSTOM_ALIGN, HgmClockConstants.TEXT_ALIGN_CENTER);
                }
                prefs.edit().putInt(KEY_TEXT_ALIGN_PREFIX + face, align).apply();
            }
        }
    }

    private void saveTextColor(int face, int color) {
        prefs.edit().putInt(KEY_TEXT_COLOR_PREFIX + face, color).apply();
    }

    private static int defaultTextColor(int face) {
        // Any face not listed here defaults to white.
        switch (face) {
            case 0:
                return Color.WHITE;
            case 1:
                return Color.rgb(255, 199, 51);
            case 2:
                return Color.rgb(51, 199, 255);
            default:
                return Color.WHITE;
        }
    }

    private static int fixedBackgroundColor(int face) {
        // Used for each face except the custom one, which draws over its image or over black.
        switch (face) {
            case 0:
                return Color.rgb(38, 38, 38);
            case 1:
                return Color.rgb(26, 31, 51);
            case 2:
                return Color.rgb(20, 41, 46);
            default:
                return Color.rgb(31, 31, 31);
        }
    }
}
