/*
 * Answers order and adjacency questions about the element list of one chapter, which is either
 * loaded by id or passed in. isBefore scans the list to see which of two elements comes first.
 * isAdjacent and checkNeighbors test whether two ids sit side by side, and they treat a blank id
 * as the start or end of the list. checkNeighbors also sets the matched flag, which isMatched
 * reads, when the real neighbors of element1 and element2 equal the given ids. Only true is ever
 * assigned to the flag, so once set it stays set for the life of the object.
 */
package com.zensario.book.domain;

import com.zensario.model.Model;
import com.zensario.model.ModelDao;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class checks whether tracked elements and neighbors of tracked elements are preserved.
 */
public final class ChapterOrder {

	private Chapter chapter;

	private boolean matched;

	public ChapterOrder(String chapterId) {
		this(ModelDao.findById(Chapter.class, chapterId));
	}

	public ChapterOrder(Chapter chapter) {
		this.chapter = chapter;
	}

	/**
	 * Returns true when element1's id is met first in the scan, and false when element2's is met
	 * first. It also returns false when either argument is null or neither id occurs. If both
	 * arguments have the same id, the result is true.
	 */
	public final boolean isBefore(ChapterElement element1, ChapterElement element2) {
		if (element1 == null || element2 == null) {
			return false;
		}

		for (Model model : chapter.getElements()) {
			if (model.getId().equals(element1.getId())) {
				return true;
			}

			if (model.getId().equals(element2.getId())) {
				return false;
			}
		}
		return false;
	}

	public final boolean isAdjacent(String previousElementId, String nextElementId) {
		List<ChapterElement> elements = chapter.getElements();

		// Two blank ids describe an empty chapter, so they match only an empty list.
		if (StringUtils.isBlank(previousElementId) && StringUtils.isBlank(nextElementId)) {
			return elements.isEmpty();
		}

		if (elements.isEmpty()) {
			return false;
		} else if (StringUtils.isBlank(previousElementId)) {
			// A blank previous id means the start of the chapter, so the next id must be the first
			// element's id; a blank next id likewise means the end of the chapter.
			return nextElementId.equals(elements.get(0).getId());
		} else if (StringUtils.isBlank(nextElementId)) {
			return previousElementId.equals(elements.get(elements.size() - 1).getId());
		}

		// The loop stops one short of the end so that i + 1 stays in range; for [a, b, c], ("b",
		// "c") matches at i = 1.
		for (int i = 0; i < elements.size() - 1; i++) {
			String elementId = elements.get(i).getId();
			if (previousElementId.equals(elementId)) {
				String nextId = elements.get(i + 1).getId();
				if (nextElementId.equals(nextId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true if the given previous and next ids are adjacent in the chapter. Also records whether they are the
	 * current neighbors of the given elements.
	 */
	public final boolean checkNeighbors(ChapterElement element1, ChapterElement element2, String previousId,
			String nextId) {
		List<ChapterElement> elements = chapter.getElements();

		if (StringUtils.isBlank(previousId) && StringUtils.isBlank(nextId)) {
			return elements.isEmpty();
		}

		if (elements.isEmpty()) {
			return false;
		}

		// Finds the element and tracks its neighbors.

		String previous = null;
		String next = null;

		for (int i = 0; i < elements.size(); i++) {
			Model model = elements.get(i);

			// The previous id is recorded only when element1 is not the first element, so a first
			// element leaves it null. That matches a null previousId but not an empty string,
			// because this test uses null and equals rather than isBlank. Both elements must be
			// non-null here.
			if (element1.getId().equals(model.getId()) && i > 0) {
				previous = elements.get(i - 1).getId();
			}

			// The scan stops at element2, so any position of element1 after element2 is never
			// seen; when element2 is last, next stays null.
			if (element2.getId().equals(model.getId()) && i < elements.size() - 1) {
				next = elements.get(i + 1).getId();
				break;
			}
		}

		// The flag is set only when both sides agree, with null on one side matching only null on
		// the other.
		if ((previous == null && previousId == null) || (previous != null && previous.equals(previousId))) {
			if ((next == null && nextId == null) || (next != null && next.equals(nextId))) {
				matched = true;
			}
		}

		// From here the method repeats the adjacency test of isAdjacent; nextId cannot be blank
		// here because the both-blank case has already returned.
		if (StringUtils.isBlank(previousId)) {
			return nextId.equals(elements.get(0).getId());
		} else if (StringUtils.isBlank(nextId)) {
			return previousId.equals(elements.get(elements.size() - 1).getId());
		}

		for (int i = 0; i < elements.size() - 1; i++) {
			String elementId = elements.get(i).getId();
			if (previousId.equals(elementId)) {
				String nextId2 = elements.get(i + 1).getId();
				if (nextId.equals(nextId2)) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean isMatched() {
		return matched;
	}
}
