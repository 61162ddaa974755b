/*
 * Serves the library item pages and actions under /library_item: a read-only view of a menu,
 * create and update forms for menus, groups and items, and column add, move, sort and remove
 * actions. Every handler except load first requires the editor role or the
 * allowWriterToEditLibrary setting. Most handlers then load their target by the id in path segment
 * 2. The create and update handlers share one pattern: a GET renders a form through renderForm,
 * and a POST copies request parameters onto an item, saves it and sends the client to the library
 * view of that item's menu. columnPanel builds the column panel that both load and addColumn
 * write.
 */
package com.zensario.book.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.ExportType;
import com.zensario.book.glossary.Glossary;
import com.zensario.book.glossary.GlossaryCache;
import com.zensario.book.library.Library;
import com.zensario.book.library.LibraryItem;
import com.zensario.book.library.LibraryType;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIList;
import com.zensario.html.component.UIListItem;
import com.zensario.html.component.UIPanel;
import com.zensario.html.component.UIRadio;
import com.zensario.html.component.UIScript;
import com.zensario.html.component.UISelection;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/library_item")
public class LibraryItemController extends RequestController {

	/**
	 * Shows the basics of a menu item and, for a plain MENU only, one panel per column. A non-menu
	 * item gives a bad request and an unknown id gives not-found.
	 */
	@Override
	@AccessControl2 (roles = {Role.EDITOR, Role.WRITER})
	public void load() {
		// resolve the requested item from the loaded item list of its library
		LibraryItem found = null;
		// A null result skips the lookup, found stays null, and the request ends in sendNotFound.
		LibraryItem requested = ModelDao.findById(LibraryItem.class, getPathSegment(2));
		if (requested != null) {
			Library library = requested.getLibrary();
			// The item is matched by id against the library's built item list, so found is the
			// instance held in that list, not the one findById returned. If no entry matches,
			// found stays null and the result is not-found.
			library.buildItems();
			for (Object entry : library.getItems()) {
				LibraryItem candidate = (LibraryItem) entry;
				if (candidate.getId().equals(requested.getId())) {
					found = candidate;
					break;
				}
			}
		}
		// found is reassigned above, so the lambdas below need this effectively final copy.
		LibraryItem libraryItem = found;
		if (libraryItem != null) {
			LibraryType subtype = libraryItem.getType();
			if (subtype.isMenu()) {
				write(new UIFieldset("label.basics")
					.configure(f -> {
						f.addPlainField("name", libraryItem.resolveLabel(EscapeMode.MD), UI.PLAIN);
						f.addPlainField("type", subtype.getName());
						f.addPlainField("description", libraryItem.getDescription());
						// The url field is shown only for subtypes that support documents or
						// links, and never for the home, me, search or toc entries.
						if ((subtype.supportDocument() || subtype.supportLink()) && !(libraryItem.isHome() || libraryItem.isMe() || libraryItem.isSearch() || libraryItem.isToc())) {
							f.addHtmlField("url", w -> {
								// The link opens in a new tab with rel noopener, and its text is
								// the resolved WEB URL followed by "...".
								String url = libraryItem.resolveLink(ExportType.WEB);
								w
									.tag("a", "href", url, "target", "_blank", "rel", "noopener")
									.appendText(url)
									.appendText("...")
									.tag("/a");
							});
						}
					}));
				// MENU_DOCUMENT, MENU_LINK and MENU_GLOSSARY stop after the basics; only MENU gets
				// the column editor.
				if (subtype == LibraryType.MENU) {
					UIFieldset columnsFieldset = new UIFieldset("label.columns", UI.LINKS_TO_BOTTOM);
					columnsFieldset.configure(f -> {
						boolean editable;
						// The assignment keeps the permission so that every columnPanel call below
						// gets the same flag. A writer passes only when allowWriterToEditLibrary
						// is true.
						if (editable = getUser().hasRole(Role.EDITOR) || SystemSettings.allowWriterToEditLibrary.getBoolean()) {
							f.addLinkTo("add_column", "#");
						}
						for (LibraryItem column : libraryItem.getChildren()) {
							f.addComponent(columnPanel(column, editable));
						}
					});
					write(columnsFieldset);
				}
			} else {
				sendBadRequest();
			}
		} else {
			sendNotFound();
		}
	}

