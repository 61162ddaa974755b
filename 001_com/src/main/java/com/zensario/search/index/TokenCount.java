/*
 * Pairs a token name with how often it occurs in one document; the count starts at zero.
 */
package com.zensario.search.index;

public final class TokenCount {
    private String name;

    private int count;

    public TokenCount(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final int getCount() {
        return count;
    }

    public final void increment() {
        ++count;
    }
}
