/*
 * Model entity holding one option as a string key, name and value plus a Locale, marked with the
 * TableName annotation for table JSON. Subclasses can override the getters, while the setters are
 * final.
 */
package com.zensario.json;

import com.zensario.model.Model;
import com.zensario.model.TableName;

import java.util.Locale;

@TableName(tableName = "JSON")
public class JsonOption extends Model {

    private static final long serialVersionUID = 7035134999107732861L;

    private String key;

    private String name;

    private String value;

    private Locale locale;

    public String getKey() {
        return this.key;
    }

    public final void setKey(final String key) {
        this.key = key;
    }

    public String getName() {
        return this.name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public final void setValue(final String value) {
        this.value = value;
    }

    public Locale getLocale() {
        return this.locale;
    }

    public final void setLocale(final Locale locale) {
        this.locale = locale;
    }
}
