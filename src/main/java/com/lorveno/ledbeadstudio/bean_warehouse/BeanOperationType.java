/*
 * Kinds of warehouse operation; names are saved as strings in the history JSON.
 */
package com.lorveno.ledbeadstudio.bean_warehouse;

public enum BeanOperationType {
    STOCK_IN_BATCH,
    STOCK_IN_SET,
    STOCK_OUT,
    ADJUST,
    RESET
}
