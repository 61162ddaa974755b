/*
 * Handles create, update and remove requests for directory projects. On a request that is not a
 * POST, create and update render the form built by renderForm. On a POST they save the project and
 * call addSendToHeader with its type's page, and create also sets up the new directory's access
 * controls for the current user. remove hands the work to DirectoryService.removeDirectory and
 * writes back only the error JSON it returns.
 */
package com.zensario.resource.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RequestController;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;
import com.zensario.project.Project;
import com.zensario.project.ProjectAccessControls;
import com.zensario.project.ProjectType;
import com.zensario.resource.directory.DirectoryService;

@Route(path = "/directory")
public class DirectoryController extends RequestController
{
	@NoTransaction
	@AccessControl2(roles = { Role.EDITOR, Role.WRITER })
	public void create()
	{
		// The third path segment selects the directory kind. 'file' maps to ProjectType.DIRECTORY,
		// and any other value x becomes the constant X_DIRECTORY by upper-casing. A value with no
		// matching constant makes valueOf throw IllegalArgumentException.
		String path = getPathSegment(2);

		// detect project type
		ProjectType type;
		if ("file".equals(path))
			type = ProjectType.DIRECTORY;
		else
			type = ProjectType.valueOf(String.format("%s_directory", path).toUpperCase());

		if (isPost())
		{
			Project directory = bindBean(Project.class, "directory");
			// Set after binding so the type taken from the path replaces anything bound from the
			// form.
			directory.setType(type);

			// save
			directory.save();

			// init access control
			ProjectAccessControls accessControls = new ProjectAccessControls();
			// Called after save and passed the current user, to initialise the new directory's
			// access controls.
			accessControls.initAccessControls(directory, getUser());

			// rendering
			addSendToHeader(type.getPage());
		}
		else
		{
			Project directory = new Project();
			directory.setType(type);

			renderForm(directory);
		}
	}

	@NoTransaction
	@AccessControl2(roles = { Role.EDITOR, Role.WRITER })
	public void update()
	{
		// An unknown id gives not found before the leader check is reached, and only a leader of
		// the directory may edit it.
		Project directory = ModelDao.findById(Project.class, getPathSegment(2));
		if (directory == null)
		{
			sendNotFound();
			return;
		}

		// check permission
		if (!directory.isLeader(getUser()))
		{
			sendUnauthorized();
			return;
		}

		if (isPost())
		{
			// bind parameter to directory
			directory.setName(getParameter("directory[name]"));
			// Only name and description are copied from the request, so the type and other fields
			// keep their stored values.
			directory.setDescription(getParameter("directory[description]"));

			// update
			directory.save();

			// rendering
			addSendToHeader(directory.getType().getPage());
		}
		else
			renderForm(directory);
	}

	private void renderForm(Project directory)
	{
		// A project that has not been saved yet means the form is for creating. This flag picks
		// the header label and the empty id passed to the script.
		boolean isCreating = !directory.isPersistent();

		// rendering
		String cancelLink = directory.getType().getPage().replaceFirst("/r", "");

		// The back and cancel links use the type's page with its first '/r' removed, so a page of
		// '/r/x' links to '/x'.
		write(new UIApplicationHeader(isCreating ?
				"label.create_directory" : "label.update_directory", UI.SIMPLE).configure(header -> header.addLinkTo("back", cancelLink)));
		write(new UIForm("directory", directory).configure(form ->
		{
			form.addFieldset("label.basics", fieldset ->
			{
				fieldset.addField("name", UI.REQUIRED, UI.ESCAPE);
				fieldset.addDefaultTextArea("description", UI.ESCAPE);
			});

			form.addSaveButton();
			form.addCancelLink(cancelLink);
		}));
		// The client script gets an empty id when creating and the project's id when updating,
		// followed by the type key.
		write(new UIScript(String.format("new DirectoryFormUI('%s', '%s');", isCreating ?
				"" : directory.getId(), directory.getType().getKey())));
	}

	@NoTransaction
	@AccessControl2(roles = { Role.EDITOR, Role.WRITER })
	public void remove()
	{
		// removeDirectory returns null both on success and when no directory has the id, and
		// nothing is written in either case. A non-null result carries the error message.
		JsonObject json = DirectoryService.removeDirectory(getPathSegment(2));
		if (json == null)
			return;

		// notify error
		writeJson(json);
	}
}