	/**
	 * The library id comes from path segment 2. A GET renders an empty MENU form, and a POST binds
	 * the "library_item" fields and saves a new top-level menu.
	 */
	@NoTransaction
	@AccessControl2 (roles = {Role.EDITOR, Role.WRITER})
	public void createMenu() {
		if (getUser().hasRole(Role.EDITOR) || SystemSettings.allowWriterToEditLibrary.getBoolean()) {
			Library library = Library.loadById(getPathSegment(2));
			if (library != null) {
				if (isPost()) {
					LibraryItem libraryItem = bindBean(LibraryItem.class, "library_item");
					libraryItem.setConfig("color", getParameter("library_item[color]"));
					libraryItem.setConfig("icon", getParameter("library_item[icon]"));
					libraryItem.setConfig("only_icon", getParameter("library_item[only_icon]"));
					libraryItem.setAttribute("LIBRARY_ID", library.getId());
					// Home, toc, search and me entries are forced to MENU_DOCUMENT whatever type
					// was submitted. Only the other entries get a document target or a glossary
					// assigned by type.
					if (libraryItem.isHome() || libraryItem.isToc() || libraryItem.isSearch() || libraryItem.isMe()) {
						libraryItem.setType(LibraryType.MENU_DOCUMENT);
					} else if (libraryItem.getType() == LibraryType.MENU_DOCUMENT) {
						libraryItem.assignTarget(getParameter("library_item[document]"));
					} else if (libraryItem.getType() == LibraryType.MENU_GLOSSARY) {
						libraryItem.assignGlossary(getParameter("library_item[glossary]"));
					}
					// The new menu goes last: with 3 existing menus it gets SORT 4.
					libraryItem.setAttribute("SORT", library.getMenus().size() + 1);
					libraryItem.save();
					addSendToHeader("/r/library/view/" + library.getId());
				} else {
					LibraryItem libraryItem = new LibraryItem(LibraryType.MENU);
					renderForm(library, null, libraryItem);
				}
			} else {
				sendNotFound();
			}
		} else {
			sendUnauthorized();
		}
	}

	/**
	 * Path segment 2 is the parent item. A GET presets a GROUP with its library and parent and
	 * passes the parent as columnItem, so the form posts back to create_group with that id.
	 */
	@NoTransaction
	@AccessControl2 (roles = {Role.EDITOR, Role.WRITER})
	public void createGroup() {
		if (getUser().hasRole(Role.EDITOR) || SystemSettings.allowWriterToEditLibrary.getBoolean()) {
			LibraryItem menu = ModelDao.findById(LibraryItem.class, getPathSegment(2));
			if (menu != null) {
				Library library = menu.getLibrary();
				if (isPost()) {
					LibraryItem libraryItem = bindBean(LibraryItem.class, "library_item");
					libraryItem.setConfig("color", getParameter("library_item[color]"));
					libraryItem.setConfig("icon", getParameter("library_item[icon]"));
					libraryItem.setType(LibraryType.GROUP);
					libraryItem.setAttribute("LIBRARY_ID", library.getId());
					libraryItem.setAttribute("PARENT_ID", menu.getId());
					// SORT is computed after LIBRARY_ID and PARENT_ID are set, so the sibling
					// count is taken with those attributes in place; the new group is appended
					// after its siblings.
					libraryItem.setAttribute("SORT", libraryItem.getSiblings().size() + 1);
					libraryItem.save();
					addSendToHeader(String.format("/r/library/view/%s/%s", library.getId(), libraryItem.getMenu().getId()));
				} else {
					LibraryItem libraryItem = new LibraryItem(LibraryType.GROUP);
					libraryItem.setAttribute("LIBRARY_ID", library.getId());
					libraryItem.setAttribute("PARENT_ID", menu.getId());
					renderForm(library, menu, libraryItem);
				}
			} else {
				sendNotFound();
			}
		} else {
			sendUnauthorized();
		}
	}

