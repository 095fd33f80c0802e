/*
 * Immutable summary of one warehouse operation as kept in the history: its time in epoch
 * milliseconds, its type, an optional note, and how many colors and beads it counted.
 */
package com.lorveno.ledbeadstudio.bean_warehouse;

public final class BeanOperationRecord {
    public final long timestamp;
    public final BeanOperationType type;
    public final String note;
    public final int colorCount;
    public final int beadCount;

    public BeanOperationRecord(long timestamp, BeanOperationType type, String note,
                               int colorCount, int beadCount) {
        this.timestamp = timestamp;
        this.type = type;
        this.note = note;
        this.colorCount = colorCount;
        this.beadCount = beadCount;
    }
}
