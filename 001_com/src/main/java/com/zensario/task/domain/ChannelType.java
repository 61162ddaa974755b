/*
 * Lists the kinds of channel, each with a translated label looked up as "label." plus the
 * lowercase constant name.
 */
package com.zensario.task.domain;

import com.zensario.base.tool.i18n.I18n;

public enum ChannelType {
	
	WORK, QNA, FORUM, MAIL, DOCUMENT, FACEBOOK, TWITTER, CHAT;

    public final String getName() {
        return I18n.translateCurrent("label." + getKey());
    }

    public final String getKey() {
        return toString().toLowerCase();
    }

    /**
     * Only QNA and FORUM can be published.
     */
    public final boolean isSupportPublishing() {
        return (this == QNA || this == FORUM);
    }

    /**
     * QNA accepts QA and TICKET tasks, FORUM only POST, and WORK only TASK; every other type
     * accepts none.
     */
    public final boolean support(TaskType taskType) {
        if (this == QNA) {
            if (taskType == TaskType.QA || taskType == TaskType.TICKET)
                return true;

        } else if (this == FORUM) {
            if (taskType == TaskType.POST)
                return true;

        } else if (this == WORK) {
            if (taskType == TaskType.TASK)
                return true;

        }

        return false;
    }

}
