/*
 * Assembles the full topic viewer page for a book. The constructor builds the topic tree and looks
 * up the library. buildPage then sets the title, open graph data, data attributes, styles tinted
 * with the book's theme color, scripts, library top panel, header, navigation sidebar and main
 * area. The main area holds a flat topic list plus an empty title and content container, left
 * unfilled here. A null selected node gives a book-level page that uses the book's title and URL.
 */
package com.zensario.topic.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.WebUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.library.Library;
import com.zensario.book.viewer2.LibraryPanel;
import com.zensario.book.viewer2.OpenGraph;
import com.zensario.book.webviewer.style.WebViewerCssBuilder;
import com.zensario.html.Web;
import com.zensario.html.component.UILabelPanel;
import com.zensario.html.layout.ColorShades;
import com.zensario.html.layout.Footer;
import com.zensario.html.layout.Header;
import com.zensario.html.layout.Main;
import com.zensario.html.layout.Page;
import com.zensario.html.layout.Sidebar;
import com.zensario.html.layout.Top;
import com.zensario.theme.Theme;
import com.zensario.topic.domain.TopicNode;
import com.zensario.topic.domain.TopicTree;
import com.zensario.topic.domain.TopicUrlBuilder;

import java.util.List;

public final class TopicPage {

	private TopicTree tree;
	private TopicNode node;
	private TopicUrlBuilder urlBuilder;
	private Library library;
	private String reference;
	private String libraryId;

	public TopicPage(Book book, TopicNode selectedNode, String reference, String libraryId) {
		// The tree is built eagerly because the sidebar and topic list both read its roots.
		this.tree = new TopicTree(book);
		this.tree.build();
		this.urlBuilder = this.tree.getUrlBuilder();
		this.node = selectedNode;
		this.reference = reference;

		this.library = Library.findForBookAndBuild(book, true, libraryId);
		this.libraryId = libraryId;
	}

	public final Page buildPage() {
		Page page = new Page((this.node != null) ? this.node.getTitle() : this.tree.getTitle(), this.tree.getLocale());

		// Set open graph details
		String websiteUrl = (this.node == null) ? this.urlBuilder.getBookUrl() : this.urlBuilder.getChapterUrl(this.node);
		String websiteTitle = (this.node == null) ? this.tree.getTitle() : this.node.getTitle();
		String websiteImage = null;
		page.setOpenGraph(new OpenGraph(websiteUrl, websiteTitle, this.tree.getLocale()));

		page.setAttribute("data-id", this.tree.getId());
		// The book URL is always exposed, even when a topic is selected.
		page.setAttribute("data-url", this.urlBuilder.getBookUrl());
		if (this.node != null) {
			page.setAttribute("data-topic-id", this.node.getId());
		}
		if (this.library != null) {
			page.setAttribute("data-library-color", this.library.getThemeColorType());
		}

		Theme theme = this.tree.getBook().getWebTheme();
		page.addCss(theme.getWebFont());

		// CSS styles
		page.addStyles(this.reference, Web.ANY, Web.TOPIC);
		page.addCssResource(new WebViewerCssBuilder(this.tree.getBook()).buildCss());

		// Add content background image (optional)
		if (websiteImage != null) {
			page.addCssResource(new StringBuilder(".r_header {").append(websiteImage).append("}").toString());
		}

		// Add topic palette
		ColorShades theme_color = this.tree.getThemeColor();
		// Shade "500" of the theme palette colors the header, the selected navigation entry, the
		// edit button, the inline contents borders and the content heading.
		page.addCssResource(String.format(".r_header, .r_navigation li.r_selected > a, .r_edit {background-color: %s;}", theme_color.getShade("500")));
		page.addCssResource(String.format(".r_inline_contents ul, .r_inline_contents li.r_selected {border-left-color: %s;}", theme_color.getShade("500")));
		page.addCssResource(String.format(".r_content_container > h1 {color: %s;}", theme_color.getShade("500")));
		page.setThemeColor(theme_color);

		// Add JavaScript
		if (SystemSettings.googleAnalyticsTrackingId.isEnabled()) {
			page.addHeadScript(WebUtils.getAnalyticsScript(true));
		}
		page.addScripts("jquery3", "any", "topic");

		Book book = this.tree.getBook();
		// Found the same way as the library set in the constructor, using the same libraryId.
		Library viewerLibrary = Library.findForBookAndBuild(book, true, this.libraryId);
		if (viewerLibrary != null) {
			page.setAttribute("class", "r_has_library");
			page.setTop(new Top(new LibraryPanel(book.getId(), viewerLibrary, book).toHtml()));
			page.addCss(viewerLibrary.getCssPage());
		}

		if (library != null) {
			book = this.tree.getBook();
			page.setTop(new Top(new LibraryPanel(book.getId(), library, book).toHtml()));
			page.addCss(library.getCssPage());
		}

		// Header
		HtmlBuilder html = new HtmlBuilder();
		// A single breadcrumb entry that refers to the book by id.
		html.openTag("ul", "class", "r_breadcrumbs");
		html.openTag("li", "data-icon", "menu").openTag("a", "data-id", this.tree.getId(), "href", "#").appendText(this.tree.getTitle()).openTag("/a").openTag("/li");
		html.openTag("/ul");
		page.setHeader(new Header(html.toString()));

		// Navigation sidebar
		html = new HtmlBuilder();
		html.openTag("div", "class", "r_navigation");
		this.renderNavigation(html, this.tree.getRoots());
		html.openTag("/div");
		page.setSidebar(new Sidebar(html.toString()));

		// Main content
		html = new HtmlBuilder();
		html.openTag("div", "class", "r_list_container");
		html.openTag("ul", "class", "r_topics");
		// Directories are flattened, so every topic is listed at one level and carries its path in
		// data-breadcrumbs.
		this.renderTopicList(html, this.tree.getRoots());
		html.openTag("/ul");
		html.openTag("/div");
		html.openTag("div", "class", "r_content_container");
		// The title and content elements stay empty in the generated markup.
		html.openTag("h1").openTag("/h1");
		html.openTag("div", "id", "content", "class", "r_content").openTag("/div");
		if (this.tree.getBook().isCommentSupported()) {
			html.openTag("div", "id", "comment_panel").openTag("/div");
		}
		html.openTag("/div");

		// Inline contents
		html.openTag("div", "class", "r_inline_contents").openTag("/div");

		// Show edit mode (optional)
		User user = RequestContext.getCurrentUser();
		// Anonymous visitors and users without edit access get no edit button.
		if ((user != null) && this.tree.canEdit(user)) {
			html.openTag("div", "class", "r_edit", "data-icon", "create").openTag("/div");
		}
		page.setMain(new Main(html.toString()));

		// Footer
		html = new HtmlBuilder();
		// The footer is built from an empty builder.
		page.setFooter(new Footer(html.toString()));
		return page;
	}

