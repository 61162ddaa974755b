/*
 * Edits who may own or collaborate on a Filter. load renders a form with one owner panel and one
 * collaborator panel, built by a shared AccessListBuilder. save accepts the form only from an
 * owner and requires at least one owner to be submitted. It grants both lists through
 * BookAccessor, redirects by whether the current user still has access, and logs the change.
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
import com.zensario.model.AccessControls;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Filter;

import java.util.logging.Logger;

@Route("/filter_access")
public class FilterAccessController extends RequestController {
	
	private Logger logger = Logger.getLogger(FilterAccessController.class.getName());
	
	@Override
	@AccessControl2(roles = Role.WRITER)
	public void load() {
		Filter filter = ModelDao.findById(Filter.class, getPathSegment(2));
		showAccessControl(filter, null);
	}

	private void showAccessControl(Filter filter, String error) {
		// Any member may see the form; anyone else causes an IllegalAccessError.
		if (!filter.isMember(getUser())) {
			throw new IllegalAccessError();
		}
		// The filter is exposed as the "book" request attribute while the form is rendered.
		request.setAttribute("book", filter);
		AccessListBuilder listBuilder = new AccessListBuilder(filter, new FilterWriterAccess(this));
		write(new UIApplicationHeader("label.update_access_control", UI.SIMPLE).configure(header -> {
			header.addLinkTo("back", new StringBuilder("/filter/view/").append(filter.getId()).toString());
		}));
		write(new UIForm("access_control").configure(form -> {
			form.addComponent(new UIFieldset("label.owner").configure(fieldset -> {
				fieldset.addContent(content -> {
					// Both panels receive the same error, and they differ only in the parameter
					// name, the access type and the third flag.
					content.appendText(listBuilder.buildPanelFull("owner", AccessControlType.OWNER, false, false).setError(error).getText());
				});
			}));
			form.addComponent(new UIFieldset("label.collaborator").configure(fieldset -> {
				fieldset.addContent(content -> {
					content.appendText(listBuilder.buildPanelFull("collaborator", AccessControlType.COLLABORATOR, true, false).setError(error).getText());
				});
			}));
			form.addSaveButton();
			form.addCancelLink(new StringBuilder("/filter/view/").append(filter.getId()).toString());
		}));
		write(new UIScript(String.format("new FilterAccessControl('%s');", filter.getId())));
	}

	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void save() {
		Filter filter = ModelDao.findById(Filter.class, getPathSegment(2));
		// Saving is stricter than loading: only owners pass, not every member.
		if (!AccessControls.hasAccess(filter, getUser(), AccessControlType.OWNER)) {
			throw new IllegalAccessError();
		}
		String[] owners = request.getParameterValues("owner");
		String[] collaborators = request.getParameterValues("collaborator");
		// An empty owner list is rejected by showing the form again with an error, before any
		// grant. A missing collaborator list is passed on to grant as it is.
		if (owners == null || owners.length == 0) {
			showAccessControl(filter, "label.at_least_one_owner_must_exist");
			return;
		}
		BookAccessor manager = new BookAccessor(filter);
		manager.grant(AccessControlType.OWNER, owners);
		manager.grant(AccessControlType.COLLABORATOR, collaborators);
		// The grants may have removed the current user's own access. If they are still an owner or
		// collaborator, they go to the filter view; otherwise they go to the filter list.
		if (AccessControls.hasAccess(filter, getUser(), AccessControlType.OWNER, AccessControlType.COLLABORATOR)) {
			addSendToHeader(new StringBuilder("/r/filter/view/").append(filter.getId()).toString());
		} else {
			addSendToHeader("/r/filter");
		}
		// Logs the acting user id together with the submitted parameters as one info line.
		logger.info(new StringBuilder("filter_access_changed_by_").append(getUser().getUserid()).append("_").append(describeParameters()).toString());
	}
}
