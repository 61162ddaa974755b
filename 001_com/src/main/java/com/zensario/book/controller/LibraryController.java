/*
 * Serves the editor and writer screens for libraries: listing them, viewing one library's menu,
 * creating and updating libraries from a shared form, deleting them, and choosing which documents
 * the library's search covers. create and update follow the same POST path: set the core fields,
 * store theme and display settings through saveSettings, save the library, sync its publishing
 * link, remember it as the user's selected library, then point the client at the view page. The
 * view page writes a header whose links depend on role and settings, a menu list, and a script
 * that starts a client-side manager. Search document choices are read as JSON by
 * getDocumentsForSearch and switched one at a time through access-control grants in
 * addDocumentForSearch.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentTarget;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.book.library.Library;
import com.zensario.book.library.html.UILibraryTable;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIContainer;
import com.zensario.html.component.UIList;
import com.zensario.html.component.UIListItem;
import com.zensario.html.component.UIScript;
import com.zensario.model.AccessControls;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/library")
public class LibraryController extends RequestController
{
    @Override
    @AccessControl2(roles = {Role.EDITOR, Role.WRITER})
    public void load() {
        write(new UIApplicationHeader("label.library", "library_books")
            .configure(header -> {
                // Only editors get the create link; writers see the header and table alone.
                if (getUser().hasRole(Role.EDITOR)) {
                    header.addLinkTo("create_library", "/library/create");
                }
            }));
        write(new UILibraryTable());
    }

    @AccessControl2(roles = {Role.EDITOR, Role.WRITER})
    public void view() {
        Library library;

        // An unknown library id ends the request with not found before anything is written.
        if ((library = Library.loadById(getPathSegment(2))) == null) {
            sendNotFound();
            return;
        }

        write(new UIApplicationHeader(new UIAny().configure(content ->
            content.tag("span", "class", "library_type").text(library.getName()).tag("/span")
        ), "grid_on")
            .configure(header -> {
                header.addLinkTo("back", "/library");

                // canEdit records the editor role once, and the checks below reuse it.
                boolean canEdit;
                if (canEdit = getUser().hasRole(Role.EDITOR)) {
                    header.addLinkTo("update_library", "/library/update/" + library.getId());
                }
                // Writers may add menu items only when the system setting allows writers to edit
                // libraries.
                if (canEdit || SystemSettings.allowWriterToEditLibrary.getBoolean()) {
                    header.addLinkTo("create_library_menu", "/library_item/create_menu/" + library.getId());
                }
                // The open link goes to the library's search page in a new window and is shown to
                // anyone who reaches this page.
                header.addLinkTo("open", "/r/library_search/" + library.getId(), UI.NEW_WINDOW, UI.PLAIN);
                if (canEdit) {
                    header.addLinkTo("export", "/export_library/load/" + library.getId());
                    header.addLinkPlain("set_documents_for_search");
                    header.addLinkPlain("remove");
                }
            }));
        write(new UIContainer("library_menu_container").configure(container -> {
            container.addComponent(new UIList(UI.PANEL, UI.UN_CHECKABLE, UI.XX_LARGE).configure(list -> {
                list.setTitle("label.library_menu");
                // This is the same rule as the menu-item link above: the update and remove context
                // entries appear for editors, or for writers when the setting allows it.
                if (getUser().hasRole(Role.EDITOR) || SystemSettings.allowWriterToEditLibrary.getBoolean()) {
                    list.configureContextMenu(menu -> {
                        menu.addItemChecked("update", false);
                        menu.addItemChecked("remove", false);
                    });
                }
                // Each menu item becomes a draggable list entry keyed by its id, with its type
                // placed in the entry's data-type attribute.
                library.getMenus().forEach(item -> {
                    UIListItem listItem;
                    (listItem = new UIListItem(item.resolveLabel(EscapeMode.FALSE), item.getId()))
                        .addOptions(UI.DRAGGABLE);
                    listItem.putData("data-type", item.getType().toString());
                    list.addItem(listItem);
                });
            }));
            // This adds an empty div as the container's second child, next to the menu panel.
            container.addComponent(new UIAny().configure(content -> {
                content.tag("div");
                content.tag("/div");
            }));
        }));
        // The optional fourth path segment is passed on, and null becomes an empty string so the
        // script always gets two string arguments.
        final String param = getPathSegment(3);
        write(new UIScript("new library.LibraryManager('%s', '%s');", library.getId(), param == null ? "" : param));
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void create() {
        Library library;

        // On POST the form fields under the "library" prefix are bound to a new Library; on any
        // other method an empty Library is placed on the request and the shared form page is
        // rendered.
        if (isPost()) {
            library = bindBean(Library.class, "library");
            saveSettings(library);
            // The library is saved before updatePublishingLink runs, because that method reads
            // library.getId() for the publishing record.
            library.save();
            updatePublishingLink(library);
            getUser().setPreference("library_selected", library.getId());
            // Nothing is rendered on success; a header tells the client which view page to load
            // next.
            addSendToHeader("/r/library/view/" + library.getId());
        } else {
            library = new Library();
            request.setAttribute("library", library);
            forward("/book/library_form.jsp");
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void update() {
        Library library;

        if ((library = Library.loadById(getPathSegment(2))) == null) {
            sendNotFound();
            return;
        }

        if (isPost()) {
            library.setName(getParameter("library[name]"));
            library.setDescription(getParameter("library[description]"));
            // The submitted locale value is used as a language code by the Locale constructor.
            library.setLocale(new Locale(getParameter("library[locale]")));
            saveSettings(library);
            library.save();
            updatePublishingLink(library);
            getUser().setPreference("library_selected", library.getId());
            addSendToHeader("/r/library/view/" + library.getId());
        } else {
            request.setAttribute("library", library);
            forward("/book/library_form.jsp");
        }
    }

    /**
     * The four id fields go into attributes, and the remaining fields are passed to setConfig as
     * alternating key and value arguments, copied from the request without checks here.
     */
    private void saveSettings(final Library library) {
        library.setAttribute("WEB_THEME_ID", getParameter("library[web_theme]"));
        library.setAttribute("WEB_VIEWER_LAYOUT_ID", getParameter("library[web_viewer_layout]"));
        library.setAttribute("CSS_ID", getParameter("library[css]"));
        library.setAttribute("MAIN_PAGE_ID", getParameter("library[main_page]"));
        library.setConfig(
            "show_sidebar", getParameter("library[show_sidebar]"),
            "disable_submenu_open_on_mouseover", getParameter("library[disable_submenu_open_on_mouseover]"),
            "create_file_with_scheduler", getParameter("library[create_file_with_scheduler]"),
            "open_link_in_new_window", getParameter("library[open_link_in_new_window]"),
            "hide_logo", getParameter("library[hide_logo]"),
            "theme_color", getParameter("library[theme_color]"),
            "logo", getParameter("library[logo]"),
            "favicon", getParameter("library[favicon]"),
            "keep_library", getParameter("library[keep_library]"),
            "disable_search_history_for_documents", getParameter("library[disable_search_history_for_documents]"));
    }

    // Creates, changes or removes the library's publishing link from the submitted form;
    // a link already used by another publishing is left untouched.
    private void updatePublishingLink(Library library)
    {
        String link;

        // A blank or missing link removes any publishing the library already has and stops.
        if (StringUtils.isBlank(link = getParameter("library[link]"))) {
            Publishing publishing;
            if ((publishing = library.getPublishing()) != null) {
                publishing.delete();
            }
            return;
        }
        // One leading slash is dropped, so "/docs" and "docs" both end up as "docs".
        if (link.startsWith("/")) {
            link = link.substring(1);
        }
        final Publishing publishing = library.getPublishing();
        final Publishing linkedPublishing = AppHelper.findPublishingByLink(link);
        // When the library has no publishing and no publishing uses the link, a public LIBRARY
        // publishing is created, with the library id as its book id.
        if (publishing == null && linkedPublishing == null) {
            Publishing newPublishing;

            (newPublishing = new Publishing()).setPublic(true);
            newPublishing.setType(PublishingType.LIBRARY);
            newPublishing.setLink(link);
            newPublishing.setBookId(library.getId());
            newPublishing.save();
            return;
        }
        // The link belongs to another publishing, so the library stays without one.
        if (publishing == null && linkedPublishing != null) {
            return;
        }
        // The link is free, so the library's existing publishing is renamed to it, and it is saved
        // only when the value actually changed.
        if (publishing != null && linkedPublishing == null) {
            if (link.equals(publishing.getLink())) {
                return;
            }
            publishing.setLink(link);
            publishing.save();
            return;
        }
        // Here both are non-null, so if the ids differ the library keeps its current link.
        if (publishing.getId().equals(linkedPublishing.getId())) {
            if (link.equals(publishing.getLink())) {
                return;
            }
            publishing.setLink(link);
            publishing.save();
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void remove() {
        Library library;

        // Only POST deletes; any other method gets a bad-request response.
        if (!isPost()) {
            sendBadRequest();
            return;
        }
        // An unknown id is ignored and no error is sent.
        if ((library = Library.loadById(getPathSegment(2))) != null) {
            library.delete();
        }
    }

    /**
     * Writes a JSON array whose first entry is the PUBLISHED target, checked only when the library
     * holds a DOCUMENT control for it, followed by each document already in the library's search
     * list, always checked. For example, the output is [{id: PUBLISHED, checked: false}, {id: b1,
     * checked: true}].
     */
    public void getDocumentsForSearch()
    {
        final Library library = Library.loadById(getPathSegment(2));

        if (library == null) {
            sendNotFound();
            return;
        }

        writeJsonArray(root -> {
            root.addObject(option -> {
                option.put("id", DocumentTarget.PUBLISHED);
                option.put("title", I18n.translateCurrent("label.document_target_published"));
                option.putBoolean("checked", AccessControls.hasControl(DocumentTarget.PUBLISHED.toString(),
                    library.getId(), AccessControlType.DOCUMENT
                ));
            });
            library.getDocumentsForSearch().forEach(book -> {
                root.addObject(option -> {
                    option.put("id", book.getId());
                    option.put("title", book.getEscapedTitle(EscapeMode.ESCAPE_MD));
                    option.putBoolean("checked", true);
                });
            });
        });
    }

    /**
     * Path segment 3 is either the PUBLISHED target name or a book id, and path flag 4 chooses
     * between granting and revoking. A missing library or book throws IllegalAccessError.
     */
    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void addDocumentForSearch()
    {
        final Library library = Library.loadById(getPathSegment(2));
        final String target = getPathSegment(3);

        if (DocumentTarget.PUBLISHED.toString().equals(target)) {
            if (library == null) {
                throw new IllegalAccessError();
            }
            // The PUBLISHED target is stored by its string and the library id, while a book is
            // stored as a book and library model pair below.
            if (isPathFlag(4)) {
                (new AccessControl()).saveGrant(AccessControlType.DOCUMENT, target, library.getId());
            } else {
                AccessControls.revokeControl(AccessControlType.DOCUMENT, target, library.getId());
            }
        } else {
            final Book book = BookRepository.findBook(target);

            if (library == null || book == null) {
                throw new IllegalAccessError();
            }
            if (isPathFlag(4)) {
                (new AccessControl()).saveGrant(AccessControlType.DOCUMENT, book, library);
            } else {
                AccessControls.revokeControl(AccessControlType.DOCUMENT, book, library);
            }
        }
    }
}
