/*
 * Shows the home screen: four menu cards that open other screens, a Bluetooth button that checks
 * permissions before opening the device-connect screen, and a power button that sends a power on
 * or off command to the connected device. Both header buttons are redrawn from
 * BleConnectionHolder.isComuReady() when the view is created, on every resume, and whenever the
 * link listener fires, which is registered only between onResume and onPause. Power state lives in
 * this fragment, and it changes only when a command returns 1. The binding is null after
 * onDestroyView, so every update method checks it before touching views.
 */
package com.lorveno.ledbeadstudio.ui.home;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.asset_library.AssetLibraryActivity;
import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.ble.DeviceConnectActivity;
import com.lorveno.ledbeadstudio.comu.HGMSerialComu;
import com.lorveno.ledbeadstudio.databinding.FragmentHomeBinding;
import com.lorveno.ledbeadstudio.free_create.FreeCreateIntent;
import com.lorveno.ledbeadstudio.import_image.ImportImageActivity;
import com.lorveno.ledbeadstudio.import_pattern.ImportPatternActivity;
import com.lorveno.ledbeadstudio.util.PermissionHelper;

public class HomeFragment extends Fragment {

    private FragmentHomeBinding binding;
    /**
     * The fragment's own guess at the device state, not read from the device, so the first tap
     * sends powerOff.
     */
    private boolean isPowerOn = true;
    /**
     * True from the moment a tap starts a command until its result is handled on the UI thread;
     * while true the button is disabled and further taps are ignored.
     */
    private boolean isSendingPowerCommand;

