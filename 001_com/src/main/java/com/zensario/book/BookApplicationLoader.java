/*
 * Configures the book application for the platform it plugs into. The constructor registers a
 * static robots page. The overridden hooks then supply the model classes, build a role-restricted
 * navigation tree, add a request resolver, create two schedulers, register domain event handlers,
 * install defaults once the database is ready, compute a priority from stored documents and stop a
 * search thread pool on shutdown. The hooks are overrides, so the base ApplicationLoader invokes
 * them. The class holds no fields of its own; its effects go into static registries such as
 * KnownStaticRequestController, RouteRegistry, EventDispatcher and UserController.
 */
package com.zensario.book;

import com.zensario.AppType;
import com.zensario.admin.AdminMarker;
import com.zensario.analytics.AnalyticsMarker;
import com.zensario.api.ApiModule;
import com.zensario.base.AppHelper;
import com.zensario.base.ApplicationLoader;
import com.zensario.base.RouteRegistry;
import com.zensario.base.controller.KnownStaticRequestController;
import com.zensario.base.controller.UserController;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.RoleRestrictedAccess;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.scheduler.FixtimeSchedulerInstance;
import com.zensario.base.tool.scheduler.IntervalSchedulerInstance;
import com.zensario.base.tool.scheduler.SchedulerInstance;
import com.zensario.blog.BlogMarker;
import com.zensario.book.controller.LibrarySearchController;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessSync;
import com.zensario.book.domain.BookRequestResolver;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.domain.event.ChapterContentUpdateEvent;
import com.zensario.book.domain.event.ChapterCreateEvent;
import com.zensario.book.domain.event.ChapterDeleteEvent;
import com.zensario.book.domain.event.CommentCreateEvent;
import com.zensario.book.domain.event.CommentDeleteEvent;
import com.zensario.book.domain.event.CommentUpdateEvent;
import com.zensario.book.domain.event.FeedbackCreateEvent;
import com.zensario.book.domain.event.NoticeCreateEvent;
import com.zensario.book.domain.event.NoticeDeleteEvent;
import com.zensario.book.domain.event.NoticeUpdateEvent;
import com.zensario.book.domain.event.NotificationSendEvent2;
import com.zensario.book.domain.event.ReplyToChangeRequestEvent;
import com.zensario.book.domain.event.TodoEvent;
import com.zensario.book.export.DocumentFileBuilderScheduler;
import com.zensario.book.page.RobotsTxtPage;
import com.zensario.html.component.UI;
import com.zensario.memo.MemoUtils;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.executor.NavigationNode;
import com.zensario.presentation.Presentation;
import com.zensario.resource.ResourceMarker;
import com.zensario.revision.RevisionVersion;
import com.zensario.search.SearchConstants;
import com.zensario.search.SearchIndexScheduler;
import com.zensario.style.StyleHelper;
import com.zensario.svg.SvgUtils;
import com.zensario.system.SystemConstants;
import com.zensario.task.TaskMarker;
import com.zensario.task.domain.event.AnswerCreateEvent;
import com.zensario.task.domain.event.AnswerDeleteEvent;
import com.zensario.task.domain.event.AnswerUpdateEvent;
import com.zensario.task.domain.event.TaskCreateEvent;
import com.zensario.task.domain.event.TaskDeleteEvent;
import com.zensario.task.domain.event.TaskUpdateEvent;
import com.zensario.topic.TopicMarker;
import com.zensario.translate.TranslateMarker;
import com.zensario.video.VideoMarker;
import com.zensario.visual.VisualConstants;
import com.zensario.wp.WpMarker;

import java.util.ArrayList;
import java.util.List;

public class BookApplicationLoader extends ApplicationLoader {

	/**
	 * Registers RobotsTxtPage with KnownStaticRequestController during construction, so it happens
	 * before any overridden hook can run, and each new loader instance registers another page
	 * object.
	 */
	public BookApplicationLoader() {
		super("book", 4);

		KnownStaticRequestController.register(new RobotsTxtPage());
	}

