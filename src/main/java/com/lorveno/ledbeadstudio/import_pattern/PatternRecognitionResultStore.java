package com.lorveno.ledbeadstudio.import_pattern;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 当前进程内，识别页与结果页之间共享的结果缓存入口。
 *
 * <p>作用是避免只靠 Intent 传递大对象。</p>
 */
final class PatternRecognitionResultStore {

    /**
     * At most one pending result; each set replaces it, and the result page clears it when it
     * closes.
     */
    private static PatternRecognitionResult pending;

    private PatternRecognitionResultStore() {
    }

    static void set(@NonNull PatternRecognitionResult result) {
        pending = result.copy();
    }

    @Nullable
    static PatternRecognitionResult peek() {
        return pending;
    }

    static void clear() {
        pending = null;
    }
}
