/*
 * Represents a stored library of books and menu entries, plus its display settings, publishing
 * link and document lists. Static factories either load a library through ModelDao or build
 * in-memory ones for advanced search and web pages. Several fields are caches filled on first use:
 * allItems and items by getAllItems, publishing by getPublishing, and documents by getDocuments.
 * Most boolean settings read a config text and count only the exact string "true". Callers that
 * need item data call buildItems, which fills the item lists first and then binds data onto them.
 */
package com.zensario.book.library;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.DocumentTarget;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.book.page.WebPage;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.html.layout.ColorShades;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.MaterialPalette;
import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.theme.Theme;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class Library extends Model {

    private static final long serialVersionUID = -802727961187498905L;

    /**
     * Id given to the advanced-search library; isAll compares against it.
     */
    public static final String ALL = "all";
    public static final String LIBRARY_SELECTED = "library_selected";

    private String name;
    private String description;
    private Locale locale;

    /**
     * Flat list of every item, filled together with items by getAllItems unless a factory set both
     * lists first.
     */
    private List<LibraryItem> allItems;
    /**
     * Menu-level items; for libraries built by addBook this holds the same item objects as
     * allItems.
     */
    private List<LibraryItem> items;

    /**
     * Null means not looked up yet, and empty means looked up with no publishing found, so
     * getPublishing queries at most once.
     */
    private Optional<Publishing> publishing;
    /**
     * Cached on the first getDocuments call and returned unchanged by later calls.
     */
    private List<BookExport> documents;

    public static Library loadById(String id) {
        return ModelDao.findById(Library.class, id);
    }

    public static Library loadAndBuildItems(String id, boolean clear) {
        Library library = loadById(id);

        if (library != null) {
            library.buildItems();
        }

        return library;
    }

    /**
     * Tries three sources in order: the library set on the book, then the libraryId argument when
     * it is not blank, then the library of the most recently updated item that points at the book.
     * Returns null only when all three give nothing.
     */
    public static Library findForBook(Book book, String libraryId) {
        Library library = book.getLibrary();

        if (library != null) {
            return library;
        }

        if (StringUtils.isNotBlank(libraryId)) {
            library = Library.loadById(libraryId);
        }

        if (library != null) {
            return library;
        }

        List<?> libraryItems;
        // Sorting by R_UPDATE_TIME descending puts the newest item first, so index 0 on the first
        // page is the latest link to the book.
        libraryItems = ModelDao.findFirstPage(LibraryItem.class, Condition.fromPairs(new String[]{"BOOK_ID", book.getId()}),
                new SortOrder("R_UPDATE_TIME", SortType.DESC));

        if (libraryItems.isEmpty()) {
            return null;
        }

        LibraryItem libraryItem = (LibraryItem) libraryItems.get(0);
        return Library.loadById((String) libraryItem.getAttribute("LIBRARY_ID"));
    }

    public static Library findForBookAndBuild(Book book, boolean clear, String libraryId) {
        Library library = findForBook(book, libraryId);

        if (library != null) {
            library.buildItems();
        }

        return library;
    }

    /**
     * True only for a logged-in user holding the WRITER or READER role; a null user gives false.
     */
    public static boolean canCurrentUserUse() {
        User user = RequestContext.getCurrentUser();

        if (user != null && (user.hasRole(Role.WRITER) || user.hasRole(Role.READER))) {
            return true;
        }

        return false;
    }

    /**
     * Builds an unsaved library whose id is ALL and whose items are the books the current user can
     * see, sorted by TITLE. Because allItems, items and publishing are set here, getAllItems never
     * loads a tree and getPublishing never queries for it.
     */
    public static Library createAdvancedSearch() {
        User user = RequestContext.getCurrentUser();
        Library library = new Library();
        library.setId(ALL);
        library.name = I18n.translateCurrent("label.advanced_search");
        library.locale = user.getLocale();
        library.publishing = Optional.empty();
        library.allItems = new ArrayList();
        library.items = new ArrayList();

        SortOrder sortOrder = new SortOrder("TITLE");

        for (Book book : BookRepository.findBooksForUser(user, sortOrder, null)) {
            addBook(library, book);
        }

        return library;
    }

    // Convert a web page to a library.
    public static Library fromWebPage(WebPage webPage) {
        Library library = new Library();
        library.setId(webPage.getId());
        library.setAttribute("mode", "web_page");
        library.name = webPage.getName();
        library.locale = webPage.getLocale();
        Publishing publishing = webPage.getPublishing();
        library.publishing = publishing == null ? Optional.empty() : Optional.of(publishing);

        library.allItems = new ArrayList();
        library.items = new ArrayList();

        for (Book book : webPage.getBooks()) {
            addBook(library, book);
        }

        return library;
    }

    /**
     * Skips books whose type does not support libraries; each kept book becomes one DOCUMENT item
     * that uses an EDIT export as its book holder, and that item goes into both lists.
     */
    private static void addBook(Library library, Book book) {
        if (book.getType().isSupportLibrary()) {
            LibraryItem libraryItem = new LibraryItem();
            libraryItem.setType(LibraryType.DOCUMENT);
            libraryItem.setLibrary(library);
            libraryItem.setBook(book);
            libraryItem.setBookHolder(new BookExport(book, ExportType.EDIT));

            library.allItems.add(libraryItem);
            library.items.add(libraryItem);
        }
    }

    public boolean isAll() {
        return ALL.equals(this.getId());
    }

    public boolean isWebPage() {
        return "web_page".equals(this.getAttribute("mode"));
    }

    public String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Falls back to the request locale and stores it, so later calls return that same locale.
     */
    public Locale getLocale() {
        if (this.locale == null) {
            this.locale = AppUtils.getRequestLocale();
        }

        return this.locale;
    }

    public final void setLocale(Locale locale) {
        this.locale = locale;
    }

    public final boolean isShowSidebar() {
        return "true".equals(this.getConfigText("show_sidebar"));
    }

    public final boolean isDisableSubmenuOpenOnMouseover() {
        return "true".equals(this.getConfigText("disable_submenu_open_on_mouseover"));
    }

    public final boolean isCreateFileWithScheduler() {
        return "true".equals(this.getConfigText("create_file_with_scheduler"));
    }

    public final boolean isOpenLinkInNewWindow() {
        return "true".equals(this.getConfigText("open_link_in_new_window"));
    }

    /**
     * The item's own open_option wins over the library. For example, "open_link_in_current_window"
     * gives false even when the library opens links in new windows, and any other value, or none,
     * falls back to isOpenLinkInNewWindow.
     */
    public final boolean shouldOpenInNewWindow(LibraryItem libraryItem) {
        String openOption = libraryItem.getConfigText("open_option");

        if ("open_link_in_current_window".equals(openOption)) {
            return false;
        } else if ("open_link_in_new_window".equals(openOption)) {
            return true;
        }

        return this.isOpenLinkInNewWindow();
    }

    public final boolean isHideLogo() {
        return "true".equals(this.getConfigText("hide_logo"));
    }

    /**
     * Calls getAllItems first because items is filled only as a side effect of that load.
     */
    public List<LibraryItem> getItems() {
        getAllItems();
        return items;
    }

    /**
     * For exports other than HTML, collects the books linked to this library by access control,
     * each with its public publishing. When the library also has the PUBLISHED document control,
     * publicly published books are added too. If nothing results, or for HTML exports, it falls
     * back to the library's own document items.
     */
    public final List<BookExport> getDocuments(ExportType exportType) {

        if (documents == null) {
            documents = new ArrayList();

            if (exportType != ExportType.HTML) {
                List<Book> docs = getDocumentsForSearch();
                docs.forEach(book -> documents.add(new BookExport(book, AppHelper.findPublicPublishing(book.getId()), exportType)));

                Map<String, BookExport> publishedDocuments = new LinkedHashMap();

                if (AccessControls.hasControl(DocumentTarget.PUBLISHED.toString(), this.getId(), AccessControlType.DOCUMENT)) {
                    Map<String, Publishing> publicH5pPublishings = new HashMap();
                    // Keys public ALWAYS_PRESENT and TIME_TAG publishings by book id; when a book
                    // has several, the last one read replaces the earlier ones.
                    ModelDao.forEachModel(Publishing.class, condition -> {
                        condition.addInEnums("R_TYPE", PublishingType.ALWAYS_PRESENT, PublishingType.TIME_TAG);
                        condition.addEqual("R_IS_PUBLIC", Boolean.TRUE);
                    }, publishing -> publicH5pPublishings.put(publishing.getBookId(), publishing));

                    BookRepository.findPublicBooksByTitle().forEach(book -> {
                        String bookId = book.getId();

                        if (publicH5pPublishings.containsKey(bookId)) {
                            publishedDocuments.put(book.getId(), new BookExport(book, publicH5pPublishings.get(bookId), exportType));
                        }
                    });

                }

                // Published entries keep their place when both lists hold the same book id; the
                // remaining access-control documents are then added, and the merged list is sorted
                // by book title.
                if (!publishedDocuments.isEmpty()) {
                    documents.forEach(document -> {
                        String docId = document.getId();

                        if (!publishedDocuments.containsKey(docId)) {
                            publishedDocuments.put(docId, document);
                        }
                    });

                    documents = new ArrayList(publishedDocuments.values());
                    Collections.sort(documents, (BookExport p1, BookExport p2) -> p1.getBook().getTitle().compareTo(p2.getBook().getTitle()));
                }
            }

            // Walks the item list, keeping document items the current user may open whose books
            // support content search. A book id is added only once, and blogs are left out of HTML
            // exports.
            if (documents.isEmpty()) {
                User user = RequestContext.getCurrentUser();
                Set<String> docIds = new HashSet();

                for (LibraryItem libraryItem : getAllItems()) {
                    if (libraryItem.getType().supportDocument() && isItemAccessible(libraryItem, user)) {
                        Book book = libraryItem.getBook();

                        if (book != null && book.getType().isSupportSearchContent() && !docIds.contains(book.getId())) {
                            if (exportType == ExportType.HTML && book.isBlog()) {
                                continue;
                            }

                            docIds.add(book.getId());
                            documents.add(libraryItem.getBookHolder());
                        }
                    }
                }
            }
        }

        return documents;
    }

    /**
     * Selects books whose R_ID appears as R_SUBJECT in R_ACCESS_CONTROL rows of type DOCUMENT with
     * this library as accessor, sorted by R_TITLE.
     */
    public List<Book> getDocumentsForSearch() {
        return ModelDao.findAllSorted(Book.class, condition -> condition.addInTable("R_ID", "R_SUBJECT", "R_ACCESS_CONTROL", cond -> {
            cond.addEqual("R_TYPE", AccessControlType.DOCUMENT);
            cond.addEqual("R_ACCESSOR", this.getId());
        }), new SortOrder("R_TITLE"));
    }

    /**
     * Removes duplicate books by id; since a HashMap collects them, the result has no defined
     * order.
     */
    public List<Book> getAllBooks() {
        Map<String, Book> descendants = new HashMap();
        List<LibraryItem> children = getAllItems();

        for (LibraryItem child : children) {
            Book book = child.getBook();

            if (book != null && !descendants.containsKey(book.getId())) {
                descendants.put(book.getId(), book);
            }
        }

        return new ArrayList(descendants.values());
    }

    /**
     * Synchronized so that concurrent first calls load the tree once and set allItems and items
     * together.
     */
    public synchronized List<LibraryItem> getAllItems() {
        if (allItems == null) {
            LibraryItemTree libraryItemTree = new LibraryItemTree();
            libraryItemTree.load(this);
            allItems = libraryItemTree.getFlatItems();
            items = libraryItemTree.getMenus();
        }

        return allItems;
    }

    @Override
    public final void delete() {
        // Books are read before the items are deleted, since getAllBooks walks the items being
        // removed below.
        List<Book> descendants = getAllBooks();

        for (Book book : descendants) {
            BookRepository.deletePublishings(book);
        }

        ModelDao.deleteWhere(LibraryItem.class, Condition.fromPairs(new String[]{"R_LIBRARY_ID", getId()}));
        // Removes publishings stored with this library's id in R_BOOK_ID, which are the library's
        // own publishings, not those of its books.
        ModelDao.deleteWhere(Publishing.class, Condition.fromPairs(new String[]{"R_BOOK_ID", getId()}));
        AccessControls.deleteByAccessor(this);
        super.delete();
    }

    public String getLogo() {
        String logo = this.getConfigText("logo");

        if (StringUtils.isBlank(logo)) {
            return SystemSettings.logo.get();
        }

        return logo;
    }

    public String getLogoHtml() {
        return getLogoHtmlFor(ExportType.WEB);
    }

    /**
     * With no configured logo, uses the default logo path. For HTML exports with image extensions
     * enabled, an upload path gets its extension added; for example, an upload "u1" with no
     * extension becomes "/r/image/get/u1.png". A configured logo is an upload id placed after
     * "/r/image/get/", and data-default always carries the default logo path.
     */
    public final String getLogoHtmlFor(ExportType exportType) {
        String logo = this.getConfigText("logo");

        if (StringUtils.isBlank(logo)) {
            com.zensario.base.web.RequestContext webResources = new com.zensario.base.web.RequestContext();
            String logoPath = webResources.getDefaultLogo();

            if (exportType == ExportType.HTML && SystemSettings.supportHtmlImageExtension.isTrue() && logoPath.startsWith("/r/image/get/")) {
                // Removing the "/r/image/get/" prefix leaves the upload id for the lookup.
                Upload upload = ModelDao.findById(Upload.class, logoPath.replaceAll("/r/image/get/", ""));

                if (upload != null) {
                    String ext = upload.getExtension();
                    logoPath = String.format("/r/image/get/%s.%s", upload.getId(), ext != null ? ext : "png");
                }
            }

            return new StringBuilder("<img src=\"")
                    .append(logoPath)
                    .append("\" data-default=\"")
                    .append(logoPath).append("\">").toString();
        }

        if (exportType == ExportType.HTML && SystemSettings.supportHtmlImageExtension.isTrue()) {
            Upload upload = ModelDao.findById(Upload.class, logo);
            if (upload != null) {
                String ext = upload.getExtension();
                logo = String.format("%s.%s", upload.getId(), ext != null ? ext : "png");
            }
        }

        return new StringBuilder("<img src=\"/r/image/get/")
                .append(logo)
                .append("\" data-default=\"")
                .append(new com.zensario.base.web.RequestContext().getDefaultLogo())
                .append("\">").toString();
    }

    public String getFavicon() {
        String favicon = this.getConfigText("favicon");

        if (StringUtils.isBlank(favicon)) {
            return SystemSettings.favicon.get();
        }

        return favicon;
    }

    /**
     * Builds the same tag form as getLogoHtmlFor for WEB export: the default favicon path when
     * none is configured, else the upload id under "/r/image/get/".
     */
    public String getFaviconHtml() {
        String favicon = this.getConfigText("favicon");

        if (StringUtils.isBlank(favicon)) {
            com.zensario.base.web.RequestContext webResources = new com.zensario.base.web.RequestContext();
            String faviconPath = webResources.getDefaultFavicon();
            return new StringBuilder("<img src=\"")
                    .append(faviconPath)
                    .append("\" data-default=\"")
                    .append(faviconPath)
                    .append("\">").toString();
        }

        return new StringBuilder("<img src=\"/r/image/get/")
                .append(favicon)
                .append("\" data-default=\"")
                .append(new com.zensario.base.web.RequestContext().getDefaultFavicon())
                .append("\">").toString();
    }

    public ColorShades getThemeColor() {
        return MaterialPalette.getShades(ColorType.get(this.getConfigText("theme_color")));
    }

    public ColorType getThemeColorType() {
        return ColorType.get(this.getConfigText("theme_color"));
    }

    /**
     * Returns a new, unsaved Theme when WEB_THEME_ID matches nothing, so the result is never null;
     * the viewer layout below can be null.
     */
    public Theme getWebTheme() {
        Theme theme = ModelDao.findById(Theme.class, (String) this.getAttribute("WEB_THEME_ID"));

        if (theme == null) {
            theme = new Theme();
        }

        return theme;
    }

    public WebViewerStyle getWebViewerLayout() {
        return ModelDao.findById(WebViewerStyle.class, (String) this.getAttribute("WEB_VIEWER_LAYOUT_ID"));
    }

    /**
     * Null when the library has no publishing; otherwise the publishing link with a leading slash.
     */
    public String getLink() {
        Publishing publishing;

        if ((publishing = getPublishing()) == null) {
            return null;
        }

        return new StringBuilder("/").append(publishing.getLink()).toString();
    }

    public String getLinkWithoutPrefix() {
        Publishing publishing;

        if ((publishing = getPublishing()) == null) {
            return null;
        }

        return getPublishing().getLinkWithoutPrefix();
    }

    /**
     * Unpublished libraries fall back to the internal search route; for example, id "abc" gives
     * "/r/library_search/abc".
     */
    public String getSearchLink() {
        Publishing publishing;

        if ((publishing = getPublishing()) == null) {
            return new StringBuilder("/r/library_search/").append(this.getId()).toString();
        }

        return new StringBuilder("/").append(publishing.getLink()).toString();
    }

    /**
     * Uses the first publishing that AppHelper.findPublishings returns for this id and caches the
     * result, including an empty one.
     */
    public Publishing getPublishing() {
        if (publishing == null) {
            String lid = this.getId();
            List<Publishing> publishings = AppHelper.findPublishings(lid, true);
            publishing = publishings.isEmpty() ? Optional.empty() : Optional.of(publishings.get(0));
        }

        return publishing.isPresent() ? publishing.get() : null;
    }

    /**
     * An anonymous viewer of a web-page library may see an item only when the page's publishing is
     * publicly accessible and the item's book has a public publishing; items without a book are
     * refused. In every other case, including a null user on a normal library, the item decides
     * through isAccessibleBy.
     */
    public final boolean isItemAccessible(LibraryItem item, User user) {
        if (user == null && isWebPage()) {
            Publishing webPagePublishing = getPublishing();

            if (webPagePublishing != null && webPagePublishing.isPublicAccessible()) {
                Book book = item.getBook();

                if (book != null) {
                    return AppHelper.findPublicPublishing(book.getId()) != null;
                }
            }

            return false;
        }

        return item.isAccessibleBy(user);
    }

    public WebPage getCssPage() {
        String cssId = (String) this.getAttribute("CSS_ID");

        if (StringUtils.isNotBlank(cssId)) {
            return WebPage.loadById(cssId);
        }

        return null;
    }

    /**
     * Queries the database every time and does not use the cached items list; it returns only the
     * four menu types.
     */
    public List<LibraryItem> getMenus() {
        return ModelDao.findAllWhere(LibraryItem.class, tb -> {
            tb.addEqual("LIBRARY_ID", this.getId());
            tb.addInEnums("TYPE", LibraryType.MENU, LibraryType.MENU_DOCUMENT, LibraryType.MENU_LINK, LibraryType.MENU_GLOSSARY);
        });
    }

    /**
     * getAllItems runs first as an argument, so the binder always receives loaded items.
     */
    public final void buildItems() {
        new LibraryItemBinder().attachItemData(this, this.getAllItems());
    }

    // Return home page.
    public WebPage getMainPage() {
        String mainPageId = (String) this.getAttribute("MAIN_PAGE_ID");

        if (StringUtils.isBlank(mainPageId)) {
            return null;
        }

        return WebPage.loadById(mainPageId);
    }

    public final boolean isKeepLibrary() {
        return "true".equals(this.getConfigText("keep_library"));
    }

    /**
     * Adds the library id as the _l query parameter only when keep_library is "true"; for example,
     * "/doc/5" with id "abc" becomes "/doc/5?_l=abc".
     */
    public final String appendLibraryParam(String url) {
        if (!isKeepLibrary()) {
            return url;
        }

        return url + "?_l=" + getId();
    }

    public final boolean isDisableSearchHistoryForDocuments() {
        return "true".equals(this.getConfigText("disable_search_history_for_documents"));
    }
}
