package com.amazon.whisperlink.annotation;

/**
 * Concurrency notes on classes (no effect at run time). GuardedBy is androidx.annotation.GuardedBy.
 */
public final class Concurrency {
    /**
     * The private constructor keeps the class from being instantiated. It only holds the
     * annotation types.
     */
    private Concurrency() {
    }

    /** The class may be used from several threads at once. */
    public @interface ThreadSafe {
    }
}