    /**
     * Registered in a field initializer because an activity-result launcher has to be registered
     * before the fragment is started; the callback ignores the granted map and checks the
     * permissions again itself.
     */
    private final ActivityResultLauncher<String[]> blePermissionLauncher =
        registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            permissions -> {
                if (PermissionHelper.hasBlePermissions(requireContext())) {
                    openDeviceConnect();
                } else {
                    // Only the names that are still missing after the request are passed on.
                    PermissionHelper.onPermissionsDenied(
                        this,
                        R.string.permission_ble_message,
                        PermissionHelper.getMissingBlePermissionNames(requireContext()));
                }
            });

    // 连接状态回调（连接/断开时触发），仅用于刷新 UI；首次显示由 onResume 调用 linkListener.run() 完成
    private final Runnable linkListener = () -> {
        // Both buttons depend on the connection state, so both are refreshed on each link change.
        updateBluetoothButtonState();
        updatePowerButtonState();
    };

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        binding = FragmentHomeBinding.inflate(inflater, container, false);

        binding.btnPower.setOnClickListener(v -> onPowerClick());
        binding.btnBluetooth.setOnClickListener(v -> onBluetoothClick());
        setupMenuCard(
            binding.cardFreeCreate.getRoot(),
            R.drawable.ic_baseline_edit_24,
            R.string.menu_free_create,
            R.string.menu_free_create_subtitle,
            v -> onFreeCreateClick());
        setupMenuCard(
            binding.cardImportPixel.getRoot(),
            R.drawable.ic_dashboard_black_24dp,
            R.string.menu_import_pattern,
            R.string.menu_import_pattern_subtitle,
            v -> onImportPatternClick());
        setupMenuCard(
            binding.cardImportImage.getRoot(),
            R.drawable.ic_baseline_image_24,
            R.string.menu_import_image,
            R.string.menu_import_image_subtitle,
            v -> onImportImageClick());
        setupMenuCard(
            binding.cardAssetLibrary.getRoot(),
            R.drawable.ic_baseline_collections_24,
            R.string.menu_asset_library,
            R.string.menu_asset_library_subtitle,
            v -> onAssetLibraryClick());

        // Sets a first state before the view is shown; onResume refreshes it again once the
        // listener is in place.
        updatePowerButtonState();
        updateBluetoothButtonState();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The connection can change while the fragment is paused, so the listener is added here
        // and the run below picks up any change that was missed.
        BleConnectionHolder.addLinkListener(linkListener);
        linkListener.run(); // 初始化时刷新一次
    }

    @Override
    public void onPause() {
        // Removed before super so no refresh arrives once the fragment is no longer resumed.
        BleConnectionHolder.removeLinkListener(linkListener);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the views; the update methods and onPowerClick return early while this is null.
        binding = null;
    }

    /**
     * Fills one included card layout; the card must contain icon_menu, text_menu_title and
     * text_menu_subtitle, or findViewById returns null and the calls below throw.
     */
    private void setupMenuCard(
            View cardRoot,
            @DrawableRes int iconRes,
            @StringRes int titleRes,
            @StringRes int subtitleRes,
            View.OnClickListener listener) {
        ImageView icon = cardRoot.findViewById(R.id.icon_menu);
        TextView title = cardRoot.findViewById(R.id.text_menu_title);
        TextView subtitle = cardRoot.findViewById(R.id.text_menu_subtitle);
        icon.setImageResource(iconRes);
        title.setText(titleRes);
        subtitle.setText(subtitleRes);
        cardRoot.setOnClickListener(listener);
    }

    private void onFreeCreateClick() {
        startActivity(FreeCreateIntent.createSetupIntent(requireContext()));
    }

    private void onImportPatternClick() {
        startActivity(new Intent(requireContext(), ImportPatternActivity.class));
    }

    private void onImportImageClick() {
        startActivity(new Intent(requireContext(), ImportImageActivity.class));
    }

    private void onAssetLibraryClick() {
        // Without the permission the user is sent to a settings dialog and the library screen is
        // not opened.
        if (!PermissionHelper.hasInternetPermission(requireContext())) {
            PermissionHelper.showGoToSettingsDialog(this, R.string.permission_internet_message);
            return;
        }
        startActivity(new Intent(requireContext(), AssetLibraryActivity.class));
    }

    private void onPowerClick() {
        // Ignores taps while a command is in flight or after the view has been destroyed.
        if (isSendingPowerCommand || binding == null) {
            return;
        }
        // The ready flag and the comu object are checked separately, and both failures show the
        // same not-connected message.
        if (!BleConnectionHolder.isComuReady()) {
            Toast.makeText(requireContext(), R.string.home_power_not_connected, Toast.LENGTH_SHORT)
                .show();
            return;
        }
        HGMSerialComu comu = BleConnectionHolder.getSerialComu();
        if (comu == null) {
            Toast.makeText(requireContext(), R.string.home_power_not_connected, Toast.LENGTH_SHORT)
                .show();
            return;
        }

        // Example: with isPowerOn true the target is false and powerOff is sent; on failure
        // isPowerOn stays true, so the next tap tries powerOff again.
        boolean targetPowerOn = !isPowerOn;
        isSendingPowerCommand = true;
        // Disables the button before the thread starts, so a second tap cannot get through while
        // the command runs.
        updatePowerButtonState();

        // The command call runs on its own thread so the UI thread is not blocked while waiting
        // for the device; comu and targetPowerOn are captured from this tap.
        new Thread(() -> {
                    int result =
                        targetPowerOn ? comu.powerOn() : comu.powerOff();
                    // Only a result of exactly 1 counts as success; any other value, such as 0 or
                    // -1, leaves the power state unchanged.
                    boolean success =
                        result == 1;
                    // Checked off the UI thread because requireActivity throws once the fragment
                    // is detached; the posted block checks again because detaching can happen
                    // before it runs.
                    if (!isAdded()) {
                        return;
                    }
                    requireActivity()
                        .runOnUiThread(
                            () -> {
                                // The fragment may have been detached while the command was
                                // running. A destroyed view alone still takes the new state, and
                                // the refresh below skips it.
                                if (!isAdded()) {
                                    return;
                                }
                                // Cleared on both success and failure so the button becomes usable
                                // again.
                                isSendingPowerCommand = false;
                                if (success) {
                                    isPowerOn = targetPowerOn;
                                } else {
                                    Toast.makeText(
                                            requireContext(),
                                            R.string.home_power_failed,
                                            Toast.LENGTH_SHORT)
                                        .show();
                                }
                                updatePowerButtonState();
                            });
                })
            .start();
    }

    /**
     * When permissions are granted the connect screen opens at once; otherwise only the missing
     * ones are requested. If the missing list comes back empty, the tap does nothing.
     */
    private void onBluetoothClick() {
        if (PermissionHelper.hasBlePermissions(requireContext())) {
            openDeviceConnect();
            return;
        }
        String[] missingPermissions =
            PermissionHelper.getMissingBlePermissionNames(requireContext());
        if (missingPermissions.length > 0) {
            blePermissionLauncher.launch(missingPermissions);
        }
    }

    private void openDeviceConnect() {
        startActivity(new Intent(requireContext(), DeviceConnectActivity.class));
    }

    /**
     * The button is enabled only when the link is ready and no command is pending.
     */
    private void updatePowerButtonState() {
        if (binding == null) {
            return;
        }
        boolean ready = BleConnectionHolder.isComuReady();
        binding.btnPower.setEnabled(ready && !isSendingPowerCommand);
        // 启用/禁用状态分别着色；启用时背景色随开关状态变化
        int enabledBg =
            ContextCompat.getColor(
                requireContext(),
                isPowerOn
                    ? R.color.home_header_link_btn_bg_connected
                    : R.color.home_header_link_btn_bg_disconnected);
        int disabledBg =
            ContextCompat.getColor(
                requireContext(), R.color.home_header_power_btn_bg_disabled);
        int linkConnectedIcon =
            ContextCompat.getColor(requireContext(), R.color.home_header_link_icon);
        int disabledIcon =
            ContextCompat.getColor(
                requireContext(), R.color.home_header_power_btn_icon_disabled);
        // A ColorStateList uses the first spec that matches, so the not-enabled spec comes first;
        // the enabled spec would otherwise not separate the two cases.
        int[][] btnStates = {
            new int[] { -android.R.attr.state_enabled },
            new int[] { android.R.attr.state_enabled }
        };
        binding
            .btnPower
            .setBackgroundTintList(
                new ColorStateList(
                    btnStates,
                    new int[] { disabledBg, enabledBg }));
        binding
            .btnPower
            .setIconTint(
                new ColorStateList(
                    btnStates,
                    new int[] { disabledIcon, linkConnectedIcon }));
        // The description follows isPowerOn even while the button is disabled.
        binding
            .btnPower
            .setContentDescription(
                getString(isPowerOn ? R.string.power_switch_on : R.string.power_switch_off));
    }

    /**
     * Unlike the power button, the background is a single color with no disabled variant, and the
     * description switches between the connected and not-connected strings.
     */
    private void updateBluetoothButtonState() {
        if (binding == null) {
            return;
        }
        boolean comuReady = BleConnectionHolder.isComuReady();
        // 已连接与未连接均用同一图标 ic_baseline_link_24，仅通过背景色区分
        binding.btnBluetooth.setIconResource(R.drawable.ic_baseline_link_24);
        binding.btnBluetooth.setIconTintResource(R.color.home_header_link_icon);
        int bgRes =
            comuReady
                ? R.color.home_header_link_btn_bg_connected
                : R.color.home_header_link_btn_bg_disconnected;
        binding.btnBluetooth.setBackgroundTintList(
            ColorStateList.valueOf(ContextCompat.getColor(requireContext(), bgRes)));
        binding.btnBluetooth.setContentDescription(
            getString(comuReady ? R.string.bluetooth_connect : R.string.bluetooth_not_connect));
    }
}
