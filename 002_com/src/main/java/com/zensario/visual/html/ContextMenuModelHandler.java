/*
 * Produces the fixed entries of the visual objects' context menu. They come in five groups:
 * clipboard actions, layer ordering, horizontal alignment, vertical alignment and distribution.
 * Each entry's label is the localized text for "label." plus the action name, and its value is the
 * action name. Groups are divided by an entry with an empty label and the value separator: four in
 * all, with none after the last group.
 */
package com.zensario.visual.html;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.base.tool.i18n.I18n;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuModelHandler extends AbstractGroupModelHandler {

    @Override
    @SuppressWarnings({"unchecked","rawtypes"})
    public final List getOptions() {
        List result = new ArrayList();
        // actions
        String[] actions = new String[]{"copy","paste","remove"};
        for (String action : actions) {
            // For example, copy becomes an option labelled by the I18n text for label.copy, with
            // value copy.
            result.add(new LabelOption(I18n.getText("label." + action), action));
        }
        result.add(new LabelOption("", "separator"));
        // layer actions
        actions = new String[]{"bring_forward","bring_to_front","send_backward","send_to_back"};
        for (String action : actions) {
            result.add(new LabelOption(I18n.getText("label." + action), action));
        }
        result.add(new LabelOption("", "separator"));
        // horizontal align actions
        actions = new String[]{"align_to_left","align_to_center","align_to_right"};
        for (String action : actions) {
            result.add(new LabelOption(I18n.getText("label." + action), action));
        }
        result.add(new LabelOption("", "separator"));
        // vertical align actions
        actions = new String[]{"align_to_top","align_to_middle","align_to_bottom"};
        for (String action : actions) {
            result.add(new LabelOption(I18n.getText("label." + action), action));
        }
        result.add(new LabelOption("", "separator"));
        // distribute actions
        actions = new String[]{"distribute_horizontally", "distribute_vertically"};
        for (String action : actions) {
            result.add(new LabelOption(I18n.getText("label." + action), action));
        }
        return result;
    }
}
