/*
 * Loads all items of a library and arranges them into a tree: items are indexed by id, attached
 * under their parent, and top-level menu items become roots. The roots are then walked depth-first
 * into a flat list. Both lists are only appended to, so a second call to load on the same instance
 * adds the items again.
 */
package com.zensario.book.library;

import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LibraryItemTree {
	private List<LibraryItem> menus = new ArrayList<>();
	private List<LibraryItem> flatItems = new ArrayList<>();

	final List<LibraryItem> getMenus() {
		return menus;
	}

	final List<LibraryItem> getFlatItems() {
		return flatItems;
	}

	final void load(Library library) {
		// Get all library items
		List<LibraryItem> allItems = ModelDao.findAllWhere(LibraryItem.class,
				Condition.fromPairs("R_LIBRARY_ID", library.getId()));

		// Index items by id
		Map<String, LibraryItem> itemMap = new HashMap<>();
		allItems.forEach(item -> {
			item.setLibrary(library);
			itemMap.put(item.getId(), item);
		});

		// Append children
		allItems.forEach(item -> {
			LibraryItem parent = itemMap.get(item.getValue("R_PARENT_ID"));
			// An item whose parent is missing from this library or is a leaf counts as top level;
			// only menu-type items are kept there, and the others are dropped.
			if (parent == null || parent.getType().isLeaf()) {
				if (item.getType().isMenu()) {
					menus.add(item);
				}
				return;
			}
			parent.addChild(item);
		});

		// Flatten menus
		menus.forEach(menu -> flatten(menu));
	}

	private void flatten(LibraryItem item) {
		// Pre-order walk: each menu precedes its children, which precede later siblings.
		flatItems.add(item);
		item.getChildren().forEach(child -> flatten(child));
	}
}
