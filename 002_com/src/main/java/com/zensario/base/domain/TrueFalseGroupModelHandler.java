/*
 * Offers a yes/no choice: getChildren returns the localized yes label with value "true", then the
 * no label with value "false".
 */
package com.zensario.base.domain;

import com.zensario.base.tool.i18n.I18n;

import java.util.ArrayList;
import java.util.List;

public class TrueFalseGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getChildren() {
        List items = new ArrayList();
        items.add(new SelectItem(I18n.getText("label.yes"), "true"));
        items.add(new SelectItem(I18n.getText("label.no"), "false"));
        return items;
    }
}
