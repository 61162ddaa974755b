/*
 * Lists the web viewer layout choices as label-key and value pairs, in the order added, for a
 * group model to present; the values are the layout strings WebViewerStyle stores and compares.
 */
package com.zensario.book.webviewer.style;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LocalizedText;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the selectable web viewer layout templates.
 */
public class LayoutGroupModelHandler extends AbstractGroupModelHandler
{
    @Override
    public final List<LocalizedText> getItems()
    {
        List<LocalizedText> templates = new ArrayList<>();
        // Each value also forms a config name in WebViewerStyle.getLayoutOptions, e.g. "box" loads
        // "wv_box.xml", so renaming a value needs a matching resource.
        templates.add(new LabelValue("label.template_material", "material"));
        templates.add(new LabelValue("label.template_materialhelp", "materialhelp"));
        templates.add(new LabelValue("label.template_classic", "classic"));
        templates.add(new LabelValue("label.template_box", "box"));
        templates.add(new LabelValue("label.template_twentyfifteen", "twentyfifteen"));
        templates.add(new LabelValue("label.template_bootstrap", "bootstrap"));
        
        return templates;
    }

}
