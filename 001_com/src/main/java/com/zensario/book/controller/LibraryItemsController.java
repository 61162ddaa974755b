/*
 * Lets an editor add several document items at once under one parent item. load renders a table
 * editor with name, document and group columns plus a client script. create receives the rows as a
 * JSON array, saves one DOCUMENT item for each row that has both a name and a document, and
 * replies with the library view path. Both handlers first require the editor role or the
 * allowWriterToEditLibrary setting.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.library.Library;
import com.zensario.book.library.LibraryItem;
import com.zensario.book.library.LibraryType;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIScript;
import com.zensario.html.component.UISelection;
import com.zensario.html.component.UITableEditor;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/library_items")
public class LibraryItemsController extends RequestController {

	@Override
	@AccessControl2 (roles = {Role.EDITOR, Role.WRITER})
	public void load() {
		if (getUser().hasRole(Role.EDITOR) || SystemSettings.allowWriterToEditLibrary.getBoolean()) {
			LibraryItem libraryItem = ModelDao.findById(LibraryItem.class, getPathSegment(2));
			if (libraryItem != null) {
				Library library = libraryItem.getLibrary();
				String viewUrl = String.format("/library/view/%s", library.getId());
				LibraryItem menu;
				// The menu id is appended when the item has a menu, whether or not that menu is
				// saved.
				if ((menu = libraryItem.getMenu()) != null) {
					viewUrl = viewUrl + "/" + menu.getId();
				}
				String backUrl = viewUrl;
				write(new UIApplicationHeader("label.create_library_item", UI.SIMPLE)
				.configure(a -> a.addLinkTo("back", backUrl)));
				write(new UITableEditor("library_items_editor")
			   .configure(e -> {
				   // The editor's action is the back URL, which has no /r/ prefix.
				   e.setAction(backUrl);
				   e.addTextColumn("name", 300);
				   e.addSelectColumn("document", 200);
				   // The group options are the parent item's groups, after an empty option that
				   // means no group.
				   e.addComponentColumn("group", new UISelection(null, "group", null)
					.configure(s -> {
						s.addOption("", "");
						for (LibraryItem item : libraryItem.getGroups()) {
							s.addOption(item.getId(), item.getName());
						}
					}));
			   }));
				write(new UIScript(String.format("new library.ItemsFormUI('%s');", libraryItem.getId())));
			} else {
				sendNotFound();
			}
		} else {
			sendUnauthorized();
		}
	}

	@NoTransaction
	@AccessControl2 (roles = {Role.EDITOR, Role.WRITER})
	public void create() {
		if (getUser().hasRole(Role.EDITOR) || SystemSettings.allowWriterToEditLibrary.getBoolean()) {
			if (isPost()) {
				LibraryItem libraryItem = ModelDao.findById(LibraryItem.class, getPathSegment(2));
				if (libraryItem != null) {
					Library library = libraryItem.getLibrary();
					// Rows missing a name or a document are skipped without an error. A blank
					// group puts the item directly under the path item.
					getJsonArray().getItems()
					.forEach(i -> {
						JsonObject item = (JsonObject) i;
						String name = item.getString("name");
						String document = item.getString("document");
						String group = item.getString("group");
						if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(document)) {
							LibraryItem object = new LibraryItem(LibraryType.DOCUMENT);
							object.setAttribute("LIBRARY_ID", library.getId());
							object.setAttribute("PARENT_ID", StringUtils.isBlank(group) ? libraryItem.getId() : group);
							// SORT is computed after PARENT_ID is set, so the sibling count
							// reflects the chosen parent, and each row's item is saved before the
							// next row is read.
							object.setAttribute("SORT", object.getSiblings().size() + 1);
							object.setName(name);
							object.assignTarget(document);
							object.save();
						}
					});
					LibraryItem menu = libraryItem.getMenu();
					// The reply path carries the /r/ prefix, and the menu id only when a menu
					// exists.
					String path = String.format("/r/library/view/%s", library.getId()) + (menu != null ? "/" + menu.getId() : "");
					writeJsonObject(j -> j.put("path", path));
				} else {
					sendNotFound();
				}
			}
		} else {
			sendUnauthorized();
		}
	}

}
