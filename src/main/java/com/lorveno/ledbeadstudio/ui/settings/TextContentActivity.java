/*
 * Shows a toolbar title and a text document, both named in the launching intent that createIntent
 * builds. onCreate reads the two extras, sets the title and loads the text through
 * LegalDocumentLoader, and the toolbar's navigation button closes the screen.
 */
package com.lorveno.ledbeadstudio.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorveno.ledbeadstudio.databinding.ActivityTextContentBinding;
import com.lorveno.ledbeadstudio.util.SystemBarInsets;

public class TextContentActivity extends AppCompatActivity {

    public static final String EXTRA_TITLE_RES = "extra_title_res";
    public static final String EXTRA_RESOURCE_NAME = "extra_resource_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTextContentBinding binding = ActivityTextContentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        SystemBarInsets.apply(this, binding.getRoot());

        // A value of 0 means no title extra was passed, and the toolbar then keeps its default
        // title.
        int titleRes = getIntent().getIntExtra(EXTRA_TITLE_RES, 0);
        String resourceName = getIntent().getStringExtra(EXTRA_RESOURCE_NAME);

        if (titleRes != 0) {
            binding.toolbar.setTitle(titleRes);
        }
        // A null or empty name leaves the text view empty.
        if (resourceName != null && !resourceName.isEmpty()) {
            binding.tvContent.setText(LegalDocumentLoader.load(this, resourceName));
        }
        binding.toolbar.setNavigationOnClickListener(v -> finish());
    }

    public static Intent createIntent(Context context, int titleRes, String resourceName) {
        Intent intent = new Intent(context, TextContentActivity.class);
        intent.putExtra(EXTRA_TITLE_RES, titleRes);
        intent.putExtra(EXTRA_RESOURCE_NAME, resourceName);
        return intent;
    }
}
