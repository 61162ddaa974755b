/*
 * Serves the task pages and the JSON and fragment actions under the /task route. The HTML actions
 * (load, view, createTask) each write a header, empty placeholder divs identified by id, and a
 * UIScript that constructs a client-side object (TaskManager, TaskViewer or TaskForm). The user's
 * chosen filter lives in a TASK_FILTER preference that load and currentFilter both read, and both
 * delete it when the filter no longer exists. A task belongs either to a channel or, when there is
 * none, to a book chapter through its R_CHANNEL_ID and R_CHAPTER_ID attributes. create, remove and
 * listByChapter branch on that distinction.
 */
package com.zensario.task.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UserPreferenceType;
import com.zensario.base.domain.Watch;
import com.zensario.base.domain.WatchType;
import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UICaution;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonObject;
import com.zensario.model.SortType;
import com.zensario.model.AccessControls;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.task.domain.Category;
import com.zensario.task.domain.CategoryMap;
import com.zensario.task.domain.Channel;
import com.zensario.task.domain.ChannelType;
import com.zensario.task.domain.Channels;
import com.zensario.task.domain.Filter;
import com.zensario.task.domain.Task;
import com.zensario.task.domain.TaskType;
import com.zensario.task.domain.TaskLabels;
import com.zensario.task.html.UIDashboardToggle;
import com.zensario.task.html.UIFilter;
import com.zensario.task.html.UITaskTable;
import com.zensario.util.AppUtils;

import java.util.function.Consumer;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route("/task")
public class TaskController extends RequestController {
	/**
	 * Used only by changeChannel, to record which user moved a task from one channel to another.
	 */
	private Logger logger = Logger.getLogger(TaskController.class.getName());

	/**
	 * Renders the task dashboard. If a saved filter id exists and differs from path segment 2, the
	 * method writes only a script that reloads /r/task/load/<filterId>, so the page is rebuilt
	 * with the filter in the path. For example, preference 'abc' with no segment 2 triggers the
	 * reload, while segment 'abc' goes on to render.
	 */
	@Override
	@AccessControl2(roles = Role.WRITER)
	public void load() {
		var pref = new PreferenceSetting(UserPreferenceType.TASK_FILTER);

		var filterId = pref.getValue();
		if (StringUtils.isNotBlank(filterId) && !filterId.equals(getPathSegment(2))) {
			write(new UIScript(String.format("executer.execute('/r/task/load/%s')", filterId)));
			return;
		}

		// This point is reached only when the preference is blank or already matches the path. A
		// stale id that finds no filter is deleted, so the next load does not reload to it again;
		// this page still renders with a null filter.
		var filter = ModelDao.findById(Filter.class, filterId);
		if (filter == null && StringUtils.isNotBlank(filterId)) {
			pref.delete();
		}

		/* header */
		write(new UIApplicationHeader("label.task").configure(h -> h.addLinkTo("create_task", "/task/create_task")));

		/* view toggle bar */
		write(new UIDashboardToggle());

		/* filter */
		write(new UIFilter("task_filter", filter));

		/* list and filter view */
		write(builder -> {
			// Empty containers identified by id; nothing is rendered into them here.
			builder.tag("div", "id", "task_table_list").tag("/div");
			builder.tag("div", "id", "task_filters").tag("/div");
		});

		/* display mode */
		var modePref = new PreferenceSetting(UserPreferenceType.TASK_MODE);
		var mode = modePref.getValue();
		// A missing mode preference falls back to list mode before it is handed to TaskManager.
		if (mode == null) {
			mode = "list";
		}
		write(new UIScript("new TaskManager('%s');", mode));
	}

	/***
	 * List tasks and do sorting.
	 */
	@AccessControl2(roles = Role.WRITER)
	public void sort() {
		// Sort mode and column are taken as given from request parameters. The table is rendered
		// as a fragment and narrowed by the saved filter, if there is one.
		write(new UITaskTable(getParameter("sort_mode"), getParameter("sort_column"), UI.FRAGMENT).setFilter(currentFilter()));
	}

	/***
	 * returns current selected filter.
	 * 
	 * @return the selected filter, or null
	 */
	private static Filter currentFilter() {
		// Applies the same stale-preference cleanup as load but never reloads the page. A blank
		// preference and a filter that no longer exists both give null, and in the second case the
		// preference is also deleted.
		var pref = new PreferenceSetting(UserPreferenceType.TASK_FILTER);

		/* check the last choice */
		var filterId = pref.getValue();
		Filter filter = null;
		if (StringUtils.isNotBlank(filterId)) {
			filter = ModelDao.findById(Filter.class, filterId);
			if (filter == null) {
				pref.delete();
			}
		}
		return filter;
	}