	/**
	 * Path segment 2 is the parent item, usually a column. A GET defaults the new item to
	 * DOCUMENT, and a POST creates an item of the submitted type.
	 */
	@NoTransaction
	@AccessControl2 (roles = {Role.EDITOR, Role.WRITER})
	public void createItem() {
		if (getUser().hasRole(Role.EDITOR) || SystemSettings.allowWriterToEditLibrary.getBoolean()) {
			LibraryItem libraryItem = ModelDao.findById(LibraryItem.class, getPathSegment(2));
			if (libraryItem != null) {
				Library library = libraryItem.getLibrary();
				if (isPost()) {
					LibraryItem userObject = bindBean(LibraryItem.class, "library_item");
					userObject.setConfig("color", getParameter("library_item[color]"));
					userObject.setConfig("icon", getParameter("library_item[icon]"));
					userObject.setAttribute("LIBRARY_ID", library.getId());
					// A chosen group overrides the parent, and the item from the path is the
					// fallback when no group parameter is given.
					userObject.setAttribute("PARENT_ID", getParameter("library_item[group]", libraryItem.getId()));
					userObject.setAttribute("SORT", userObject.getSiblings().size() + 1);
					// The document target is assigned only for types that support documents, but
					// open_option is stored for every type.
					if (userObject.getType().supportDocument()) {
						userObject.assignTarget(getParameter("library_item[document]"));
					}
					userObject.setConfig("open_option", getParameter("library_item[open_option]"));
					userObject.save();
					addSendToHeader(String.format("/r/library/view/%s/%s", library.getId(), userObject.getMenu().getId()));
				} else {
					LibraryItem item = new LibraryItem(LibraryType.DOCUMENT);
					item.setAttribute("LIBRARY_ID", library.getId());
					item.setAttribute("PARENT_ID", libraryItem.getId());
					renderForm(library, libraryItem, item);
				}
			} else {
				sendNotFound();
			}
		} else {
			sendUnauthorized();
		}
	}

	/**
	 * A POST overwrites name and description from the request and updates only the fields that the
	 * item's type supports. A GET renders the edit form with the item's parent as columnItem.
	 */
	@NoTransaction
	@AccessControl2 (roles = {Role.EDITOR, Role.WRITER})
	public void update() {
		if (getUser().hasRole(Role.EDITOR) || SystemSettings.allowWriterToEditLibrary.getBoolean()) {
			LibraryItem libraryItem = ModelDao.findById(LibraryItem.class, getPathSegment(2));
			if (libraryItem != null) {
				Library library = libraryItem.getLibrary();
				if (isPost()) {
					libraryItem.setName(getParameter("library_item[name]"));
					libraryItem.setDescription(getParameter("library_item[description]"));
					LibraryType type = libraryItem.getType();
					// Only DOCUMENT and LINK items can change group here, falling back to their
					// column's id.
					if (type == LibraryType.DOCUMENT || type == LibraryType.LINK) {
						libraryItem.setAttribute("PARENT_ID", getParameter("library_item[group]", libraryItem.getColumn().getId()));
					}
					if (type.supportDocument()) {
						libraryItem.assignTarget(getParameter("library_item[document]"));
					}

					if (type.supportLink()) {
						libraryItem.setUrl(getParameter("library_item[url]"));
						libraryItem.setConfig("open_option", getParameter("library_item[open_option]"));
					}
					if (libraryItem.getType() == LibraryType.MENU_GLOSSARY) {
						libraryItem.assignGlossary(getParameter("library_item[glossary]"));
					}
					// Color, icon and only_icon are written for every type, so a missing parameter
					// replaces the stored value.
					libraryItem.setConfig("color", getParameter("library_item[color]"));
					libraryItem.setConfig("icon", getParameter("library_item[icon]"));
					libraryItem.setConfig("only_icon", getParameter("library_item[only_icon]"));
					libraryItem.save();
					addSendToHeader(String.format("/r/library/view/%s/%s", library.getId(), libraryItem.getMenu().getId()));
				} else {
					renderForm(library, libraryItem.getParent(), libraryItem);
				}
			} else {
				sendNotFound();
			}
		} else {
			sendUnauthorized();
		}

	}

