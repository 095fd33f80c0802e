/*
 * Pairs a display label with a palette id. ALL lists the selectable kits in ascending palette
 * size.
 */
package com.lorveno.ledbeadstudio.bean_warehouse;

import com.lorveno.ledbeadstudio.mard.MardPaletteId;

public final class WarehouseKit {
    public final String label;
    public final MardPaletteId paletteId;

    public WarehouseKit(String label, MardPaletteId paletteId) {
        this.label = label;
        this.paletteId = paletteId;
    }

    /**
     * Each label states the color count of its palette, from 24 up to 291.
     */
    public static final WarehouseKit[] ALL = new WarehouseKit[]{
        new WarehouseKit("24色", MardPaletteId.A1_24),
        new WarehouseKit("48色", MardPaletteId.B2_48),
        new WarehouseKit("72色", MardPaletteId.C3_72),
        new WarehouseKit("96色", MardPaletteId.D4_96),
        new WarehouseKit("120色", MardPaletteId.E5_120),
        new WarehouseKit("144色", MardPaletteId.F6_144),
        new WarehouseKit("168色", MardPaletteId.G7_168),
        new WarehouseKit("221色", MardPaletteId.H8_221),
        new WarehouseKit("291色", MardPaletteId.ALL_291)
    };
}