	/**
	 * Builds a fresh array on each call. The first entry comes from getClass(), so it is the
	 * runtime class: a subclass would list itself here rather than BookApplicationLoader. It is
	 * followed by eighteen fixed classes from other modules.
	 */
	@Override
	public final Class<?>[] getModelClasses() {
		return new Class<?>[] {
			getClass(),
			Presentation.class,
			BlogMarker.class,
			MemoUtils.class,
			VisualConstants.class,
			AnalyticsMarker.class,
			StyleHelper.class,
			SystemConstants.class,
			VideoMarker.class,
			TopicMarker.class,
			WpMarker.class,
			ApiModule.class,
			AdminMarker.class,
			ResourceMarker.class,
			RevisionVersion.class,
			SvgUtils.class,
			TaskMarker.class,
			TranslateMarker.class,
			SearchConstants.class
		};
	}

	@Override
	public final void buildMenu(NavigationNode root) {
		/* Dashboard */
		new NavigationNode("book_dashboard", "label.dashboard", "/r/book/list", root, new RoleRestrictedAccess(Role.WRITER, Role.READER, Role.VISUAL));

		/* Style */
		final NavigationNode layout = new NavigationNode("book_style", "label.style", root, new RoleRestrictedAccess(Role.EDITOR));

		/* Theme */
		new NavigationNode("book_theme", "label.theme", "/r/theme/list", layout, new RoleRestrictedAccess(Role.EDITOR));

		/* Web viewer Layout */
		new NavigationNode("book_web_viewer_layout", "label.web_viewer_layout", "/r/web_viewer_style/list", layout, new RoleRestrictedAccess(Role.EDITOR));

		/* PDF Page Layout */
		new NavigationNode("book_pdf_page_layout", "label.pdf_page_layout", "/r/pdf_page_layout/list", layout, new RoleRestrictedAccess(Role.EDITOR));

		/* PDF Font */
		new NavigationNode("book_pdf_font", "label.pdf_font", "/r/font/list", layout, new RoleRestrictedAccess(Role.EDITOR));

		/* Hyphenation pattern */
		new NavigationNode("book_hyphenation_pattern", "label.hyphenation_pattern", "/r/hyphenation_pattern/list", layout, new RoleRestrictedAccess(Role.EDITOR));

		/* Resource */
		new NavigationNode("book_resource", "label.resource", "/r/resource", layout, new RoleRestrictedAccess(Role.EDITOR))
				.setVisibilityFilter(node -> SystemSettings.supportResource.isTrue());

		/* Resource */
		final NavigationNode resource = new NavigationNode("book_resource", "label.resource", root, new RoleRestrictedAccess(Role.EDITOR, Role.WRITER, Role.VISUAL));

		/* Template explorer */
		new NavigationNode("book_template_explorer", "label.template", "/r/template_explorer", resource, new RoleRestrictedAccess(Role.WRITER));

		/* File explorer */
		new NavigationNode("book_file_explorer", "label.file", "/r/file_explorer", resource, new RoleRestrictedAccess(Role.EDITOR, Role.WRITER, Role.VISUAL));

		/* Image explorer */
		new NavigationNode("book_image_explorer", "label.image", "/r/image_explorer", resource, new RoleRestrictedAccess(Role.EDITOR, Role.WRITER, Role.VISUAL));

		/* Inline image explorer */
		new NavigationNode("book_inline_image_explorer", "label.inline_image", "/r/inline_image_explorer", resource, new RoleRestrictedAccess(Role.EDITOR, Role.WRITER, Role.VISUAL));

		/* Label explorer */
		new NavigationNode("book_label_explorer", "label.label", "/r/label_explorer", resource, new RoleRestrictedAccess(Role.EDITOR, Role.WRITER, Role.VISUAL));

		/* Glossary */
		new NavigationNode("book_glossary", "label.glossary", "/r/glossary", resource, new RoleRestrictedAccess(Role.WRITER));

		/* Abbreviation */
		new NavigationNode("book_abbreviation", "label.abbreviation", "/r/abbreviation", resource, new RoleRestrictedAccess(Role.EDITOR));

		/* Keyword */
		new NavigationNode("book_keyword", "label.search_keyword", "/r/keyword", resource, new RoleRestrictedAccess(Role.EDITOR));

		/* See also */
		new NavigationNode("book_see_also", "label.related_documents", "/r/see_also2", resource, new RoleRestrictedAccess(Role.EDITOR));

		/* Phrase */
		new NavigationNode("book_phrase", "label.phrase", "/r/phrase", resource, new RoleRestrictedAccess(Role.EDITOR));

		/* Statistics */
		final NavigationNode statistics = new NavigationNode("book_statistics", "label.statistics", root, new RoleRestrictedAccess(Role.WRITER, Role.READER, Role.VISUAL));

		/* Feedback Statistics */
		new NavigationNode("book_feedback_statistics", "label.feedback_statistics", "/r/feedback_statistics", statistics, new RoleRestrictedAccess(Role.WRITER));

		/* Visit Statistics */
		new NavigationNode("book_visit_statistics", "label.visit_statistics", "/r/visit_statistics", statistics, new RoleRestrictedAccess(Role.WRITER, Role.READER));

		/* Search Statistics */
		new NavigationNode("book_search_statistics", "label.search_statistics", "/r/search_statistics", statistics, new RoleRestrictedAccess(Role.WRITER));

		/* Document Statistics */
		new NavigationNode("book_document_statistics", "label.document_statistics", "/r/document_statistics", statistics, new RoleRestrictedAccess(Role.WRITER));

		/* Reference Statistics */
		new NavigationNode("book_reference_statistics", "label.reference_statistics", "/r/reference_statistics", statistics, new RoleRestrictedAccess(Role.WRITER));

		/* Revision Statistics */
		new NavigationNode("book_revision_statistics", "label.revision_statistics", "/r/revision_statistics", statistics, new RoleRestrictedAccess(Role.ADMIN));

		/* Build file Statistics */
		new NavigationNode("book_build_file_statistics", "label.build_file", "/r/build_file_statistics", statistics, new RoleRestrictedAccess(Role.WRITER));

		/* Comment */
		new NavigationNode("book_comment", "label.comment", "/r/book_comment/list", statistics, new RoleRestrictedAccess(Role.WRITER, Role.VISUAL));

		/* Tool menu */
		final NavigationNode tool = new NavigationNode("book_tool", "label.tool", root, new RoleRestrictedAccess(Role.WRITER, Role.ADMIN, Role.EDITOR, Role.VISUAL));

		/* Import book */
		new NavigationNode("book_import_book", "label.import", "/r/import_book", tool, new RoleRestrictedAccess(Role.WRITER, Role.VISUAL));

		/* Export book */
		new NavigationNode("book_export_book", "label.export", "/r/export_book", tool, new RoleRestrictedAccess(Role.WRITER, Role.VISUAL));

		/* Library */
		new NavigationNode("book_library", "label.library", "/r/library", tool, new RoleRestrictedAccess(Role.EDITOR, Role.WRITER));

		/* Web page */
		new NavigationNode("book_web_page", "label.web_page", "/r/web_page_editor", tool,
			new RoleRestrictedAccess(Role.EDITOR), UI.NEW_WINDOW);

		/* Outline */
		new NavigationNode("book_outline", "label.outline", "/r/outline", tool, new RoleRestrictedAccess(Role.EDITOR));

		/* Banner */
		new NavigationNode("book_banner", "label.banner", "/r/banner", tool, new RoleRestrictedAccess(Role.ADMIN));

		/* Send Notification */
		new NavigationNode("book_notification", "label.send_notification", "/r/notification_sender", tool, new RoleRestrictedAccess(Role.ADMIN));

		/* External System */
		new NavigationNode("book_external_system", "label.external_system", "/r/external_system_manager", tool, new RoleRestrictedAccess(Role.ADMIN));

		/* Document List */
		new NavigationNode("book_document_list", "label.document_list", "/r/document_list", tool, new RoleRestrictedAccess(Role.ADMIN))
				.setVisibilityFilter(node -> SystemSettings.supportDocumentListForAdmin.isTrue());

		/* API */
		new NavigationNode("book_api", "label.api", "/r/api_manager", tool, new RoleRestrictedAccess(Role.ADMIN));

		/* Todo menu */
		final NavigationNode todo = new NavigationNode("task_main", "label.task", root, new RoleRestrictedAccess(Role.WRITER));

		// The task group and all four of its children are limited to WRITER, and their ids use the
		// task_ prefix rather than book_.
		new NavigationNode("task_task", "label.task", "/r/task", todo, new RoleRestrictedAccess(Role.WRITER));

		new NavigationNode("task_channel", "label.channel", "/r/channel", todo, new RoleRestrictedAccess(Role.WRITER));

		new NavigationNode("task_category", "label.category", "/r/category", todo, new RoleRestrictedAccess(Role.WRITER));

		new NavigationNode("task_filter", "label.filter", "/r/filter", todo, new RoleRestrictedAccess(Role.WRITER));

		// Registers BookAccessSync as the user-removal listener through UserController. This side
		// effect lives in buildMenu, so the listener is not set until the menu has been built, and
		// it is set again each time buildMenu runs.
		UserController.setRemoveListener(new BookAccessSync());
	}

