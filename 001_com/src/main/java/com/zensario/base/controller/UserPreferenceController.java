/*
 * Lets the current user set preference key (third path segment) to the fourth segment, or remove
 * it.
 */
package com.zensario.base.controller;

@Route(path = "/user_preference")
public class UserPreferenceController extends RequestController {
    public void set() {
        this.getUser().setPreference(this.getPathSegment(2), this.getPathSegment(3));
    }

    public void remove() {
        this.getUser().removePreference(this.getPathSegment(2));
    }
}
