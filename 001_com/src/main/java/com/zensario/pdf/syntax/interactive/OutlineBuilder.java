/*
 * Builds a PDF outline tree from outline entries given in document order. addOutline takes each
 * new item's parent and previous sibling from the most recent item remembered for each level
 * (part, chapter, heading1 to heading5). createItem attaches the item and clears the remembered
 * items of lower levels, so the next entry below starts a new sibling chain. Each result is also
 * filed in a per-level list, and part and chapter-like entries are filed under CHAPTER as well;
 * findItemAt searches those lists for the entry in effect on a page.
 */
package com.zensario.pdf.syntax.interactive;

import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.pdf.syntax.writer.PdfDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OutlineBuilder {
	private PdfDocument					writer;
	/**
	 * Top of the tree, taken from the writer's getAcroForm; parts, appendices and top-level
	 * chapters are attached to it.
	 */
	private OutlineItem				root;
	/**
	 * Most recent item per level: it is the previous sibling for the next item of that level and
	 * the parent for the level below, or null when none is open.
	 */
	private OutlineItem				part;
	private OutlineItem				chapter;
	private OutlineItem				heading1;
	private OutlineItem				heading2;
	private OutlineItem				heading3;
	private OutlineItem				heading4;
	private OutlineItem				heading5;
	/** All OutlineItems of each type */
	private Map<OutlineLevel, List<OutlineItem>>	itemsByType = new HashMap<>();

	public OutlineBuilder(PdfDocumentBuilder writer) {
		this.writer = writer.getContentStream();
		root = this.writer.getAcroForm(); // root of the outline tree
	}

	public final void addOutline(String title, OutlineLevel type, Destination destination, String prefix, String comment) {
		title = PdfUtils.stripIndexMarks(title);
		// Fetched before the switch, so FRONT_MATTER, BACK_MATTER and CHAPTER_ALWAYS_TOP are filed
		// under their own level even though they are created with type CHAPTER.
		List<OutlineItem> typed = listFor(type);
		switch (type) {
		case PART:
			// A part hangs from root; when no part is open its previous sibling is the last
			// chapter, so parts and top-level chapters share one sibling chain.
			part = createItem(title, type, destination, root, part == null ? chapter : part);
			part.setPrefix(prefix);
			part.setComment(comment);
			typed.add(part);
			listFor(OutlineLevel.CHAPTER).add(part); // all
			break;
		case APPENDIX_IN_PART:
			chapter = createItem(title, type, destination, part == null ? root : part, chapter);
			chapter.setPrefix(prefix);
			chapter.setComment(comment);
			typed.add(chapter);
			listFor(OutlineLevel.CHAPTER).add(chapter); // all
			break;
		case APPENDIX:
			// Always placed under root after the open part or the last chapter, and it closes the
			// open part.
			chapter = createItem(title, type, destination, root, part == null ? chapter : part);
			chapter.setPrefix(prefix);
			chapter.setComment(comment);
			typed.add(chapter);
			part = null; // do not reference part or append to part
			listFor(OutlineLevel.CHAPTER).add(chapter); // all
			break;
		case FRONT_MATTER:
		case BACK_MATTER:
		case CHAPTER_ALWAYS_TOP:
			// Created as CHAPTER so that createItem clears only the headings; the part is then
			// closed so that later chapters attach to root.
			chapter = createItem(title, OutlineLevel.CHAPTER, destination, root, part == null ? chapter : part);
			chapter.setPrefix(prefix);
			chapter.setComment(comment);
			part = null; // do not reference part or append to part
			typed.add(chapter);
			listFor(OutlineLevel.CHAPTER).add(chapter); // all
			part = null;
			break;
		case CHAPTER:
			chapter = createItem(title, type, destination, part == null ? root : part, chapter);
			chapter.setPrefix(prefix);
			chapter.setComment(comment);
			typed.add(chapter);
			break;
		case HEADING1:
			// Each heading level nests under the open item one level up; if that is null,
			// createItem returns null and the null is stored and added to the list.
			heading1 = createItem(title, type, destination, chapter, heading1);
			typed.add(heading1);
			break;
		case HEADING2:
			heading2 = createItem(title, type, destination, heading1, heading2);
			typed.add(heading2);
			break;
		case HEADING3:
			heading3 = createItem(title, type, destination, heading2, heading3);
			typed.add(heading3);
			break;
		case HEADING4:
			heading4 = createItem(title, type, destination, heading3, heading4);
			typed.add(heading4);
			break;
		case HEADING5:
			heading5 = createItem(title, type, destination, heading4, heading5);
			typed.add(heading5);
			break;
		}
	}

	private List<OutlineItem> listFor(OutlineLevel type) {
		List<OutlineItem> typed;
		if ((typed = itemsByType.get(type)) == null) {
			typed = new ArrayList<>();
			itemsByType.put(type, typed);
		}
		return typed;
	}

	/**
	 * When parent is null nothing is created or attached, but the scrub below still runs because
	 * it depends only on type.
	 */
	private OutlineItem createItem(String name, OutlineLevel type, Destination destination, OutlineItem parent,
			OutlineItem previous) {
		OutlineItem item = null;
		if (parent != null) {
			item = new OutlineItem(writer, name, previous, destination);
			item.setType(type);
			parent.addChild(item);
		}
		// scrub references to lower levels
		switch (type) {
		// Cases fall through, so each type clears every level below it: PART clears chapter, part
		// and heading1 to heading5, and HEADING2 clears heading3 to heading5. For PART this also
		// nulls part, which addOutline reassigns right after.
		case PART:
			chapter = null;
		case APPENDIX:
			part = null;
		case APPENDIX_IN_PART:
		case FRONT_MATTER:
		case BACK_MATTER:
		case CHAPTER:
			heading1 = null;
		case HEADING1:
			heading2 = null;
		case HEADING2:
			heading3 = null;
		case HEADING3:
			heading4 = null;
		case HEADING4:
			heading5 = null;
		case HEADING5:
			break;
		}
		return item;
	}

	/**
	 * Look for the outline item at page (an 'even' page looks back to earlier items on the same page).
	 */
	public final OutlineItem findItemAt(Page page, OutlineLevel type) {
		// Scans from newest to oldest and takes the first non-null item whose page index is not
		// after this page's index. On an even page it then steps back over the items just before
		// it that have the same page index and keeps the earliest. Example: items at indexes 3, 5,
		// 5, 5 and a page at index 6: the scan hits the last 5; if the page isEven, it walks back
		// to the first 5, otherwise it keeps the last.
		List<OutlineItem> list = listFor(type);
		int pid;
		OutlineItem match = null, p;
		pid = page.checkNumbered();
		for (int i = list.size(); i > 0; i--) {
			p = list.get(i - 1);
			// Null entries come from headings created with no open parent.
			if (p == null) {}
			else if (p.getDestination().getPageIndex() > pid) {} // too new
			else {
				match = p;
				if (page.isEven()) { // look back to earlier matches
					int matchIndex = match.getDestination().getPageIndex();
					int idx = i - 1;
					while (idx > 0) {
						p = list.get(idx - 1);
						if (p != null && p.getDestination().getPageIndex() == matchIndex) match = p;
						else break;
						idx--;
					}
				}
				break;
			}
		}
		// a heading1 only counts if its chapter starts no later than it
		if (match != null && type == OutlineLevel.HEADING1) {
			// The chapter in effect on this page must start on or before the heading1's page, or
			// no heading1 is reported; the nested call uses CHAPTER, so it goes no deeper.
			if ((p = findItemAt(page, OutlineLevel.CHAPTER)) == null
					|| p.getDestination().getPageIndex() > match.getDestination().getPageIndex())
				match = null;
		}
		return match;
	}
}
