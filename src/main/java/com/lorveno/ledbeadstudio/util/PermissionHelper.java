/*
 * Checks runtime permissions for Bluetooth, location, camera and image reading, and guides the
 * user to app settings after a permanent denial. The getMissing methods return only the names not
 * yet granted, so their result can go straight into a permission request, and the matching
 * has-methods test for an empty result. The onPermissionsDenied variants combine
 * shouldGuideToSettings with the settings dialog, whose positive button calls openAppSettings.
 */
package com.lorveno.ledbeadstudio.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorveno.ledbeadstudio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth-, camera- and media-related permission checks and go-to-settings dialogs.
 */
public final class PermissionHelper {

    private PermissionHelper() {}

    public static boolean hasBlePermissions(@NonNull Context context) {
        return getMissingBlePermissionNames(context).length == 0;
    }

    @NonNull
    public static String[] getMissingBlePermissionNames(@NonNull Context context) {
        List<String> missing = new ArrayList<>();
        // Scan and connect are runtime permissions only from Android 12 (API 31); below that, only
        // location is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.BLUETOOTH_SCAN);
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
        }
        // Fine location is checked on every API level, so it can be listed as missing on Android
        // 12 and later too.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return missing.toArray(new String[0]);
    }

    public static boolean hasCameraPermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadImagesPermission(@NonNull Context context) {
        return getMissingReadImagesPermissionNames(context).length == 0;
    }

    @NonNull
    public static String[] getMissingReadImagesPermissionNames(@NonNull Context context) {
        // From Android 13 (API 33), image access uses READ_MEDIA_IMAGES, and older versions check
        // READ_EXTERNAL_STORAGE, so at most one name is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            }
            return new String[0];
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[0];
    }

    /** Whether the INTERNET permission is granted. */
    public static boolean hasInternetPermission(@NonNull Context context) {
        // INTERNET is an install-time permission, so the result reflects the manifest declaration
        // rather than a user choice.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when at least one permission is denied and will no longer show the system dialog
     * (permanently denied). Suitable for prompting the user to open app settings.
     */
    public static boolean shouldGuideToSettings(
            @NonNull Activity activity, @NonNull String... permissions) {
        for (String permission : permissions) {
            // shouldShowRequestPermissionRationale is also false for a permission never requested,
            // so this test is meaningful only after a denial, which is how onPermissionsDenied
            // uses it.
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void showGoToSettingsDialog(
            @NonNull AppCompatActivity activity, @StringRes int messageResId) {
        showGoToSettingsDialog(activity, activity.getString(messageResId));
    }

    /** Fragment 中便捷调用，底层仍弹出 {@link AppCompatActivity} 的 AlertDialog。 */
    public static void showGoToSettingsDialog(@NonNull Fragment fragment, @StringRes int messageResId) {
        // A detached fragment gets no dialog, since requireActivity would throw.
        if (!fragment.isAdded()) return;
        // The host must be an AppCompatActivity; any other activity type makes this cast throw
        // ClassCastException.
        final AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
        showGoToSettingsDialog(activity, activity.getString(messageResId));
    }

    /** 权限被拒绝时调用：若需要引导到设置，则弹出前往设置的对话框；否则不打扰用户。 */
    public static void onPermissionsDenied(
            @NonNull Activity activity, @StringRes int messageResId, @NonNull String... permissions) {
        // Hosts that are not an AppCompatActivity get no dialog, even when settings guidance
        // applies.
        if (shouldGuideToSettings(activity, permissions) && activity instanceof AppCompatActivity) {
            showGoToSettingsDialog((AppCompatActivity) activity, messageResId);
        }
    }

    /** Fragment 场景下的 {@link #onPermissionsDenied(Activity, int, String...)} 封装。 */
    public static void onPermissionsDenied(
            @NonNull Fragment fragment, @StringRes int messageResId, @NonNull String... permissions) {
        if (!fragment.isAdded()) return;
        FragmentActivity activity = fragment.getActivity();
        if (activity != null && shouldGuideToSettings(activity, permissions)) {
            showGoToSettingsDialog(fragment, messageResId);
        }
    }

    private static void showGoToSettingsDialog(
            @NonNull AppCompatActivity activity, @NonNull String message) {
        // Cancel has no listener and only dismisses; the positive button opens this app's system
        // settings page.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_required_title)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.permission_open_settings,
                        (dialog, which) -> openAppSettings(activity))
                .show();
    }

    public static void openAppSettings(@NonNull Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI selects this app's details screen rather than the general settings list.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