	/***
	 * List tasks with paging.
	 */
	@AccessControl2(roles = Role.WRITER)
	public void page() {
		// The page number is path segment 2, defaulting to -1; the filter is the saved one, as in
		// sort.
		write(new UITaskTable(getPathInt(2, -1), UI.FRAGMENT).setFilter(currentFilter()));
	}

	/***
	 * view task detail.
	 */
	public void view() {
		// No role annotation applies here. The only check is channel membership, and a task
		// without a channel skips it.
		var user = getUser();

		var task = ModelDao.findById(Task.class, getPathSegment(2));
		if (task == null) {
			sendNotFound();
			return;
		}

		var channel = task.getChannel();
		if (channel != null && !channel.isMember(user)) {
			sendUnauthorized();
			return;
		}

		/** header **/
		write(new UIApplicationHeader(task.getTitle(), UI.ESCAPE).configure(h -> {
			if (channel != null) {
				h.addLabel(channel.getName());
			}
			h.addLinkTo("back", "/task");

			// Publishing channel types get a link that opens the forum view of the same task id in
			// a new window.
			if (channel != null && channel.getType().isSupportPublishing()) {
				h.addLinkTo("view", String.format("/r/forum/view/%s", task.getId()), UI.NEW_WINDOW);
			}

			// Changing the channel is offered only for internal channels, and only to the task's
			// creator or the channel owner, the same creator-or-owner rule that changeChannel
			// enforces.
			if (channel != null && channel.isInternal() && (task.isCreatedBy(user) || channel.isOwner(user))) {
				h.addLinkPlain("update_channel");
			}

			// Document channels may carry a chapter id attribute; an editor link is added only
			// when it is non-blank.
			if (channel != null && channel.getType() == ChannelType.DOCUMENT) {
				var chapter = task.getStringAttribute("R_CHAPTER_ID");
				if (StringUtils.isNotBlank(chapter)) {
					/* open editor to view the document */
					h.addLinkTo("open_editor", String.format("/r/editor/edit/%s", chapter), UI.NEW_WINDOW);
				}
			}

			h.addLinkPlain("alarm");
		}));

		// Fixed page skeleton: the task body goes in the article and three side panels in the
		// aside, each an empty div identified by id.
		write(builder -> {
			builder.tag("main");
			builder.tag("article");
			builder.tag("div", "id", "task_view").tag("/div");
			builder.tag("/article");
			builder.tag("aside");
			builder.tag("div", "id", "all_categories").tag("/div");
			builder.tag("div", "id", "peer_groups").tag("/div");
			builder.tag("div", "id", "task_categories").tag("/div");
			builder.tag("/aside");
			builder.tag("/main");
		});

		/** add view functions **/
		write(new UIScript("new TaskViewer({id: '%s', channelId: '%s', channelRole: '%s'});", task.getId(),
				channel != null ? channel.getId() : "", channel != null && channel.isOwner(user) ? "owner" : "collaborator"));
	}

	/**
	 * create a task.
	 */
	public void createTask() {
		// Without Book Plus the page is only a caution message; no header or form is written.
		if (!AppUtils.isBookPlusActive()) {
			write(new UICaution(I18n.translateCurrent("label.book_plus_required")));
			return;
		}
		write(new UIApplicationHeader("label.create_task", UI.SIMPLE)
				.configure(h -> h.addLinkTo("back", "/task")));
		write(builder -> {
			builder.tag("div", "id", "task_create").tag("/div");
		});
		write(new UIScript(String.format("new TaskForm();")));
	}

	/***
	 * get one task.
	 */
	public void get() {
		// Returns id, title and description as JSON. A missing task gives a 404, while a task the
		// user cannot view raises IllegalAccessError instead of writing a response.
		var task = ModelDao.findById(Task.class, getPathSegment(2));
		if (task == null) {
			sendNotFound();
			return;
		}

		if (!task.canView(getUser())) {
			throw new IllegalAccessError();
		}

		var json = new JsonObject();
		json.put("id", task.getId());
		json.put("title", task.getTitle());
		json.put("description", task.getDescription());
		writeJson(json);
	}