	/**
	 * Writes the header, the form and its client script for a new or existing item. columnItem is
	 * the parent for new children and is null for a new menu. The header title depends on whether
	 * the item is saved yet and whether its type is a menu.
	 */
	private void renderForm(Library library, LibraryItem columnItem, LibraryItem libraryItem) {
		boolean newObject = !libraryItem.isPersistent();
		LibraryType type = libraryItem.getType();
		String langDescriptor;
		if (newObject) {
			if (type.isMenu()) {
				langDescriptor = "label.create_library_menu";
			} else {
				langDescriptor = "label.create_library_item";
			}
		} else {
			if (type.isMenu()) {
				langDescriptor = "label.update_library_menu";
			} else {
				langDescriptor = "label.update_library_item";
			}
		}
		String backUrl = viewUrl(library, libraryItem);
		write(new UIApplicationHeader(langDescriptor, UI.SIMPLE)
	   .configure(a -> a.addLinkTo("back", backUrl)));
		String action;
		// The form action depends on the item. A new GROUP posts to create_group with the parent
		// id, another new item with a parent posts to create_item, a new item without a parent
		// posts to create_menu with the library id, and a saved item posts to update. For example,
		// a new DOCUMENT under column C posts to /r/library_item/create_item/C.
		if (newObject) {
			if (libraryItem.getType() == LibraryType.GROUP) {
				action = "/r/library_item/create_group/" + columnItem.getId();
			} else if (columnItem != null) {
				action = "/r/library_item/create_item/" + columnItem.getId();
			} else {
				action = "/r/library_item/create_menu/" + library.getId();
			}
		} else {
			action = String.format("/r/library_item/update/%s", libraryItem.getId());
		}
		write(new UIForm("library_item", action, libraryItem)
			 .configure(f -> {
				 f.setEnumAttribute("data-type", libraryItem.getType());
				 f.addFieldset("label.basics", i -> {
					 i.addField("name", UI.REQUIRED, UI.ESCAPE);
					 i.addDefaultTextArea("description", UI.ESCAPE);
					 // Groups get only name and description in the basics fieldset.
					 if (libraryItem.getType() != LibraryType.GROUP) {
						 // The type radio appears only when creating: menu types for menu forms,
						 // DOCUMENT and LINK otherwise.
						 if (newObject) {
							 i.addRadioField("type", (UIRadio r) -> {
								 if (type.isMenu()) {
									 r.addOption(LibraryType.MENU);
									 r.addOption(LibraryType.MENU_DOCUMENT);
									 r.addOption(LibraryType.MENU_LINK);
									 r.addOption(LibraryType.MENU_GLOSSARY, I18n.translateCurrent("label.glossary"));
								 } else {
									 r.addOption(LibraryType.DOCUMENT);
									 r.addOption(LibraryType.LINK);
								 }
							 });
						 }
						 List<LibraryItem> groups;
						 // The group select appears only when the relevant column has groups. A
						 // saved item reads groups from its own column and a new item reads them
						 // from columnItem. An empty first option allows "no group", and the
						 // current PARENT_ID is preselected.
						 if ((columnItem != null || libraryItem.getType() == LibraryType.DOCUMENT || libraryItem.getType() == LibraryType.LINK)
						  && !(groups = (!newObject ? libraryItem.getColumn() : columnItem).getGroups()).isEmpty()) {
							 i.addLabeledSelectField("group", (String) libraryItem.getAttribute("PARENT_ID"), (UISelection s) -> {
								 s.addOption("", "");
								 groups.forEach(c -> s.addOption(c.getId(), c.getName()));
							 });
						 }
						 // The url, glossary, document and open_option fields are all added here,
						 // and addLink ties each one to a named field group.
						 i.addField("url", UI.REQUIRED, UI.ESCAPE).addLink("url_field_group");
						 // The glossary select is built when creating or for a MENU_GLOSSARY. It
						 // is preselected from R_BOOK_ID and lists the current user's glossaries
						 // in their natural sort order.
						 if (newObject || libraryItem.getType() == LibraryType.MENU_GLOSSARY) {
							 i.addLabeledSelectField("glossary", libraryItem.getStringAttribute("R_BOOK_ID"), (UISelection s) -> {
								 List<Glossary> glossaries;
								 Collections.sort(glossaries = GlossaryCache.getInstance().getGlossaries(RequestContext.getCurrentUser()));
								 for (Glossary b : glossaries) {
									 s.addOption(b.getId(), b.getName());
								 }
							 }, UI.REQUIRED).addLink("glossary_field_group");
						 }
						 // The home, toc, search and me entries get no document picker.
						 if (!(libraryItem.isHome() || libraryItem.isToc() || libraryItem.isSearch() || libraryItem.isMe())) {
							 i.addHtmlField("document", w -> {
								 String value = null;
								 // The hidden value is filled only for a saved item whose type
								 // supports documents: its URL when that is not blank, otherwise
								 // BOOK_ID.
								 if (libraryItem.isPersistent() && type.supportDocument()) {
									 if (StringUtils.isBlank(value = libraryItem.getUrl())) {
										 value = (String) libraryItem.getAttribute("BOOK_ID");
									 }
								 }
								 w
									.tag("input", "id", "library_item_document_id", "name", "library_item[document]", "value", value, "type", "hidden");
								 w.tag("a", "class", "select_document", "href", "#")
									.localizedText("label.select_book")
									.appendText("...")
									.tag("/a");
								 // For types without documents the title span gets null text.
								 w.tag("span", "id", "library_item_document_title")
									.appendText(libraryItem.getType().supportDocument() ? libraryItem.resolveDocumentTitle(EscapeMode.MD) : null)
									.tag("/span");
							 }).addLink("document_field_group");
						 }
						 i.addLabeledSelectField("open_option", libraryItem.getConfigText("open_option"), (UISelection s) -> {
							 s.addOption("inherit", I18n.translateCurrent("label.default"));
							 s.addOption("open_link_in_current_window", I18n.translateCurrent("label.open_link_in_current_window"));
							 s.addOption("open_link_in_new_window", I18n.translateCurrent("label.open_link_in_new_window"));
						 }).addLink("url_field_group");
					 }
				 });
				 f.addFieldset("label.option", i -> {
					 // The color field is offered only when there is no parent item.
					 if (columnItem == null) {
						 i.addColorField("color", libraryItem.getColor());
					 }
					 i.addIconField("icon", libraryItem.getMenuIcon());
					 i.addSwitchField("only_icon", libraryItem.isOnlyIcon());
				 });
				 f.addSaveButton();
				 f.addCancelLink(backUrl);
			 }));
		// The client script gets the item id, or an empty string for a new item.
		write(new UIScript(String.format("new library.ItemFormUI('%s');", newObject ? "" : libraryItem.getId())));
	}

