/*
 * Holds a PDF page layout: a paper size name, page dimensions and six margins in centimeters, plus
 * a list of positioned items, each tied to a page type. Measurements and items persist as text in
 * the CONTENT attribute: save serializes the layout through PdfPageLayoutWriter before the base
 * save, and loadContent parses that text back through PdfPageLayoutReader into this instance.
 * Until loadContent runs, a fetched layout holds only field defaults and no items.
 * applyPreSaveAnnotation builds a renamed copy from the loaded state.
 */
package com.zensario.book.domain.layout;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.LocaleTextResolver;
import com.zensario.model.Model;
import com.zensario.util.AppUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class PdfPageLayout extends Model {
	private static final long serialVersionUID = 8813732229102149448L;

	private String name;
	private String description;
	private Locale locale;
	/**
	 * Defaults describe an A4 sheet, 21 by 29.7 cm; paperSize is only a name and no code here ties
	 * it to these dimensions.
	 */
	private String paperSize = "A4";
	
	private double height = 29.7;
	private double width = 21f;
	
	/**
	 * Default top and bottom margins are 2.54 cm and the four side margins 1.91 cm;
	 * PdfPageLayoutDefaults turns these into 96px and 72px.
	 */
	private double marginTop = 2.54;
	private double marginBottom = 2.54;
	private double marginInsideLeft = 1.91;
	private double marginOutsideLeft = 1.91;
	private double marginInsideRight = 1.91;
	private double marginOutsideRight = 1.91;
	
	private final List<PdfPageLayoutItem> items = new ArrayList<PdfPageLayoutItem>();

	public String getName() {
		return name;
	}

	public final void setName(final String theName) {
		name = theName;
	}

	public String getDisplayName() {
		// Outside service mode the stored name is returned as is; in service mode it goes through
		// LocaleTextResolver.
		String displayName = name;
		if (AppUtils.isServiceMode()) {
			displayName = new LocaleTextResolver().resolve(name);			
		}
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public final void setDescription(final String theDescription) {
		description = theDescription;
	}

	public Locale getLocale() {

		// Resolved lazily from the request locale and then cached. Only Korean, English and
		// Japanese are mapped, English always to en_US; any other language, or no request locale,
		// leaves the field null and the lookup runs again on the next call.
		if (locale == null) {
			Locale currentLocale = RequestContext.getLocale();
			if (currentLocale != null) {
				if ("ko".equals(currentLocale.getLanguage())) {
					locale = new Locale(Locale.KOREAN.getLanguage());
				}
				else if ("en".equals(currentLocale.getLanguage())) {
					locale = new Locale("en", "US");
				}
				else if ("ja".equals(currentLocale.getLanguage())) {
					locale = new Locale(Locale.JAPANESE.getLanguage());
				}
			}
			
		}
		return locale;
	}

	public final void setLocale(final Locale theLocale) {
		locale = theLocale;
	}
	
	public String getPaperSize() {
		return paperSize;
	}
	
	public final void setPaperSize(final String thePaperSize) {
		paperSize = thePaperSize;
	}
	
	public double getHeight() {
		return height;
	}
	
	public final void setHeight(final double theHeight) {
		height = theHeight;
	}
	
	public double getWidth() {
		return width;
	}
	
	public final void setWidth(final double theWidth) {
		width = theWidth;
	}
	
	public double getMarginTop() {
		return marginTop;
	}
	
	public final void setMarginTop(final double theMarginTop) {
		marginTop = theMarginTop;
	}
	
	public double getMarginBottom() {
		return marginBottom;
	}
	
	public final void setMarginBottom(final double theMarginBottom) {
		marginBottom = theMarginBottom;
	}
	
	public double getMarginInsideLeft() {
		return marginInsideLeft;
	}
	
	public final void setMarginInsideLeft(final double theMarginInsideLeft) {
		marginInsideLeft = theMarginInsideLeft;
	}
	
	public double getMarginOutsideLeft() {
		return marginOutsideLeft;
	}
	
	public final void setMarginOutsideLeft(final double theMarginOutsideLeft) {
		marginOutsideLeft = theMarginOutsideLeft;
	}
	
	public double getMarginInsideRight() {
		return marginInsideRight;
	}
	
	public final void setMarginInsideRight(final double theMarginInsideRight) {
		marginInsideRight = theMarginInsideRight;
	}
	
	public double getMarginOutsideRight() {
		return marginOutsideRight;
	}
	
	public final void setMarginOutsideRight(final double theMarginOutsideRight) {
		marginOutsideRight = theMarginOutsideRight;
	}

	public List<PdfPageLayoutItem> getItems() {
		return items;
	}
	
	public final List<PdfPageLayoutItem> getItemsByType(String pageType) {
		// Builds a new list of the items whose page equals pageType, in stored order; pageType
		// must not be null, since equals is called on it.
		List<PdfPageLayoutItem> typeItems = new ArrayList<PdfPageLayoutItem>();
		for (PdfPageLayoutItem item : items) {
			if (pageType.equals(item.getPage())) {
				typeItems.add(item);
			}
		}
		return typeItems;
	}
	
	public final void addItem(final PdfPageLayoutItem item) {
		items.add(item);
	}
	
	public final void mergeRevisionRecords(final List<PdfPageLayoutItem> revisionRecords) {
		items.addAll(revisionRecords);
	}
	
	@Override
	public final void save() {
		// The serialized text has to be in the CONTENT attribute before super.save runs, so it is
		// written first; the writer is passed to closeAll in finally even when writing throws.
		StringWriter stringWriter = new StringWriter();
		try {
			PdfPageLayoutWriter recordWriter = new PdfPageLayoutWriter(this);
			recordWriter.write(stringWriter);
			setAttribute("CONTENT", stringWriter.toString());
		} finally {
			AppUtils.configHelper.closeAll(stringWriter);
		}
		
		super.save();
	}
	
	public final void loadContent() {
		String content = (String) getAttribute("CONTENT");
		// Nothing happens when CONTENT is missing or blank, so a new layout keeps its field
		// defaults and an empty item list.
		if (StringUtils.isNotBlank(content)) {
			PdfPageLayoutReader reader = new PdfPageLayoutReader(); 
			PdfPageLayout parsedLayout = reader.read(new StringReader(content));
			
			// Name, description and locale are not taken from the parsed layout; they stay as set
			// on this instance.
			paperSize = parsedLayout.paperSize;
			height = parsedLayout.height;
			width = parsedLayout.width;
			marginTop = parsedLayout.marginTop;
			marginBottom = parsedLayout.marginBottom;
			marginInsideLeft = parsedLayout.marginInsideLeft;
			marginOutsideLeft = parsedLayout.marginOutsideLeft;
			marginInsideRight = parsedLayout.marginInsideRight;
			marginOutsideRight = parsedLayout.marginOutsideRight;
			// Parsed items are appended to any already held, so a second call holds each parsed
			// item twice.
			items.addAll(parsedLayout.items);
			
			// Stored content with no items gets one START_CONTENT_HERE marker, at left 0 and top
			// 300px, for each of the five first-page types; the left, right, half-title and title
			// pages get none.
			if (items.isEmpty()) {

				String[] types = new String[] {
						"chapter_first_page",
						"part_first_page",
						"appendix_first_page",
						"front_matter_first_page",
						"back_matter_first_page",
				};
				
				for (String type : types) {
					PdfPageLayoutItem item = PdfPageLayoutItem.create(PdfPageLayoutItemType.START_CONTENT_HERE, type);
					item.setProperty("left", "0");
					item.setProperty("top", "300px");
					items.add(item);
				}
			}
		}
	}
	
	public final PdfPageLayout applyPreSaveAnnotation() {
		// Loads CONTENT into this instance first, then copies its fields onto a new layout named
		// "Copy of " followed by this name.
		loadContent();
		
		PdfPageLayout pdfPageLayout = new PdfPageLayout();
		pdfPageLayout.name = "Copy of " + this.name;
		pdfPageLayout.description = this.description;
		pdfPageLayout.paperSize = this.paperSize;
		pdfPageLayout.height = this.height;
		pdfPageLayout.width = this.width;
		pdfPageLayout.marginTop = this.marginTop;
		pdfPageLayout.marginBottom = this.marginBottom;
		pdfPageLayout.marginInsideLeft = this.marginInsideLeft;
		pdfPageLayout.marginOutsideLeft = this.marginOutsideLeft;
		pdfPageLayout.marginInsideRight = this.marginInsideRight;
		pdfPageLayout.marginOutsideRight = this.marginOutsideRight;
		// The copy gets its own list but holds the same item objects, so changing an item's
		// properties shows in both layouts; locale is not copied.
		pdfPageLayout.items.addAll(this.items);
		return pdfPageLayout;
	}
}