	/***
	 * create a task.
	 */
	@NoTransaction
	public void create() {
		// The task is saved before the peer groups, categories and watch are written, because the
		// watch subject and the returned id are read from task.getId() after the save.
		var user = getUser();
		if (getUser() == null) {
			throw new IllegalAccessError();
		}

		var json = getJsonObject();
		// An unknown type name makes valueOf throw IllegalArgumentException.
		var type = TaskType.valueOf(json.getString("type"));
		// A TASK names its channel in the body, while other types take the id from path segment 2,
		// which is also tried as a chapter id below if no channel matches. For example, type TASK
		// with channel 'c1' looks up channel c1, and any other type with segment 'x' looks up
		// channel x and then chapter x.
		var id = type == TaskType.TASK ? json.getString("channel") : getPathSegment(2);

		var channel = ModelDao.findById(Channel.class, id);
		Chapter chapter = null;
		Book book = null;

		// No channel means the target must be a chapter, and its book decides access below.
		if (channel == null) {
			chapter = Chapter.findChapter(getPathSegment(2));
			if (chapter == null) {
				throw new IllegalAccessError();
			}
			book = chapter.getBook();
		}

		if (channel != null) {
			if (!channel.canView(user)) {
				throw new IllegalAccessError();
			}

			// Each channel type limits which task types it accepts. A mismatch is reported as
			// IllegalArgumentException rather than as an access error.
			if (!channel.getType().support(type)) {
				throw new IllegalArgumentException();
			}
		} else if (book.hasOwnerAccess(user) || book.hasCollaboratorAccess(user)) {
			/* book owners and collaborators may create a task */
		} else {
			throw new IllegalAccessError();
		}

		var task = new Task();
		task.setType(type);

		if (channel != null) {
			task.setAttribute("R_CHANNEL_ID", channel.getId());
		} else {
			task.setAttribute("R_CHANNEL_ID", book.getId());
			task.setAttribute("R_CHAPTER_ID", chapter.getId());
		}

		task.setTitle(json.getString("title"));
		task.setDescription(json.getString("description"));

		// Upload ids from the request are wrapped as {files: [{id: ...}]} and stored as the task's
		// JSON. An absent or empty array leaves the JSON untouched.
		var files = json.getArray("files");
		if (files != null && !files.isEmpty()) {
			var fileJson = new JsonObject();
			fileJson.putArray("files", (array) -> {
				files.forEachString((str) -> {
					array.addObject((o) -> o.put("id", str));
				});
			});
			task.setJson(fileJson);
		}

		task.save();

		/* ticket-peer-group mappings */
		if (task.isTicket() && json.hasKey("peerGroups")) {
			// Only tickets get peer groups. Each id becomes its own TICKET_PEER_GROUP access
			// control on the task, with no existing-control check such as the one in
			// selectPeerGroup.
			var groups = json.getArray("peerGroups");
			groups.forEachString((id2) -> {
				var control = new AccessControl();
				control.grantToAccessor(AccessControlType.TICKET_PEER_GROUP, task, id2);
				control.save();
			});
		}

		/* task-category mappings */
		var categories = json.getArray("categories");
		if (categories != null) {
			categories.forEachString((id2) -> {
				// Each listed category id is looked up and linked to the saved task.
				var category = ModelDao.findById(Category.class, id2);
				new CategoryMap().link(category, task);
			});
		}

		/* automatically watching */
		if (task.getType().watchRequired()) {
			// Task types that require a watch get a QUESTION watch whose subject is the new task's
			// id.
			var watch = new Watch();
			watch.setType(WatchType.QUESTION);
			watch.setSubject(task.getId());
			watch.save();
		}

		/** mapping to any categories by auto-assignment rules **/
		Category.getAutoAssignmentCategories().forEach((category) -> {
			// Categories chosen by auto-assignment rules are linked in addition to the ones the
			// request listed.
			new CategoryMap().link(category, task);
		});
		// The response carries only the new task's id.
		writeJsonObject((json2) -> {
			json2.put("id", task.getId());
		});
	}

	/**
	 * update task.
	 */
	@NoTransaction
	public void update() {
		// Only the title and description change. Both are taken from the body as given, and the
		// saved values are echoed back. isEditable takes no user argument, so the edit rule is
		// decided inside Task.
		if (getUser() == null) {
			throw new IllegalAccessError();
		}

		var task = ModelDao.findById(Task.class, getPathSegment(2));
		if (task == null) {
			sendNotFound();
			return;
		}

		if (!task.isEditable()) {
			throw new IllegalAccessError();
		}

		var json = getJsonObject();
		task.setTitle(json.getString("title"));
		task.setDescription(json.getString("description"));
		task.save();

		writeJsonObject((json2) -> {
			json2.put("title", task.getTitle());
			json2.put("description", task.getDescription());
		});
	}