	/**
	 * Builds the back link. The menu id is appended only when the item has a saved menu; for
	 * example, library L with saved menu M gives /library/view/L/M, while a new menu gives
	 * /library/view/L. Unlike the send-to paths, this one has no /r/ prefix.
	 */
	private static String viewUrl(Library library, LibraryItem item) {
		String linkTo = String.format("/library/view/%s", library.getId());
		LibraryItem menuItem;
		if ((menuItem = item.getMenu()) != null && menuItem.isPersistent()) {
			linkTo += "/" + menuItem.getId();
		}
		return linkTo;
	}

	/**
	 * Adds a column to the item in path segment 2 and writes only the new column's panel. An
	 * unknown id gives a bad request.
	 */
	@NoTransaction
	@AccessControl2 (roles = {Role.EDITOR, Role.WRITER})
	public void addColumn() {
		if (getUser().hasRole(Role.EDITOR) || SystemSettings.allowWriterToEditLibrary.getBoolean()) {
			LibraryItem libraryItem = ModelDao.findById(LibraryItem.class, getPathSegment(2));
			if (libraryItem != null) {
				boolean editable = getUser().hasRole(Role.EDITOR) || SystemSettings.allowWriterToEditLibrary.getBoolean();
				// The variable now refers to the column that addColumn returned, and only that
				// column's panel is written.
				libraryItem = libraryItem.addColumn();
				write(columnPanel(libraryItem, editable));
			} else {
				sendBadRequest();
			}
		} else {
			sendUnauthorized();
		}
	}

