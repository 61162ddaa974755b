/*
 * Lets the owners of a term group view and change who owns and collaborates on it. load and save
 * both reach renderAccessForm, which checks ownership and draws the owner and collaborator panels.
 * The form also shows an optional message and includes a script that posts to save. save grants
 * the submitted owners and collaborators through BookAccessor and answers with a send-to header to
 * the glossary.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.AccessListBuilder;
import com.zensario.book.domain.BookAccessor;
import com.zensario.book.glossary.TermGroup;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.model.ModelDao;

import java.util.logging.Logger;

@Route(path = "/term_group_access")
public class TermGroupAccessController extends RequestController {

	private Logger logger = Logger.getLogger(TermGroupAccessController.class.getName());
	
	@Override
	@AccessControl2(roles = { Role.WRITER })
	public void load() {
		TermGroup group = ModelDao.findById(TermGroup.class, getPathSegment(2));
		renderAccessForm(group, null);
	}
	
	private void renderAccessForm(TermGroup group, String message) {
		// Non-owners get an IllegalAccessError, which is an Error rather than an exception.
		if (!group.isOwner(getUser())) {
			throw new IllegalAccessError();
		}
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		AccessListBuilder builder = new AccessListBuilder(group, new TermGroupAccessControl(this));
		
		write(new UIApplicationHeader("label.update_access_control", UI.SIMPLE)
				.configure(component -> component.addLinkTo("back", "/glossary")));
		
		write(new UIForm("access_control")
			.configure(form -> {
					
					form.addComponent(new UIFieldset("label.owner")
						.configure(fieldset -> fieldset.addContent(content -> content.appendText(
								builder.buildPanelFull("owner", AccessControlType.OWNER, false, false).withMessage(message).getText()))));
					
					form.addComponent(new UIFieldset("label.collaborator")
							.configure(fieldset -> fieldset.addContent(content -> content.appendText(
									builder.buildPanelFull("collaborator", AccessControlType.COLLABORATOR, true, false).withMessage(message).getText()))));
					
					form.addSaveButton();
					form.addCancelLink("/glossary");
			}));
		
		// The script is given the save URL for this group's id, which save reads back from segment
		// 2.
		write(new UIScript(String.format("new GeneralAccessControl('/r/term_group_access/save/%s');", group.getId())));
	}
	
	@AccessControl2(roles = { Role.WRITER })
	@NoTransaction
	public void save() {
		TermGroup group = ModelDao.findById(TermGroup.class, getPathSegment(2));
		if (!group.isOwner(getUser())) {
			throw new IllegalAccessError();
		}
		
		String[] owners = request.getParameterValues("owner");
		// At least one owner must remain. An empty selection re-renders the form with a message
		// and grants nothing.
		if (owners == null || owners.length == 0) {
			renderAccessForm(group, "label.at_least_one_owner_must_exist");
			return;
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		BookAccessor accessor = new BookAccessor(group);
		// Owners are granted before collaborators, and collaborators may be null when none were
		// submitted.
		accessor.grant(AccessControlType.OWNER, owners);
		
		String[] collaborators = request.getParameterValues("collaborator");
		accessor.grant(AccessControlType.COLLABORATOR, collaborators);
		
		addSendToHeader("/r/glossary");
		logger.info("term_group_access_changed_by_" + getUser().getUserid() + "_" + describeParameters());
	}
	
}
