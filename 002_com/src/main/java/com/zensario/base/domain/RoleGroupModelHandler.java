/*
 * Builds the role choices for a selection and checks role bit sets. getChildren always offers
 * admin. It adds editor and writer when the book product is present, visual when the visual
 * product is present, and reader when either one is. Each item pairs a label key with its RoleFlag
 * value.
 */
package com.zensario.base.domain;

import com.zensario.util.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RoleGroupModelHandler extends AbstractGroupModelHandler {

    @Override
    public final List getChildren() {
        List items = new ArrayList<SelectItem>();
        items.add(new SelectItem("label.role_admin", RoleFlag.ADMIN.getType()));

        if (AppEnvironment.hasBookProduct()) {
            items.add(new SelectItem("label.role_editor", RoleFlag.EDITOR.getType()));
            items.add(new SelectItem("label.role_writer", RoleFlag.WRITER.getType()));
        }

        if (AppEnvironment.hasVisualProduct()) {
            items.add(new SelectItem("label.role_visual", RoleFlag.VISUAL.getType()));
        }

        if (AppEnvironment.hasBookProduct() || AppEnvironment.hasVisualProduct()) {
            items.add(new SelectItem("label.role_reader", RoleFlag.READER.getType()));
        }
        return items;
    }

    @Override
    public final boolean isAllowed(Labeled label, String value) {
        // isNumeric rejects null, empty and signed values, so those return false; the label itself
        // must parse as a long or this throws.
        if (StringUtils.isNumeric(value)) {
            long current = new Long(value);
            long target = new Long(label.getLabel());
            return AppEnvironment.hasAllFlags(current, target);
        } else {
            return false;
        }
    }
}