	/**
	 * Recursively writes nested lists mirroring the tree. Topics become links to their chapter
	 * URLs, and directories become plain labels with their children nested inside.
	 */
	private void renderNavigation(HtmlBuilder html, List<TopicNode> nodes) {
		// Break recursive call
		if (nodes.isEmpty())
			return;

		html.openTag("ul");
		for (TopicNode node : nodes) {
			// Exclude if there is no visible children (type topic)
			if (node.isDirectory() && !node.hasVisibleChildren())
				continue;

			// Node is visible
			html.openTag("li", "data-id", node.getId(), "data-type", node.getType());
			// Only directories recurse. For other types, children are not rendered.
			if (node.isDirectory()) {
				html.openTag("span").appendText(node.getTitle()).openTag("/span");
			} else {
				html.openTag("a", "data-id", node.getId(), "href", this.urlBuilder.getChapterUrl(node)).appendText(node.getTitle()).openTag("/a");
			}
			// Render the sub-components
			if (node.isDirectory()) {
				this.renderNavigation(html, node.getChildren());
			}
			html.openTag("/li");
		}
		html.openTag("/ul");
	}

	/**
	 * Walks depth-first, and directories add no entry of their own. For a root directory R holding
	 * topic T1, plus a root topic T2, this writes T1 with breadcrumbs "R", then T2 with null
	 * breadcrumbs.
	 */
	private void renderTopicList(HtmlBuilder html, List<TopicNode> nodes) {
		for (TopicNode node : nodes) {
			if (node.isDirectory()) {
				this.renderTopicList(html, node.getChildren());
			} else {
				html.openTag("li", "data-id", node.getId(), "data-breadcrumbs", node.getBreadcrumbs());
				html.openTag("b").appendText(node.getTitle()).openTag("/b");

				// The summary span is written only when the chapter has a subtitle value.
				String summary = node.getSummary();
				if (summary != null) {
					html.openTag("span").appendText(summary).openTag("/span");
				}
                html.appendComponent(new UILabelPanel(node.getId(), true));
			}
		}
	}

}
