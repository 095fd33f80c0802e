/*
 * Holds an in-memory project that pairs its metadata with its cell pattern, and passes empty-cell
 * checks by flat index on to the pattern.
 */
package com.lorveno.ledbeadstudio.bead_project;

import com.lorveno.ledbeadstudio.import_image.BeadPattern;

/**
 * 内存中的工程：元数据 + 像素数据（.bin 内容）。
 */
public final class BeadProject {

    public final BeadProjectMeta meta;
    public final BeadPattern pattern;

    public BeadProject(BeadProjectMeta meta, BeadPattern pattern) {
        this.meta = meta;
        this.pattern = pattern;
    }

    public boolean isEmptyCell(int index) {
        return pattern.isEmpty(index);
    }
}
