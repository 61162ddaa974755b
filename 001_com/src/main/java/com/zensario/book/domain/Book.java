/*
 * Represents a stored document (book, article, blog, topic document and other types) as a Model
 * record, with its metadata fields and settings. Themes, viewer styles, page layout, library and
 * chapters are looked up from id attributes the first time they are asked for, then kept in
 * fields. Boolean options are read from config text. The chapter methods attach chapters, change
 * their order or delete them, and each ends with ModelDao.purgeById for this book's id. save()
 * deletes publishings before saving and dispatches a BookLoadEvent afterwards, and the access
 * checks pass the user to a BookPermissions built on this instance.
 */
package com.zensario.book.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.base.tool.text.SuperscriptFormatter;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.domain.navigation.BookLoadEvent;
import com.zensario.book.domain.navigation.BookStructureChangedEvent;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.library.Library;
import com.zensario.book.page.WebPage;
import com.zensario.book.translate.Translate;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.book.imports.ReferenceResolver;
import com.zensario.html.component.UILabelPanel;
import com.zensario.json.JsonMode;
import com.zensario.json.JsonObject;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.annotation.TypeLink;
import com.zensario.project.Project;
import com.zensario.theme.ChapterNumberStripper;
import com.zensario.theme.Theme;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * The theme, style, layout, library and chapter fields are caches filled by their getters. Once a
 * getter has set one, it no longer reads the attribute, so changing an id attribute later has no
 * effect on the cached value of this instance.
 */
@TypeLink(targetType = BookAfterCreate.class)
public class Book extends Model {

	private static final long serialVersionUID = -2365862493017674148L;
	private String title;
	private String subtitle;
	private String edition;
	private String author;
	private String subject;
	private String keywords;
	private String parameters;
	/**
	 * The initializer and getType() together make a missing type read as BOOK, so the is*
	 * predicates below treat a null type as a book.
	 */
	private DocumentType type = DocumentType.BOOK;
	private Locale locale;
	private WebViewerStyle style;
	private PdfPageLayout pageLayout;
	private List<Chapter> chapters;
	private Theme webThemeObj;
	private Theme pdfThemeObj;
	private Theme htmlThemeObj;
	private Theme epubThemeObj;
	private Theme wordThemeObj;
	/**
	 * Built with this instance; every has*Access method passes the user to it.
	 */
	private BookPermissions accessResolution = new BookPermissions(this);
	private Library bookLibrary;
	
	/**
	 * The three name getters differ only in the BookName constructor they call; the rendering
	 * itself happens in BookName.
	 */
	public String getName() {
		return new BookName(this).render();
	}
	
	public final String getNameFor(String setName) {
		return new BookName(this, setName).render();
	}
	
	public final String getPublishedName(String format, Publishing published) {
		return new BookName(this, published, format).render();
	}

	/**
	 * Pattern.quote matches the two characters backslash and n, not a real newline. A stored "Part
	 * 1\nIntro" with a literal backslash-n is returned as "Part 1 Intro". getPlainTitle returns
	 * the stored value unchanged.
	 */
	public String getTitle() {
		String value = this.title;
		if(value != null) {
			value = value.replaceAll(Pattern.quote("\\n"), " ");
		}
		
		return value;
	}
	
	/**
	 * TRUE only HTML-escapes. MD escapes and then lets SuperscriptFormatter turn markup into HTML.
	 * ESCAPE_MD escapes and then deletes every caret, so "E=mc^2^" becomes "E=mc2". Any other mode
	 * returns the title without escaping.
	 */
	public final String getEscapedTitle(EscapeMode escape) {
		
		String value = getTitle();
		if(escape == EscapeMode.TRUE) {
			return StringEscapeUtils.escapeHtml4(value);
		}
		else if(escape == EscapeMode.MD) {
			value = StringEscapeUtils.escapeHtml4(value);
			value = new SuperscriptFormatter(value).getHtml();
			return value;
		}
		else if(escape == EscapeMode.ESCAPE_MD) {
			value = StringEscapeUtils.escapeHtml4(value);
			value = value.replaceAll("\\^", "");
			return value;
		}
		
		return value;
	}
	
	public String getPlainTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public final String getEscapedSubtitle(EscapeMode escape) {
		
		if(escape == EscapeMode.TRUE) {
			return StringEscapeUtils.escapeHtml4(subtitle);
		}
		
		return subtitle;
	}
	
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public String getEdition() {
		return edition;
	}
	