	/**
	 * Adds a BookRequestResolver to the RouteRegistry singleton only when AppRegistry holds no app
	 * with the VISUAL type id; when that app is present, the method does nothing.
	 */
	@Override
	protected final void registerFonts() {
		if (!AppRegistry.containsApp(AppType.VISUAL.getId()))
			RouteRegistry.getInstance().register(new BookRequestResolver());
	}

	@Override
	public final List<SchedulerInstance> createSchedulers() {
		// A new list is built on each call and holds the fixed-time document file builder and
		// the search indexing, every ten minutes.
		final List<SchedulerInstance> result = new ArrayList<>();

		/* Document file builder */
		final FixtimeSchedulerInstance documentFileBuilder = new FixtimeSchedulerInstance();
		documentFileBuilder.setTask(new DocumentFileBuilderScheduler());
		// setTime(5, 0) gives the document file builder a fixed run time instead of an interval
		// like the search index below.
		documentFileBuilder.setTime(5, 0);
		result.add(documentFileBuilder);

		/* Search index */
		final IntervalSchedulerInstance searchIndex = new IntervalSchedulerInstance();
		searchIndex.setTask(new SearchIndexScheduler());
		// 10 * 60 evaluates to 600, which is ten minutes when counted in seconds.
		searchIndex.setInterval(10 * 60);
		result.add(searchIndex);

		// Callers get a mutable ArrayList with the document file builder first and the search
		// index second.
		return result;
	}

