/*
 * Assembles the public forum page for a channel whose type supports publishing, in one of three
 * modes. The constructors resolve the channel and the list selector (most recent by default). They
 * also resolve a library: the one whose id is passed, otherwise the library of the most recently
 * updated library item for this channel. createPage builds the Page with channel data attributes,
 * styles, scripts, a start call matching the mode, an optional library header and theme color, and
 * a body skeleton of header, list, view, create and aside containers.
 */
package com.zensario.task.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.library.Library;
import com.zensario.book.library.LibraryItem;
import com.zensario.book.viewer2.LibraryPanel;
import com.zensario.css.CssTheme;
import com.zensario.html.Web;
import com.zensario.html.component.UIAction;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.Page;
import com.zensario.html.layout.Top;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.task.controller.Selector;
import com.zensario.task.domain.Channel;
import com.zensario.task.domain.ChannelType;
import com.zensario.task.domain.Task;
import com.zensario.task.domain.TaskType;
import com.zensario.util.AppUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ForumPageLoader {
	/**
	 * Picks the Forum.start call that createPage emits: list with the selector, view with the task
	 * id, or create with the task type.
	 */
	public enum Mode {
		LIST, VIEW, FORM;
	}

	private Mode mode;
	private Channel channel;
	private Selector selector;
	private Task task;
	private Library library;

	/**
	 * Only this constructor sets task, which VIEW mode reads in createPage. The task must be
	 * non-null, since its channel is read first.
	 */
	public ForumPageLoader(Mode mode, Task task, String libraryId) {
		this(mode, task.getChannel(), libraryId);
		this.task = task;
	}

	public ForumPageLoader(Mode mode, Channel channel, String libraryId) {
		this(mode, channel, Selector.MOST_RECENT, libraryId);
	}

	public ForumPageLoader(Mode mode, Channel channel, Selector selector, String libraryId) {
		// A null channel throws NullPointerException, and a channel type that does not support
		// publishing throws IllegalAccessError.
		if (null == channel) {
			throw new NullPointerException();
		}
		ChannelType type = channel.getType();
		if (!type.isSupportPublishing()) {
			throw new IllegalAccessError();
		}
		this.mode = mode;
		this.channel = channel;
		this.selector = selector;
		if (StringUtils.isNotBlank(libraryId)) {
			this.library = Library.loadById(libraryId);
		}
		// A library loaded from the given id skips the fallback. A blank id, or a load that
		// returned null, falls through to it.
		if (null != library) {
			return;
		}
		// Fallback: the first page of library items whose R_BOOK_ID is this channel, newest
		// R_UPDATE_TIME first. The top item's R_LIBRARY_ID is loaded, and with no items library
		// stays null.
		List libraryItems = ModelDao.findFirstPage(LibraryItem.class,
				Condition.fromPairs("R_BOOK_ID", this.channel.getId()),
				new SortOrder("R_UPDATE_TIME", SortType.DESC));
		this.library = libraryItems.isEmpty() ? null
				: Library.loadById(((LibraryItem) libraryItems.get(0)).getStringAttribute("R_LIBRARY_ID"));
	}

	public final Page createPage() {
		// Passes a null task type, which only FORM mode reads.
		return createPage(null);
	}

	public final Page createPage(TaskType taskType) {
		Page page = new Page(channel.getName(), channel.getLocale());
		page.setAttribute("data-channel-id", this.channel.getId());
		page.setAttribute("data-channel-type", this.channel.getType());
		page.setAttribute("data-page-type", "list");
		Publishing publishing = channel.getPublishing();
		if (null != publishing) {
			page.setAttribute("data-channel-url", "/" + publishing.getLink());
		}
		if (null == RequestContext.getCurrentUser()) {
			page.setAttribute("data-login-required", "true");
		}
		page.addStyles("any", Web.ANY, Web.FORUM);
		page.addCssResource(new CssTheme(channel.getLocale()).buildStylesheet());
		page.addScripts("jquery3", "any", "forum");
		if (mode == Mode.LIST) {
			page.addScriptFormat("Forum.start('list', '%s');", selector);
		} else if (mode == Mode.VIEW) {
			page.addScriptFormat("Forum.start('view', '%s');", task.getId());
		} else if (mode == Mode.FORM) {
			page.addScriptFormat("Forum.start('create', '%s');", taskType);
		}

		if (null != library) {
			page.setAttribute("class", "r_has_library");
			page.setAttribute("data-library-color", library.getThemeColorType());
			LibraryPanel libraryPanel = new LibraryPanel(library, ExportType.WEB);
			page.setTop(new Top(libraryPanel.toHtml()));
			page.addCss(library.getCssPage());
		} else {
			page.setAttribute("data-library-color", ColorType.BLUE);
		}
		// The body is written by a callback handed to the page. The add links appear only when
		// AppUtils.isBookPlusActive() is true: one post link for FORUM channels, or question and
		// ticket links for other types, plus a search container in service mode.
		page.addBodyText((html) -> {
			html.openTag("header");
			if (AppUtils.isBookPlusActive()) {
				if (channel.getType() == ChannelType.FORUM) {
					UIAction.createLink("add_post").render(html);
				} else {
					UIAction.createLink("add_question").render(html);
					UIAction.createLink("add_ticket").render(html);
				}
				if (AppUtils.isServiceMode()) {
					html.openTag("div", "id", "forum_searcher");
					html.openTag("/div");
				}
			}
			UIAction.createLink("login").render(html);
			UIAction.createLinkWithLabel("list", "").render(html);
			html.openTag("/header");

			html.openTag("main");
			html.openTag("article");
			html.openTag("div", "id", "task_list");
			html.openTag("ul", "id", "forum_list_selector");
			User user = RequestContext.getCurrentUser();
			ChannelType channelType = channel.getType();
			// Lists each selector that supports this channel type, skipping user-only selectors
			// when nobody is logged in. The loop variable shadows the field, so this.selector
			// marks the selected one.
			for (Selector selector : Selector.values()) {
				if (!selector.support(channelType)) {
					continue;
				} else if (null == user && selector.requireUser()) {
					continue;
				}
				html.openTag("li", "data-action", "change_selector", "data-type", selector, "class",
						selector == this.selector ? "selected" : null).appendText(selector.getLabel(channelType));
			}
			html.openTag("/ul");
			html.openTag("div");
			html.openTag("/div");
			html.openTag("/div");
			html.openTag("div", "id", "task_view");
			html.openTag("/div");
			html.openTag("div", "id", "task_create");
			html.openTag("/div");
			html.openTag("/article");
			html.openTag("aside");
			html.openTag("div", "id", "all_categories").openTag("/div");
			html.openTag("div", "id", "peer_groups").openTag("/div");
			html.openTag("div", "id", "task_categories").openTag("/div");
			html.openTag("/aside");
			html.openTag("/main");
		});
		return page;
	}
}
