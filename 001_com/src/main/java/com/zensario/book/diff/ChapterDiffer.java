/*
 * Lines up the ordered elements of one chapter, read for a left id and a right id, into one list
 * of per-element results. When the current elements are equal, ElementComparator compares both
 * sides. An element with no partner gets a one-sided comparison, tagged INSERT or DELETE, or MOVE
 * when it still occurs anywhere in the other list. The walk moves two cursors and looks ahead in
 * the other list to decide which side to skip.
 */
package com.zensario.book.diff;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.Model;

import java.util.ArrayList;
import java.util.List;

public final class ChapterDiffer {

	private Chapter chapter;
	
	public ChapterDiffer(Chapter chapter) {
		this.chapter = chapter;
	}
	
	/**
	 * Results follow the order of the walk. Each element of either list ends up in exactly one
	 * result: a matched pair shares one result, and every unmatched element gets its own.
	 */
	public final List<ElementDiffResult> diff(Long leftId, Long rightId) {
		List<ElementDiffResult> erList = new ArrayList<ElementDiffResult>();
		List<ChapterElement> rightElements = this.chapter.getOrderedElements(rightId);
		List<ChapterElement> leftElements = this.chapter.getOrderedElements(leftId);
		
		boolean rightEmpty = rightElements.size() == 0;
		boolean leftEmpty = leftElements.size() == 0;
		int rightIndex = 0;
		int leftIndex = 0;
		// Runs until both cursors reach the ends of their lists. The empty flags are worked out
		// again at the bottom of each pass.
		while(!rightEmpty || !leftEmpty) {
			if (!rightEmpty && !leftEmpty) {
				ChapterElement rightElement = rightElements.get(rightIndex);
				ChapterElement leftElement = leftElements.get(leftIndex);
				if (rightElement.equals(leftElement)) {
					ElementComparator c = new ElementComparator(leftElement, rightElement);
					ElementDiffResult er = c.diff();
					erList.add(er);
					rightIndex++;
					leftIndex++;
				} else {
					// If the left element appears later in the right list, the right elements
					// before it are reported as inserts or moves until the cursors line up. The
					// do-while cannot run past the end, because a match was found after
					// rightIndex.
					boolean flagLR = containsElementAfter(leftElement, rightElements, rightIndex);
					if (flagLR) {
						do {
							erList.add(insertResult(rightElement, leftElements));
							rightIndex++;
							rightElement = rightElements.get(rightIndex);
						} while(!leftElement.equals(rightElement));
					} else {
						// Mirror case: left elements are reported as deletes or moves until the
						// left cursor reaches the current right element.
						boolean flagRL = containsElementAfter(rightElement, leftElements, leftIndex);
						if (flagRL) {
							do {
								erList.add(deleteResult(leftElement, rightElements));
								leftIndex++;
								leftElement = leftElements.get(leftIndex);
							} while(!rightElement.equals(leftElement));
						} else {
							// Neither element comes up again ahead in the other list, so the pair
							// is treated as a replacement: one delete, then one insert, and both
							// cursors move on. Example: left [A,B,C] and right [A,X,C] give A
							// matched, B deleted, X inserted, C matched.
							erList.add(deleteResult(leftElement, rightElements));
							leftIndex++;
							erList.add(insertResult(rightElement, leftElements));
							rightIndex++;
						}
					}
				}
			} else if (rightEmpty) {
				// The right list is used up, so each remaining left element becomes a delete or a
				// move.
				ElementDiffResult deleteResult = deleteResult(leftElements.get(leftIndex), rightElements);
				erList.add(deleteResult);
				leftIndex++;
			} else if (leftEmpty) {
				// The left list is used up, so each remaining right element becomes an insert or a
				// move.
				ElementDiffResult insertResult = insertResult(rightElements.get(rightIndex), leftElements);
				erList.add(insertResult);
				rightIndex++;
			}
			rightEmpty = (rightIndex == rightElements.size());
			leftEmpty = (leftIndex == leftElements.size());
		}
		return erList;  
	}
	
	/**
	 * MOVE replaces INSERT when the element occurs anywhere in the left list, including before the
	 * cursor.
	 */
	private ElementDiffResult insertResult(ChapterElement rightElement, List<ChapterElement> leftElements) {
		ElementComparator c = new ElementComparator(null, rightElement);
		ElementDiffResult er = c.diff();
		if (containsElement(rightElement, leftElements)) {
			er.addResult(ElementDiffResultType.MOVE);
		} else {
			er.addResult(ElementDiffResultType.INSERT);
		}
		return er;
	}
	
	private ElementDiffResult deleteResult(ChapterElement leftElement, List<ChapterElement> rightElements) {
		ElementComparator c = new ElementComparator(leftElement, null);
		ElementDiffResult er = c.diff();
		if (containsElement(leftElement, rightElements)) {
			er.addResult(ElementDiffResultType.MOVE);
		} else {
			er.addResult(ElementDiffResultType.DELETE);
		}
		return er;
	}
	
	private static boolean containsElement(Model element, List<ChapterElement> elements) {
		boolean result = false;
		for (int i = 0; i < elements.size(); i++) {
			if (element.equals(elements.get(i))) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * The scan starts at index + 1 because the caller already knows the element at index differs.
	 */
	private static boolean containsElementAfter(Model element, List<ChapterElement> elements, int index) {
		boolean result = false;
		for (int i = index + 1; i < elements.size(); i++) {
			if (element.equals(elements.get(i))) {
				result = true;
				break;
			}
		}
		return result;
	}
	
}