	@Override
	public final void afterRegister() {
		/* Chapter */
		EventDispatcher.registerHandler(new ChapterCreateEvent());
		EventDispatcher.registerHandler(new ChapterDeleteEvent());
		EventDispatcher.registerHandler(new ChapterContentUpdateEvent());

		/* Comment */
		EventDispatcher.registerHandler(new CommentCreateEvent());
		EventDispatcher.registerHandler(new CommentUpdateEvent());
		EventDispatcher.registerHandler(new CommentDeleteEvent());

		/* Feedback */
		EventDispatcher.registerHandler(new FeedbackCreateEvent());

		/* Change request */
		EventDispatcher.registerHandler(new ReplyToChangeRequestEvent());

		/* Notice */
		EventDispatcher.registerHandler(new NoticeCreateEvent());
		EventDispatcher.registerHandler(new NoticeUpdateEvent());
		EventDispatcher.registerHandler(new NoticeDeleteEvent());

		/* Notification */
		EventDispatcher.registerHandler(new NotificationSendEvent2());

		/* Todo */
		EventDispatcher.registerHandler(new TaskCreateEvent());
		EventDispatcher.registerHandler(new TaskUpdateEvent());
		EventDispatcher.registerHandler(new TaskDeleteEvent());

		/* Todo Answer */
		EventDispatcher.registerHandler(new AnswerCreateEvent());
		EventDispatcher.registerHandler(new AnswerDeleteEvent());
		EventDispatcher.registerHandler(new AnswerUpdateEvent());

		/* Todo Event */
		EventDispatcher.registerHandler(new TodoEvent(EventType.TODO_CREATE));
	}

	/**
	 * Creates a new BookDefaultsInstaller on every call and runs installDefaults; nothing is kept
	 * between calls.
	 */
	@Override
	public final void onDatabaseReady() {
		new BookDefaultsInstaller().installDefaults();
	}

	/**
	 * When the Book table exists, the priority is the number of Book rows whose TYPE is not
	 * DocumentType.VISUAL. For example, three books of which one is VISUAL give 2. The hasTable
	 * check keeps the count from running before the table exists; in that case the base class
	 * value is returned instead. An installation whose books are all VISUAL, or that has none,
	 * returns 0 rather than the base value.
	 */
	@Override
	public final int getPriority() {
		if (AppHelper.hasTable(Book.class)) {
			final Condition condition = new Condition();
			condition.addNotEqual("TYPE", DocumentType.VISUAL);
			return ModelDao.countWhere(Book.class, condition);
		}
		return super.getPriority();
	}

	/**
	 * Runs the base shutdown first and then shuts down LibrarySearchController's static thread
	 * pool. Because the pool is static, it is shut for the whole controller, not just for this
	 * loader instance.
	 */
	@Override
	public final void shutdown() {
		super.shutdown();
		LibrarySearchController.threadPool.shutdown();
	}
}
