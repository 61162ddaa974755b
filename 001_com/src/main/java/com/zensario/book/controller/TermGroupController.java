/*
 * Serves create, update and remove actions for glossary term groups. Each action needs the WRITER
 * role and runs without a transaction. A GET to create or update renders the shared form through
 * renderForm. A POST binds the request fields onto a TermGroup, saves it and sends the client to
 * /r/glossary. Creating also grants the current user ownership. Update and remove require the user
 * to be owner or collaborator, and remove refuses while any Term still points at the group.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.glossary.Term;
import com.zensario.book.glossary.TermGroup;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

@Route(path = "/term_group")
public class TermGroupController extends RequestController {

	@NoTransaction
	@AccessControl2(roles = Role.WRITER)
	public void create() {
		if (isPost()) {
			TermGroup group = bindBean(TermGroup.class, "group");
			group.save();
			
			// Makes the creator the group's owner, which is what lets them pass the
			// isOwnerOrCollaborator checks in update and remove.
			AccessControls.createOwnerControl(group, getUser());
			
			addSendToHeader("/r/glossary");
		} else {
			renderForm(null);
		}
	}

	@NoTransaction
	@AccessControl2(roles = Role.WRITER)
	public void update() {
		// The group id comes from path segment 2. A missing group answers not-found for both GET
		// and POST.
		TermGroup group = ModelDao.findById(TermGroup.class, getPathSegment(2));
		
		if (group == null) {
			sendNotFound();
		} else if (isPost()) {
			// The ownership check sits only on the POST branch, so a GET shows the form to any
			// WRITER.
			if (!group.isOwnerOrCollaborator(getUser())) throw new IllegalAccessError();
			group.setName(getParameter("group[name]"));
			group.setDescription(getParameter("group[description]"));
			group.save();
			
			addSendToHeader("/r/glossary");
		} else {
			renderForm(group);
		}
	}

	private void renderForm(TermGroup group) {
		write(new UIApplicationHeader(
				group == null ? "label.create_group" : "label.update_group", 
				UI.SIMPLE
			).configure(c -> {
				c.addLinkTo("back", "/glossary");
			}));
		
		write(new UIForm("group", group).configure(form -> {
			form.addFieldset("label.basics", fieldset -> {
				fieldset.addField("name", UI.REQUIRED, UI.X_LARGE, UI.ESCAPE);
				fieldset.addDefaultTextArea("description", UI.ESCAPE);
			});
			form.addSaveButton();
			form.addCancelLink("/glossary");
		}));
		
		// For a new group an empty string is passed, so the client script receives '' instead of
		// an id.
		write(new UIScript("new TermGroupForm('%s');", group == null ? "" : group.getId()));
	}

	@NoTransaction
	@AccessControl2(roles = Role.WRITER)
	public void remove() {
		TermGroup group = ModelDao.findById(TermGroup.class, getPathSegment(2));
		
		if (group == null) {
			sendNotFound();
		} else if (isPost() && group.isOwnerOrCollaborator(getUser())) {
			// Counts Term rows whose R_GROUP_ID equals this group's id. With even one term the
			// group is kept, and a JSON object with a translated error message is written instead.
			if (ModelDao.countWhere(Term.class, Condition.fromPairs("R_GROUP_ID", group.getId())) > 0) {
				writeJsonObject(o -> {
					o.put("error", I18n.translateCurrent("label.cannot_delete_group_with_items"));
				});
			} else {
				// Removes the group's access-control records first, then the group itself.
				AccessControls.deleteBySubject(group);
				group.delete();
			}
		} else {
			// Reached by any non-POST request and by a POST from a user who is neither owner nor
			// collaborator.
			throw new IllegalAccessError();
		}
	}

}
