/*
 * Book, article, visual, static or blog record that holds its metadata and reaches related data
 * through EntityDao. Themes, page layout, viewer style and chapters are found by ids kept in
 * attributes or by BOOK_ID, and several results are cached in fields on first read, so each
 * instance sees one snapshot. Author and locale fall back to the current request user the first
 * time they are read. Access checks test string keys of the form bookId_type_subject against
 * AccessControl rows for this book. Many boolean methods are flags read from configuration values,
 * and copyDeep saves a new book before copying its pages or chapters.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.SubjectType;
import com.zensario.base.domain.User;
import com.zensario.base.tool.label.WebLabelPanel;
import com.zensario.base.tool.label.LabelSource;
import com.zensario.book.copy.IdMapper;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;
import com.zensario.model.annotation.TypeLink;
import com.zensario.theme.ChapterNumberingFixer;
import com.zensario.theme.Theme;
import com.zensario.util.AppEnvironment;
import com.zensario.visual.domain.VisualPage;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

@TypeLink(targetType = BookAfterCreate.class)
public class Book extends VersionedModel
		implements LabelSource {
	private static final long serialVersionUID = -2365862493017674148L;
	private String title;
	private String subtitle;
	private String edition;
	private String author;
	private String subject;
	private String keywords;
	private String parameters;
	private String tags;
	/**
	 * Starts as BOOK; getType also restores BOOK if the field was set to null, so the is* checks
	 * never compare against null.
	 */
	private ElementType2 type = ElementType2.BOOK;
	private Locale locale;
	private WebViewerStyle style;
	private PdfPageLayout pageLayout;
	private List<Chapter> chapters;
	/**
	 * Keys of this book's AccessControl rows, filled once by getAccessControls and never
	 * refreshed, so grants made later are not seen by this instance.
	 */
	private Set<String> accessControls;

	public String getName() {
		return new BookTitleFormatter(this).format();
	}
	private String formatName(String numberTemplate) {
		return new BookTitleFormatter(this, numberTemplate).format();
	}

	public String getTitle() {
		return title;
	}
	/**
	 * Writes the title field read by getTitle, getDescriptionForWebViewer and copyDeep.
	 */
	public final void setValue(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getEdition() {
		return edition;
	}
	public final void setEdition(String edition) {
		this.edition = edition;
	}
	public String getAuthor()
	{
		User user;
		// With no author set, the current user's name is stored and returned, so later reads keep
		// it even if the request user changes; with no request user the result stays null and
		// nothing is stored.
		if ((author == null) && ((user = RequestContext.getUser()) != null))
			this.author = user.getName();
		return author;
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
	public ElementType2 getType() {
		// A null type is replaced with BOOK and kept, so a book set to null reads as a book.
		if (type == null)
			type = ElementType2.BOOK;
		return type;
	}
	public final void setType(ElementType2 type) {
		this.type = type;
	}

	public boolean isBook() {
		return getType() == ElementType2.BOOK ? true : false;
	}

	public boolean isArticle() {
		return getType() == ElementType2.ARTICLE ? true : false;
	}

	public boolean isVisual() {
		return getType() == ElementType2.VISUAL ? true : false;
	}

	public boolean isStatic() {
		return getType() == ElementType2.STATIC ? true : false;
	}

	public boolean isBlog() {
		return getType() == ElementType2.BLOG ? true : false;
	}

	public boolean isAdSupport() {
		// Locale.equals compares language, country and variant, so a locale of ko_KR does not
		// equal Locale.KOREAN and gives false.
		return AppEnvironment.isServiceMode() && getLocale().equals(Locale.KOREAN) ? true : false;
	}

	public Locale getLocale() {
		// Needs a request user whose locale is set when this field is still null. Any English
		// locale becomes en_US, e.g. en_GB or plain en.
		if (this.locale == null) {
			this.locale = RequestContext.getUser().getLocale();

			if (this.locale.getLanguage().equals("en"))
				this.locale = new Locale("en", "US");
		}

		return this.locale;
	}
	public final void setLocale(Locale locale) {
		this.locale = locale;
	}
	public String getTags() {
		return tags;
	}
	@Override
	public String getLabels() {
		return getTags();
	}
	public final void setTags(String tags) {
		this.tags = tags;
	}
	public String getLabelView() {
		// Null or empty tags give an empty string without building a WebLabelPanel.
		if (StringUtils.isEmpty(this.tags)) {
			return "";
		} else {
			WebLabelPanel labelPanel = new WebLabelPanel();
			labelPanel.addLabel(this.tags);

			return labelPanel.getText();
		}
	}

	public Theme getWebTheme() {
		// Unlike the PDF and EPUB themes, a missing web theme is replaced by a new Theme, and
		// blogs as well as articles get chapter numbering adjusted.
		Theme theme = (Theme) EntityDao.findFirstById(Theme.class, (String) this.getAttribute("WEB_THEME_ID"));

		if (theme == null) {
			theme = new Theme();
		}
		
		if (this.isArticle() || this.isBlog()) {
		  theme = new ChapterNumberingFixer().apply(theme);
		}

		return theme;
	}
	public Theme getPdfTheme() {
	  // There is no default here, so the result is null when PDF_THEME_ID finds nothing; only
	  // articles, not blogs, pass through ChapterNumberingFixer.
	  Theme theme = (Theme) EntityDao.findFirstById(Theme.class, (String) this.getAttribute("PDF_THEME_ID"));
		if (this.isArticle()) {
      theme = new ChapterNumberingFixer().apply(theme);
    } 
    
    return theme;
	}
	public Theme getEpubTheme() {
	  // Same rules as getPdfTheme, keyed by EPUB_THEME_ID.
	  Theme theme = (Theme) EntityDao.findFirstById(Theme.class, (String) this.getAttribute("EPUB_THEME_ID"));
		if (this.isArticle()) {
      theme = new ChapterNumberingFixer().apply(theme);
    } 
    
    return theme;
	}
	public PdfPageLayout getPageLayout() {
		// initialize runs only on a layout loaded here; a layout handed to setPageLayout is
		// returned as given.
		if (this.pageLayout == null) {
		  this.pageLayout = (PdfPageLayout) EntityDao.findFirstById(PdfPageLayout.class, (String) this.getAttribute("PDF_PAGE_LAYOUT_ID"));

			if (this.pageLayout != null) {
				this.pageLayout.initialize();
			}
		}

		return this.pageLayout;
	}
	public final void setPageLayout(PdfPageLayout pageLayout) {
		this.pageLayout = pageLayout;
	}

	public WebViewerStyle getWebViewerStyle() {
		if (this.style == null) {
		  this.style = (WebViewerStyle) EntityDao.findFirstById(WebViewerStyle.class, (String) this.getAttribute("WEB_VIEWER_LAYOUT_ID"));
		}

		// Articles get no default style, so for them a missing style stays null and the lookup is
		// repeated on every call.
		if ((this.style == null) && (!isArticle())) {
			this.style = new WebViewerStyle();
		}

		return this.style;
	}

	public List getChapters() {
		// Loaded once by BOOK_ID with no ordering condition, then cached; later chapter changes
		// are not reflected until mergeRevisionRecords replaces the list.
		if (this.chapters == null) {
		  WhereCondition condition = new WhereCondition();
			condition.equalTo("BOOK_ID", getId());
			this.chapters = EntityDao.findByCondition(Chapter.class, condition);
		}

		return this.chapters;
	}
	public final void mergeRevisionRecords(List chapters) {
		// Replaces the cached list only; nothing is saved.
		this.chapters = chapters;
	}
	public final void sortChaptersById(String... ids) {
		// SORT is the 1-based position in ids, and unknown ids are skipped but still use a
		// position: ids a, missing, c give a=1 and c=3.
		for (int i = 0; i < ids.length; i++) {
		  Chapter chapter = (Chapter) EntityDao.findFirstById(Chapter.class, ids[i]);
			if (chapter != null) {
				chapter.setAttribute("SORT", Integer.valueOf(i + 1));
				chapter.save2();
			}
		}

		EntityDao.deleteById(Book.class, getId());
	}
	/**
	 * Numbers chapters 1 to n in list order and saves each one.
	 */
	public final void toElementRecords(List chapters) {
		int i = 0;
    for (Iterator iterator = chapters.iterator(); iterator.hasNext(); ) {
      Chapter chapter = (Chapter) iterator.next();

			i++;
			chapter.setAttribute("SORT", Integer.valueOf(i));
			chapter.save2();
		}

		EntityDao.deleteById(Book.class, getId());
	}
	public final void addChapter(Chapter chapter) {
		// Links the chapter through its BOOK_ID attribute and saves it.
		chapter.setAttribute("BOOK_ID", getId());
		chapter.save2();

		EntityDao.deleteById(Book.class, getId());
	}
	public final void removeChapter(Chapter chapter) {
		if (chapter != null)
			chapter.delete();
		EntityDao.deleteById(Book.class, getId());
	}

	@Override
	public final void save2() {
		// Tags are stored lowercase, and every public publishing of this book is evicted from the
		// publishing cache before the book itself is saved.
		if (this.tags != null)
			this.tags = this.tags.toLowerCase();
		for (Iterator iterator = PublishingRepository.listPublicByBookId(getId()).iterator(); iterator.hasNext(); ) {
		  Publishing publishing = (Publishing) iterator.next();
			PublishingRepository.evictFromCache(publishing);
		}

		super.save2();
	}

	@Override
	public final void delete() {
		new BookCacheLoader().loadBookCache(this);
	}

	/**
	 * True for any owner, collaborator or reviewer key; the owner and collaborator tests also need
	 * a writer or visual user.
	 */
	public final boolean canAccess(User user) {
		if ((isOwner(user)) || (isCollaborator(user)))
			return true;
		if (!isReviewer(user))
			return false;
		return true;
	}

	public final boolean isOwner(User user) {
		if ((user == null) || ((!user.isWriter()) && (!user.isVisual())))
			return false;
		Set accessControls = getAccessControls();
		// Example: book b1 and user u7 give b1_ + BOOK_OWNER + _u7. Owner keys have no ALL_USERS
		// form.
		return accessControls.contains(getId() + "_" + AccessControlType.BOOK_OWNER + "_" + user.getId());
	}
	public final boolean isCollaborator(User user) {
		if ((user == null) || ((!user.isWriter()) && (!user.isVisual())))
			return false;

		Set accessControls = getAccessControls();
		// A collaborator is matched by the user's own key or by the ALL_USERS key for this book.
		if ((accessControls.contains(getId() + "_" + AccessControlType.BOOK_COLLABORATOR + "_" + user.getId())) || (accessControls.contains(getId() + "_" + AccessControlType.BOOK_COLLABORATOR + "_" + SubjectType.ALL_USERS)))
		{
			return true;
		}
		return false;
	}
	private boolean isReviewer(User user) {
		// Reviewers need no writer or visual role, only a non-null user.
		if (user == null) {
			return false;
		}

		Set accessControls = getAccessControls();
		if ((accessControls.contains(getId() + "_" + AccessControlType.BOOK_REVIEWER + "_" + user.getId())) || (accessControls.contains(getId() + "_" + AccessControlType.BOOK_REVIEWER + "_" + SubjectType.ALL_USERS)))
		{
			return true;
		}
		return false;
	}

	private Set getAccessControls() {
		if (this.accessControls == null) {
			this.accessControls = new HashSet();

			WhereCondition condition = new WhereCondition();
			condition.equalTo("SUBJECT", getId());

			List ownerLinks = 
				EntityDao.findByCondition(AccessControl.class, condition);
      for (Iterator iterator = ownerLinks.iterator(); iterator.hasNext(); ) {
        AccessControl link = (AccessControl) iterator.next();

				this.accessControls.add(link.getKey());
			}
		}

		return this.accessControls;
	}

	public final void setWebViewerStyle(WebViewerStyle style) {
		this.style = style;
	}
	public final boolean applyCreateHook() {
		// Each flag method below reads one configuration value. This one is true only for the
		// exact string "true" of disable_pdf_download.
		String disablePdf = getConfigValue("disable_pdf_download");
		if ("true".equals(disablePdf)) {
			return true;
		}
		
		return false;
	}
	public final boolean applyInsertHook() {
		// True only when disable_epub_download is exactly "true".
		String disableEpub = getConfigValue("disable_epub_download");
		if ("true".equals(disableEpub)) {
			return true;
		}
		
		return false;
	}
	public final boolean doUpdate() {
		// True only when use_arabic_for_front_matter is exactly "true".
		String useArabicForFrontMatter = getConfigValue("use_arabic_for_front_matter");
		if ("true".equals(useArabicForFrontMatter)) {
			return true;
		}
		
		return false;
	}
	public final boolean applyUpdateHook() {
		String startChapterInOddPage = getConfigValue("start_chapter_in_odd");
		// On by default: null, empty or "true" give true, and any other value, such as "false",
		// gives false.
		if (StringUtils.isEmpty(startChapterInOddPage) || "true".equals(startChapterInOddPage)) {
      return true;
    } 
		
		return false;
	}
	public final boolean applyPreSaveHook() {
		// True only when unfold_toc is exactly "true".
		String unfoldToc = getConfigValue("unfold_toc");
		if ("true".equals(unfoldToc)) {
			return true;
		}
		
		return false;
	}
	public String getUnfoldTocLevel() {
		String unfoldTocLevel = getConfigValue("unfold_toc_level");
		// A blank level falls back to HEADING5 when unfold_toc is "true", otherwise to an empty
		// string.
		if (StringUtils.isBlank(unfoldTocLevel)) {
			if (this.applyPreSaveHook()) {
				unfoldTocLevel = "HEADING5";
			} else {
				unfoldTocLevel = "";
			}			
		}
		
		return unfoldTocLevel; 
	}
	public final boolean applySaveHook() {
		String indentAfterHeading = getConfigValue("indent_after_heading");
		if ("true".equals(indentAfterHeading)) {
			return true;
		}
		
		return false;
	}
	public final boolean applyPreDeleteHook() {
		// A book that is not persisted yet gives true before support_comment is read.
		if (!isPersistent())
			return true;

		String supportComment = getConfigValue("support_comment");
		if ("true".equals(supportComment)) {
			return true;
		}
		
		return false;
	}
	public final boolean applyDeleteHook() {
		String supportFeedback = getConfigValue("support_feedback");
		// On by default: only the exact string "false" gives false, and null gives true.
		if ("false".equals(supportFeedback))
			return false;
		else
			return true;
	}

	public final boolean removeLinkedElements() {
		// True when epub_cover_image holds a non-empty value.
		if (StringUtils.isNotEmpty(this.getEpubCoverImage())) {
			return true;
		}
		
		return false;
	}
	public String getEpubCoverImage() {
		return getConfigValue("epub_cover_image");
	}
	
	public boolean isDrmEnabled() {
		String enableDrm = getConfigValue("enable_drm");
		return "true".equals(enableDrm) ? true : false;
	}

	public final Book incrementVersion() {
		// Passes -1 to copyDeep, which hands it to each Chapter.duplicate call.
		return copyDeep(-1L);
	}
	/**
	 * parameters, style, page layout and the cached lists are not copied as fields; attributes are
	 * copied as entries, so ids such as theme or layout ids still point at the same records.
	 */
	public final Book copyDeep(long excludeFromRevision) {
	  IdMapper idMapper = new IdMapper();

		Book book = new Book();
		// Plain concatenation, so a null title gives "Copy of null".
		book.title = ("Copy of " + this.title);
		book.subtitle = this.subtitle;
		book.edition = this.edition;
		book.author = this.author;
		book.subject = this.subject;
		book.keywords = this.keywords;
		book.tags = this.tags;
		book.type = this.type;
		book.locale = this.locale;

		for (Iterator iterator = getAttributes().entrySet().iterator(); iterator.hasNext(); ) {
		  Map.Entry entry = (Map.Entry) iterator.next();

			book.setAttribute((String) entry.getKey(), entry.getValue());
		}
		// Saved first so the copy has an id to map and for pages or chapters to link to.
		book.save2();

		idMapper.addBook(book);
		idMapper.mapId(this.getId(), book.getId());

		// Visual books copy their VisualPage records and other types their chapters; each branch
		// ends with the matching IdMapper finish call.
		if (isVisual()) {
		  List visualPages = VisualPage.findByBookId(this.getId());

      for (Iterator iterator = visualPages.iterator(); iterator.hasNext(); ) {
        VisualPage visualPage = (VisualPage) iterator.next();

				visualPage.copyTo(book, idMapper);
			}

			idMapper.finishVisuals();
		} else {
			List chapters = getChapters();
      for (Iterator iterator = chapters.iterator(); iterator.hasNext(); ) {
        Chapter chapter = (Chapter) iterator.next();

				chapter.duplicate(book, true, idMapper, excludeFromRevision);
			}

			idMapper.finishChapters();
		}

		return book;
	}

	public String getDescriptionForWebViewer() 
	{
		StringBuilder descriptionBuilder = new StringBuilder();
		// Example: title Guide, subtitle 2nd, subject Java give Guide[2nd] - Java; blank parts are
		// left out.
		descriptionBuilder.append(this.title);
		if (StringUtils.isNotBlank(this.subtitle)) {
			descriptionBuilder.append("[").append(this.subtitle).append("]");
		}
		
		if (StringUtils.isNotBlank(this.subject)) {	
			descriptionBuilder.append(" - ").append(this.subject);
		}
		
		return descriptionBuilder.toString();
	}

	public BookView getView()
	{
		return new BookView(this);
	}
}
