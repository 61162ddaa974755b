package com.zensario.base.domain;

/**
 * Reports accessibility: accessible() returns true with no checks.
 */
public class Accessibility {

    public boolean accessible() {
        return true;
    }
}
