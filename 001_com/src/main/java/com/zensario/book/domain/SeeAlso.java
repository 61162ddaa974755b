package com.zensario.book.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Task;
import com.zensario.visual.domain.VisualNode;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public class SeeAlso extends Model implements VisualNode {
	private static final long serialVersionUID = 1265638720826590952L;
	
	
	public static SeeAlso find(String id) {
		return ModelDao.findById(SeeAlso.class, id);
	}
	

	public static List<SeeAlso> findByChapterId(String chapterID) {
		return ModelDao.findAllWhere(SeeAlso.class, Condition.fromPairs(new String[]{"CHAPTER_ID", chapterID}));
	}
	
	
	public final static String SEE_ALSO_SELECTED = "see_also_selected";


	/**
	 * @param type the type to set.
	 */
	public final void setType(SeeAlsoType type) {
		this.type = type;
	}


	/**
	 * @param title the title to set.
	 */
	public final void setTitle(String title) {
		this.title = title;
	}


	/**
	 * @param link the link to set.
	 */
	public final void setLink(String link) {
		this.link = link;
	}
	

	private SeeAlsoType type;
	
	
	/**
	 * The title of the see also item.
	 */
	private String title;
	
	
	/**
	 * The link of the see also item.
	 */
	private String link;
	
	
	/**
	 * <code>true</code> if the target is not found, otherwise <code>false</code>.
	 */
	private boolean unknown;


	public SeeAlsoType getType() {
		return type;
	}
	

	/**
	 * Returns <code>true</code> if it is a valid see also item, otherwise <code>false</code>. A valid item is not a
	 * duplicate of an existing one and has the link (and for non book and non task items the title) populated.
	 */
	public boolean isValid() {
		// Another stored row with the same chapter, type and link makes this item invalid. Only
		// WEB items also compare the title, so two web items that share a link but differ in title
		// are both allowed.
		Condition condition = new Condition();
		condition.addEqual("CHAPTER_ID", getAttribute("CHAPTER_ID"));
		condition.addEqual("TYPE", type);
		if (type == SeeAlsoType.WEB) {
			condition.addEqual("TITLE", title);
		}
		condition.addEqual("LINK", link);
		if (!ModelDao.findAllWhere(SeeAlso.class, condition).isEmpty()) {
			return false;
		}
		
		// BOOK and TASK items take their label from the target, so only the link has to be filled
		// in.
		if (type == SeeAlsoType.BOOK || type == SeeAlsoType.TASK) {
			return StringUtils.isNotBlank(link);
		} else {
			return StringUtils.isNotBlank(title) && StringUtils.isNotBlank(link);
		}
	}
	

	/**
	 * If the target cannot be found, this renders a struck-through "UNKNOWN" instead of a link. In
	 * editing mode it also appends the up, down and remove controls.
	 */
	public final void render(HtmlBuilder htmlBuilder, boolean editingMode) {
		// 1. Set the internal field unknown, label and href before feed the data to client
		applyPreSaveAnnotation();
		
		// 2. Render the frontend view
		if (unknown) {
			htmlBuilder
				// open <del>
				.openTag("del")
				.appendText("UNKNOWN")
				// open </del>
				.openTag("/del");
		} else {
			// rel="noopener" together with target="_blank" stops the opened page from reaching
			// this window through window.opener.
			htmlBuilder
				// open <a>
				.openTag("a", "href", href, "target", "_blank", "rel", "noopener")
				.appendEscapedHtml(label)
				// open </a>
				.openTag("/a");
		}
		if (editingMode) {
			htmlBuilder.openTag("span");
			// open <a>
			htmlBuilder.openTag("a", "href", "#", "class", "link up")
				.localizedText("label.up")
			// open </a>
			.openTag("/a");
			// open <a>
			htmlBuilder.openTag("a", "href", "#", "class", "link down")
				.localizedText("label.down")
			// open </a>
			.openTag("/a");
			// open <a>
			htmlBuilder.openTag("a", "href", "#", "class", "link remove")
				.localizedText("label.remove")
			// open </a>
			.openTag("/a");
			// open </span>
			htmlBuilder.openTag("/span");
		}
	}

	
	/**
	 * Populates the fields {@link #unknown}, {@link #label} and {@link #href} once, in other words, the label and URL
	 * are cached in this object.
	 */
	private void applyPreSaveAnnotation() {
		// A non-null label marks the cache as filled, so later changes to type, title or link are
		// not reflected. If the label ends up null, for example for a web item without a title,
		// the lookup runs again on every call.
		if (label != null) return;
		
		boolean isUnknown = false;
		String label;
		String href;
		label = title;
		// If it is a book link, then the book name should be the tree label
		String escapedLink = StringEscapeUtils.escapeHtml4(link);
		if (type == SeeAlsoType.BOOK) {
			// A book link is resolved first as a book id, then as a chapter id, then as a chapter
			// element id. It is unknown only if all three lookups fail, and the href points to the
			// viewer either way.
			Book book = BookRepository.findBook(escapedLink);
			if (book != null) {
				label = book.getEscapedTitle(EscapeMode.MD);
			} else {
				Chapter chapter = Chapter.findChapter(escapedLink);
				if (chapter != null) {
					label = chapter.getEscapedTitle(EscapeMode.MD);
				} else {
					ChapterElement chapterElement = ModelDao.findById(ChapterElement.class, escapedLink);
					if (chapterElement == null) {
						isUnknown = true;
					} else {
						label = AppHelper.getElementTitle(chapterElement);
						if (label == null) {
							label = "MISSING_CAPTION";
						}
					}
				}
			}
			href = "/r/viewer/book/" + escapedLink;
		} else if (type == SeeAlsoType.TASK) {
			Task task = ModelDao.findById(Task.class, escapedLink);
			if (task != null) {
				label = task.getTitle();
				// The forum URL contains the task's R_CHANNEL_ID. If the task is missing, the raw
				// escaped link is kept as the href.
				href = "/r/forum/most_recent/" + task.getAttribute("R_CHANNEL_ID") + "/" + escapedLink;
			} else {
				isUnknown = true;
				href = escapedLink;
			}
		} else if (hasAllowedScheme(link)) {
			href = escapedLink;
		} else {
			isUnknown = true;
			href = "#";
		}

		this.unknown = isUnknown;
		this.label = label;
		this.href = href;
	}


	/**
	 * Returns <code>false</code> only if the link uses a scheme that runs script: javascript,
	 * vbscript or data.
	 */
	private static boolean hasAllowedScheme(String link) {
		if (link == null) return true;
		int colon = link.indexOf(':');
		if (colon < 0 || StringUtils.indexOfAny(link.substring(0, colon), "/?#") >= 0) return true;
		String scheme = link.substring(0, colon).trim().toLowerCase(Locale.ROOT);
		return !scheme.equals("javascript") && !scheme.equals("vbscript") && !scheme.equals("data");
	}
	
	
	@Override
	public String getParentId() {
		return (String)getAttribute("PARENT_ID");
	}


	@Override
	public String getLabel() {
		// The label and the href are filled on first use, not when the item is loaded.
		applyPreSaveAnnotation();
		return label;
	}
	
	
	private String label;
	
	
	private String href;
	
	
	public String getHref() {
		applyPreSaveAnnotation();
		return href;
	}
	
	
	/**
	 * Returns <code>true</code> if it's a group so that it can have accordion to hold children when rendering, otherwise <code>false</code>.
	 */
	@Override
	public boolean isGroup() {
		return type == SeeAlsoType.GROUP;
	}

	// The names that the 002 callers use for the members above.
	public static SeeAlso findById(String id) {
		return find(id);
	}

	public static List<SeeAlso> listByChapterId(String chapterId) {
		return findByChapterId(chapterId);
	}
}
