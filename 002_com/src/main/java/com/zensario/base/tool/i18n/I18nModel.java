/*
 * A stored runtime override of one message: I18n.override applies its key and value to the map for
 * its locale, I18n.restore undoes that, and I18nTable lists these entries.
 */
package com.zensario.base.tool.i18n;

import com.zensario.model.Documented;
import com.zensario.model.VersionedModel;

import java.util.Locale;

@Documented(description = "I18N")
public class I18nModel extends VersionedModel {
    private static final long serialVersionUID = -7417197640292355446L;

    private String key;

    private String value;

    /**
     * Must equal a loaded bundle locale for override and restore to have any effect.
     */
    private Locale locale;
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
