package com.lorveno.ledbeadstudio;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorveno.ledbeadstudio.databinding.ActivityMainBinding;
import com.lorveno.ledbeadstudio.ui.home.HomeFragment;
import com.lorveno.ledbeadstudio.ui.localpattens.LocalPattensFragment;
import com.lorveno.ledbeadstudio.ui.settings.SettingsFragment;
import com.lorveno.ledbeadstudio.ui.warehouse.WarehouseFragment;
import com.lorveno.ledbeadstudio.util.LocaleHelper;

/**
 * Launcher. Applies the stored language, then hosts the four tabs that nav_view switches. The
 * settings toolbar and its divider show on the Settings tab only.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocaleHelper.applyStoredLocale(this);
        super.onCreate(savedInstanceState);
        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.navView.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            Fragment tab = id == R.id.navigation_local_pattens ? new LocalPattensFragment()
                    : id == R.id.navigation_warehouse ? new WarehouseFragment()
                    : id == R.id.navigation_settings ? new SettingsFragment()
                    : new HomeFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nav_host_container, tab)
                    .commit();
            int toolbarVisibility = id == R.id.navigation_settings ? View.VISIBLE : View.GONE;
            binding.toolbarSettings.setVisibility(toolbarVisibility);
            binding.toolbarDivider.setVisibility(toolbarVisibility);
            return true;
        });
        // After a recreation (e.g. a language change) the fragment manager restores the tab.
        if (savedInstanceState == null) {
            binding.navView.setSelectedItemId(R.id.navigation_home);
        }
    }
}
