/*
 * Contract for one named setting that can be read as text, boolean, integer, file, directory or
 * JSON. hasValue, isEnabled and isAvailable all answer isSet. setJsonValue and setJsonObject call
 * each other by default, so an implementation must override one of them.
 */
package com.zensario.base.domain;

import com.zensario.json.JsonObject;

import java.io.File;

public interface PreferenceValue {

    String get();

    void set(String newValue);

    void reset();

    boolean isSet();

    boolean getBoolean();

    boolean isTrue();

    boolean isFalse();

    File getDirectory();

    File getFile(String filePath);

    Integer getInteger();

    JsonObject getJsonObject();

    default void setJsonValue(JsonObject newJsonObject) {
        setJsonObject(newJsonObject);
    }

    /**
     * SystemSettings keys its map by this string.
     */
    @Override
    String toString();

    /*
     * The same members under the names that other callers use
     */

    default boolean hasValue() {
        return isSet();
    }

    default boolean isEnabled() {
        return isSet();
    }

    default boolean isAvailable() {
        return isSet();
    }

    default void set(JsonObject newJsonObject) {
        setJsonValue(newJsonObject);
    }

    default void setJsonObject(JsonObject newJsonObject) {
        setJsonValue(newJsonObject);
    }

    default File resolveDir(String name) {
        return getFile(name);
    }
}
