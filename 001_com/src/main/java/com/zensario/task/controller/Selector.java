/*
 * Lists the modes a channel's task list can be opened in, and gives each one a translated label,
 * whether it needs a signed-in user, and which channel types offer it.
 */
package com.zensario.task.controller;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.task.domain.ChannelType;

public enum Selector {

    TICKET,
    MOST_RECENT,
    TOP_QUESTIONS,
    UNANSWERED,
    STARRED,
    I_M_FOLLOWING;

    /**
     * TOP_QUESTIONS and UNANSWERED fall through to the generic key; for example, UNANSWERED gives
     * "label.unanswered".
     */
    public final String getLabel(ChannelType channelType) {
        if (this == TICKET) {
            return I18n.translateCurrent("label.my_ticket");
        }
        if (this == MOST_RECENT) {
            return (channelType == ChannelType.FORUM) ?
                    I18n.translateCurrent("label.most_recent_post") :
                    I18n.translateCurrent("label.most_recent");
        }
        if (this == STARRED) {
            return I18n.translateCurrent("label.favorites");
        }
        if (this == I_M_FOLLOWING) {
            return I18n.translateCurrent("label.watched");
        }
        return I18n.translateCurrent("label." + this.toString().toLowerCase());
    }

    /**
     * ForumController uses this to redirect anonymous visitors.
     */
    public final boolean requireUser() {
        return this == TICKET || this == STARRED || this == I_M_FOLLOWING;
    }

    /**
     * TOP_QUESTIONS is supported by neither type, and any channel type other than FORUM or QNA
     * supports no selector.
     */
    public final boolean support(ChannelType channelType) {
        if (channelType == ChannelType.FORUM) {
            return this == MOST_RECENT || this == STARRED || this == I_M_FOLLOWING;
        }
        if (channelType == ChannelType.QNA) {
            return this == TICKET || this == MOST_RECENT || this == UNANSWERED || this == STARRED || this == I_M_FOLLOWING;
        }
        return false;
    }

}
