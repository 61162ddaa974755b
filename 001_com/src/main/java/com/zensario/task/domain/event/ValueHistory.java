/*
 * Tracks a value's first and latest states: the first non-null recorded value stays as before, and
 * each call replaces after.
 */
package com.zensario.task.domain.event;

public final class ValueHistory<T> {
    private T before;
    private T after;

    public final T getBefore() {
        return before;
    }

    public final T getAfter() {
        return after;
    }

    public final void record(T aValue) {
        if (before == null) before = aValue;
        after = aValue;
    }
}
