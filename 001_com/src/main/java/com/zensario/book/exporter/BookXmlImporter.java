/*
 * Parses exported book XML into Book objects taken from the first <properties> element of each
 * <book>. parseBooks returns the parsed result without saving it. checkLicense only counts books
 * for quota and role checks. importFile saves each book along with its labels, owner access
 * control, content and blog categories. A single ReferenceResolver records exported-id mappings
 * across every call on this instance, and resetIds hands those mappings to its rewriteReferences.
 * The ImageImporter given to setWriter is passed to the content importers, and they receive null
 * until setWriter is called.
 */
package com.zensario.book.exporter;

import com.zensario.AppType;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.license.InvalidLicenseType;
import com.zensario.base.RequestContext;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.imports.ReferenceResolver;
import com.zensario.quota.LicenseChecker;
import com.zensario.model.AccessControls;
import com.zensario.system.domain.Label;
import com.zensario.system.domain.LabelRegistry;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookXmlImporter {
    private Logger logger = Logger.getLogger(BookXmlImporter.class.getName());
    /**
     * Passed unchanged to every chapter, memo and visual page importer created in this class.
     */
    private ImageImporter xmlWriter;
    /**
     * Holds the book importFile is working on, and importLabels reads its TAGS attribute; after
     * the loop it is the file's last book, or null when the file has none.
     */
    private Book currentBook;
    /**
     * Shared by all calls on this instance, so mappings from earlier parses and imports accumulate
     * here.
     */
    private ReferenceResolver idMapper = new ReferenceResolver();

    public final void setWriter(ImageImporter xmlWriter) {
        this.xmlWriter = xmlWriter;
    }

    /**
     * Each <book> replaces the previous result, so only the last one is returned, with its chapter
     * revision records merged in. A document without books yields an empty Book. Exported ids are
     * kept, and the stream is closed even when parsing fails.
     */
    public final Book parseBooks(String xml) {
        Book book = new Book();
        InputStream stream = null;

        try {
            stream = IOUtils.toInputStream(xml, StandardCharsets.UTF_8);
            Document document = AppUtils.dataHelper.parse(stream);
            NodeList bookNodes = document.getElementsByTagName("book");
            ChapterImporter chapterImporter = new ChapterImporter(this.idMapper, this.xmlWriter);

            for(int i = 0; i < bookNodes.getLength(); ++i) {
                Element bookElement = (Element)bookNodes.item(i);
                book = this.parseBook(bookElement, true);
                book.mergeRevisionRecords(chapterImporter.readChapters(bookElement));
            }

            return book;
        } finally {
            AppUtils.configHelper.closeAll(stream);
        }
    }

    /**
     * Parses every file only to count visual and non-visual books, then checks each kind's quota
     * before its role and returns the first failure. For example 3 plain and 2 visual books check
     * the book quota with 3 and the visual quota with 2. An empty array returns NULL, and a
     * missing file is rethrown as RuntimeException.
     */
    public final InvalidLicenseType checkLicense(File[] files, User user) {
        int bookCount = 0;
        int visualCount = 0;
        File[] fileArray = files;
        int length = files.length;

        File file;
        for(int i = 0; i < length; ++i) {
            file = fileArray[i];
            FileInputStream stream = null;

            try {
                stream = new FileInputStream(file);
                Document document = AppUtils.dataHelper.parse(stream);
                NodeList bookNodes = document.getElementsByTagName("book");

                for(int j = 0; j < bookNodes.getLength(); ++j) {
                    // parseBook also records an id mapping here, although nothing is saved.
                    Book book = this.parseBook((Element)bookNodes.item(j), false);
                    if (book.isVisual()) {
                        ++visualCount;
                    } else {
                        ++bookCount;
                    }
                }
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            } finally {
                AppUtils.configHelper.closeAll(stream);
            }
        }

        // A kind with no books skips both its quota and its role check.
        if (bookCount > 0) {
            LicenseChecker bookQuota;
            if (!(bookQuota = LicenseChecker.ofType(AppType.BOOK.getId())).allowsAdditional(bookCount)) {
                return InvalidLicenseType.EXCEED_BOOK_LIMIT;
            }

            if (!user.isBookUser()) {
                return InvalidLicenseType.ROLE_NOT_EXISTS;
            }
        }

        if (visualCount > 0) {
            LicenseChecker visualQuota;
            if (!(visualQuota = LicenseChecker.ofType(AppType.VISUAL.getId())).allowsAdditional(visualCount)) {
                // Exceeding the visual quota reports the same EXCEED_BOOK_LIMIT as the book quota.
                return InvalidLicenseType.EXCEED_BOOK_LIMIT;
            }

            if (!user.isVisualUser()) {
                return InvalidLicenseType.ROLE_NOT_EXISTS;
            }
        }

        return InvalidLicenseType.NULL;
    }

    public final void importFile(File file) {
        FileInputStream stream = null;

        try {
            stream = new FileInputStream(file);
            Document document = AppUtils.dataHelper.parse(stream);
            NodeList bookNodes = document.getElementsByTagName("book");
            ChapterImporter chapterImporter = null;
            MemoImporter memoImporter = null;
            VisualPageImporter visualPageImporter = null;
            // Reset so that a file without books leaves nothing from an earlier call to trigger
            // the category import.
            this.currentBook = null;

            for(int i = 0; i < bookNodes.getLength(); ++i) {
                Element bookElement = (Element)bookNodes.item(i);
                this.currentBook = this.parseBook(bookElement, false);
                this.currentBook.save();
                // Mapped after save so the entry uses the id the book has once stored, replacing
                // the entry parseBook made before saving.
                this.idMapper.putMapping(bookElement.getAttribute("id"), this.currentBook.getId());
                this.logger.fine((new StringBuilder("book: ")).append(this.currentBook.getTitle()).append(" ")
                        .append(this.currentBook.getId()).append(" is imported.").toString());
                this.importLabels(bookElement);
                // The requesting user becomes owner of each imported book.
                AccessControls.createControl(AccessControlType.BOOK_OWNER, this.currentBook, RequestContext.getCurrentUser());
                if (this.currentBook.isVisual()) {
                    // Sub-importers are created on first need and reused for later books of the
                    // same file, all sharing idMapper and the writer.
                    if (visualPageImporter == null) {
                        visualPageImporter = new VisualPageImporter(this.idMapper, this.xmlWriter);
                    }

                    // Visual and memo books are registered with the resolver before their content
                    // is imported; chapter books are not.
                    this.idMapper.addBook(this.currentBook);
                    visualPageImporter.importVisualPages(this.currentBook, bookElement);
                } else if (this.currentBook.isMemo()) {
                    if (memoImporter == null) {
                        memoImporter = new MemoImporter(this.idMapper, this.xmlWriter);
                    }

                    this.idMapper.addBook(this.currentBook);
                    memoImporter.importMemos(this.currentBook, bookElement);
                } else {
                    if (chapterImporter == null) {
                        chapterImporter = new ChapterImporter(this.idMapper, this.xmlWriter);
                    }

                    chapterImporter.importChapters(this.currentBook, bookElement);
                }
            }

            // Categories are imported only when the file's last book is a blog, and every
            // <category> in the whole document is attached to that book.
            if (this.currentBook != null && this.currentBook.isBlog()) {
                (new CategoryImporter(this.idMapper)).importCategories(this.currentBook, document);
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            AppUtils.configHelper.closeAll(stream);
        }

    }

    /**
     * A non-blank TAGS attribute takes precedence, and the <labels> element is then ignored. Tags
     * split on any single comma, pipe, semicolon, plus or whitespace character, so "a, b" gives
     * "a", "" and "b", and the empty piece is skipped. Unknown names get a newly registered label,
     * and each label is then toggled on the current book.
     */
    private void importLabels(Element bookElement) {
        LabelRegistry registry = LabelRegistry.getInstance();
        String tags;
        if (StringUtils.isNotBlank(tags = (String)this.currentBook.getAttribute("TAGS"))) {
            String[] tagNames;
            int length = (tagNames = tags.split("[,|;|\\s+]")).length;

            for(int i = 0; i < length; ++i) {
                String tagName = tagNames[i];
                if (StringUtils.isBlank(tagName)) {
                    continue;
                }
                Label label;
                if ((label = registry.findLabelByName(tagName)) == null) {
                    (label = new Label()).setName(tagName);
                    registry.registerLabel(label);
                }

                registry.toggleLabel(label, this.currentBook);
            }

        } else {
            NodeList labelsNodes;
            // Only the first <labels> element is read. A label is looked up by exported id, then
            // by name, and only a newly created one takes the exported color.
            if ((labelsNodes = bookElement.getElementsByTagName("labels")).getLength() > 0) {
                NodeList labelNodes = ((Element)labelsNodes.item(0)).getElementsByTagName("label");

                for(int i = 0; i < labelNodes.getLength(); ++i) {
                    Element labelElement = (Element)labelNodes.item(i);
                    Label label;
                    if ((label = registry.getLabel(labelElement.getAttribute("id"))) == null) {
                        String name = labelElement.getAttribute("name");
                        if ((label = registry.findLabelByName(name)) == null) {
                            (label = new Label()).setName(name);
                            label.setConfig(new Object[]{"color", labelElement.getAttribute("color")});
                            registry.registerLabel(label);
                        }
                    }

                    registry.toggleLabel(label, this.currentBook);
                }
            }

        }
    }

    /**
     * Builds an unsaved Book from the first <properties> element under the book; without one,
     * item(0) is null and a NullPointerException follows. keepId copies the exported id onto the
     * book, and unknown property names are ignored.
     */
    private Book parseBook(Element bookElement, boolean keepId) {
        Book book = new Book();
        if (keepId) {
            book.setId(bookElement.getAttribute("id"));
        }

        NodeList propertyNodes;
        int count = (propertyNodes = ((Element)bookElement.getElementsByTagName("properties").item(0)).getElementsByTagName("property")).getLength();

        for(int i = 0; i < count; ++i) {
            Element property = (Element)propertyNodes.item(i);
            String name = property.getAttribute("name");
            // line breaks are stored as a placeholder in the exported attribute value
            String value = property.getAttribute("value").replaceAll("__new_line__", "\n");
            value = StringEscapeUtils.unescapeXml(value);
            if (name.equals("title")) {
                book.setTitle(value);
            } else if (name.equals("subtitle")) {
                book.setSubtitle(value);
            } else if (name.equals("edition")) {
                book.setEdition(value);
            } else if (name.equals("author")) {
                book.setAuthor(value);
            } else if (name.equals("subject")) {
                book.setSubject(value);
            } else if (name.equals("keywords")) {
                book.setKeywords(value);
            } else if (name.equals("parameters")) {
                book.setParameters(value);
            } else if (name.equals("type")) {
                // An unknown type name makes valueOf throw IllegalArgumentException.
                book.setType(DocumentType.valueOf(value));
            } else if (name.equals("locale")) {
                if (value != null) {
                    int separator;
                    // For example "en_US" gives language "en" and country "US", while "de" gives
                    // only a language; any further underscores stay in the country part.
                    if ((separator = value.indexOf("_")) == -1) {
                        book.setLocale(new Locale(value));
                    } else {
                        book.setLocale(new Locale(value.substring(0, separator), value.substring(separator + 1)));
                    }
                }
            } else if (name.equals("tags")) {
                // Blank tags are not stored, which makes importLabels fall back to the <labels>
                // element.
                if (StringUtils.isNotBlank(value)) {
                    book.setAttribute("TAGS", value);
                }
            } else if (name.equals("config")) {
                book.setAttribute("CONFIG", value);
            } else if (name.equals("creator")) {
                book.setCreator(value);
            } else if (name.equals("create_time")) {
                // Times are epoch milliseconds; a non-numeric value throws NumberFormatException.
                book.setCreateTime(new Timestamp(Long.valueOf(value).longValue()));
            } else if (name.equals("update_time")) {
                book.setUpdateTime(new Timestamp(Long.valueOf(value).longValue()));
            }
        }

        // With keepId this maps the exported id to itself; otherwise it records whatever id the
        // unsaved book returns.
        this.idMapper.putMapping(bookElement.getAttribute("id"), book.getId());
        return book;
    }

    public final void resetIds() {
        this.idMapper.rewriteReferences();
    }
}
