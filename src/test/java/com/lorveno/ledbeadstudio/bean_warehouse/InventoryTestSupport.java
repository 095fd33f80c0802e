package com.lorveno.ledbeadstudio.bean_warehouse;

import java.lang.reflect.Field;

/** Drops the process-wide BeanInventoryManager so the next get() binds to the current test's app. */
public final class InventoryTestSupport {

    private InventoryTestSupport() {
    }

    public static void reset() throws Exception {
        Field field = BeanInventoryManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