	/**
	 * remove a task.
	 */
	@NoTransaction
	public void remove() {
		// Deletion is allowed only over POST.
		if (!this.isPost()) {
			throw new IllegalAccessError();
		}

		var task = Task.find(getPathSegment(2));
		if (task == null) {
			sendNotFound();
			return;
		}

		var user = getUser();
		var channel = task.getChannel();
		// There are three cases. Publishing channels defer to isRemovable and fall through to the
		// final delete. Other channels require membership plus either channel ownership or
		// authorship of the task. Channel-less tasks need a book and the caller as creator. A
		// refusal from isRemovable, or a missing book, returns with no response body and no error.
		if (channel != null) {
			if (channel.getType().isSupportPublishing()) {
				if (!task.isRemovable()) {
					return;
				}
			} else {
				if (!channel.isMember(user)) {
					sendUnauthorized();
					return;
				}

				if (!channel.isOwner(user)) {
					if (!user.getUserid().equals(task.getCreator())) {
						sendUnauthorized();
						return;
					}
				}
				// Deletes and returns here, so the delete at the end is reached only by the
				// publishing-channel and book cases.
				task.delete();
				return;
			}
		} else {
			var book = task.getBook();
			if (book == null) {
				return;
			}

			if (!user.getUserid().equals(task.getCreator())) {
				sendUnauthorized();
				return;
			}
		}

		task.delete();
	}

	/***
	 * add a file.
	 */
	@NoTransaction
	public void addFile() {
		if (!this.isPost()) {
			throw new IllegalAccessError();
		}

		var task = ModelDao.findById(Task.class, getPathSegment(2));
		if (task == null) {
			sendNotFound();
			return;
		}

		if (!task.isEditable()) {
			throw new IllegalAccessError();
		}

		// Path segment 3 is the upload id; an id that finds no upload is ignored without an error.
		var file = Upload.findById(getPathSegment(3));
		if (file != null) {
			task.addFile(file);
			task.save();
		}
	}

	/***
	 * remove a file.
	 */
	@NoTransaction
	public void removeFile() {
		if (!this.isPost()) {
			throw new IllegalAccessError();
		}

		var task = ModelDao.findById(Task.class, getPathSegment(2));
		if (task == null) {
			sendNotFound();
			return;
		}

		if (!task.isEditable()) {
			throw new IllegalAccessError();
		}

		var file = Upload.findById(getPathSegment(3));
		// Saves only when removeFile reports that the file was actually attached and removed.
		if (file != null && task.removeFile(file)) {
			task.save();
		}
	}

	/***
	 * download a uploaded file.
	 */
	public void downloadFile() {
		var task = ModelDao.findById(Task.class, getPathSegment(2));
		if (task == null) {
			sendNotFound();
			return;
		}

		if (!task.canView(getUser())) {
			throw new IllegalAccessError();
		}

		// The upload id must already be attached to this task before it is looked up. An
		// unattached id raises an access error even if the upload exists, so viewing one task does
		// not expose other uploads.
		var upload = getPathSegment(3);
		if (!task.hasFile(upload)) {
			throw new IllegalAccessError();
		}

		var image = Upload.findById(upload);
		if (image == null) {
			sendNotFound();
			return;
		}
		sendUpload(image);
	}

	/***
	 * choose a peer group.
	 */
	@NoTransaction
	public void selectPeerGroup() {
		var task = ModelDao.findById(Task.class, getPathSegment(2));
		if (task == null || !task.isTicket() || !task.isEditable()) {
			throw new IllegalAccessError();
		}
		var groupId = getPathSegment(3);
		// The grant is skipped when this group already has a TICKET_PEER_GROUP control on the
		// task, so repeated selects leave one record.
		if (!AccessControls.hasControl(task.getId(), groupId, AccessControlType.TICKET_PEER_GROUP)) {
			var control = new AccessControl();
			control.grantToAccessor(AccessControlType.TICKET_PEER_GROUP, task, groupId);
			control.save();
		}
	}

	/***
	 * unselect a peer group.
	 */
	@NoTransaction
	public void unselectPeerGroup() {
		var task = ModelDao.findById(Task.class, getPathSegment(2));
		if (task == null || !task.isTicket() || !task.isEditable()) {
			throw new IllegalAccessError();
		}
		AccessControls.revokeControl(AccessControlType.TICKET_PEER_GROUP, task, getPathSegment(3));
	}

