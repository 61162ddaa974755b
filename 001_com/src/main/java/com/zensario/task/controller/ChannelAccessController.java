/*
 * Shows and saves the owner and collaborator lists of a channel, for its owners only. load, and
 * save when no owner is posted, share renderAccessControl. That method writes a header and back
 * link to the channel view, a form with two AccessListBuilder panels and a client script bound to
 * the channel id. save grants both roles through BookAccessor, then chooses the redirect from a
 * fresh owner-access check and logs the change.
 */
package com.zensario.task.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.AccessListBuilder;
import com.zensario.book.domain.BookAccessor;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Channel;
import com.zensario.task.domain.ChannelAccessRule;

import java.util.logging.Logger;

@Route(path = "/channel_access")
public class ChannelAccessController extends RequestController {

    private Logger logger = Logger.getLogger(ChannelAccessController.class.getName());

    @Override
    @AccessControl2(roles = Role.WRITER)
    public void load() {
        renderAccessControl(ModelDao.findById(Channel.class, getPathSegment(2)), null);
    }

    private void renderAccessControl(Channel channel, String errorKey) {
        // Unlike the category access page, a missing channel or a non-owner gets an unauthorized
        // response instead of an exception.
        if (channel == null || !channel.isOwner(getUser())) {
            sendUnauthorized();
        }
        else {
            // Exposes the channel under the request attribute "book" to the rest of this request
            // before the panels are built.
            request.setAttribute("book", channel);
            AccessListBuilder accessListBuilder = new AccessListBuilder(channel, new ChannelWriterAccess(this));
            write(new UIApplicationHeader("label.update_access_control", UI.SIMPLE).configure(header -> {
                header.addLinkTo("back", "/channel/view/"+channel.getId());
            }));
            write(new UIForm("access_control").configure(form -> {
                form.addComponent(new UIFieldset("label.owner").configure(fieldset -> {
                    fieldset.addContent(html -> {
                        // errorKey is null from load and the missing-owner label key from save. It
                        // becomes the id of both panels.
                        html.appendText(accessListBuilder.buildPanelFull("owner",
                            AccessControlType.OWNER,false, false).setId(errorKey).getText());
                    });
                }));
                form.addComponent(new UIFieldset("label.collaborator").configure(fieldset -> {
                    fieldset.addContent(html -> {
                        html.appendText(accessListBuilder.buildPanelFull("collaborator",
                            AccessControlType.COLLABORATOR, true, false).setId(errorKey).getText());
                    });
                }));
                form.addSaveButton();
                form.addCancelLink("/channel/view/"+channel.getId());
            }));
            // The client script is created under the task namespace with the channel id.
            write(new UIScript(String.format("new task.ChannelAccessControl('%s');", channel.getId())));
        }
    }

    @AccessControl2(roles = Role.WRITER)
    @NoTransaction
    public void save() {
        Channel channel = ModelDao.findById(Channel.class, getPathSegment(2));
        // Only channel owners may change access, and anyone else gets an unauthorized response.
        if (!channel.isOwner(getUser())) {
            sendUnauthorized();
            return;
        }
        else {
            String[] ownerIds = request.getParameterValues("owner");
            // At least one owner id must be posted. Otherwise nothing is granted and the form is
            // shown again with the error key.
            if (ownerIds != null && ownerIds.length != 0) {
                BookAccessor accessor = new BookAccessor(channel);
                accessor.grant(AccessControlType.OWNER, ownerIds);
                accessor.grant(AccessControlType.COLLABORATOR, request.getParameterValues("collaborator"));
                // Owner access is checked again after the new grants have been written.
                ChannelAccessRule rule = new ChannelAccessRule(channel,
                    AccessControlType.OWNER);
                // When the owner check still passes, the redirect returns to the channel view.
                // Otherwise it goes to the channel list, as happens when the grants no longer
                // include the current user as owner.
                if (rule.accessible()) {
                    addSendToHeader("/r/channel/view/" + channel.getId());
                }
                else {
                    addSendToHeader("/r/channel/list");
                }
                // The log entry carries the acting user id and the described request parameters.
                logger.info("channel_access_changed_by_"+getUser().getUserid()+"_"+describeParameters());
            }
            else {
                renderAccessControl(channel, "label.at_least_one_owner_must_exist");
            }
        }
    }
}
