/*
 * Models a release of a book that either follows the live book or freezes it at a time tag.
 * populate and captureBook export the book into the bookContent snapshot; applyTimedContentToBook
 * and applyMetadataToBook parse the snapshot back onto a given book. getChapters lazily loads the
 * chapters stored under this publishing's id, and for a time-tagged publishing with none it builds
 * them once from the snapshot. The link getters derive viewer and download URLs from a custom link
 * or from the book or publishing id.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.domain.navigation.PublishingRemoval;
import com.zensario.book.exporter.BookExporter;
import com.zensario.book.exporter.BookXmlImporter;
import com.zensario.book.imports.ReferenceResolver;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public class Publishing extends Model {
	private static final long	serialVersionUID				= 7098872123823414972L;

	/**
	 * Its type is null, so isAlwaysPresent returns true for it.
	 */
	public static final Publishing	NONE						= new Publishing();

	private String				name;
	private String				bookId;
	private PublishingType		type;
	private Timestamp			timeTag;
	private String				description;
	private String				link;
	private boolean				isPublic;
	private String				bookContent;
	private Book				book;

	private List<Chapter>		chapters;
	/**
	 * Set before chapters are built from the snapshot, so the recursive getChapters call cannot
	 * start the copy a second time.
	 */
	private boolean				isCreateTagContensFromRevison;

	@Override
	public final void delete() {
		new PublishingDeleter().delete(this);
		super.delete();
	}

	/**
	 * Keeps only the book's id, not the Book object, plus the exported snapshot; the cached book
	 * field is left as it was.
	 */
	public final void populate(String id, Book book, Timestamp timeTag) {
		setId(id);
		this.timeTag = timeTag;
		this.bookId = book.getId();

		BookExporter exporter = new BookExporter();
		StringWriter writer = new StringWriter();
		exporter.export(book, writer, false);
		bookContent = writer.toString();
	}

	/**
	 * For a time-tag type a missing tag is filled with the current time on first call, so later
	 * calls return the same value; other types without a tag return -1.
	 */
	public long getTimeTagInMillis() {
		if (timeTag == null) {
			if (isTimeTag()) {
				timeTag = new Timestamp(System.currentTimeMillis());
			} else {
				return -1;
			}
		}

		return timeTag.getTime();
	}

	/**
	 * Returns the name HTML-escaped, so "A & B" comes back as "A &amp; B", while setName stores
	 * the raw value.
	 */
	public String getName() {
		return StringEscapeUtils.escapeHtml4(name);
	}

	public final void setName(String name) {
		this.name = name;
	}

	public Book getBook() {
		if (book == null) {
			book = BookRepository.findBook(bookId);
		}
		return book;
	}

	public String getBookId() {
		return bookId;
	}

	public final void setBookId(String bookId) {
		this.bookId = bookId;
	}

	/**
	 * Copies title, subtitle, edition, author, subject, keywords and locale from the snapshot and
	 * sets the book's time tag to this one's. The snapshot chapters are numbered 1, 2, 3... in
	 * SORT and attached to the book before mergeRevisionRecords. It does nothing for other types
	 * or without a snapshot, and it reparses the snapshot on every call.
	 */
	public final void applyTimedContentToBook(Book book) {
		if (type.isTimeTag() && bookContent != null) {
			BookXmlImporter importer = new BookXmlImporter();
			Book b = importer.parseBooks(bookContent);

			book.setTitle(b.getTitle());
			book.setSubtitle(b.getSubtitle());
			book.setEdition(b.getEdition());
			book.setAuthor(b.getAuthor());
			book.setSubject(b.getSubject());
			book.setKeywords(b.getKeywords());
			book.setLocale(b.getLocale());
			book.setTimeTag(new Timestamp(getTimeTagInMillis()));

			int i = 0;
			List<Chapter> chapters = b.getChapters();
			for (Chapter c : chapters) {
				// renumber the chapters in their imported order
				c.setProperty("SORT", ++i);
				c.setBook(book);
			}

			book.mergeRevisionRecords(chapters);
		}
	}

	/**
	 * Same metadata copy as applyTimedContentToBook, without touching chapters.
	 */
	public final void applyMetadataToBook(Book book) {
		if (type.isTimeTag() && bookContent != null) {
			BookXmlImporter importer = new BookXmlImporter();
			Book b = importer.parseBooks(bookContent);

			book.setTitle(b.getTitle());
			book.setSubtitle(b.getSubtitle());
			book.setEdition(b.getEdition());
			book.setAuthor(b.getAuthor());
			book.setSubject(b.getSubject());
			book.setKeywords(b.getKeywords());
			book.setLocale(b.getLocale());
			book.setTimeTag(new Timestamp(getTimeTagInMillis()));
		}
	}

	public PublishingType getType() {
		return type;
	}

	public final void setType(PublishingType type) {
		this.type = type;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public final void setLink(String link) {
		// Blank links are stored as null; others get the tenant path prepended, e.g. "guide"
		// becomes tenantPath + "guide".
		if (StringUtils.isBlank(link)) {
			this.link = null;
		} else {
			this.link = AppUtils.getTenantPath() + link;
		}
	}

	public String getLinkWithoutPrefix() {
		// StringUtils.remove deletes every occurrence of the tenant path, not just a leading one.
		return StringUtils.remove(link, AppUtils.getTenantPath());
	}

	public String getLink() {
		return link;
	}

	public final String getLinkForExport(ExportType exportType) {
		// For HTML export each "/" becomes "@", so "/t/guide" gives "@t@guide"; other types get
		// the link unchanged.
		if (link != null && exportType == ExportType.HTML) {
			return link.replaceAll("/", "@");
		}

		return link;
	}

	/**
	 * With a custom link, each download URL is the viewer link plus an extension (.pdf, .epub,
	 * .zip, .docx). Otherwise it is a fixed download path followed by the link id.
	 */
	public String getPDFLink() {
		if (isCustomLink()) {
			return getViewerLinkWithSuffix(".pdf");
		} else {
			return new StringBuilder("/r/pdf/download/").append(getLinkId()).toString();
		}
	}

	public String getEPUBLink() {
		if (isCustomLink()) {
			return getViewerLinkWithSuffix(".epub");
		} else {
			return new StringBuilder("/r/epub/download/").append(getLinkId()).toString();
		}
	}

	public String getHTMLLink() {
		if (isCustomLink()) {
			return getViewerLinkWithSuffix(".zip");
		} else {
			return new StringBuilder("/r/html/download/").append(getLinkId()).toString();
		}
	}

	public String getWordLink() {
		if (isCustomLink()) {
			return getViewerLinkWithSuffix(".docx");
		} else {
			return new StringBuilder("/r/word/download/").append(getLinkId()).toString();
		}
	}

	private boolean isCustomLink() {
		return StringUtils.isNotBlank(link);
	}

	private String getViewerLinkWithSuffix(String suffix) {
		String l = "";
		String viewerLink = getViewerLink();
		if (StringUtils.isNotBlank(viewerLink)) {
			l = viewerLink + suffix;
		}
		return l;
	}

	/**
	 * Starts with the context path, then adds either "r/viewer/book/" plus the link id (the
	 * constant loses its leading slash) or the HTML-escaped link, which already carries the tenant
	 * path from setLink.
	 */
	public String getViewerLink() {
		StringBuilder b = new StringBuilder(AppUtils.getContextPath());
		if (StringUtils.isBlank(link)) {
			b.append("/r/viewer/book".replaceFirst("/", ""));
			b.append("/").append(getLinkId());
		} else {
			b.append(StringEscapeUtils.escapeHtml4(link));
		}

		return b.toString();
	}

	private String getLinkId() {
		// Always-present publishings use the book id; others use their own id.
		return isAlwaysPresent() ? getBookId() : getId();
	}

	public final void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public boolean isPublicAccessible() {
		return isPublic;
	}

	/**
	 * Returns "" without a type, the localized label for ALWAYS_PRESENT, and otherwise the
	 * formatted time tag.
	 */
	public String getTimeText() {
		if (type == null) {
			return "";
		}

		if (PublishingType.ALWAYS_PRESENT.equals(type)) {
			return I18n.translateCurrent("label.always_present");
		}
		return AppUtils.formatDateTime(getTimeTagInMillis());
	}

	public boolean isDefaultUrl() {
		// True when the book id appears anywhere in the link; a null link gives false.
		if (StringUtils.contains(link, bookId)) {
			return true;
		}
		return false;
	}

	public boolean isAlwaysPresent() {
		// A missing type counts as always present.
		if (type == null || type.isAlwaysPresent()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isTimeTag() {
		return type.isTimeTag();
	}

	/**
	 * Produces e.g. "Guide [formatted time]" using the HTML-escaped name.
	 */
	public String getDisplayName() {
		StringBuilder b = new StringBuilder();
		b.append(getName());
		b.append(" ");
		b.append("[");
		b.append(AppUtils.formatDateTime(getTimeTagInMillis()));
		b.append("]");
		return b.toString();
	}

	/**
	 * Chapters are found by BOOK_ID equal to this publishing's id. For a time-tagged publishing
	 * with none, the live book is loaded and overwritten from the snapshot. Each of its chapters
	 * is then copied into this publishing as a reference through one shared resolver.
	 */
	public List<Chapter> getChapters() {
		if (chapters == null) {
			Condition c = new Condition();
			c.addEqual("BOOK_ID", getId());

			chapters = ModelDao.findAllWhere(Chapter.class, c);
			if (!isCreateTagContensFromRevison && isTimeTag() && chapters.isEmpty()) {
				isCreateTagContensFromRevison = true;
				Book b = BookRepository.findBook(bookId);
				applyTimedContentToBook(b);

				List<Chapter> list = new ArrayList<Chapter>();
				ReferenceResolver resolver = new ReferenceResolver();
				for (Chapter chapter : b.getChapters()) {
					list.add(chapter.createReferenceInPublishing(this, resolver));
				}

				// Rewriting runs only after every chapter has been copied through the same
				// resolver.
				for (Chapter chapter : list) {
					resolver.rewriteChapterElements(chapter);
				}

				// dispatch a navigation event for this publishing
				NavigatorFactory.getInstance().dispatch(new PublishingRemoval(this));
				// Clearing the cache and calling again reloads from storage; the flag prevents a
				// second copy even if the reload still finds none.
				chapters = null;
				return getChapters();
			}
		}

		return chapters;
	}

	/** Stores the publishing before chapters are copied into it as references. */
	public final void prepare() {
		save();
	}

	// The names that the 002 callers use for the members above.
	public final void setValue(String name) {
		setName(name);
	}

	public final void setTimeTag(Timestamp timeTag) {
		this.timeTag = timeTag;
	}

	/** Keeps the exported book text as a snapshot, which applyToBook parses back later. */
	public final void captureBook(Book book) {
		// Passes the existing id and time tag, so only bookId and the snapshot change.
		populate(getId(), book, this.timeTag);
	}

	/**
	 * Includes the chapter merge, not just the metadata.
	 */
	public final void applyToBook(Book book) {
		applyTimedContentToBook(book);
	}
}
