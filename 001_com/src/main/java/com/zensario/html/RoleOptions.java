/*
 * Fills a role filter drop-down whose entries depend on the active licenses. "All" (empty value)
 * and admin are always added. Editor and writer come with a book license, and translator only when
 * book-plus is also active. Visual comes with a visual license, and reader is added last when
 * either license is present.
 */
package com.zensario.html;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppUtils;

public final class RoleOptions implements DropDownOptions {

    @Override
    public final void populate(DropDownMenuTarget target) {
        target.addJsonEntry("name", I18n.translateCurrent("label.all"), "value", "");
        target.addJsonEntry("name", I18n.translateCurrent("label.role_admin"),
                "value", Role.ADMIN.toString());
        if (AppUtils.hasBookLicense()) {
            target.addJsonEntry("name", I18n.translateCurrent("label.role_editor"),
                    "value", Role.EDITOR.toString());
            target.addJsonEntry("name", I18n.translateCurrent("label.role_writer"),
                    "value", Role.WRITER.toString());
            // Translator sits inside the book-license check, so book-plus being active without a
            // book license adds nothing.
            if (AppUtils.isBookPlusActive()) {
                target.addJsonEntry("name", I18n.translateCurrent("label.role_translator"),
                        "value", Role.TRANSLATOR.toString());
            }
        }
        if (AppUtils.hasVisualLicense()) {
            target.addJsonEntry("name", I18n.translateCurrent("label.role_visual"),
                    "value", Role.VISUAL.toString());
        }
        // Reader is added once, even when both licenses are present.
        if (AppUtils.hasBookLicense() || AppUtils.hasVisualLicense()) {
            target.addJsonEntry("name", I18n.translateCurrent("label.role_reader"),
                    "value", Role.READER.toString());
        }
    }

    @Override
    public final String getSelectName() {
        return null;
    }

}
