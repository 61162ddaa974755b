/*
 * Builds the font choices for a theme editor field from the editor class name that getValue
 * returns. The class name decides whether an inherit entry comes first. It also decides whether
 * only fixed-pitch registered fonts plus Courier are listed, or every registered font followed by
 * the Adobe common fonts.
 */
package com.zensario.theme.ui;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.font.FontInformation;
import com.zensario.font.FontRegistry;
import com.zensario.pdf.syntax.font.simple.AdobeStandardFont;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FontGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getOptions() {
        List options = new ArrayList();
        String editorClassName = getValue();
        // The inherit entry is added unless the class name is set and contains "empty". Unlike the
        // other entries, its label is already translated text and its value is the empty string.
        if (!StringUtils.isNotEmpty(editorClassName) || !editorClassName.contains("empty")) {
            options.add(new LabelOption(I18n.getText("label.inherit"), ""));
        }
        // A class name such as "monospace empty" gives no inherit entry and only the fixed-pitch
        // list.
        if (StringUtils.isNotEmpty(editorClassName) && editorClassName.contains("monospace")) {
            addMonospaceFonts(options);
        } else {
            addAllFonts(options);
        }
        return options;
    }

    private static void addAllFonts(List options) {
        FontRegistry fontRegistry = FontRegistry.getInstance();
        for (FontInformation fontInformation : (Collection<FontInformation>) fontRegistry.getAllFonts()) {
            options.add(new LabelOption(fontInformation.getDisplayName(), fontInformation.getId()));
        }
        // Adobe standard fonts are listed by name alone, so the font name serves as both label and
        // value.
        for (AdobeStandardFont font : AdobeStandardFont.commonFonts()) {
            options.add(new LabelOption(font.getName(), font.getName()));
        }
    }

    private static void addMonospaceFonts(List options) {
        FontRegistry fontRegistry = FontRegistry.getInstance();
        for (FontInformation fontInformation : (Collection<FontInformation>) fontRegistry.getAllFonts()) {
            if (fontInformation.isFixedPitch()) {
                options.add(new LabelOption(fontInformation.getDisplayName(), fontInformation.getId()));
            }
        }
        // Courier is added whether or not any registered font is fixed-pitch.
        options.add(new LabelOption(AdobeStandardFont.COURIER.getName()));
    }

}
