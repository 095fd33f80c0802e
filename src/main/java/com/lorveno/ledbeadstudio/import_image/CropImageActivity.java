/*
 * Crop screen: it loads the picked image at a capped size, lets the user move, resize and rotate a
 * crop box in CropImageView, and on confirm writes the boxed area to a JPEG in the cache
 * directory. The path goes back to the caller under EXTRA_CROPPED_IMAGE_PATH with RESULT_OK.
 * Cancel, a missing URI, a failed decode or a failed write all finish without setting a result.
 */
package com.lorveno.ledbeadstudio.import_image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.lorveno.ledbeadstudio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 照片裁切页面
 */
public class CropImageActivity extends AppCompatActivity {

    public static final String EXTRA_IMAGE_URI = "image_uri";

    public static final String EXTRA_CROPPED_IMAGE_PATH = "cropped_image_path";

    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        cropView = findViewById(R.id.crop_view);

        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> onConfirm());
        findViewById(R.id.btn_rotate).setOnClickListener(v -> cropView.rotate90());

        // The URI comes from the intent data first and falls back to the EXTRA_IMAGE_URI extra;
        // API 33 and later use the typed getParcelableExtra, older versions the untyped one.
        Uri imageUri = getIntent().getData();
        if (imageUri == null) {
            imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? getIntent().getParcelableExtra(EXTRA_IMAGE_URI, Uri.class)
                    : getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        }
        if (imageUri == null) {
            Log.e("CropImageActivity", "uri is null");
            finish();
            return;
        }

        Bitmap bitmap = loadBitmap(imageUri);
        if (bitmap == null) {
            finish();
            return;
        }
        // setImage posts its layout step, so this can run before the view has been measured.
        cropView.setImage(bitmap);
    }

    private void onConfirm() {
        Bitmap cropped = cropView.cropRect();
        if (cropped == null) {
            finish();
            return;
        }
        try {
            // The timestamp gives each confirm a new file name, so an earlier crop's file is not
            // overwritten.
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            fos.close();
            cropped.recycle();

            Intent result = new Intent();
            result.putExtra(EXTRA_CROPPED_IMAGE_PATH, file.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        } catch (IOException e) {
            finish();
        }
    }

    private Bitmap loadBitmap(Uri uri) {
        // This stream is kept for the real decode; the bounds read below opens a second stream
        // because a stream consumed by one decode cannot be rewound.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Reads the size first, then decodes at the largest power-of-two reduction that keeps
            // the longer side at least 2048, so a photo of 4096 or more is not decoded in full.
            // The size cap below then scales it the rest of the way.
            opts.inJustDecodeBounds = true;
            try (InputStream bounds = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(bounds, null, opts);
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            // Example: a 6000 by 4000 photo gives 3000 >= 2048, so inSampleSize becomes 2; then
            // 1500 < 2048 stops the loop. It decodes at 3000 by 2000, and the cap below scales
            // that to 2048 by 1365.
            while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= 2048) {
                opts.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            if (bitmap == null) return null;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int maxSide = 2048;
            if (w > maxSide || h > maxSide) {
                // Taking the smaller ratio fits the longer side to 2048 and keeps the aspect
                // ratio.
                float ratio = Math.min((float) maxSide / w, (float) maxSide / h);
                int nw = Math.round(w * ratio);
                int nh = Math.round(h * ratio);
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
                // The decoded bitmap is freed only when scaling produced a different object.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                return scaled;
            }
            return bitmap;
        } catch (IOException e) {
            // A read failure yields null, which onCreate handles by finishing.
            Log.e("CropImageActivity", "loadBitmap failed", e);
            return null;
        }
    }
}
