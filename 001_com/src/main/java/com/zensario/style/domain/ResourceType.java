/*
 * Kinds of Resource. toI18n translates the lowercased name, so FONT uses the key "label.font".
 */
package com.zensario.style.domain;

import com.zensario.base.tool.i18n.I18n;

public enum ResourceType {
    FONT,
    NUMBERING;
    
    public final String toI18n() {
        String key = new StringBuilder().append("label.").append(this.toString().toLowerCase()).toString();
        
        return I18n.translateCurrent(key);
    }
}
