/*
 * Fills a PdfPageLayout with a starting set of positioned text items and content-start markers,
 * derived from the layout's own width, height and margins. applyDefaults converts those centimeter
 * values to whole pixels with toPixels, then appends items for the left and right running heads,
 * the half-title and title pages, and the first pages of chapters, parts, appendices, front matter
 * and back matter. Each item is created, added to the layout, and then given CSS-like properties
 * such as left, top, width and font. Existing items are kept, and each call appends another full
 * set of 25.
 */
package com.zensario.book.domain.layout;

import java.util.Locale;

public final class PdfPageLayoutDefaults {
	/**
	 * Target layout; applyDefaults reads its size, margins and locale and grows its item list.
	 */
	private PdfPageLayout pdfPageLayout;
	
	/**
	 * Constructor.
	 * @param thePdfPageLayout a PDF page layout.
	 */
	public PdfPageLayoutDefaults(final PdfPageLayout thePdfPageLayout) {
		pdfPageLayout = thePdfPageLayout;
	}

	/**
	 * Applies defaults.
	 */
	public final void applyDefaults() {

		// pageItem always refers to the item created most recently, and each run of setProperty
		// calls that follows applies to that item only.
		PdfPageLayoutItem pageItem;
		PdfPageLayoutItemType itemType;
		String itemPage, itemContent;

		// Noto Sans faces are used for every locale except Korean, including when getLocale
		// returns null.
		String fontRegular = "NotoSans-Regular";
		String fontBold = "NotoSans-Bold";
		
		// Locale.KOREAN equals the language-only Korean locale that PdfPageLayout.getLocale
		// builds, so a Korean request selects the Nanum Gothic faces.
		if (Locale.KOREAN.equals(pdfPageLayout.getLocale())) {
			fontRegular = "NanumGothic";
			fontBold = "NanumGothicExtraBold";
		}

		itemType = PdfPageLayoutItemType.TEXT;
		itemPage = "left_page";
		// Left-page running head: the ${p} and ${chapter} placeholders joined by a spaced bar,
		// placed at the outside-left margin.
		itemContent = "${p}   |   ${chapter}";
		pageItem = PdfPageLayoutItem.create(itemType, itemPage, itemContent);
		// addItem runs before the properties are set; the list holds a reference to the same
		// object, so the later setProperty calls still reach the stored item.
		pdfPageLayout.addItem(pageItem);
		
		// With default margins, marginOL and marginIR are both 72px and marginV is 96px.
		int marginOL = toPixels(pdfPageLayout.getMarginOutsideLeft());
		// marginIR is the left offset for every item except the left-page head, which uses
		// marginOL.
		int marginIR = toPixels(pdfPageLayout.getMarginInsideRight());
		// Only the top margin feeds vertical placement; the bottom margin is read once, for
		// heightIR.
		int marginV = toPixels(pdfPageLayout.getMarginTop());

		// Text width between the two side margins of each page: 21 - 1.91 - 1.91 = 17.18 cm gives
		// 649px for both widthA and widthB by default.
		int widthA = toPixels(pdfPageLayout.getWidth()- pdfPageLayout.getMarginOutsideLeft() - pdfPageLayout.getMarginInsideLeft());
		int widthB = toPixels(pdfPageLayout.getWidth() - pdfPageLayout.getMarginOutsideRight() - pdfPageLayout.getMarginInsideRight());
		
		// top, left, width and fontSize are reassigned before each item that uses them in the
		// first-page blocks below.
		int top, left, width;
		String fontSize;

		// Every text item in this method is black with a 1.5em line height and sets color,
		// font-family, font-size, left, line-height, top and width; text-align appears only on
		// right-aligned or centered items.
		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontRegular);
		pageItem.setProperty("font-size", "10pt");
		pageItem.setProperty("left", marginOL + "px");
		pageItem.setProperty("line-height", "1.5em");
		// The head sits 36px above the top margin: 96 - 36 = 60px with defaults.
		pageItem.setProperty("top", (marginV - 36) + "px");
		pageItem.setProperty("width", widthA + "px");

