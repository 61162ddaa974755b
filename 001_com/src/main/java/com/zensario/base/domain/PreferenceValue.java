package com.zensario.base.domain;

import com.zensario.json.JsonObject;

import java.io.File;

/**
 * One named setting. SystemSettings keys its map by toString(), so that must return the setting
 * name.
 */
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

    void setJsonValue(JsonObject newJsonObject);

    @Override
    String toString();
}
