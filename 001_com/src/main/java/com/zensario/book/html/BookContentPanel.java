/*
 * Renders a book's table of contents as a ul with id "chapters". A topic document is rendered as a
 * nested tree of topics. Any other book is rendered as a flat list of chapters, with css classes
 * showing parts, appendices, the current chapter and renumbering. Without a current chapter, each
 * entry is a checkbox label or, for SELECTOR, a plain link. With a current chapter, the other
 * chapters link to the editor and the current one is plain text. An optional dashboard link to the
 * book view comes first.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.topic.domain.TopicNode;
import com.zensario.topic.domain.TopicTree;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class renders a content panel of book.
 *
 */
public class BookContentPanel extends WebComponent {

	// --- local variables ---

	private boolean showDashboardLink;
	private Book book;
	private Chapter currentChapter;

	/**
	 * DEFAULT applies unless the Book and Type constructor sets another value; the chapter
	 * constructor never uses it.
	 */
	private Type type = Type.DEFAULT;

	// --- construction ---

	public BookContentPanel(Chapter chapter, boolean showDashboard) {
		// Setting currentChapter switches getText to editor links. This constructor also turns on
		// the dashboard link when showDashboard is set.
		this.book = chapter.getBook();
		this.currentChapter = chapter;
		this.showDashboardLink = showDashboard;
	}

	/**
	 * Leaves currentChapter null and showDashboardLink false, so getText renders the checkbox form
	 * without a dashboard link.
	 */
	public BookContentPanel(Book book) {
		this.book = book;
	}

	public BookContentPanel(Book book, Type type) {
		this.book = book;
		this.type = type;
	}

	// --- methods ---

	@Override
	public String getText() {
		// With no current chapter, currentId is null and the equals checks below never mark a
		// chapter as current.
		String currentId = (this.currentChapter != null) ? this.currentChapter.getId() : null;
		HtmlBuilder builder = new HtmlBuilder();
		builder.openTag("ul", "id", "chapters");
		if (this.showDashboardLink) {
			String url = "/!#/r/book/view/" + this.book.getId();
			builder.openTag("li", "style", "margin-bottom: 1.5em;");
			builder.openTag("a", "href", url).localizedText("label.dashboard").openTag("/a");
			builder.openTag("a", "href", url, "target", "_blank", "rel", "noopener");
			builder.openTag("img", "src", "/resource/image/web_viewer/link.png", "title", I18n.translateCurrent("label.open_link_in_new_window"));
			builder.openTag("/a");
			builder.openTag("/li");
		}
		// when type is topic
		if (this.book.isTopicDocument()) {
			TopicTree topicTree = new TopicTree(this.book);
			topicTree.build();
			renderTopics(builder, topicTree.getRoots());

		} else {
			// These flags carry part membership across the ordered chapter list. A part sets
			// inPart and records whether it is an appendix part. An appendix leaves the part
			// unless that part is an appendix part. Front matter, back matter and always-top
			// chapters end any part.
			boolean inPart = false;
			boolean inAppendixPart = false;
			for (Chapter chapter : this.book.getChapters()) {
				// whether this chapter references another chapter
				boolean removed = chapter.applyPreSaveAnnotation();
				// determine css class
				String cssClass = "chapter";
				if (chapter.isPart()) {
					cssClass = "part";
					inPart = true;
					inAppendixPart = chapter.isAppendixPart();
				} else if (chapter.isAppendix()) {
					cssClass = "appendix";
					if (!inAppendixPart) {
						inPart = false;
					}
				} else if (chapter.isFrontMatter() || chapter.isBackMatter()) {
					cssClass = "";
					inPart = false;
					inAppendixPart = false;
				} else if (chapter.isAlwaysTop()) {
					cssClass += " always_top";
					inPart = false;
					inAppendixPart = false;
				}
				// Example: Part A (not an appendix part), then Chapter 1, then Appendix X. Chapter
				// 1 gets "chapter chapter_in_part", and Appendix X gets "appendix" because it
				// resets inPart.
				if (inPart && !chapter.isPart()) {
					cssClass += " chapter_in_part";
				}
				if (chapter.getId().equals(currentId)) {
					cssClass += " current";
				}
				// renumbered chapters
				boolean renumbered = chapter.applyPostSaveAnnotation();
				if (renumbered) {
					cssClass += " renumbered";
				}
				// render chapter
				builder.openTag("li", "class", cssClass, "data-id", chapter.getId(), "data-type", chapter.getType(), "data-progress-rate", chapter.getRate());
				// The presence of a current chapter picks editor navigation; its absence picks
				// selection mode, split further by type.
				if (currentChapter == null) {
					if (this.type == Type.DEFAULT) {
						builder.openTag("label");
						if (removed) {
							builder.openTag("del").appendText(chapter.getEscapedTitle(EscapeMode.MD)).openTag("/del");
							builder.openTag("span").appendText("(").appendText(I18n.translateCurrent("label.reference_other_chapter")).appendText(")").openTag("/span");
						} else {
							builder.openTag("input", "name", "chapter_id", "value", chapter.getId(), "type", "checkbox", "class", "checkbox");
							builder.appendText(chapter.getEscapedTitle(EscapeMode.MD));
						}
						builder.openTag("/label");
					} else {
						builder.openTag("a", "href", "#");
						builder.appendText(chapter.getEscapedTitle(EscapeMode.MD));
						builder.openTag("/a");
					}
				} else {
					// The negated isNotBlank means the external URL is blank. Such chapters, other
					// than the current one, get an editor link plus an icon link that opens in a
					// new window. The current chapter and chapters with an external URL show plain
					// text.
					if (!chapter.getId().equals(currentId) && !StringUtils.isNotBlank(chapter.getExternalUrl())) {
						if (removed) {
							builder.appendText(chapter.getEscapedTitle(EscapeMode.MD));
							// A chapter marked as removed shows its title, then a reference to its
							// actual chapter that opens in a new window.
							builder.appendText(new BookAndChapterLink(chapter.getActualChapter(), true).getText());
						} else {
							builder.openTag("a", "href", "/r/editor/edit/" + chapter.getId());
							builder.appendText(chapter.getEscapedTitle(EscapeMode.MD));
							builder.openTag("/a");

							builder.openTag("a", "href", "/r/editor/edit/" + chapter.getId(), "target", "_blank", "rel", "noopener");
							builder.openTag("img", "src", "/resource/image/web_viewer/link.png", "title", I18n.translateCurrent("label.open_link_in_new_window"));
							builder.openTag("/a");
						}
					} else {
						builder.appendText(chapter.getEscapedTitle(EscapeMode.MD));
					}
				}
			}
		}
		builder.openTag("/ul");
		return builder.toString();
	}

