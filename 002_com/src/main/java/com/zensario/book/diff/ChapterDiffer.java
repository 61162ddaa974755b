package com.zensario.book.diff;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.VersionedModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the new and old snapshot lists of one chapter side by side and emits one DiffResult per
 * step, in display order.
 */
public final class ChapterDiffer {
	
	private Chapter chapter;
	
	public ChapterDiffer(Chapter chapter) {
		this.chapter = chapter;
	}
	
	/**
	 * Generate a set of diffs for all of the elements between the chapter
	 * snapshot at oldTime and the one at newTime
	 */
	public final List diff(Long oldTime, Long newTime) {
		List diffs = new ArrayList();
		
		List newSnapshots = chapter.getSnapshotAt(newTime);
		List oldSnapshots = chapter.getSnapshotAt(oldTime);
		
		// An empty list counts as exhausted from the start, so the loop only walks the other list.
		// If both lists are empty, no diffs are returned.
		boolean topOverflow =
			newSnapshots.size() == 0 ? true : false;
		boolean bottomOverflow =
			oldSnapshots.size() == 0 ? true : false;
		
		int top = 0;
		int bottom = 0;
		
		// top indexes newSnapshots and bottom indexes oldSnapshots. The loop runs until both
		// indices reach their list's size, and each pass advances at least one of them.
		while (!topOverflow || !bottomOverflow) {
			if (!topOverflow && !bottomOverflow) {
				ChapterElement snapshotTop =
					(ChapterElement) newSnapshots.get(top);
				ChapterElement snapshotBottom =
					(ChapterElement) oldSnapshots.get(bottom);
			
				// If the topmost entry is the same as the bottom entry,
				// then these can be compared directly
				if (snapshotTop.equals(snapshotBottom)) {
					ElementComparer comparer =
						new ElementComparer(snapshotBottom, snapshotTop);
					DiffResult result = comparer.compare();
					diffs.add(result);
					
					top++;
					bottom++;
				} else {
					//
					// At the moment, this algorithm can only compensate for
					// one run of changes at a time.
					//
					// First, check whether the bottom element appears after
					// top (i.e. insertions occurred) or the top element
					// appears after bottom (i.e. deletions occurred)
					if (containsAfter(
						snapshotBottom,
						newSnapshots,
						top
					)) {
						// This stops at the first entry equal to snapshotBottom. containsAfter
						// guarantees that such an entry exists, so get(top) stays in range.
						do {
							DiffResult result =
								insertDiff(snapshotTop, oldSnapshots);
							diffs.add(result);
							
							top++;
							snapshotTop =
								(ChapterElement) newSnapshots.get(top);
							
						} while (!snapshotBottom.equals(snapshotTop));

					} else if (containsAfter(
						snapshotTop,
						oldSnapshots,
						bottom
					)) {
						// This mirrors the insertion loop. The matching entry found by
						// containsAfter keeps get(bottom) in range.
						do {
							DiffResult result =
								deleteDiff(snapshotBottom, newSnapshots);
							diffs.add(result);
							
							bottom++;
							snapshotBottom =
								(ChapterElement) oldSnapshots.get(bottom);
							
						} while (!snapshotTop.equals(snapshotBottom));						
					} else {
						// This is just a straight deletion followed by a
						// straight insertion
						DiffResult deleteResult = deleteDiff(
							snapshotBottom,
							newSnapshots
						);
						// Both indices advance, so the next pass compares the following pair.
						diffs.add(deleteResult);
						bottom++;
						
						DiffResult insertResult = insertDiff(
							snapshotTop,
							oldSnapshots
						);
						diffs.add(insertResult);
						top++;
					}
				}
			} else if (!topOverflow) {
				// Top overflow is not true, so this is an insertion
				ChapterElement insertion =
					(ChapterElement) newSnapshots.get(top);
				DiffResult insertResult = insertDiff(insertion, oldSnapshots);
				diffs.add(insertResult);
				top++;
			} else if (!bottomOverflow) {
				// Only bottom overflow is not true, so this is a deletion
				ChapterElement snapshotBottom =
					(ChapterElement) oldSnapshots.get(bottom);
				DiffResult deleteResult = deleteDiff(
					snapshotBottom,
					newSnapshots
				);
				diffs.add(deleteResult);
				bottom++;
			}
			
			// The == tests depend on each index stopping exactly at its list size, never past it.
			topOverflow =
				top == newSnapshots.size() ? true : false;
			bottomOverflow =
				bottom == oldSnapshots.size() ? true : false;
		}
		
		return diffs;
	}
	
	/**
	 * An element present in the new list but not at this position. It is tagged MOVE if it appears
	 * anywhere in the old list, and INSERT otherwise.
	 */
	private DiffResult insertDiff(
		ChapterElement primaryTop,
		List oldSnapshots
	) {
		ElementComparer comparer =
			new ElementComparer(null, primaryTop);
		DiffResult result = comparer.compare();
		
		if (containsElement(primaryTop, oldSnapshots)) {
			result.addOperation(ChangeType.MOVE);
		} else {
			result.addOperation(ChangeType.INSERT);
		}
		return result;
	}
	
	/**
	 * An element present in the old list but not at this position. It is tagged MOVE if it still
	 * appears anywhere in the new list, and DELETE otherwise.
	 */
	private DiffResult deleteDiff(
		ChapterElement primaryBottom,
		List newSnapshots
	) {
		ElementComparer comparer =
			new ElementComparer(primaryBottom, null);
		DiffResult result = comparer.compare();
		
		if (containsElement(primaryBottom, newSnapshots)) {
			result.addOperation(ChangeType.MOVE);
		} else {
			result.addOperation(ChangeType.DELETE);
		}
		return result;
	}
	
	private static boolean containsElement(
		VersionedModel element,
		List snapshots
	) {
		for (int i=0; i<snapshots.size(); i++) {
			VersionedModel snapshot = (VersionedModel) snapshots.get(i);
			if (element.equals(snapshot)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The entry at index itself is never checked; the search starts one after it.
	 */
	private static boolean containsAfter(
		VersionedModel element,
		List snapshots,
		int index
	) {
		for (int i=index + 1; i<snapshots.size(); i++) {
			VersionedModel snapshot = (VersionedModel) snapshots.get(i);
			if (element.equals(snapshot)) {
				return true;
			}
		}
		return false;
	}
}
