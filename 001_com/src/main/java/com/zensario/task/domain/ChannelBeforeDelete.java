/*
 * Removes records tied to a channel in this order: its publishing if one exists, then its category
 * mappings, then its access-control rows. The model passed in must be a Channel, or the cast
 * throws ClassCastException.
 */
package com.zensario.task.domain;

import com.zensario.book.domain.Publishing;
import com.zensario.model.AccessControls;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class ChannelBeforeDelete implements ModelVisitor {

    @Override
    public final void visit(Model model) {
        Channel channel = (Channel) model;

        Publishing publishing = channel.getPublishing();
        if (publishing != null)
            publishing.delete();

        CategoryMap.deleteByTarget(channel);

        AccessControls.deleteBySubject(channel);
    }

}