	/**
	 * Directories and the current topic render their title and, when they have visible children, a
	 * nested ul filled recursively. Other topics render as a checkbox label, or as editor links
	 * when a current chapter is set.
	 */
	private void renderTopics(HtmlBuilder builder, List<TopicNode> nodes) {
		for (TopicNode node : nodes) {
			builder.openTag("li", "class", (node.isDirectory()) ? "directory" : "topic");
			if (node.isDirectory() || (this.currentChapter != null && this.currentChapter.getId().equals(node.getId()))) {
				builder.appendText(node.getTitle());
				if (node.hasVisibleChildren()) {
					builder.openTag("ul");
					renderTopics(builder, node.getChildren());
					builder.openTag("/ul");
				}
			} else {
				if (this.currentChapter == null) {
					builder.openTag("label");
					builder.openTag("input", "name", "chapter_id", "value", node.getId(), "type", "checkbox", "class", "checkbox");
					builder.appendText(node.getTitle());
					builder.openTag("/label");
				} else {
					builder.openTag("a", "href", "/r/editor/edit/" + node.getId());
					builder.appendText(node.getTitle());
					builder.openTag("/a");
					builder.openTag("a", "href", "/r/editor/edit/" + node.getId(), "target", "_blank", "rel", "noopener");
					builder.openTag("img", "src", "/resource/image/web_viewer/link.png", "title", I18n.translateCurrent("label.open_link_in_new_window"));
					builder.openTag("/a");
				}
			}
			builder.openTag("/li");
		}
	}

	/**
	 * This enum provides available types of content panel.
	 * DEFAULT renders checkboxes, SELECTOR renders plain links.
	 *
	 */
	public enum Type {
		DEFAULT,
		SELECTOR
	}

}
