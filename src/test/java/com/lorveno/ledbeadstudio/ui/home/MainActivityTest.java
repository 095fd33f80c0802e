/*
 * Robolectric tests that start the main activity and check its bottom navigation, the Bluetooth
 * link button's permission flow, the power button against a connected pad, and the four Home menu
 * cards. Each test builds a fresh activity through start(). Only the power test installs a pad
 * into the pad field, and tearDown uninstalls it so a linked pad does not carry into later tests.
 * Replies from the pad change the UI only after the test has waited, so idleUntil alternates
 * main-looper idling with short sleeps until a condition holds.
 */
package com.lorveno.ledbeadstudio.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorveno.ledbeadstudio.MainActivity;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.asset_library.AssetLibraryActivity;
import com.lorveno.ledbeadstudio.ble.DeviceConnectActivity;
import com.lorveno.ledbeadstudio.free_create.FreeCreateSetupActivity;
import com.lorveno.ledbeadstudio.import_image.ImportImageActivity;
import com.lorveno.ledbeadstudio.import_pattern.ImportPatternActivity;
import com.lorveno.ledbeadstudio.standin.BeadPadStandIn;
import com.lorveno.ledbeadstudio.ui.localpattens.LocalPattensFragment;
import com.lorveno.ledbeadstudio.ui.settings.SettingsFragment;
import com.lorveno.ledbeadstudio.ui.warehouse.WarehouseFragment;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher, its four tabs and Home's entry points. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The three runtime permissions the link button must request, in the order the request intent
     * lists them, since assertArrayEquals also compares order.
     */
    private static final String[] BLE_PERMISSIONS = {Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null unless a test installs a pad, which is why tearDown checks it before uninstalling.
     */
    private BeadPadStandIn pad;

    @After
    public void tearDown() {
        if (pad != null) {
            pad.uninstall();
        }
    }

    private static MainActivity start() {
        // setup() runs create, start, post-create, resume and visible, so the views and the first
        // tab fragment exist when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment currentTab(MainActivity activity) {
        // The fragment in the navigation host container is the tab currently shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with 5 ms sleeps (about 2.5 s plus idling time) and returns
        // quietly on timeout, so the caller's next assertion is what reports a miss.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Runs posted main-thread tasks so results handed over from background work are
            // applied before the condition is checked again.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    @Test
    public void opensOnHomeAndEachTabShowsItsScreen() {
        MainActivity activity = start();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        View toolbar = activity.findViewById(R.id.toolbar_settings);
        assertTrue(currentTab(activity) instanceof HomeFragment);
        assertEquals(View.GONE, toolbar.getVisibility());

        // Each row pairs a menu item id with the fragment class it must show; Home is last so the
        // loop also checks returning to the starting tab.
        Object[][] tabs = {
                {R.id.navigation_local_pattens, LocalPattensFragment.class},
                {R.id.navigation_warehouse, WarehouseFragment.class},
                {R.id.navigation_settings, SettingsFragment.class},
                {R.id.navigation_home, HomeFragment.class}};
        for (Object[] tab : tabs) {
            nav.setSelectedItemId((Integer) tab[0]);
            // The tab switch is committed through the main looper, so it is idled before the
            // checks.
            ShadowLooper.idleMainLooper();
            Fragment shown = currentTab(activity);
            assertEquals(tab[1], shown.getClass());
            assertTrue(shown.getView().isShown());
            // Only the Settings tab shows the toolbar and its divider; for navigation_warehouse,
            // for example, both must be GONE.
            int expected = (Integer) tab[0] == R.id.navigation_settings ? View.VISIBLE : View.GONE;
            assertEquals(expected, toolbar.getVisibility());
            assertEquals(expected, activity.findViewById(R.id.toolbar_divider).getVisibility());
        }
    }

    @Test
    public void linkButtonAsksForPermissionsThenOpensTheConnectScreen() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_bluetooth).performClick();
        // With permissions missing, the click starts the system permission request instead of the
        // connect screen.
        Intent request = shadow.getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        assertArrayEquals(BLE_PERMISSIONS,
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // Nothing else was started, so the connect screen does not open while permissions are
        // missing.
        assertEquals(null, shadow.getNextStartedActivity());

        // Once the permissions are granted, the same click skips the request and opens
        // DeviceConnectActivity directly.
        shadowOf(app).grantPermissions(BLE_PERMISSIONS);
        activity.findViewById(R.id.btn_bluetooth).performClick();
        assertEquals(DeviceConnectActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void powerButtonSwitchesThePadsDisplayOnlyWithTheLinkReady() throws Exception {
        View power = start().findViewById(R.id.btn_power);
        // With no pad linked, the power button starts disabled.
        assertFalse(power.isEnabled());

        pad = BeadPadStandIn.install("BeadPad52");
        pad.connectApp(app);
        MainActivity activity = start();
        View button = activity.findViewById(R.id.btn_power);
        assertTrue(button.isEnabled());
        // Kept to prove later that the label has moved away from the on state.
        CharSequence onLabel = button.getContentDescription();

        button.performClick();
        // The click sends command 0x19 with a single zero byte, after which the pad reports its
        // display off.
        assertArrayEquals(new byte[] {0}, pad.awaitCommand(0x19, 5000));
        // The button coming back enabled marks that the reply has been handled.
        idleUntil(button::isEnabled);
        assertFalse(pad.displayOn());
        assertEquals(activity.getString(R.string.power_switch_off), button.getContentDescription());

        // A command refused on every try keeps the look and says so.
        for (int i = 0; i < 3; i++) {
            // Queues three refusals for the next 0x19 commands.
            pad.nakNext(0x19);
        }
        button.performClick();
        // Four 0x19 commands in total means one from the first click plus three tries from this
        // click, all refused.
        idleUntil(() -> pad.commands().stream().filter(c -> c == 0x19).count() == 4
                && button.isEnabled());
        assertEquals(activity.getString(R.string.home_power_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.power_switch_off), button.getContentDescription());
        // The label still reads off, which differs from the on label captured before any click.
        assertFalse(onLabel.equals(button.getContentDescription()));
    }

    @Test
    public void menuCardsOpenTheirScreens() {
        // INTERNET is a normal permission: the system grants it at install.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // Cards and expected screens are parallel arrays, so index i of one matches index i of the
        // other.
        int[] cards = {R.id.card_free_create, R.id.card_import_pixel, R.id.card_import_image,
                R.id.card_asset_library};
        Class<?>[] screens = {FreeCreateSetupActivity.class, ImportPatternActivity.class,
                ImportImageActivity.class, AssetLibraryActivity.class};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the launch from
            // its own click.
            Intent started = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
