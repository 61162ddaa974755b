/*
 * Tracks an open container's profile type and how many members it has written.
 */
package com.zensario.json;

final class JsonScope {

    ProfileType profileType;
    int count;

    JsonScope(final ProfileType profileBase) {
        this.profileType = profileBase;
    }

    final void increment() {
        this.count += 1;
    }

}
