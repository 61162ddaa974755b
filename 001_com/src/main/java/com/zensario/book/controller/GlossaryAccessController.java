/*
 * Shows and saves the owner and collaborator lists of one glossary, for glossary owners only. load
 * renders a form whose script posts to save for the same glossary id. save needs at least one
 * owner: with none it renders the form again with a message; otherwise it grants both lists, sends
 * the client to the glossary list and logs the change.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.AccessListBuilder;
import com.zensario.book.domain.BookAccessor;
import com.zensario.book.glossary.Glossary;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.model.ModelDao;

import java.util.logging.Logger;

@Route(path = "/glossary_access")
public class GlossaryAccessController extends RequestController
{
	private Logger
	logger = Logger.getLogger(GlossaryAccessController.class.getName());

	@Override
	@AccessControl2(roles = Role.WRITER)
	public void load()
	{
		// The glossary id is path segment 2; save reads it the same way.
		Glossary glossary = ModelDao.findById(Glossary.class, getPathSegment(2));
		showAccessControl(glossary, null);
	}

	private void showAccessControl(Glossary glossary, String message)
	{
		// Both entry points refuse non-owners with IllegalAccessError before any output is
		// written.
		if (!glossary.isOwner(getUser()))
		{
			throw new IllegalAccessError();
		}

		// One builder serves both panels, and the optional message is shown in each.
		AccessListBuilder alb = new AccessListBuilder(glossary, new GlossaryAccessControl(this));
		writeComponent(new UIApplicationHeader("label.update_access_control", UI.SIMPLE).configure(uah ->
		{
			uah.addLinkTo("back", "/glossary");
		}));

		writeComponent(new UIForm("access_control").configure(uif ->
		{
			uif.addComponent(new UIFieldset("label.owner").configure(uifs ->
			{
				uifs.addContent((b1) -> b1.appendText(alb.buildPanelFull("owner",
						AccessControlType.OWNER, false, false).withMessage(message).getText()));
			}));

			uif.addComponent(new UIFieldset("label.collaborator").configure(uifs ->
			{
				uifs.addContent((b1) -> b1.appendText(alb.buildPanelFull("collaborator",
						AccessControlType.COLLABORATOR, true, false).withMessage(message).getText()));
			}));

			uif.addSaveButton();
			uif.addCancelLink("/glossary");
		}));

		// The client script is bound to the save URL carrying this glossary's id.
		writeComponent(new UIScript(String.format("new GeneralAccessControl('/r/glossary_access/save/%s');", glossary.getId())));
	}

	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void save()
	{
		Glossary glossary = ModelDao.findById(Glossary.class, getPathSegment(2));
		if (!glossary.isOwner(getUser()))
		{
			throw new IllegalAccessError();
		}

		String[] owners = request.getParameterValues("owner");
		// A missing or empty owner list renders the form again with an error instead of saving, so
		// a glossary is not left without an owner.
		if (owners == null || owners.length == 0)
		{
			showAccessControl(glossary, "label.at_least_one_owner_must_exist");
		}
		else
		{
			BookAccessor accessor = new BookAccessor(glossary);
			// Owners are granted before collaborators, both from the submitted parameter values.
			accessor.grant(AccessControlType.OWNER, owners);
			accessor.grant(AccessControlType.COLLABORATOR, request.getParameterValues("collaborator"));
			addSendToHeader("/r/glossary");
			// The log entry holds the acting user id and the request parameters.
			logger.info("glossary_access_changed_by_" + getUser().getUserid() + "_" + describeParameters());
		}
	}
}
