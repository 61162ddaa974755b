/*
 * Represents one stored entry of a library's menu tree, and its type decides its role. Menus hold
 * columns, columns hold groups or leaves, groups hold leaves, and document or link leaves point at
 * content. Document items resolve their target lazily from the BOOK_ID, R_BOOK_ID and url
 * attributes into a cached book, page, channel, chapter or element, and those caches feed the
 * label, link, title, selection and access methods. Names starting with "#" mark built-in entries
 * such as home, table of contents, search, me and download, which are checked before any
 * type-based branch. Menu JSON and visibility use only children added in memory through addChild,
 * while the column, group, parent and sibling methods query the store.
 */
package com.zensario.book.library;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.glossary.Glossary;
import com.zensario.book.page.WebPage;
import com.zensario.html.layout.ColorType;
import com.zensario.json.JsonObject;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Channel;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public class LibraryItem extends Model {

	private static final long serialVersionUID = -3382804579753515342L;

	private String name;
	private String url;
	private String description;
	private LibraryType type;
	
	/**
	 * Filled only by addChild and never loaded from the store, so getChildren, getDescendants,
	 * toMenuJson and hasVisibleContent see only items added this way.
	 */
	private List<LibraryItem> children;
	
	/**
	 * Lazily loaded caches of the resolved target: the getters load a value only while it is null,
	 * so a later change to BOOK_ID or url does not replace a value already cached.
	 */
	private Library library;
	private Publishing publishing;
	private Book book;
	private BookExport bookHolder;
	private Chapter chapter;
	private ChapterElement element;
	private WebPage page;
	private Channel channel;
	
	public LibraryItem() {
	}

	public LibraryItem(LibraryType type) {
		this.type = type;
	}
	
	public boolean isHome() {
		// This is a prefix match, so a name such as "#home(x)" also counts; isMe and isDownload
		// need an exact match.
		if (name != null && name.startsWith("#home")) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isToc() {
		if (name != null && name.startsWith("#toc")) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isSearch() {
		if (name != null && name.startsWith("#search")) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isMe() {
		return "#me".equals(name);
	}
	
	public boolean isDownload() {
		return "#download".equals(name);
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Use for displaying the item name, can be null
	 * 
	 */
	public String getDisplayName() {
		// Markdown escaping applies only when a document name is the "${title}" placeholder; every
		// other case returns a translated label or the raw name.
		return resolveLabel(EscapeMode.MD);
	}

	public final String resolveLabel(EscapeMode mode) {
		if (isHome()) {
			return I18n.translateCurrent("label.home");
		} else if (isToc()) {
			return I18n.translateCurrent("label.toc");
		} else if (isSearch()) {
			return I18n.translateCurrent("label.search");
		} else if (isDownload()) {
			return I18n.translateCurrent("label.download");
		} else if (type.supportDocument()) {
			if ("${title}".equals(name)) {
				return resolveDocumentTitle(mode);
			} else {
				return name;
			}
		} else {
			return name;
		}
	}
	
	/**
	 * Built-in names are checked before the type. Link types return the stored url, document types
	 * resolve a book, then a web page, then a channel, and any other type throws. The parameter
	 * shadows the type field, so the item's own type is read as this.type.
	 */
	public final String resolveLink(ExportType type) {
		if (this.isHome()) {
			if (type == ExportType.HTML) {
				return "index.html";
			} else {
				return getLibrary().getSearchLink();
			}
		} else if (this.isToc() || this.isSearch()) {
			return "#";
		} else if (this.isDownload()) {
			// The download path uses the R_LIBRARY_ID attribute, not LIBRARY_ID.
			return String.format("/r/library_download/%s", getAttribute("R_LIBRARY_ID"));
		} else if (this.type.supportLink()) {
			// Only root-relative urls get the context path for HTML export; any other url is
			// returned unchanged.
			if (type == ExportType.HTML && this.url != null && this.url.startsWith("/")) {
				return AppUtils.toContextUrl(this.url);
			} else {
				return this.url;
			}
		} else if (this.type.supportDocument()) {
			Book book = getBook();
			if (book != null) {
				if (type == ExportType.HTML && (book.isBlog() || book.isVideo() || book.isStatic())) {
					String baseUrl = SystemSettings.domainUrl.get();
					// Removes one trailing slash from the configured domain before the publishing
					// url is appended to it directly.
					if (baseUrl.endsWith("/")) {
						baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
					}
					return baseUrl + BookRepository.buildPublishingUrl(book, getPublicPublishing());
				} else {
					// Static books never get an anchor: they return either their publishing url or
					// the static loader path, each with the library parameter appended.
					if (book.isStatic()) {
						Publishing publishing = getPublicPublishing();
						if (publishing != null) {
							return library.appendLibraryParam(BookRepository.buildPublishingUrl(book, publishing));
						} else {
							return library.appendLibraryParam("/r/static/load/" + book.getId());
						}
					}
					String link = BookRepository.buildPublishingUrl(book, getPublicPublishing(), type);
					if (type == ExportType.HTML) {
						// In HTML export every slash becomes "@", so "/a/b" turns into "@a@b"
						// before the library parameter and any anchor are added.
						link = link.replaceAll("/", "@");
					}
					link = library.appendLibraryParam(link);
					String anchor;
					// A non-blank url marks a chapter or element target. The anchor uses the
					// chapter's context id first, then the element's, and falls back to the raw
					// url.
					if (StringUtils.isNotBlank(anchor = this.getUrl())) {
						Chapter chapter = this.getChapter();
						if (chapter != null) {
							link += "#" + chapter.getContextId();
						} else {
							ChapterElement element = this.getElement();
							if (element != null) {
								link += "#" + element.getContextId();
							} else {
								link += "#" + anchor;
							}
						}
					}
					return link;
				}
			} else {
				WebPage page = getPage();
				// With no book, a web page is tried: HTML export gives "<link>.html", or
				// "<id>.html" when the page has no publishing, and other exports give the
				// published link or the page loader path.
				if (page != null) {
					Publishing publishing = page.getPublishing();
					if (type == ExportType.HTML) {
						return String.format("%s.html", publishing != null ? publishing.getLink() : page.getId());
					}
					return library.appendLibraryParam(publishing != null ? "/" + publishing.getLink() : 
						"/r/web_page/load/" + page.getId());
				} else if (type != ExportType.HTML) {
					Channel channel = getChannel();
					if (channel != null) {
						Publishing publishing = channel.getPublishing();
						return library.appendLibraryParam(publishing != null ? "/" + publishing.getLink() : 
							"/r/forum/most_recent/" + channel.getId());
					}
				}
			}
			return null;
		} else {
			throw new IllegalStateException();
		}
	}
	
	public final void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public LibraryType getType() {
		// A null type reads as DOCUMENT only through this getter; the other methods read the field
		// directly.
		if (type == null) {
			return LibraryType.DOCUMENT;
		}
		return type;
	}

	public final void setType(LibraryType type) {
		this.type = type;
	}
	
	public ColorType getColor() {
		String value = getConfigText("color");
		if (StringUtils.isBlank(value)) {
			return null;
		} else {
			// valueOf throws IllegalArgumentException when the stored text is not the exact name
			// of a ColorType constant.
			return ColorType.valueOf(value);
		}
	}
	
	public String getMenuIcon() {
		return getConfigText("icon");
	}
	
	public final boolean isOnlyIcon() {
		// The flag alone is not enough: without a non-blank icon this returns false.
		if ("true".equals(getConfigText("only_icon")) && StringUtils.isNotBlank(getMenuIcon())) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getDocumentTitle() {
		return resolveDocumentTitle(EscapeMode.MD);
	}

	/**
	 * Unsaved items get null. A blank url means the target is a whole book, page or channel, tried
	 * in that order, with the raw R_BOOK_ID as the last resort. Otherwise the url names a chapter
	 * or element, and the url itself is returned when neither resolves.
	 */
	public final String resolveDocumentTitle(EscapeMode mode) {
		if (!isPersistent()) {
			return null;
		}
		if (!type.supportDocument()) {
			throw new IllegalStateException();
		}
		String url;
		if (StringUtils.isBlank(url = getUrl())) {
			Book book = getBook();
			if (book != null) {
				return book.getEscapedTitle(mode);
			} else {
				WebPage page = getPage();
				if (page != null) {
					return page.getName();
				}
				Channel channel = getChannel();
				if (channel != null) {
					return channel.getName();
				}
				return getStringAttribute("R_BOOK_ID");
			}
		} else {
			Chapter chapter = getChapter();
			if (chapter != null) {
				return chapter.getEscapedTitle(mode);
			} else {
				ChapterElement element = getElement();
				if (element != null) {
					String content = element.getContent();
					// Only EscapeMode.FALSE strips markup and decodes HTML entities, so "a &amp;
					// b" becomes "a & b"; other modes return the stored content unchanged.
					if (content != null && mode == EscapeMode.FALSE) {
						content = StringEscapeUtils.unescapeHtml4(AppUtils.stripAllMarkup(content));
					}
					return content;
				} else {
					return url;
				}
			}
		}
	}
	
	/**
	 * Tries the id as a book, chapter, chapter element, web page and channel, in that order, and
	 * stops at the first match. Whole targets clear url. Chapter and element targets keep the id
	 * in url and store the owning book in BOOK_ID. An element whose chapter is missing, or an id
	 * that matches nothing, leaves the item unchanged.
	 */
	public final void assignTarget(String id) {
		Book book;
		if ((book = BookRepository.findBook(id)) != null) {
			setAttribute("BOOK_ID", book.getId());
			url = null;
		} else {
			Chapter chapter;
			if ((chapter = Chapter.findChapter(id)) != null) {
				setAttribute("BOOK_ID", chapter.getAttribute("BOOK_ID"));
				url = id;
			} else {
				ChapterElement element;
				if ((element = ModelDao.findById(ChapterElement.class, id)) != null) {
					if ((chapter = Chapter.findChapter((String)element.getAttribute("CHAPTER_ID"))) != null) {
						setAttribute("BOOK_ID", chapter.getAttribute("BOOK_ID"));
						url = id;
					}
				} else {
					WebPage page;
					if ((page = WebPage.findWebPage(id)) != null) {
						setAttribute("BOOK_ID", page.getId());
						url = null;
					} else {
						Channel channel;
						if ((channel = ModelDao.findById(Channel.class, id)) != null) {
							setAttribute("BOOK_ID", channel.getId());
							url = null;
						}
					}
				}
			}
		}
	}
	
	public final void assignGlossary(String id) {
		Glossary glossary;
		if ((glossary = ModelDao.findById(Glossary.class, id)) != null) {
			// Glossary ids go into R_BOOK_ID, the attribute that getChannel and the title fallback
			// also read.
			setAttribute("R_BOOK_ID", glossary.getId());
		}
	}

	/**
	 * Without a book, the item is accessible only if its page has a publishing. A book with a
	 * public publishing is open to everyone, including a null user. Otherwise the user needs some
	 * access to the book.
	 */
	public final boolean isAccessibleBy(User user) {
		Book book = getBook();
		if (book == null) {
			WebPage page;
			if ((page = getPage()) != null && page.getPublishing() != null) {
				return true;
			}
			return false;
		} else if (getPublicPublishing() != null) {
			return true;
		} else {
			if (user != null && book.hasAnyAccess(user)) {
				return true;
			}
		}
		return false;
	}
	
	public Publishing getPublicPublishing() {
		if (!type.supportDocument()) {
			return null;
		}
		// Only a found publishing is cached; when the lookup returns null it runs again on every
		// call.
		if (publishing == null) {
			Book book = getBook();
			if (book == null) {
				return null;
			} else {
				publishing = AppHelper.findPublicPublishing(book.getId());
			}
		}
		return publishing;
	}

	public final void setPublishing(Publishing publishing) {
		this.publishing = publishing;
	}

	public final boolean hasBook() {
		if (getBook() != null) {
			return true;
		}
		return false;
	}
	public Book getBook() {
		if (!type.supportDocument()) {
			return null;
		}
		if (book == null) {
			book = BookRepository.findBook((String)getAttribute("BOOK_ID"));
		}
		return book;
	}
	
	public final void setBook(Book book) {
		// The first value wins: a cached or lazily loaded book is never replaced here, and
		// non-document types ignore the call.
		if (this.book != null || !type.supportDocument()) {
			return;
		}
		this.book = book;
	}
	
	public BookExport getBookHolder() {
		return resolveBookHolder(ExportType.HTML);
	}
	public final BookExport resolveBookHolder(ExportType exportType) {
		// The holder is built once, so exportType matters only on the first call; later calls
		// return the same holder whatever type they pass.
		if (bookHolder == null) {
			bookHolder = new BookExport(getBook(), getPublicPublishing(), exportType);
		}
		return bookHolder;
	}
	public final void setBookHolder(BookExport bookHolder) {
		this.bookHolder = bookHolder;
		// Unlike setBook, this overwrites any cached book with the holder's book.
		this.book = bookHolder.getBook();
	}
	
	public Chapter getChapter() {
		if (!type.supportDocument() || StringUtils.isBlank(url)) {
			return null;
		}
		// The chapter and element caches exclude each other: once either is set, the other getter
		// stops looking up, so a url that resolved to a chapter is never queried as an element.
		if (chapter == null && element == null) {
			chapter = Chapter.findChapter(url);
		}
		return chapter;
	}
	public final void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}
	
	public ChapterElement getElement() {
		if (!type.supportDocument() || StringUtils.isBlank(url)) {
			return null;
		}
		if (element == null && chapter == null) {
			element = ModelDao.findById(ChapterElement.class, url);
		}
		return element;
	}
	public final void setElement(ChapterElement element) {
		this.element = element;
	}

	public final boolean hasPage() {
		if (getPage() != null) {
			return true;
		}
		return false;
	}
	
	public WebPage getPage() {
		if (!type.supportDocument()) {
			return null;
		}
		if (page == null) {
			// Reads BOOK_ID, the same attribute as getBook, because assignTarget stores page ids
			// there.
			page = WebPage.findWebPage((String)getAttribute("BOOK_ID"));
		}
		return page;
	}
	
	public Channel getChannel() {
		if (!type.supportDocument()) {
			return null;
		}
		if (channel == null) {
			// Channels are looked up through R_BOOK_ID, not BOOK_ID.
			channel = ModelDao.findById(Channel.class, getStringAttribute("R_BOOK_ID"));
		}
		return channel;
	}
	
	public Library getLibrary() {
		if (library == null) {
			library = Library.loadById((String)getAttribute("LIBRARY_ID"));
		}
		return library;
	}
	public final void setLibrary(Library library) {
		this.library = library;
	}
	
	@Override
	public final void save() {
		flushBook();
		super.save();
	}
	
	@Override
	public final void delete() {
		flushBook();
		super.delete();
	}
	
	/**
	 * Both save and delete first remove every publishing of the target book; non-document items
	 * and items without a book skip this step.
	 */
	private void flushBook() {
		if (type != null && type.supportDocument()) {
			Book book = getBook();
			if (book != null) {
				BookRepository.deletePublishings(book);
			}
		}
	}
	
	public List<LibraryItem> getChildren() {
		if (children == null) {
			return Collections.emptyList();
		}
		return children;
	}
	
	public List<LibraryItem> getDescendants() {
		// Direct children come first, then the whole subtree of each child in turn, so children A
		// and B, where A has A1, give [A, B, A1].
		List<LibraryItem> descendants = new ArrayList<>();
		List<LibraryItem> children = getChildren();
		descendants.addAll(children);
		children.forEach(c -> descendants.addAll(c.getDescendants()));
		return descendants;
	}
	
	public final void addChild(LibraryItem item) {
		// Document and link types are leaves and reject children.
		if (type.isLeaf()) {
			throw new IllegalStateException();
		}
		if (children == null) {
			children = new ArrayList<LibraryItem>();
		}
		children.add(item);
	}
	
	public final JsonObject toMenuJson(ExportType exportType, String selectedLibraryItemId) {
		// Only MENU items serialize here. The result holds a "columns" array of visible children,
		// each rendered recursively by toJson with the same export type and selection id.
		if (type != LibraryType.MENU) {
			throw new IllegalStateException();
		}
		
		JsonObject root = new JsonObject();
		root.putArray("columns", array -> {
			getChildren().forEach(s -> {
				if (s.hasVisibleContent(exportType)) {
					array.add(s.toJson(exportType, selectedLibraryItemId));
				}
			});
		});
		return root;
	}
	
	/**
	 * Columns and groups nest their visible children, and groups add a name and an optional icon.
	 * Document and link leaves carry name, url, an optional "_blank" target, a selected flag and
	 * an icon. Any other type yields only its lower-cased type name.
	 */
	private JsonObject toJson(ExportType exportType, String selectedLibraryItemId) {
		JsonObject root = new JsonObject();
		root.put("type", type.toString().toLowerCase());
		if (type == LibraryType.COLUMN) {
			root.putArray("children", array -> {
				getChildren().forEach(s -> {
					if (s.hasVisibleContent(exportType)) {
						array.add(s.toJson(exportType, selectedLibraryItemId));
					}
				});
			});
		} else if (type == LibraryType.GROUP) {
			root.put("name", getName());
			String icon;
			if (StringUtils.isNotBlank(icon = this.getMenuIcon())) {
				root.put("icon", icon);
			}
			root.putArray("children", array -> {
				getChildren().forEach(s -> {
					if (s.hasVisibleContent(exportType)) {
						array.add(s.toJson(exportType, selectedLibraryItemId));
					}
				});
			});
		} else if (type == LibraryType.DOCUMENT || type == LibraryType.LINK) {
			root.put("name", this.getDisplayName());
			root.put("url", resolveLink(exportType));
			String target;
			if ((target = this.resolveTarget(this, exportType)) != null) {
				root.put("target", "_blank");
			}
			if (this.isSelected(selectedLibraryItemId)) {
				root.putBoolean("selected", true);
			}
			String icon;
			if (StringUtils.isNotBlank(icon = this.getMenuIcon())) {
				root.put("icon", icon);
			}
		}
		return root;
	}
	public final String resolveTarget(LibraryItem item, ExportType exportType) {
		// The library decides first. If it allows a new window, link types always get "_blank",
		// and document types get it only for blog or video books in HTML export.
		if (!library.shouldOpenInNewWindow(item)) {
			return null;
		}
		if (type.supportLink()) {
			return "_blank";
		}
		if (type.supportDocument() && exportType == ExportType.HTML) {
			Book book = getBook();
			if (book != null) {
				return (book.isBlog() || book.isVideo()) ? "_blank" : null;
			}
		}
		return null;
	}
	
	public List<LibraryItem> getColumns() {
		if (type != LibraryType.MENU) {
			throw new IllegalStateException();
		}
		// This queries the store, not the in-memory children list.
		List<LibraryItem> columns = ModelDao.findAllWhere(LibraryItem.class, c -> {
			c.addEqual("TYPE", LibraryType.COLUMN);
			c.addEqual("PARENT_ID", this.getId());
		});
		// A menu with no stored columns gets one default column created and saved, so this getter
		// writes to the store.
		if (columns.isEmpty()) {
			columns.add(createDefaultColumn(columns));
		}
		
		return columns;
	}
	
	private LibraryItem createDefaultColumn(List<LibraryItem> list) {
		LibraryItem column = new LibraryItem();
		column.type = LibraryType.COLUMN;
		column.setAttribute("LIBRARY_ID", getAttribute("LIBRARY_ID"));
		column.setAttribute("PARENT_ID", getId());
		// SORT is one past the current count, so a menu that already has two columns gets a new
		// column with SORT 3.
		column.setAttribute("SORT", list.size() + 1);
		column.save();
		return column;
	}
	
	public final LibraryItem addColumn() {
		// This accepts all four menu types through isMenu, while getColumns and toMenuJson accept
		// only MENU.
		if (!type.isMenu()) {
			throw new IllegalStateException();
		}
		
		List<LibraryItem> columns = ModelDao.findAllWhere(LibraryItem.class, c -> {
			c.addEqual("TYPE", LibraryType.COLUMN);
			c.addEqual("PARENT_ID", this.getId());
		});
		
		return createDefaultColumn(columns);
	}
	
	public List<LibraryItem> getGroups() {
		if (type != LibraryType.COLUMN) {
			throw new IllegalStateException();
		}
		return ModelDao.findAllWhere(LibraryItem.class, c -> {
			c.addEqual("TYPE", LibraryType.GROUP);
			c.addEqual("PARENT_ID", this.getId());
		});
	}
	
	// processes the nested items first, then deletes this item
	public final void saveRecursively() {
		// Menus descend through getColumns, which may first create a default column. Columns and
		// groups descend through every stored item with this PARENT_ID. Leaves go straight to
		// delete, which also removes their book's publishings.
		if (type == LibraryType.MENU) {
			getColumns().forEach(o -> o.saveRecursively());
		} else if (type == LibraryType.COLUMN || type == LibraryType.GROUP) {
			ModelDao.findAllWhere(LibraryItem.class, c -> {
				c.addEqual("PARENT_ID", getId());
			}).forEach(o -> o.saveRecursively());
		}
		this.delete();
	}
	
	public LibraryItem getColumn() {
		if (type != LibraryType.DOCUMENT && type != LibraryType.LINK) {
			throw new IllegalStateException();
		}
		LibraryItem parent;
		// A leaf's parent is either its column or a group; for a group, one more step up reaches
		// the column. A missing parent at either step throws.
		if ((parent = ModelDao.findById(LibraryItem.class, (String)getAttribute("PARENT_ID"))) == null) {
			throw new IllegalStateException();
		}
		if (parent.getType() == LibraryType.GROUP) {
			parent = ModelDao.findById(LibraryItem.class, (String)parent.getAttribute("PARENT_ID"));
		}
		if (parent == null) {
			throw new IllegalStateException();
		}
		return parent;
	}
	
	public List<LibraryItem> getSiblings() {
		// Menu siblings come from the library's menu list. For any other item they are all stored
		// items sharing its PARENT_ID, this item included.
		if (type.isMenu()) {
			return getLibrary().getMenus();
		} else {
			return ModelDao.findAllWhere(LibraryItem.class, c -> {
				c.addEqual("PARENT_ID", this.getAttribute("PARENT_ID"));
			});
		}
	}
	
	public String getIcon() {
		if (type == LibraryType.GROUP) {
			return "project_type";
		} else if (type == LibraryType.LINK) {
			return "link_type";
		} else if (type.supportDocument()) {
			Book book;
			if ((book = this.getBook()) != null) {
				return book.getType().getKlass();
			}
		}
		return null;
	}
	
	public LibraryItem getMenu() {
		if (type.isMenu()) {
			return this;
		}
		// Walks up PARENT_ID recursively until a menu type is reached; a missing parent on the way
		// fails with NullPointerException.
		return ModelDao.findById(LibraryItem.class, (String)getAttribute("PARENT_ID")).getMenu();
	}
	
	public final boolean hasVisibleContent(ExportType exportType) {
		// Built-in entries are always visible, and download is visible only outside HTML export.
		if (isHome() || isToc() || isSearch() || isMe()) {
			return true;
		}
		if (this.isDownload() && exportType != ExportType.HTML) {
			return true;
		}
		// Containers are visible when any in-memory child is visible, checked recursively, so an
		// empty container is hidden.
		if (this.type == LibraryType.MENU) {
			List<LibraryItem> items;
			if ((items = this.getChildren()) == null || items.isEmpty()) {
				return false;
			}
			for (LibraryItem item : items) {
				if (item.hasVisibleContent(exportType)) {
					return true;
				}
			}
			return false;
		} else if (this.type == LibraryType.COLUMN) {
			List<LibraryItem> items;
			if ((items = this.getChildren()) == null || items.isEmpty()) {
				return false;
			}
			for (LibraryItem item : items) {
				if (item.hasVisibleContent(exportType)) {
					return true;
				}
			}
			return false;
		} else if (this.type == LibraryType.GROUP) {
			List<LibraryItem> items;
			if ((items = this.getChildren()) == null || items.isEmpty()) {
				return false;
			}
			for (LibraryItem item : items) {
				if (item.hasVisibleContent(exportType)) {
					return true;
				}
			}
			return false;
		} else if (this.type.supportDocument()) {
			// A document leaf is visible when it resolves to a book, a page or a channel, tried in
			// that order.
			if (getBook() != null || getPage() != null || getChannel() != null) {
				return true;
			} else {
				return false;
			}
		} else if (this.type.supportLink()) {
			return StringUtils.isNotBlank(url);
		} else if (this.type == LibraryType.MENU_GLOSSARY) {
			// The glossary menu shows only outside HTML export.
			if (exportType != ExportType.HTML) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public final boolean isSelected(String selectedLibraryItemId) {
		// Only whole-target document items can be selected: the url must be blank, and the id is
		// compared with the book's id, or with the page's id when there is no book.
		if (type.supportDocument() && selectedLibraryItemId != null && !StringUtils.isNotBlank(url)) {
			Book book;
			if ((book = getBook()) != null) {
				return book.getId().equals(selectedLibraryItemId);
			}
			WebPage page;
			if ((page = getPage()) != null) {
				return page.getId().equals(selectedLibraryItemId);
			}
			return false;
		}
		return false;
	}
	
	public LibraryItem getParent() {
		return ModelDao.findById(LibraryItem.class, (String)getAttribute("PARENT_ID"));
	}
	
	public String getKeyword() {
		// The keyword is the text after "#" up to the first "(", so "#toc(2)" gives "toc" and
		// "#me" gives "me"; names without a leading "#" give null.
		if (name != null && name.startsWith("#")) {
			int index;
			if ((index = name.indexOf('(')) == -1) {
				return name.substring(1);
			} else {
				return name.substring(1, index);
			}
		} else {
			return null;
		}
	}
}
