/*
 * Builds the option list for a font choice, steered by keywords found anywhere in the filter
 * string. An entry with an empty value comes first unless the filter contains "empty". The other
 * entries come from font resources stored in the model, the font registry and the standard PDF
 * fonts. Each helper appends to the shared list, so call order fixes display order and resource
 * fonts, when included, come before registry fonts.
 */
package com.zensario.theme.ui;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.font.FontInformation;
import com.zensario.font.FontRegistry;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.pdf.syntax.font.simple.AdobeStandardFont;
import com.zensario.style.domain.Resource;
import com.zensario.style.domain.ResourceType;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FontGroupModelHandler extends AbstractGroupModelHandler {
    @Override
    public final List<LocalizedText> getItems() {
        List<LocalizedText> items = new ArrayList<>();
        String filter = getFilter();
        // True when the filter is blank or lacks "empty"; blankness is tested first, so contains()
        // is never called on null.
        if (!StringUtils.isNotBlank(filter) || !filter.contains("empty")) {
            if (StringUtils.isNotBlank(filter) && filter.contains("preview")) {
                items.add(new LabelValue(I18n.translateCurrent("label.select_preview_font"), ""));
            } else {
                items.add(new LabelValue(I18n.translateCurrent("label.inherit"), ""));
            }
        }
        // "monospace" is checked before "preview", so a filter such as "monospace preview" gets
        // the preview label entry but the monospace font list.
        if (StringUtils.isNotBlank(filter) && filter.contains("monospace")) {
            addResourceFonts(items);
            addMonospaceFonts(items);
        } else if (StringUtils.isNotBlank(filter) && filter.contains("preview")) {
            addNonOpenTypeFonts(items);
        } else {
            addResourceFonts(items);
            addAllFonts(items);
        }
        return items;
    }

    private static void addAllFonts(List<LocalizedText> items) {
        FontRegistry registry = FontRegistry.getInstance();
        for (FontInformation fontInfo: registry.getFonts()) {
            items.add(new LabelValue(fontInfo.getDisplayName(), fontInfo.getId()));
        }
        // Standard fonts use their name as both label and value.
        for (AdobeStandardFont type : AdobeStandardFont.getNormals()) {
            items.add(new LabelValue(type.getName(), type.getName()));
        }
    }

    /**
     * Keeps only fixed-pitch registry fonts, then appends Courier whatever the registry holds.
     */
    private static void addMonospaceFonts(List<LocalizedText> items) {
        FontRegistry registry = FontRegistry.getInstance();
        for (FontInformation fontInfo : registry.getFonts()) {
            if (fontInfo.isFixedPitch()) {
                items.add(new LabelValue(fontInfo.getDisplayName(), fontInfo.getId()));
            }
        }
        items.add(new LabelValue(AdobeStandardFont.COURIER.getName()));
    }

    /**
     * Serves the preview list: it drops OpenType registry fonts and adds no standard or resource
     * fonts.
     */
    private static void addNonOpenTypeFonts(List<LocalizedText> items) {
        FontRegistry registry = FontRegistry.getInstance();
        for (FontInformation fontInfo : registry.getFonts()) {
            if (!fontInfo.isOpenTypeFont()) {
                items.add(new LabelValue(fontInfo.getDisplayName(), fontInfo.getId()));
            }
        }
    }

    private static void addResourceFonts(List<LocalizedText> items) {
        List<Resource> inners = ModelDao.findAllWhere(Resource.class, Condition.fromPairs(
                "TYPE", ResourceType.FONT.toString()));
        for (Resource inner : inners) {
            // Resource fonts carry an "@" before their key: key abc with display name Sans gives
            // label "Sans(@abc)" and value "@abc".
            String value = "@" + inner.getKey();
            items.add(new LabelValue(String.format("%s(%s)",
                    inner.getDisplayName(), value), value));
        }
    }
}
