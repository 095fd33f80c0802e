/*
 * Immutable pair of a color code and its quantity, one row of a filtered inventory listing.
 */
package com.lorveno.ledbeadstudio.bean_warehouse;

import com.lorveno.ledbeadstudio.mard.MardColorCode;

public final class InventoryEntry {
    public final MardColorCode colorCode;
    public final int quantity;

    public InventoryEntry(MardColorCode colorCode, int quantity) {
        this.colorCode = colorCode;
        this.quantity = quantity;
    }
}