		itemType = PdfPageLayoutItemType.TEXT;
		itemPage = "right_page";
		// Right-page running head: ${heading} followed by ${p}, right-aligned, at the same 60px
		// height as the left head.
		itemContent = "${heading}[postfix:   |   ]${p}";
		pageItem = PdfPageLayoutItem.create(itemType, itemPage, itemContent);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontRegular);
		pageItem.setProperty("font-size", "10pt");
		// Left offset comes from marginIR and width from widthB, 72px and 649px with defaults.
		pageItem.setProperty("left", marginIR + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("text-align", "right");
		pageItem.setProperty("top", (marginV - 36) + "px");
		pageItem.setProperty("width", widthB + "px");
		
		itemType = PdfPageLayoutItemType.TEXT;
		itemPage = "half_title_page";
		itemContent = "${title}";
		pageItem = PdfPageLayoutItem.create(itemType, itemPage, itemContent);
		pdfPageLayout.addItem(pageItem);

		// Half-title item: ${title} in the bold face at 26pt, right-aligned, with a solid 1pt rule
		// below it and 5pt of padding above that rule.
		pageItem.setProperty("border-bottom-color", "rgb(0, 0, 0)");
		pageItem.setProperty("border-bottom-style", "solid");
		pageItem.setProperty("border-bottom-width", "1pt");
		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontBold);
		pageItem.setProperty("font-size", "26pt");
		pageItem.setProperty("left", marginIR + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("padding-bottom", "5pt");
		pageItem.setProperty("text-align", "right");
		// Doubling the top margin with a shift puts the half-title at 96 << 1 = 192px by default.
		pageItem.setProperty("top", (marginV << 1) + "px");
		pageItem.setProperty("width", widthB + "px");

		itemType = PdfPageLayoutItemType.TEXT;
		itemPage = "title_page";
		itemContent = "${title}";
		pageItem = PdfPageLayoutItem.create(itemType, itemPage, itemContent);
		pdfPageLayout.addItem(pageItem);

		// The title-page title uses the same 192px position as the half-title but draws its rule
		// above instead of below.
		pageItem.setProperty("border-top-color", "rgb(0, 0, 0)");
		pageItem.setProperty("border-top-style", "solid");
		pageItem.setProperty("border-top-width", "1pt");
		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontBold);
		pageItem.setProperty("font-size", "26pt");
		pageItem.setProperty("left", marginIR + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("padding-top", "5pt");
		pageItem.setProperty("text-align", "right");
		pageItem.setProperty("top", (marginV << 1) + "px");
		pageItem.setProperty("width", widthB + "px");

		itemType = PdfPageLayoutItemType.TEXT;
		itemPage = "title_page";
		itemContent = "${subtitle}";
		pageItem = PdfPageLayoutItem.create(itemType, itemPage, itemContent);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontBold);
		pageItem.setProperty("font-size", "18pt");
		pageItem.setProperty("left", marginIR + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("text-align", "right");
		// Subtitle goes 60px below the title, 252px with defaults.
		pageItem.setProperty("top", ((marginV << 1) + 60) + "px");
		pageItem.setProperty("width", widthB + "px");

		itemType = PdfPageLayoutItemType.TEXT;
		itemPage = "title_page";
		itemContent = "${edition}";
		pageItem = PdfPageLayoutItem.create(itemType, itemPage, itemContent);
		pdfPageLayout.addItem(pageItem);
		
		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontBold);
		pageItem.setProperty("font-size", "12pt");
		pageItem.setProperty("left", marginIR + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("text-align", "right");
		// Edition line is placed 30px above the title, at 162px by default.
		pageItem.setProperty("top", ((marginV << 1) - 30) + "px");
		pageItem.setProperty("width", widthB + "px");

		itemType = PdfPageLayoutItemType.TEXT;
		itemPage = "title_page";
		itemContent = "${author}";
		pageItem = PdfPageLayoutItem.create(itemType, itemPage, itemContent);
		pdfPageLayout.addItem(pageItem);
		
		// Author, edition and subtitle all use the bold face and differ in size: 16pt, 18pt for
		// the subtitle and 12pt for the edition.
		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontBold);
		pageItem.setProperty("font-size", "16pt");
		pageItem.setProperty("left", marginIR + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("text-align", "right");
		// Author sits three quarters of the way down the page: 29.7 * 3 / 4 = 22.275 cm, which
		// toPixels turns into 842px.
		pageItem.setProperty("top", toPixels((pdfPageLayout.getHeight() * 3) / 4) + "px");
		pageItem.setProperty("width", widthB + "px");

		// Each first-page block below begins with a START_CONTENT_HERE marker, which is created
		// without content text and gets only left and top.
		PdfPageLayoutItemType type = PdfPageLayoutItemType.START_CONTENT_HERE;
		// These page strings must match the values PageTypeGroupModelHandler offers, since
		// getItemsByType compares them exactly.
		String page = "chapter_first_page";
		String content;
		
		// The heading name sits at 146px with the defaults, and contentTop puts the content start 200px
		// lower, at 346px. heightIR is 29.7 - 2.54 = 27.16 cm, which is 1027px, plus 10 for
		// 1037px.
		top = marginV + 50; // top of the heading name, below its number
		int contentTop = top + 200; // top of content
		// top of the page number, below the bottom margin
		int heightIR = toPixels(pdfPageLayout.getHeight() - pdfPageLayout.getMarginBottom()) + 10;
		
		// The content-start marker runs from the left edge at contentTop; this page type's text items
		// follow it.
		pageItem = PdfPageLayoutItem.create(type, page);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("left", "0px");
		pageItem.setProperty("top", contentTop + "px");

		type = PdfPageLayoutItemType.TEXT;
		page = "chapter_first_page";
		// The number line goes at the top margin itself, 96px by default, 50px above the heading
		// name.
		content = "${chapter_n}";
		fontSize = "22pt";
		left = marginIR;
		width = widthB;
		pageItem = PdfPageLayoutItem.create(type, page, content);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontBold);
		pageItem.setProperty("font-size", fontSize);
		pageItem.setProperty("left", left + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("top", marginV + "px");
		pageItem.setProperty("width", width + "px");

		type = PdfPageLayoutItemType.TEXT;
		page = "chapter_first_page";
		content = "${chapter}";
		fontSize = "22pt";
		// Heading name: 146px by default, with a solid 1pt rule along its top edge and 5pt of
		// padding under that rule.
		top = marginV + 50;
		left = marginIR;
		width = widthB;
		pageItem = PdfPageLayoutItem.create(type, page, content);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("border-top-color", "rgb(0, 0, 0)");
		pageItem.setProperty("border-top-style", "solid");
		pageItem.setProperty("border-top-width", "1pt");
		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontBold);
		pageItem.setProperty("font-size", fontSize);
		pageItem.setProperty("left", left + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("padding-top", "5pt");
		pageItem.setProperty("top", top + "px");
		pageItem.setProperty("width", width + "px");

		type = PdfPageLayoutItemType.TEXT;
		page = "chapter_first_page";
		content = "${p}";
		fontSize = "10pt";
		// Centered ${p} item at heightIR, below the bottom margin, in the regular face at 10pt.
		top = heightIR;
		left = marginIR;
		width = widthB;
		pageItem = PdfPageLayoutItem.create(type, page, content);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontRegular);
		pageItem.setProperty("font-size", fontSize);
		pageItem.setProperty("left", left + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("padding-top", "5pt");
		pageItem.setProperty("text-align", "center");
		pageItem.setProperty("top", top + "px");
		pageItem.setProperty("width", width + "px");

		type = PdfPageLayoutItemType.START_CONTENT_HERE;
		page = "part_first_page";

		// Part, appendix, front and back matter first pages repeat the chapter positions: marker
		// at contentTop, name at top, page number at heightIR.
		pageItem = PdfPageLayoutItem.create(type, page);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("left", "0px");
		pageItem.setProperty("top", contentTop + "px");

		type = PdfPageLayoutItemType.TEXT;
		page = "part_first_page";
		// Part blocks use ${part_n} for the number line but still ${chapter} for the name, as the
		// appendix and matter blocks do.
		content = "${part_n}";
		// fontSize is reassigned to 22pt for each heading item, so changing one block's size
		// leaves the others as they are.
		fontSize = "22pt";
		left = marginIR;
		width = widthB;
		pageItem = PdfPageLayoutItem.create(type, page, content);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontBold);
		pageItem.setProperty("font-size", fontSize);
		pageItem.setProperty("left", left + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("top", marginV + "px");
		pageItem.setProperty("width", width + "px");

		type = PdfPageLayoutItemType.TEXT;
		page = "part_first_page";
		content = "${chapter}";
		fontSize = "22pt";
		top = marginV + 50;
		left = marginIR;
		width = widthB;
		pageItem = PdfPageLayoutItem.create(type, page, content);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("border-top-color", "rgb(0, 0, 0)");
		pageItem.setProperty("border-top-style", "solid");
		pageItem.setProperty("border-top-width", "1pt");
		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontBold);
		pageItem.setProperty("font-size", fontSize);
		pageItem.setProperty("left", left + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("padding-top", "5pt");
		pageItem.setProperty("top", top + "px");
		pageItem.setProperty("width", width + "px");

		type = PdfPageLayoutItemType.TEXT;
		page = "part_first_page";
		content = "${p}";
		fontSize = "10pt";
		top = heightIR;
		left = marginIR;
		width = widthB;
		pageItem = PdfPageLayoutItem.create(type, page, content);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontRegular);
		pageItem.setProperty("font-size", fontSize);
		pageItem.setProperty("left", left + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("padding-top", "5pt");
		pageItem.setProperty("text-align", "center");
		pageItem.setProperty("top", top + "px");
		pageItem.setProperty("width", width + "px");

		type = PdfPageLayoutItemType.START_CONTENT_HERE;
		page = "appendix_first_page";

		pageItem = PdfPageLayoutItem.create(type, page);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("left", "0px");
		pageItem.setProperty("top", contentTop + "px");

		type = PdfPageLayoutItemType.TEXT;
		page = "appendix_first_page";
		// Appendix blocks swap in ${appendix_n} for the number line; positions and styles match
		// the chapter block.
		content = "${appendix_n}";
		fontSize = "22pt";
		left = marginIR;
		width = widthB;
		pageItem = PdfPageLayoutItem.create(type, page, content);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontBold);
		pageItem.setProperty("font-size", fontSize);
		pageItem.setProperty("left", left + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("top", marginV + "px");
		pageItem.setProperty("width", width + "px");

		type = PdfPageLayoutItemType.TEXT;
		page = "appendix_first_page";
		content = "${chapter}";
		fontSize = "22pt";
		top = marginV + 50;
		left = marginIR;
		width = widthB;
		pageItem = PdfPageLayoutItem.create(type, page, content);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("border-top-color", "rgb(0, 0, 0)");
		pageItem.setProperty("border-top-style", "solid");
		pageItem.setProperty("border-top-width", "1pt");
		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontBold);
		pageItem.setProperty("font-size", fontSize);
		pageItem.setProperty("left", left + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("padding-top", "5pt");
		pageItem.setProperty("top", top + "px");
		pageItem.setProperty("width", width + "px");

		type = PdfPageLayoutItemType.TEXT;
		page = "appendix_first_page";
		content = "${p}";
		fontSize = "10pt";
		top = heightIR;
		left = marginIR;
		width = widthB;
		pageItem = PdfPageLayoutItem.create(type, page, content);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontRegular);
		pageItem.setProperty("font-size", fontSize);
		pageItem.setProperty("left", left + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("padding-top", "5pt");
		pageItem.setProperty("text-align", "center");
		pageItem.setProperty("top", top + "px");
		pageItem.setProperty("width", width + "px");

		type = PdfPageLayoutItemType.START_CONTENT_HERE;
		page = "front_matter_first_page";

		pageItem = PdfPageLayoutItem.create(type, page);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("left", "0px");
		pageItem.setProperty("top", contentTop + "px");

		// Front and back matter first pages have no number line, so they add three items each
		// rather than four: marker, name and ${p}.
		type = PdfPageLayoutItemType.TEXT;
		page = "front_matter_first_page";
		content = "${chapter}";
		fontSize = "22pt";
		top = marginV + 50;
		left = marginIR;
		width = widthB;
		pageItem = PdfPageLayoutItem.create(type, page, content);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("border-top-color", "rgb(0, 0, 0)");
		pageItem.setProperty("border-top-style", "solid");
		pageItem.setProperty("border-top-width", "1pt");
		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontBold);
		pageItem.setProperty("font-size", fontSize);
		pageItem.setProperty("left", left + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("padding-top", "5pt");
		pageItem.setProperty("top", top + "px");
		pageItem.setProperty("width", width + "px");

		type = PdfPageLayoutItemType.TEXT;
		page = "front_matter_first_page";
		content = "${p}";
		fontSize = "10pt";
		top = heightIR;
		left = marginIR;
		width = widthB;
		pageItem = PdfPageLayoutItem.create(type, page, content);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontRegular);
		pageItem.setProperty("font-size", fontSize);
		pageItem.setProperty("left", left + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("padding-top", "5pt");
		pageItem.setProperty("text-align", "center");
		pageItem.setProperty("top", top + "px");
		pageItem.setProperty("width", width + "px");

		type = PdfPageLayoutItemType.START_CONTENT_HERE;
		page = "back_matter_first_page";

		pageItem = PdfPageLayoutItem.create(type, page);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("left", "0px");
		pageItem.setProperty("top", contentTop + "px");

		type = PdfPageLayoutItemType.TEXT;
		page = "back_matter_first_page";
		content = "${chapter}";
		fontSize = "22pt";
		top = marginV + 50;
		left = marginIR;
		width = widthB;
		pageItem = PdfPageLayoutItem.create(type, page, content);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("border-top-color", "rgb(0, 0, 0)");
		pageItem.setProperty("border-top-style", "solid");
		pageItem.setProperty("border-top-width", "1pt");
		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontBold);
		pageItem.setProperty("font-size", fontSize);
		pageItem.setProperty("left", left + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("padding-top", "5pt");
		pageItem.setProperty("top", top + "px");
		pageItem.setProperty("width", width + "px");

		type = PdfPageLayoutItemType.TEXT;
		page = "back_matter_first_page";
		content = "${p}";
		fontSize = "10pt";
		top = heightIR;
		left = marginIR;
		width = widthB;
		pageItem = PdfPageLayoutItem.create(type, page, content);
		pdfPageLayout.addItem(pageItem);

		pageItem.setProperty("color", "rgb(0, 0, 0)");
		pageItem.setProperty("font-family", fontRegular);
		pageItem.setProperty("font-size", fontSize);
		pageItem.setProperty("left", left + "px");
		pageItem.setProperty("line-height", "1.5em");
		pageItem.setProperty("padding-top", "5pt");
		pageItem.setProperty("text-align", "center");
		pageItem.setProperty("top", top + "px");
		pageItem.setProperty("width", width + "px");
	}
	
	// centimeters to pixels at 96 DPI
	private static int toPixels(double centimeter) {
		// Multiplies by 0.394 inches per centimeter and then by 96 pixels per inch: 2.54 cm gives
		// about 1.00076 inches and 96.07, which becomes 96px.
		double inches = centimeter * 0.394f;
		// The cast truncates toward zero, keeping whole pixels only; 17.18 cm reaches 649.82
		// before it becomes 649.
		return (int) (inches * 96);	
	}
}
