/*
 * Holds one stored translation override, mapped to the table "I18N": a key, its text and the
 * locale it applies to. I18n.saveOverride and revertOverride use these fields to find the locale
 * map and its entry, and I18nTable lists the records.
 */
package com.zensario.base.tool.i18n;

import com.zensario.model.Model;
import com.zensario.model.TableName;

import java.util.Locale;

@TableName(tableName = "I18N")
public class I18nModel extends Model {
    private static final long serialVersionUID = -7417197640292355446L;
    private String key;
    private String value;
    private Locale locale;

    public I18nModel() {
    }

    public String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public Locale getLocale() {
        return locale;
    }

    public final void setLocale(Locale locale) {
        this.locale = locale;
    }
}
