/*
 * Places a chapter's see-also entry relative to a reference entry, either creating a new book link
 * or moving an existing entry, and rewrites SORT so siblings stay numbered from 1. Position
 * "middle" makes the entry a child of the reference entry, "top" puts it just before it, and any
 * other value puts it just after it. A group entry that would get a parent raises
 * IllegalStateException.
 */
package com.zensario.book.seealso;

import com.zensario.book.domain.SeeAlso;
import com.zensario.book.domain.SeeAlsoType;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class SeeAlsoManager {

	public final void placeSeeAlso(String chapterId, String targetId, String originalTargetId, String position) {

		SeeAlso targetItem = SeeAlso.find(targetId);

		// A target id with no existing entry is treated as a document to link to; the new entry
		// starts as a BOOK link of this chapter.
		if (targetItem == null) {
			// no existing entry: create a new link to the target document
			targetItem = new SeeAlso();
			targetItem.setType(SeeAlsoType.BOOK);
			targetItem.setAttribute("CHAPTER_ID", chapterId);
			targetItem.setAttribute("LINK", targetId);
			List<SeeAlso> items = null;
			// Without a reference entry the link goes after every entry of the chapter, e.g. SORT
			// 6 when five exist.
			if (originalTargetId == null) {
				targetItem.setAttribute("SORT", SeeAlso.findByChapterId(chapterId).size() + 1);
			} else if ("middle".equals(position)) {
				targetItem.setAttribute("PARENT_ID", originalTargetId);
				// As a child it goes last among the reference entry's children.
				targetItem.setAttribute("SORT", findChildren(chapterId, originalTargetId).size() + 1);
			} else {
				SeeAlso originalItem = SeeAlso.find(originalTargetId);
				String parentId = (String) originalItem.getAttribute("PARENT_ID");
				if (StringUtils.isNotBlank(parentId)) {
					targetItem.setAttribute("PARENT_ID", parentId);
					items = findChildren(chapterId, parentId);
				} else {
					items = SeeAlso.findByChapterId(chapterId);
				}
			}

			// Example with siblings A, B, C and reference B: "top" gives A=1, new=2, B=3, C=4;
			// otherwise A=1, B=2, new=3, C=4. Siblings are saved in the loop, the new entry once
			// at the end.
			if (items != null) {
				// renumber the siblings, leaving room for the new link next to the original item
				boolean inserted = false;
				for (int i = 0; i < items.size(); ++i) {
					SeeAlso item = items.get(i);
					if (item.getId().equals(originalTargetId)) {
						inserted = true;
						if ("top".equals(position)) {
							targetItem.setAttribute("SORT", i + 1);
							item.setAttribute("SORT", i + 2);
						} else {
							item.setAttribute("SORT", i + 1);
							targetItem.setAttribute("SORT", i + 2);
						}
					} else if (inserted) {
						item.setAttribute("SORT", i + 2);
					} else {
						item.setAttribute("SORT", i + 1);
					}
					item.save();
				}
				// If the reference entry isn't among the siblings, the new link goes last.
				if (!inserted) {
					targetItem.setAttribute("SORT", items.size() + 1);
				}
			}
			targetItem.save();
			return;
		}

		SeeAlso originalItem = SeeAlso.find(originalTargetId);
		// A missing reference entry, or dropping an entry onto itself, changes nothing.
		if (originalItem != null && !targetItem.getId().equals(originalItem.getId())) {
			if ("middle".equals(position)) {
				if (targetItem.isGroup()) {
					throw new IllegalStateException();
				} else {
					String parentId = originalItem.getId();
					targetItem.setAttribute("PARENT_ID", parentId);
					targetItem.setAttribute("SORT", findChildren(chapterId, parentId).size() + 1);
					targetItem.save();
					return;
				}
			}

			// The moved entry takes the reference entry's parent and becomes top-level when that
			// parent is blank.
			String parentId = (String) originalItem.getAttribute("PARENT_ID");
			List<SeeAlso> items;
			if (StringUtils.isBlank(parentId)) {
				targetItem.setAttribute("PARENT_ID", null);
				items = SeeAlso.findByChapterId(chapterId);
			} else if (targetItem.isGroup()) {
				throw new IllegalStateException();
			} else {
				targetItem.setAttribute("PARENT_ID", parentId);
				items = findChildren(chapterId, parentId);
			}

			if (items != null) {
				// The moved entry is taken out of its old slot and reinserted beside the reference
				// entry, then all siblings are renumbered; moving C to the top of A in A, B, C
				// gives C=1, A=2, B=3.
				List<SeeAlso> newItems = new ArrayList<>();
				for (SeeAlso item : items) {
					if (!item.getId().equals(targetItem.getId())) {
						if (item.getId().equals(originalItem.getId())) {
							if ("top".equals(position)) {
								newItems.add(targetItem);
								newItems.add(item);
							} else {
								newItems.add(item);
								newItems.add(targetItem);
							}
						} else {
							newItems.add(item);
						}
					}
					item.save();
				}
				for (int i = 0; i < newItems.size(); ++i) {
					SeeAlso item = newItems.get(i);
					item.setAttribute("SORT", i + 1);
					item.save();
				}
			}
		}

	}

	/**
	 * Entries of the chapter whose PARENT_ID equals parentId.
	 */
	private static List<SeeAlso> findChildren(String chapterId, String parentId) {
		Condition condition = new Condition();
		condition.addEqual("CHAPTER_ID", chapterId);
		condition.addEqual("PARENT_ID", parentId);
		return ModelDao.findAllWhere(SeeAlso.class, condition);
	}

}