	public final String getEscapedEdition(EscapeMode escape) {
		
		if(escape == EscapeMode.TRUE) {
			return StringEscapeUtils.escapeHtml4(edition);
		}
		
		return edition;
	}
	
	public final void setEdition(String edition) {
		this.edition = edition;
	}
	
	/**
	 * When no author is set, the current user's name is written into the field. It is
	 * kept for later calls and for save.
	 */
	public String getAuthor() {
		
		if(author == null) {
			// When there is no current user, author stays null and the lookup is tried again on
			// the next call.
			User user = RequestContext.getCurrentUser();
			if(user != null) {
				author = user.getEscapedName(EscapeMode.FALSE);
			}
		}
		
		return author;
	}
	
	public final String getEscapedAuthor(EscapeMode escape) {
		
		String value = getAuthor();
		if(escape == EscapeMode.TRUE) {
			return StringEscapeUtils.escapeHtml4(value);
		}
		return value;
	}
	
	public final void setAuthor(String author) {
		this.author = author;
	}

	public String getSubject() {
		return subject;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getKeywords() {
		return keywords;
	}
	
	public final void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	
	public String getParameters() {
		return parameters;
	}
	
	public final void setParameters(String parameters) {
		this.parameters = parameters;
	}
	
	/**
	 * A null type is replaced by BOOK in the field itself, not only in the returned value.
	 */
	public DocumentType getType() {
		if(type == null) {
			type = DocumentType.BOOK;
		}
		
		return type;
	}
	
	public final void setType(DocumentType type) {
		this.type = type;
	}
	
	public boolean isBook() {
		if(getType() == DocumentType.BOOK) {
			return true;
		}
		return false;
	}
	
	public boolean isTopicDocument() {
		if(getType() == DocumentType.TOPIC_DOCUMENT) {
			return true;
		}
		return false;
	}
	
	public boolean isArticle() {
		if(getType() == DocumentType.ARTICLE) {
			return true;
		}
		return false;
	}
	
	public boolean isVisual() {
		if(getType() == DocumentType.VISUAL) {
			return true;
		}
		return false;
	}
	
	public boolean isStatic() {
		if(getType() == DocumentType.STATIC) {
			return true;
		}
		return false;
	}
	
	public boolean isBlog() {
		if(getType() == DocumentType.BLOG) {
			return true;
		}
		
		return false;
	}
	
	public boolean isVideo() {
		if(getType() == DocumentType.VIDEO) {
			return true;
		}
		
		return false;
	}
	
	public boolean isMemo() {
		if(getType() == DocumentType.MEMO) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Locale.equals compares language, country and variant, so a locale of ko-KR does not match
	 * Locale.KOREAN here. The call may also resolve and cache the locale through getLocale().
	 */
	public boolean isAdSupport() {
		if(AppUtils.isServiceMode() && getLocale().equals(Locale.KOREAN)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Tags are offered only for the BOOK and ARTICLE types.
	 */
	public boolean isTagSupport() {
		if(isBook() || isArticle()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * The locale is resolved once from LocaleResolver and kept in the field. For example en-GB or
	 * plain en becomes en-US, and other locales are kept as resolved.
	 */
	public Locale getLocale() {
		if(locale == null) {
			locale = LocaleResolver.currentLocale();
			// any English locale is normalized to en-US
			if(locale.getLanguage().equals("en"))
				locale = new Locale("en", "US");
		}
		return locale;
	}
	
	public final void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	public String getLabelView() {
		return getLabelPanel(false);
	}
	
	public final String getLabelPanel(boolean short_view) {
		UILabelPanel label = new UILabelPanel(getId(), short_view);
		return label.render();
	}
	
	/**
	 * A blank R_LIBRARY_ID leaves bookLibrary null, so the attribute is read again on every later
	 * call.
	 */
	public Library getLibrary() {
		
		if(bookLibrary == null) {
			String book_library_id = (String)getAttribute("R_LIBRARY_ID");
			if(StringUtils.isNotBlank(book_library_id)) {
				bookLibrary = Library.loadById(book_library_id);
			}
		}
		
		return bookLibrary;
	}
	
	/**
	 * The web theme never ends up null: a missing id or record gives a new Theme. Chapter
	 * numbering is stripped for both articles and blogs, while the PDF, EPUB, Word and HTML
	 * getters strip it only for articles.
	 */
	public Theme getWebTheme() {
		if(webThemeObj != null) {
			return webThemeObj;
		}
		
		String id = (String)getAttribute("WEB_THEME_ID");
		webThemeObj = ModelDao.findById(Theme.class, id);
		if(webThemeObj == null) {
			webThemeObj = new Theme();
		}
		webThemeObj = isArticle() || isBlog() ? new ChapterNumberStripper().stripChapterNumbering(webThemeObj) : webThemeObj;
		return webThemeObj;
	}
	
	public Theme getPdfTheme() {
		
		if(pdfThemeObj != null) {
			return pdfThemeObj;
		}
		
		// Unlike the web theme, no default Theme is created when the id is not found.
		String id = (String)getAttribute("PDF_THEME_ID");
		pdfThemeObj = ModelDao.findById(Theme.class, id);
		pdfThemeObj = isArticle() ? new ChapterNumberStripper().stripChapterNumbering(pdfThemeObj) : pdfThemeObj;
		return pdfThemeObj;
	}
	
	public Theme getEpubTheme() {
		
		if(epubThemeObj != null) {
			return epubThemeObj;
		}
		
		String id = (String)getAttribute("EPUB_THEME_ID");
		epubThemeObj = ModelDao.findById(Theme.class, id);
		epubThemeObj = isArticle() ? new ChapterNumberStripper().stripChapterNumbering(epubThemeObj) : epubThemeObj;
		return epubThemeObj;
	}
	
	public Theme getWordTheme() {
		
		if(wordThemeObj != null) {
			return wordThemeObj;
		}
		
		// Without a WORD_THEME_ID match, the Word output uses the PDF theme, so PDF_THEME_ID
		// decides the Word theme too.
		String id = (String)getAttribute("WORD_THEME_ID");
		wordThemeObj = ModelDao.findById(Theme.class, id);
		if(wordThemeObj == null) {
			wordThemeObj = getPdfTheme();
		}
		
		wordThemeObj = isArticle() ? new ChapterNumberStripper().stripChapterNumbering(wordThemeObj) : wordThemeObj;
		return wordThemeObj;
	}
	
	public Theme getHtmlTheme() {
		
		if(htmlThemeObj != null) {
			return htmlThemeObj;
		}
		
		// Without an HTML_THEME_ID match, the HTML theme falls back to getWebTheme().
		String id = (String)getAttribute("HTML_THEME_ID");
		htmlThemeObj = ModelDao.findById(Theme.class, id);
		if(htmlThemeObj == null) {
			htmlThemeObj = getWebTheme();
		}
		
		htmlThemeObj = isArticle() ? new ChapterNumberStripper().stripChapterNumbering(htmlThemeObj) : htmlThemeObj;
		return htmlThemeObj;
	}
	
	/**
	 * Not cached: each call queries HTML_VIEWER_LAYOUT_ID again and builds fresh defaults when
	 * nothing is found.
	 */
	public WebViewerStyle getHtmlViewerLayout() {
		
		String id = (String)getAttribute("HTML_VIEWER_LAYOUT_ID");
		WebViewerStyle style = ModelDao.findById(WebViewerStyle.class, id);
		if(style == null) { 
			style = new WebViewerStyle();
			style.applyDefaults();
		}
		
		return style;
	}
	
	/**
	 * A library's own viewer layout takes priority; the book's HTML viewer layout is used only
	 * when the library is null or has none.
	 */
	public final WebViewerStyle getWebViewerStyleFor(Library library) {
		
		if(library != null) {
			WebViewerStyle library_viewer = library.getWebViewerLayout();
			if(library_viewer != null) return library_viewer;
		}
		
		return getHtmlViewerLayout();
	}
	
	/**
	 * The layout is kept, and loadContent runs, only when a record is found. A missing layout is
	 * looked up again on the next call.
	 */
	public PdfPageLayout getPageLayout() {
		if(pageLayout == null) {
			String id = (String)getAttribute("PDF_PAGE_LAYOUT_ID");
			pageLayout = ModelDao.findById(PdfPageLayout.class, id);
			if(pageLayout != null) {
				pageLayout.loadContent();
			}
		}
		
		return pageLayout;
	}
	
	public final void setPageLayout(PdfPageLayout pageLayout) {
		this.pageLayout = pageLayout;
	}
	
	public WebViewerStyle getWebViewerStyle() {
		
		// The default style created below is also stored in the shared style field, so a later
		// resolveWebViewerStyle returns it without looking at any library.
		if(style == null) {
			String id = (String)getAttribute("WEB_VIEWER_LAYOUT_ID");
			style = ModelDao.findById(WebViewerStyle.class, id);
		}
		
		if(style == null) {
			style = new WebViewerStyle();
			style.applyDefaults();
		}
		
		return style;
	}
	
	/**
	 * The library must be non-null, because its id is read directly.
	 */
	public final WebViewerStyle resolveWebViewerStyleFor(Library library) {
		return resolveWebViewerStyle(library.getId());
	}
	
	/**
	 * Order of choice: the cached style, then the layout of the book's own library, then the
	 * layout of the library with highest_lib_id, then WEB_VIEWER_LAYOUT_ID, then defaults. The
	 * result is stored in the field shared with getWebViewerStyle, so whichever of the two runs
	 * first fixes the style for this instance.
	 */
	public final WebViewerStyle resolveWebViewerStyle(String highest_lib_id) {
		
		if(style == null) {
			Library book_library = getLibrary();
			if(book_library != null) {
				style = book_library.getWebViewerLayout();
			}
			
			if(style == null) {
				
				if(highest_lib_id != null) {
					Library highest = Library.loadById(highest_lib_id);
					if(highest != null) {
						WebViewerStyle highest_style = highest.getWebViewerLayout();
						if(highest_style != null) {
							style = highest_style;
						}
					}
				}
				
				if(style == null) {
					String id = (String)getAttribute("WEB_VIEWER_LAYOUT_ID");
					style = ModelDao.findById(WebViewerStyle.class, id);
				}
			}
		}
		
		if(style == null) {
			style = new WebViewerStyle();
			style.applyDefaults();
		}
		
		return style;
	}
	
	public WebPage getCss() {
		String css_id = (String) getAttribute("CSS_ID");
		if(StringUtils.isBlank(css_id)) return null;
    
		WebPage css = WebPage.findById(css_id);
		return css;
	}
	
	/**
	 * A blank value gives LIST; any other value must be an exact WebViewerMainType constant name,
	 * or valueOf throws IllegalArgumentException.
	 */
	public WebViewerMainType getWebViewerMainType() {
		
		String main_type = getStringAttribute("R_WEB_VIEWER_MAIN_TYPE");
		if(StringUtils.isBlank(main_type)) {
			return WebViewerMainType.LIST;
		}
		
		return WebViewerMainType.valueOf(main_type);
	}
	
	public WebPage getWebViewerMainPage() {
		
		String main_page_id = getStringAttribute("R_WEB_VIEWER_MAIN_PAGE_ID");
		if(StringUtils.isBlank(main_page_id)) {
			return null;
		}
		
		return WebPage.findById(main_page_id);
	}
	
	/**
	 * Loaded once by BOOK_ID, in the order findAllWhere returns them. mergeRevisionRecords
	 * replaces this cached list without touching the database.
	 */
	public List<Chapter> getChapters() {
		if(chapters == null) {
			chapters = ModelDao.findAllWhere(Chapter.class, condition -> condition.addEqual("BOOK_ID", getId()));
		}
		
		return chapters;
	}
	
	public final void mergeRevisionRecords(List<Chapter> list) {
		this.chapters = list;
	}

	public final void sortChapters(String...ids) {
		sortChapters(1, ids);
	}
	
	/**
	 * Each chapter's SORT becomes its index plus seq, with seq raised to 1 when it is not
	 * positive. With seq 3 and ids [a, b], a gets 3 and b gets 4. An id with no chapter is
	 * skipped, but still takes up its position in the numbering.
	 */
	public final void sortChapters(int seq, String...ids) {
		
		if(seq <= 0) seq = 1;
		for(int i=0; i<ids.length; i++) {
			Chapter record = Chapter.findChapter(ids[i]);
			if(record != null) {
				int sort = record.getIntAttribute("SORT");
				if(sort == 0 || sort != (i+seq)) {
					record.setAttribute("SORT", i+seq);
					record.save();
				}
				record.save();
			}
		}
	
		String book_id = this.getId();
		ModelDao.purgeById(Book.class, book_id);
	}
	
	public final void toRevisionRecords(List<Chapter> list) {
		
		// The chapters are renumbered 1..n in list order, and only those whose SORT changes are
		// saved. For example SORT values [1, 5, 2] become [1, 2, 3], and only the second and third
		// are saved. One BookStructureChangedEvent is then dispatched for the whole batch instead
		// of navigation updates per chapter.
		int i = 0;
		for(Chapter record : list) {
			int sort = record.getIntAttribute("SORT");
			if(sort != ++i) {
				record.setAttribute("SORT", i);
				record.saveWithNavigation(false);
			}
		}
		
		NavigatorFactory.getInstance().dispatch(new BookStructureChangedEvent(this));
		
		String book_id = this.getId();
		ModelDao.purgeById(Book.class, book_id);
	}
	
	/**
	 * In a topic document, a chapter that is neither TOPIC nor DIRECTORY is turned into TOPIC. In
	 * other document types a TOPIC becomes CHAPTER, so a CHAPTER moved into a topic document is
	 * saved as a TOPIC.
	 */
	public final void attachChapter(Chapter record) {
		
		String book_id = getId();
		record.setAttribute("BOOK_ID", book_id);
		ChapterType type = record.getType();
		if(isTopicDocument()) {
			if(type != ChapterType.TOPIC && type != ChapterType.DIRECTORY) {
				record.setType(ChapterType.TOPIC);
			}
		}
		else {
			if(type == ChapterType.TOPIC) {
				record.setType(ChapterType.CHAPTER);
			}
		}
	
		record.saveWithNavigation(false);
	}
	
  public final void deleteChapter(Chapter record) {
    
		// A null record skips the delete, but the purge for this book still runs.
		if(record != null) {
			record.delete();
		}
		
		String book_id = this.getId();
		ModelDao.purgeById(Book.class, book_id);
  }
  
  @Override
  final public void save() {
  	// Publishings are deleted before the row is saved, and the BookLoadEvent is dispatched only
  	// after super.save() returns, so listeners run after the save.
  	BookRepository.deletePublishings(this);
		super.save();
  	// fire for using navigation
  	NavigatorFactory.getInstance().dispatch(new BookLoadEvent(this));
  }
  
  /**
   * Any access means owner, collaborator or reviewer, while hasEditAccess accepts only owner or
   * collaborator, so reviewers can read but not edit.
   */
  public final boolean hasAnyAccess(User user) {
  	
  	if(hasOwnerAccess(user) || hasCollaboratorAccess(user) || hasReviewerAccess(user)) {
  		return true;
  	}
  	
  	return false;
  }
  
  public final boolean hasOwnerAccess(User user) {
  	return accessResolution.isOwner(user);
  }
  
  public final boolean hasCollaboratorAccess(User user) {
  	return accessResolution.isCollaborator(user);
  }
  
  public final boolean hasReviewerAccess(User user) {
  	return accessResolution.isReviewer(user);
  }
  
  public final boolean hasEditAccess(User user) {
  	if(hasOwnerAccess(user) || hasCollaboratorAccess(user)) {
  		return true;
  	}
  	return false;
  }
  
  public final void setWebViewerStyle(WebViewerStyle style) {
  	this.style = style;
  }
  
	/**
	 * Config flags of this kind are on only for the exact text "true"; null, blank or any other
	 * value reads as false.
	 */
	public final boolean isPdfDownloadDisabled() {
		String value = getConfigText("disable_pdf_download");
		return "true".equals(value);
	}
	
	public final boolean isEpubDownloadDisabled() {
		String value = getConfigText("disable_epub_download");
		return "true".equals(value);
	}
	
	public final boolean isHtmlDownloadDisabled() {
		String value = getConfigText("disable_html_download");
		return "true".equals(value);
	}
	
	public final boolean isWordDownloadDisabled() {
		String value = getConfigText("disable_word_download");
		return "true".equals(value);
	}
	
	public final boolean isArabicFrontMatter() {
		String value = getConfigText("use_arabic_for_front_matter");
		return "true".equals(value);
	}
	
	/**
	 * Defaults to true: only a value that is neither blank nor "true" turns it off.
	 */
	public final boolean isStartChapterInOdd() {
		String value = getConfigText("start_chapter_in_odd");
		if(StringUtils.isBlank(value) || "true".equals(value)) {
			return true;
		}
		
		return false;
	}
	
	public final boolean isTocHidden() {
		String value = getConfigText("hide_toc");
		return "true".equals(value);
	}
	
	/**
	 * When no level is configured, an unfolded TOC hides from HEADING1 and a folded one returns an
	 * empty string. getUnfoldTocLevel follows the same rule with HEADING5.
	 */
	public final String getHideTocLevel() {
		String value = getConfigText("hide_toc_level");
		if(StringUtils.isBlank(value)) {
			if(isTocUnfolded()) {
				return "HEADING1";
			}
			
			return "";
		}
		return value;
	}
	
	public final String getTocOfMainLevel() {
		String value = getConfigText("toc_of_main_level");
		if(StringUtils.isBlank(value)) {
			return "CHAPTER_TITLE";
		}
		return value;
	}
	
	public final boolean isTocUnfolded() {
		String value = getConfigText("unfold_toc");
		return "true".equals(value);
	}
	
	public String getUnfoldTocLevel() {
		String value = getConfigText("unfold_toc_level");
		if(StringUtils.isBlank(value)) {
			if(isTocUnfolded()) {
				return "HEADING5";
			}
			
			return "";
		}
		return value;
	}
	
	public final boolean isIndentAfterHeading() {
		String value = getConfigText("indent_after_heading");
		return "true".equals(value);
	}
	
	public final boolean isImageResizePrevented() {
		String value = getConfigText("prevent_image_resize");
		return "true".equals(value);
	}
  
	public final boolean isImageFloatPreventedInPdf() {
		String value = getConfigText("prevent_image_float_in_pdf");
		return "true".equals(value);
	}
	
	public final boolean isCommentSupported() {
		String value = getConfigText("support_comment");
		return "true".equals(value);
	}
	
	/**
	 * Feedback and sharing are on by default; only the exact text "false" turns them off.
	 */
	public final boolean isFeedbackSupported() {
		String value = getConfigText("support_feedback");
		if("false".equals(value)) {
			return false;
		}
		
		return true;
	}
	
	public final boolean isSharingSupported() {
		String value = getConfigText("support_sharing");
		if("false".equals(value)) {
			return false;
		}
		
		return true;
	}
  
	public final boolean isCrawlerAccessDisabled() {
		String value = getConfigText("disable_access_of_crawler");
    return "true".equals(value);
	}
	
	public String getEpubCoverImage() {
		return getConfigText("epub_cover_image");
	}
	
	public boolean isDrmEnabled() {
		return "true".equals(getConfigText("enable_drm"));
	}
	
	/**
	 * Copies the metadata fields and every attribute into a new, unsaved Book. The parameters
	 * field and the cached theme, style, layout and chapter objects are not copied; the copy
	 * resolves them again from the copied id attributes. A null lang keeps this book's locale
	 * field, which itself may still be null.
	 */
	final Book copyAs(String title, Locale lang) {
		
		Book book = new Book();
		book.title = title;
		book.subtitle = this.subtitle;
		book.edition = this.edition;
		book.author = this.author;
		book.subject = this.subject;
		book.keywords = this.keywords;
		book.type = this.type;
		book.locale = lang == null ? this.locale : lang;
		
		Map<String, Object> attrs = this.getAttributes();
		for(Map.Entry<String, Object> entry : attrs.entrySet()) {
			book.setAttribute(entry.getKey(), entry.getValue());   
		}
		
		return book;
	}
	
	/**
	 * The raw title field is used. Title "Guide", subtitle "v2" and subject "Ops" give "Guide[v2]
	 * - Ops". A blank subtitle or subject drops its part.
	 */
	public String getDescriptionForWebViewer() {
		
		StringBuilder formats = new StringBuilder();
		formats.append(this.title);
		
		if(StringUtils.isNotBlank(subtitle)) {
			formats.append("[");
			formats.append(subtitle).append("]");
		}
		
		if(StringUtils.isNotBlank(subject)) {
			formats.append(" - ");
			formats.append(subject);
		}
		
		return formats.toString();
	}
	
	public BookView getView() {
		return new BookView(this);
	}
	
	/**
	 * The book counts as a translation source only when AppHelper finds no Translate for it.
	 */
	public boolean isTranslateSource() {
		
		Translate translate = AppHelper.findTranslate(this);
		if(translate == null) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * A blank R_PROJECT_ID returns null without querying.
	 */
	public Project getProject() {
		String pr_id = getStringAttribute("R_PROJECT_ID");
		if(StringUtils.isBlank(pr_id)) {
			return null;
		}
		
		return ModelDao.findById(Project.class, pr_id);
	}
	
	public final JsonObject toJson(JsonMode mode) {
		
		// id, type and title are always written; the publishing, URL, access control and chapter
		// data are added only in the API and API_LIST modes.
		JsonObject root = new JsonObject();
		root.put("id", getId());
		root.put("type", getType());
		root.put("title", getTitle());
		if(mode == JsonMode.API || mode == JsonMode.API_LIST) {
			// A public publishing supplies its own link. Otherwise the URL points to the viewer
			// path built from the book id, and "published" is false.
			Publishing published = AppHelper.findPublicPublishing(getId());
			if(published != null) {
				root.putBoolean("published", true);
				root.put("url", AppUtils.toContextUrl(published.getLink()));
			}
			else {
				root.putBoolean("published", false);
				String share_url = "/r/viewer/book/" + getId();
				root.put("url", AppUtils.toContextUrl(share_url));
			}
			
			JsonObject json = new JsonObject();
			root.put("accessControl", json);
			List<AccessControl> acls = ModelDao.findAllWhere(AccessControl.class, condition -> condition.addEqual("R_SUBJECT", getId()));
			for(AccessControl acl : acls) {
				String key = null; 
				AccessControlType type = acl.getType();
				// Each access-control type maps to one JSON array key: owners, collaborators or
				// reviewers.
				if(type == AccessControlType.BOOK_OWNER) {
					key = "owners";
				}
				else if(type == AccessControlType.BOOK_COLLABORATOR) {
					key = "collaborators";
				}
				else if(type == AccessControlType.BOOK_REVIEWER) {
					key = "reviewers";
				}
				
				// An accessor is tried first as a group, then as a user id, and then as an
				// AccessorType name. One that matches none of these is left out of the JSON.
				String accessor = acl.getAccessor();
				Group group = AppHelper.findGroup(accessor);
				if(group != null) {
					
					json.getOrCreateArray(key, true).addObject(object -> {
						object.put("type", "group");
						object.put("id",  group.getGroupid());
					});
				}
				else {
					User user = ModelDao.findById(User.class, accessor);
					if(user != null) {
						
						json.getOrCreateArray(key, true).addObject(object -> {
							object.put("type", "user");
							object.put("id",  user.getUserid());
						});
					}
					else {
						try {
							// only accessors that name an AccessorType are listed as keywords
							AccessorType.valueOf(accessor);
							json.getOrCreateArray(key, true).addObject(object -> {
								object.put("type", "keyword");
								object.put("id",  accessor);
							});
						}
						catch(Exception ignore) {}
					}
				}
			}
			
			// Chapters come from a WEB BookExport. Types that do not support web output, as well
			// as glossaries and abbreviation lists, are skipped. An always-top chapter or a
			// back-matter chapter ends the current part and is placed at the top level. A part
			// opens a new group, and the following chapters are nested in its child array. For
			// example [Part A, Ch1, Ch2, Back] becomes Part A{Ch1, Ch2} followed by Back.
			if(mode == JsonMode.API) {
				root.putArray("chapters", chapter_array -> {
					boolean appendix_part = false;
					JsonObject last_part_object = null;
					BookExport export = new BookExport(this, published, ExportType.WEB);
					List<Chapter> list = export.getChapters();
					for(Chapter chapter : list) {
						ChapterType type = chapter.getType();
						if(!type.supportWeb()) continue;
						if(type != ChapterType.GLOSSARY && type != ChapterType.ABBREVIATION) {
							if(chapter.isAlwaysTop()) {
								last_part_object = null;
								chapter_array.add(chapter.toJson(mode, published));
							}
							else if(chapter.isPart()) {
								last_part_object = chapter.toJson(mode, published);
								chapter_array.add(last_part_object);
								appendix_part = chapter.isAppendixPart();
							}
							else if(last_part_object != null) {
								if(chapter.isAppendix() && appendix_part) {
									JsonObject appendix_json = chapter.toJson(mode, published);
									last_part_object.getOrCreateArray("chapaters", true).add(appendix_json);
								}
								else if(chapter.isBackMatter()) {
									last_part_object = null;
									chapter_array.add(chapter.toJson(mode, published));
								}
								else {
									JsonObject chapter_json = chapter.toJson(mode, published);
									last_part_object.getOrCreateArray("chapaters", true).add(chapter_json);
								}
							}
							else {
								chapter_array.add(chapter.toJson(mode, published));
							}
						}
					}
				});
			}
		}
		
		return root;
	}
	
	public final boolean isUuidPreserved() {
		return "true".equals(getConfigText("preserve_uuid"));
	}

	// The names that other callers use for the members above.
	public final void setValue(String title) {
		setTitle(title);
	}

	/**
	 * This and the following boolean members each return one flag getter above with nothing added,
	 * so a change to a flag's config key also changes what they return.
	 */
	public final boolean applyCreateHook() {
		return isPdfDownloadDisabled();
	}

	public final boolean applyInsertHook() {
		return isEpubDownloadDisabled();
	}

	public final boolean applyPreSaveAnnotation() {
		return isEpubDownloadDisabled();
	}

	public final boolean applyPostSaveAnnotation() {
		return isHtmlDownloadDisabled();
	}

	public final boolean incrementVersion() {
		return isWordDownloadDisabled();
	}

	public final boolean doUpdate() {
		return isArabicFrontMatter();
	}

	public final boolean applyUpdateHook() {
		return isStartChapterInOdd();
	}

	public final boolean applyPreSaveHook() {
		return isTocUnfolded();
	}

	public final boolean applySaveHook() {
		return isIndentAfterHeading();
	}

	public final boolean applyPreDeleteHook() {
		return isCommentSupported();
	}

	public final boolean applyDeleteHook() {
		return isFeedbackSupported();
	}

	/**
	 * True when epub_cover_image holds any non-empty text; hasEpubCoverImage returns the same
	 * value.
	 */
	public final boolean removeLinkedElements() {
		return StringUtils.isNotEmpty(getEpubCoverImage());
	}

	public final void sortChaptersById(String... ids) {
		sortChapters(ids);
	}

	public final void addChapter(Chapter chapter) {
		attachChapter(chapter);
	}

	final Book createCopy(String title, Locale lang) {
		return copyAs(title, lang);
	}

	/**
	 * A saved copy of this book, "Copy of" its title, with all its chapters as they were at the
	 * given time (-1 for their current state).
	 */
	public final Book copyDeep(long versionTime) {
		// The copy is saved before its chapters are copied into it. The resolver maps this book to
		// the copy, every chapter is copied at versionTime, and only then do processBooks and
		// rewriteReferences run, so references between chapters can point at their copies. The raw
		// title is used, so a null title gives "Copy of null".
		Book book = copyAs("Copy of " + this.title, null);
		book.save();
		ReferenceResolver resolver = new ReferenceResolver();
		resolver.addBook(book);
		resolver.registerMapping(this, book);
		for (Chapter chapter : getChapters()) {
			chapter.copyToBookWithLocale(book, true, resolver, versionTime, null);
		}
		resolver.processBooks();
		resolver.rewriteReferences();
		return book;
	}

	public final boolean hasEpubCoverImage() {
		return removeLinkedElements();
	}

	public final void toElementRecords(List<Chapter> chapters) {
		toRevisionRecords(chapters);
	}

	/**
	 * The timestamp is stored as the model's update time.
	 */
	public final void setTimeTag(Timestamp timeTag) {
		setUpdateTime(timeTag);
	}

	public final JsonObject toJsonObject(JsonMode mode) {
		return toJson(mode);
	}

	/** The book's tags, as stored in its TAGS column. */
	public String getTags() {
		// Returns the TAGS attribute unparsed; getLabels returns the same value.
		return (String) getAttribute("TAGS");
	}

	public String getLabels() {
		return getTags();
	}

	public final boolean canAccess(User user) {
		return hasAnyAccess(user);
	}

	public final boolean isCollaborator(User user) {
		return hasCollaboratorAccess(user);
	}
}