	/**
	 * The panel's id and data-id are the column id. When editable, the panel is draggable and gets
	 * a context menu, and each list entry is draggable with its own update and remove menu. A
	 * GROUP child shows its own children as nested entries, one level deep.
	 */
	private static UIPanel columnPanel(LibraryItem column, boolean editable) {
		UIPanel panel = new UIPanel(column.getId());
		panel.configure(p -> {
			p.setAttribute("class", "library_item_column");
			p.setAttribute("data-id", column.getId());
			if (editable) {
				p.setBooleanAttribute("draggable", true);
				p.configureContextMenu(m -> {
					m.addItemChecked("add_group", false);
					m.addItemChecked("add_item", false);
					m.addItemChecked("add_document_items", false);
					m.addItemChecked("remove", false);
				});
			}
			UIList list = new UIList(UI.UN_CHECKABLE);
			list.configure(l -> {
				if (editable) {
					l.configureContextMenu(m -> {
						m.addItemChecked("update", false);
						m.addItemChecked("remove", false);
					});
				}
				column.getChildren().forEach(i -> {
					UIListItem listItem = l.addItem(i.resolveLabel(EscapeMode.FALSE), i.getId(), i.getIcon(), Integer.MIN_VALUE);
					if (editable) {
						listItem.addOptions(UI.DRAGGABLE);
					}
					if (i.getType() == LibraryType.GROUP) {
						i.getChildren().forEach(x -> {
							UIListItem y = new UIListItem(x.resolveLabel(EscapeMode.FALSE), x.getId(), x.getIcon());
							if (editable) {
								y.addOptions(UI.DRAGGABLE);
							}
							listItem.addChild(y);
						});
					}
				});
			});
			p.addComponent(list);
		});
		return panel;
	}

	/**
	 * An unknown id in path segment 2 gives not-found. Otherwise saveRecursively is called on the
	 * item.
	 */
	@NoTransaction
	@AccessControl2 (roles = {Role.EDITOR, Role.WRITER})
	public void remove() {
		if (getUser().hasRole(Role.EDITOR) || SystemSettings.allowWriterToEditLibrary.getBoolean()) {
			LibraryItem libraryItem = ModelDao.findById(LibraryItem.class, getPathSegment(2));
			if (libraryItem != null) {
				libraryItem.saveRecursively();
			} else {
				sendNotFound();
			}
		} else {
			sendUnauthorized();
		}

	}

	/**
	 * Reads a JSON body with an optional parent "id" and an ordered "values" array of item ids. A
	 * parent id that is given but unknown throws IllegalArgumentException before anything is
	 * saved.
	 */
	@NoTransaction
	@AccessControl2 (roles = {Role.EDITOR, Role.WRITER})
	public void sort() {
		if (getUser().hasRole(Role.EDITOR) || SystemSettings.allowWriterToEditLibrary.getBoolean()) {
			JsonObject p = getJsonObject();
			String parentId;
			if (StringUtils.isNotBlank(parentId = p.getString("id"))) {
				LibraryItem item = ModelDao.findById(LibraryItem.class, parentId);
				if (item == null) {
					throw new IllegalArgumentException();
				}
			}
			// Numbering starts at 1 and advances only for ids that are found. For example, values
			// [A, unknown, B] give A 1 and B 2, and both get the same parent id, which may be
			// blank.
			int s = 1;
			for (JsonNode n : p.getArray("values").getItems()) {
				LibraryItem libraryItem = ModelDao.findById(LibraryItem.class, n.toString());
				if (libraryItem != null) {
					libraryItem.setAttribute("R_PARENT_ID", parentId);
					libraryItem.setAttribute("R_SORT", s++);
					libraryItem.save();
				}
			}
		} else {
			sendUnauthorized();
		}

	}

	/**
	 * Moves the COLUMN in path segment 2 to the end of the MENU in path segment 3. A missing item
	 * or a wrong type on either one throws IllegalArgumentException.
	 */
	@NoTransaction
	@AccessControl2 (roles = {Role.EDITOR, Role.WRITER})
	public void moveColumn() {
		if (getUser().hasRole(Role.EDITOR) || SystemSettings.allowWriterToEditLibrary.getBoolean()) {
			LibraryItem libraryItem = ModelDao.findById(LibraryItem.class, getPathSegment(2));
			LibraryItem menu = ModelDao.findById(LibraryItem.class, getPathSegment(3));
			if (libraryItem == null || menu == null) {
				throw new IllegalArgumentException();
			}
			if (libraryItem.getType() != LibraryType.COLUMN || menu.getType() != LibraryType.MENU) {
				throw new IllegalArgumentException();
			}
			libraryItem.setAttribute("R_PARENT_ID", menu.getId());
			// With 2 columns already under the menu, the moved column gets R_SORT 3.
			libraryItem.setAttribute("R_SORT", menu.getChildren().size() + 1);
			libraryItem.save();
		} else {
			sendUnauthorized();
		}

	}

}
