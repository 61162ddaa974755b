package com.zensario.work.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.task.domain.Status;
import com.zensario.task.domain.Todo;
import com.zensario.task.domain.TodoType;
import com.zensario.util.AppUtils;

import java.util.List;

/**
 * The Class UITask.
 */
public class UITask extends UIComponent<UITask> {

	/** The todo object. */
	private Todo todo;

	/** The access control type. */
	private AccessControlType accessType;

	/** Whether the update link gets the "/v2" suffix. */
	private boolean legacyLinks;

	/**
	 * Instantiates a new ui task.
	 *
	 * @param todo the todo object
	 * @param accessType the access control type
	 */
	public UITask(Todo todo, AccessControlType accessType) {
		// Defaults to links without the "/v2" suffix.
		this(todo, accessType, false);
	}

	/**
	 * Instantiates a new ui task.
	 *
	 * @param todo the todo object
	 * @param accessType the access control type
	 * @param legacyLinks whether the update link gets the "/v2" suffix
	 */
	public UITask(Todo todo, AccessControlType accessType, boolean legacyLinks) {
		this.todo = todo;
		this.accessType = accessType;
		this.legacyLinks = legacyLinks;
	}

	@Override
	public final void render(HtmlBuilder out) {

		// Each timestamp is written twice below, once formatted and once as the raw millisecond
		// value.
		long createDateTime = todo.getCreateTimeInMillis();
		long updateDateTime = todo.getUpdateTimeInMillis();

		// Carries both the type name and its ordinal, and the creator and updater as escaped
		// display names rather than raw ids.
		out.openTag("div", "class", todo.getStatus() == Status.CLOSED ? "closed" : "opened", "data-id", todo.getId(), "data-type", todo.getType(), "data-type-index", todo.getType().ordinal(), "data-chapter-id", todo.getChapterId(), "data-creator", Users.getEscapedNameById(todo.getCreator()), "data-updater", Users.getEscapedNameById(todo.getUpdater()), "data-create-time", AppUtils.formatDateTime(createDateTime), "data-create-t", createDateTime, "data-update-time", AppUtils.formatDateTime(updateDateTime), "data-update-t", updateDateTime);

		out.openTag("p");
		TodoType todoType = todo.getType();
		out.openTag("span", "class", "badge badge_" + todoType.toString().toLowerCase()).appendText(todoType.i18n()).openTag("/span");

		String status = todo.getStatus().toString().toLowerCase();
		out.openTag("span", "class", "badge badge_" + status).localizedText("label." + status).openTag("/span");
		out.openTag("/p");

		List<User> users;
		// The users paragraph is left out entirely when no users are attached.
		if (!(users = todo.getUsers()).isEmpty()) {
			out.openTag("p", "data-ui", "users");
			for (User user : users) {
				out.openTag("span", "data-id", user.getId(), "title", user.getUserid());
				out.appendText(user.getName());
				out.openTag("/span");
			}
			out.openTag("/p");
		}

		out.openTag("section");
		boolean beingUpdated;
		if (beingUpdated = todo.isBroken()) {
			out.openTag("del");
		}
		out.appendText(todo.getDescription());
		if (beingUpdated) {
			out.openTag("/del");
		}
		out.openTag("/section");

		out.openTag("p");
		out.openTag("a", "class", "link comment", "href", "#").localizedText("label.comment").openTag("/a");

		User user = RequestContext.getCurrentUser();
		if (todoType == TodoType.USER || todoType == TodoType.REVIEW_REQUEST) {
			if (user.getUserid().equals(todo.getCreator())) {

				// Close appears only for OPENED; any other status gets reopen.
				if (todo.getStatus() == Status.OPENED) {
					out.openTag("a", "class", "link close", "href", "#").localizedText("label.close").openTag("/a");
				}
				else {
					out.openTag("a", "class", "link reopen", "href", "#").localizedText("label.reopen").openTag("/a");
				}

				String updateURL;
				if (todoType == TodoType.REVIEW_REQUEST) {
					updateURL = ("#/r/review_request/update/" + todo.getId());
				}
				else {
					updateURL = ("#/r/todo/update/" + todo.getAttribute("R_SUBJECT") + "/" + todo.getId());
				}
				if (legacyLinks) {
					updateURL += "/v2";
				}

				out.openTag("a", "class", "link update", "href", updateURL).localizedText("label.update").openTag("/a");
				out.openTag("a", "class", "link remove", "href", "#").localizedText("label.remove").openTag("/a");
			}
		}
		else if (accessType == AccessControlType.BOOK_OWNER || accessType == AccessControlType.BOOK_COLLABORATOR) {

			if (todo.getStatus() == Status.OPENED) {
				out.openTag("a", "class", "link close", "href", "#").localizedText("label.close").openTag("/a");
			}
			else {
				out.openTag("a", "class", "link reopen", "href", "#").localizedText("label.reopen").openTag("/a");
			}

			// Opens in a new tab with rel noopener so the opened page gets no reference back to
			// this one.
			out.openTag("a", "class", "link", "href", "/r/todo/edit_subject/" + todo.getId(), "target", "_blank", "rel", "noopener").localizedText("label.edit").appendText("...").openTag("/a");
			// View and reply links exist only for change requests.
			if (todoType == TodoType.CHANGE_REQUEST) {
				out.openTag("a", "class", "link", "href", "/r/todo/open_subject/" + todo.getId(), "target", "_blank", "rel", "noopener").localizedText("label.view").appendText("...").openTag("/a");
				out.openTag("a", "class", "link reply_to_change_request", "href", "#").localizedText("label.reply_to_change_request").openTag("/a");
			}
			out.openTag("a", "class", "link remove", "href", "#").localizedText("label.remove").openTag("/a");
		}

		// Viewers matching neither branch see only the comment link.
		out.openTag("/p");
		out.openTag("/div");
	}
}
