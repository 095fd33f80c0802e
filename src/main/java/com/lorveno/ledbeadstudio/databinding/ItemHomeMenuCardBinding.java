/*
 * Exposes the home menu card's arrow container, icon, title and subtitle as typed fields for
 * whatever fills in each card. Both inflate methods create the card and pass it to bind. bind
 * resolves the four children in a fixed order and throws as soon as one is missing. Because
 * construction only happens at the end of that chain, each holder refers to a complete set of
 * views inside one MaterialCardView root.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lorveno.ledbeadstudio.R;

public final class ItemHomeMenuCardBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * A FrameLayout rather than a button widget; any click handling is attached to this container.
     */
    @NonNull
    public final FrameLayout btnCardArrow;

    @NonNull
    public final ImageView iconMenu;

    @NonNull
    public final TextView textMenuSubtitle;

    @NonNull
    public final TextView textMenuTitle;

    private ItemHomeMenuCardBinding(@NonNull MaterialCardView rootView, @NonNull FrameLayout btnCardArrow,
            @NonNull ImageView iconMenu, @NonNull TextView textMenuSubtitle, @NonNull TextView textMenuTitle) {
        this.rootView = rootView;
        this.btnCardArrow = btnCardArrow;
        this.iconMenu = iconMenu;
        this.textMenuSubtitle = textMenuSubtitle;
        this.textMenuTitle = textMenuTitle;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeMenuCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomeMenuCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching lets the card take the parent's layout
        // params. Attaching is then done explicitly and requires a non-null parent.
        View root = inflater.inflate(R.layout.item_home_menu_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeMenuCardBinding bind(@NonNull View rootView) {
        // Lookups go btn_card_arrow, icon_menu, text_menu_subtitle, text_menu_title. id tracks the
        // one currently searched so the error can name it.
        int id = R.id.btn_card_arrow;
        FrameLayout btnCardArrow = ViewBindings.findChildViewById(rootView, id);
        if (btnCardArrow != null) {
            id = R.id.icon_menu;
            ImageView iconMenu = ViewBindings.findChildViewById(rootView, id);
            if (iconMenu != null) {
                id = R.id.text_menu_subtitle;
                TextView textMenuSubtitle = ViewBindings.findChildViewById(rootView, id);
                if (textMenuSubtitle != null) {
                    id = R.id.text_menu_title;
                    TextView textMenuTitle = ViewBindings.findChildViewById(rootView, id);
                    if (textMenuTitle != null) {
                        // The root is cast to MaterialCardView only after all four children are
                        // found, so a mismatched root type surfaces as ClassCastException.
                        return new ItemHomeMenuCardBinding((MaterialCardView) rootView, btnCardArrow, iconMenu,
                                textMenuSubtitle, textMenuTitle);
                    }
                }
            }
        }
        // For example, if icon_menu is missing, id stays at R.id.icon_menu, and the two text
        // lookups never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
