/*
 * Formats a task's author line from its type's i18n key, its creation time as a long date and the
 * creator's escaped name.
 */
package com.zensario.task.domain;

import com.zensario.base.domain.Users;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppUtils;

public final class TaskLabels {

    public static String authorLabel(Task task) {
        return I18n.formatCurrent(task.getType().getAuthorKey(),
                AppUtils.formatLongDate(task.getCreateTimeInMillis()), Users.getEscapedNameById(task.getCreator()));
    }
}
