/*
 * Groups the lookup, listing, permission and removal rules for directory projects. The shared
 * rootDirectory object stands for resources with no directory: getDirectory returns it for a blank
 * or 'root' id, and the checks compare against it by identity. listModels first confirms the
 * current user can view the directory, then builds a Condition on the directory column and lets
 * the caller add terms. removeDirectory deletes a directory only when the current user leads it
 * and no resources of its kind remain. buildDirectoryList renders the user's directories of one
 * type as a list.
 */
package com.zensario.resource.directory;

import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.base.domain.User;
import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UIList;
import com.zensario.html.component.UIListItem;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.project.Project;
import com.zensario.project.ProjectType;
import com.zensario.system.domain.Label;
import com.zensario.system.domain.ProjectLister;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class DirectoryService
{
	private static Logger logger = Logger.getLogger(DirectoryService.class.getName());

	/**
	 * stands for the resources that have no directory
	 */
	public static final Project rootDirectory = new Project();

	/**
	 * Returns the shared root object for a blank or 'root' id. For any other id the lookup returns
	 * null when no project has that id.
	 */
	public static Project getDirectory(String directoryId)
	{
		if (StringUtils.isBlank(directoryId) || "root".equals(directoryId))
			return rootDirectory;
		return ModelDao.findById(Project.class, directoryId);
	}

	/**
	 * check if the current user can view this directory, everyone can view the root directory.
	 */
	private static boolean canView(Project directory)
	{
		if (directory == null)
			throw new NullPointerException();

		// This is an identity check, so only the shared rootDirectory instance passes here, not
		// some other empty Project.
		if (directory == rootDirectory)
			return true;

		User user = RequestContext.getCurrentUser();
		if (directory.isAccessibleBy(user))
			return true;

		return false;
	}

	// =================================================================================================================
	// list
	// =================================================================================================================

	public static <M extends Model> List<M> listModels(Class<M> modelClass, Project parentDirectory, SortOrder sort)
	{
		// The no-op consumer adds no extra condition.
		return listModels(modelClass, parentDirectory, sort, condition -> { /* doing Nothing */ });
	}

	public static <M extends Model> List<M> listModels(Class<M> modelClass, Project parentDirectory, Consumer<Condition> conditionConsumer)
	{
		// A null sort is passed through unchanged to ModelDao.findAllSorted.
		return listModels(modelClass, parentDirectory, null, conditionConsumer);
	}

	/**
	 * A null directory throws NullPointerException. A directory the current user cannot view
	 * yields an empty list rather than an error.
	 */
	public static <M extends Model> List<M> listModels(Class<M> modelClass, Project parentDirectory, SortOrder sort, Consumer<Condition> conditionConsumer)
	{
		// check null
		if (parentDirectory == null)
			throw new NullPointerException();

		// check if user can list resources in this directory
		if (!canView(parentDirectory))
			return Collections.emptyList();

		// Exactly one directory filter is added, and the template check runs first. Template
		// directories match R_BOOK_ID, the root matches rows whose R_DIRECTORY_ID is null, and any
		// other directory matches its own id in R_DIRECTORY_ID.
		Condition condition = new Condition();

		// tag resources to directory
		if (parentDirectory.isTemplateDirectory())
			condition.equalTo("R_BOOK_ID", parentDirectory.getId());

		else if (parentDirectory == rootDirectory)
			condition.isNull("R_DIRECTORY_ID");

		else
			condition.equalTo("R_DIRECTORY_ID", parentDirectory.getId());

		// additional condition
		conditionConsumer.accept(condition);

		// Queries with the condition after the caller's consumer has added its own terms to the
		// same object.
		return ModelDao.findAllSorted(modelClass, condition, sort);
	}

	// =================================================================================================================
	// authorization
	// =================================================================================================================

	/**
	 * check if user can edit resource in this directory,
	 * the user created the resource or
	 * the user is a leader of its directory or
	 * the user is admin and this is root directory.
	 */
	public static boolean canEdit(Model modelInDirectory)
	{
		// The creator check comes first and passes whatever the directory is. Otherwise the
		// directory comes from the model's R_DIRECTORY_ID attribute. A blank or 'root' value lets
		// only admins edit, and a directory id that no longer resolves denies editing.
		if (modelInDirectory == null)
			throw new NullPointerException();

		// shortcut for owner
		User user = RequestContext.getCurrentUser();
		if (user.getUserid().equals(modelInDirectory.getCreator()))
			return true;

		// The cast requires the attribute to hold a String or null.
		String directoryId = (String) modelInDirectory.getAttribute("R_DIRECTORY_ID");
		if (StringUtils.isBlank(directoryId) || "root".equals(directoryId))
		{
			if (user.isAdmin())
				return true;
		}
		else
		{
			Project directory = ModelDao.findById(Project.class, directoryId);
			if (directory == null)
				return false;

			if (directory.isLeader(user))
				return true;
		}

		return false;
	}

	/**
	 * check if user can manage resources in this directory
	 */
	public static boolean canManage(Project directory)
	{
		// check null
		if (directory == null)
			throw new NullPointerException();

		User user = RequestContext.getCurrentUser();
		// Identity with rootDirectory decides which rule applies: admins manage the root, and
		// leaders manage any other directory.
		if (directory == rootDirectory)
		{
			if (user.isAdmin())
				return true;
		}
		else
		{
			if (directory.isLeader(user))
				return true;
		}

		return false;
	}

	// =================================================================================================================
	// add, update, remove
	// =================================================================================================================

	/**
	 * check authorization before handing the directory to the consumer
	 */
	public static void withDirectory(String directoryId, Consumer<Project> consumer)
	{
		// getDirectory never returns null for a blank or 'root' id, so the null case below arises
		// only for an unknown id.
		Project directory = getDirectory(directoryId);
		if (directory == null)
			throw new NullPointerException();

		// check access
		if (!canView(directory))
			throw new IllegalStateException();

		// The consumer runs only after the view check passes. A denied view throws
		// IllegalStateException instead.
		consumer.accept(directory);
	}

	/**
	 * remove directory, only empty directory can be removed.
	 */
	public static JsonObject removeDirectory(String directoryId)
	{
		// check null
		Project directory = ModelDao.findById(Project.class, directoryId);
		// An unknown id returns null, the same value a successful removal returns.
		if (directory == null)
			return null;
		ProjectType type = directory.getType();
		if (type == null)
			throw new IllegalArgumentException();

		// check permission
		User user = RequestContext.getCurrentUser();
		// A user who is not a leader gets an exception here rather than a JSON message, unlike the
		// non-empty case below.
		boolean canManageDirectory = directory.isLeader(user);
		if (!canManageDirectory)
			throw new IllegalStateException();

		// check whether empty
		int resourceCount;
		// What counts as content depends on the kind. File and image directories count uploads in
		// the directory, inline-image directories count only uploads of type INLINE_IMAGE in it,
		// and every other kind counts labels in it.
		if (directory.isFileDirectory() || directory.isImageDirectory())
			resourceCount = ModelDao.countWhere(Upload.class, condition ->
				condition.equalTo("R_DIRECTORY_ID", directory.getId())
			);

		else if (directory.isInlineImageDirectory())
			resourceCount = ModelDao.countWhere(Upload.class, condition -> {
				condition.equalTo("R_TYPE", UploadType.INLINE_IMAGE);
				condition.equalTo("R_DIRECTORY_ID", directory.getId());
			});

		else
			resourceCount = ModelDao.countWhere(Label.class, condition ->
				condition.equalTo("R_DIRECTORY_ID", directory.getId())
			);

		// Any remaining resource blocks removal and returns a translated message for the caller to
		// write.
		if (resourceCount > 0)
			return new JsonObject("message", I18n.translateCurrent("label.only_empty_directory_can_be_removed"));

		// remove directory
		directory.delete();
		// Logged after the delete, reading id and name from the object still held in memory.
		logger.info("directory(" + directory.getId() + " " + directory.getName() + ")_removed_by_" + user.getUserid());

		return null;
	}

	public static UIComponent<UIList> buildDirectoryList(ProjectType type)
	{
		// The three row actions are fixed. Each item carries the directory's name and id plus a
		// data-is-leader flag computed for the current user.
		return new UIList(UI.PANEL, UI.UN_CHECKABLE, UI.XX_LARGE).configure(list ->
		{
			list.addActions(actions ->
			{
				actions.addAction("update_directory");
				actions.addAction("update_access_control");
				actions.addLabeledAction("remove_directory", I18n.translateCurrent("label.remove"));
			});

			list.setAttribute("data-type", "directory");

			User user = RequestContext.getCurrentUser();
			ProjectLister projectLister = new ProjectLister();
			List<Project> directories = projectLister.listProjects(user, type);

			for (Project directory : directories)
			{
				UIListItem item = new UIListItem(directory.getName(), directory.getId());
				item.setBooleanAttribute("data-is-leader", directory.isLeader(user));

				list.addItem(item);
			}
		});
	}
}