	/***
	 * Change list mode.
	 */
	@NoTransaction
	@AccessControl2(roles = Role.WRITER)
	public void changeMode() {
		var pref = new PreferenceSetting(UserPreferenceType.TASK_MODE);
		// Stores path segment 2 as given; load passes it to TaskManager on the next visit.
		pref.setAndSave(getPathSegment(2));
	}

	/***
	 * change filter to list task.
	 */
	@NoTransaction
	@AccessControl2(roles = Role.WRITER)
	public void filter() {
		var filter = ModelDao.findById(Filter.class, getPathSegment(2));
		// Unlike sort and page, this action takes the filter from the path and leaves the saved
		// preference unchanged. The page number defaults to 1, and results come newest first by
		// R_CREATE_TIME.
		var result = Channels.searchTasks(getUser(), filter, new SortOrder("R_CREATE_TIME", SortType.DESC), getPathInt(3, 1));

		writeJsonObject((json) -> {
			json.put("count", result.getTotalCount());
			json.put("page", result.getCurrentPage());
			json.put("totalPage", result.getPageCount());
			json.putArray("tasks", (array) -> {
				// The cast fixes which forEach overload receives the lambda, so each element is
				// typed as Task.
				result.forEach((Consumer<Task>) (task) -> {
					array.addObject((object) -> {
						object.put("id", task.getId());
						object.put("title", task.getTitle());
						object.put("author", new TaskLabels().authorLabel(task));
					});
				});
			});
		});
	}

	/**
	 * change channel for one task.
	 */
	@NoTransaction
	@AccessControl2(roles = Role.WRITER)
	public void changeChannel() {
		var user = getUser();
		var task = ModelDao.findById(Task.class, getPathSegment(2));
		if (task == null) {
			sendNotFound();
			return;
		}
		var channel = task.getChannel();
		// Tasks without a channel, or in an external channel, cannot be moved.
		if (channel == null || channel.isExternal()) {
			throw new IllegalAccessError();
		}

		if (!task.isCreatedBy(user) && !channel.isOwner(user)) {
			throw new IllegalAccessError();
		}

		// The caller must also own the destination channel; being the task's creator or the source
		// channel's owner is not enough on its own.
		var newChannel = Channel.findById(getPathSegment(3));
		if (newChannel == null || !newChannel.isOwner(user)) {
			throw new IllegalAccessError();
		}

		task.setChannel(newChannel);
		task.save();

		logger.info(String.format("task(%s)_channel(%s -> %s)_changed_by_%s", task.getId(), channel.getId(), newChannel.getId(), getUser().getUserid()));

		writeJsonObject((json) -> {
			json.put("id", newChannel.getId());
			json.put("name", newChannel.getName());
		});
	}

	/***
	 * list tasks by chapter.
	 */
	@AccessControl2(roles = Role.WRITER)
	public void listByChapter() {
		// Unlike createTask, the caution is returned as HTML inside an error field, because this
		// action answers with JSON.
		if (!AppUtils.isBookPlusActive()) {
			writeJsonObject((json) -> {
				json.put("error", new UICaution(I18n.translateCurrent("label.book_plus_required")).toHtml());
			});
			return;
		}
		var chapter = Chapter.findChapter(getPathSegment(2));
		if (chapter == null) {
			sendNotFound();
			return;
		}

		var user = getUser();
		var book = chapter.getBook();
		// The same book owner-or-collaborator rule that create applies to chapter tasks.
		if (!book.hasOwnerAccess(user) && !book.hasCollaboratorAccess(user)) {
			throw new IllegalAccessError();
		}

		writeJsonObject((json) -> {
			json.put("progress", chapter.getRate());
			json.putArray("tasks", (array) -> {
				ModelDao.forEachModel(Task.class, (c) -> {
					// Chapter tasks are matched by the book id in the channel attribute and by
					// this chapter's id, exactly as create stores them.
					c.addEqual("R_CHANNEL_ID", book.getId());
					c.addEqual("R_CHAPTER_ID", chapter.getId());
				}, new SortOrder("R_CREATE_TIME", SortType.DESC), (task) -> {
					array.addObject((item) -> {
						item.put("id", task.getId());
						item.put("title", task.getTitle());
						item.put("author", new TaskLabels().authorLabel(task));
						item.putArray("categories", (array1) -> {
							for (var category : task.getCategories()) {
								// Categories are checked per user with no channel context, and any
								// the user cannot access are left out of the labels.
								if (category.canAccess(user, (Channel) null)) {
									array1.addObject((entry) -> {
										entry.put("class", "category_label");
										entry.put("name", category.getName());
									});
								}
							}
						});
					});
				});
			});
		});
	}
}
