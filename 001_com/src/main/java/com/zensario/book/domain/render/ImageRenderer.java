/*
 * Writes an image element to the editor, to HTML and EPUB exports, to PDF and to Word, and its
 * "mode" config decides how the content is read. applyMarginStyle records the export type, which
 * the caption, image and source steps read later, so it has to run before them for that type to
 * apply. writeImage is the shared core: for a reference it looks up the other element and calls
 * itself again, and for uploads or URLs it goes through appendSource. Captions are numbered only
 * in WEB and EPUB exports of main chapters and appendices.
 */
package com.zensario.book.domain.render;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.model.ModelDao;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.image.FloatingImage;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Renders an image element. Its content is an upload id (mode "file"), a URL or other markup
 * (mode "other"), or the id of another image element (mode "reference"); its caption is the
 * "caption" config, numbered in main chapters and appendices.
 */
public final class ImageRenderer extends ElementRenderer {

	/** Wider images are shown scaled down to this width in the editor. */
	private static final int MAX_EDIT_WIDTH = 700;

	/**
	 * Null until applyMarginStyle runs; after that it decides the p wrapper, the editor tools,
	 * EPUB paths and caption numbering.
	 */
	private ExportType exportType;

	public ImageRenderer() {
		super("div");
	}

	@Override
	protected final void applyMarginStyle(final ExportType type, final ChapterElement element) {
		super.applyMarginStyle(type, element);
		exportType = type;
		if (type == ExportType.EDIT) {
			// Only the editor gets the mode as a data attribute.
			setDataMode(element.getConfigText("mode"));
		}
	}

	@Override
	protected final String buildClass(final ChapterElement element, final ExportType type) {
		String htmlClass = super.buildClass(element, type);
		final String imageFloat = element.getConfigText("image_float");
		if (StringUtils.isNotEmpty(imageFloat)) {
			// For example, image_float "left" adds the class "to_left".
			htmlClass += " to_" + imageFloat;
		}
		return htmlClass;
	}

	@Override
	protected final void appendContent(final ChapterElement element, final HtmlBuilder hb) {
		// The editor passes no theme, so its captions are never numbered and always sit above the
		// image.
		appendCaption(element, hb, null);
		writeImage(element, hb);
	}

	/** The caption goes above the image unless the theme's image style puts it at the bottom. */
	@Override
	protected final void appendBody(final ChapterElement element, final HtmlBuilder hb) {
		final Theme theme = getTheme();
		final Style style = theme == null ? null : theme.getStyleByType(StyleType.IMAGE);
		final boolean bottom = style != null && "bottom".equals(style.getValue(PropertyType.CAPTION_SIDE));
		if (!bottom) {
			appendCaption(element, hb, theme);
		}
		writeImage(element, hb);
		if (bottom) {
			appendCaption(element, hb, theme);
		}
	}

	@Override
	protected final String summarize(final ChapterElement element) {
		final String caption = element.getConfigText("caption");
		if (StringUtils.isBlank(caption)) {
			return I18n.translateCurrent("label.message_no_image_caption");
		}
		return truncateText(caption);
	}

	/** An uploaded image becomes a PDF image; other modes have nothing to place. */
	@Override
	public final List<PdfComponent> getComponents(final Chapter chapter, final Theme theme, final PdfContext context) {
		final List<PdfComponent> result = new ArrayList<>();
		final ChapterElement element = getElement();
		final String mode = element.getConfigText("mode");
		final String content = element.getContent();
		// Only an uploaded image reaches the PDF. Empty content, a reference, mode "other" or
		// content starting with "http" adds nothing, and the first content line is taken as the
		// upload id. An id with no upload also yields an empty list.
		if (StringUtils.isNotEmpty(content) && !"other".equals(mode) && !"reference".equals(mode) && !content.startsWith("http")) {
			final Upload upload = ModelDao.findById(Upload.class, content.split("\n")[0]);
			if (upload != null) {
				result.add(new FloatingImage(upload.getFile()));
			}
		}
		return result;
	}

	/**
	 * The picture (an upload, or an address in mode "other"), floated left or right as the
	 * element's image_float says; a reference to another image adds nothing.
	 */
	@Override
	public final void addToDocument(final DocumentWriter writer) {
		final ChapterElement element = getElement();
		final String content = element.getContent();
		final String mode = element.getConfigText("mode");
		final String imageFloat = element.getConfigText("image_float");
		if (StringUtils.isNotEmpty(content) && !"reference".equals(mode) && (!"other".equals(mode) || content.startsWith("http"))) {
			// In mode "other" only an http address is passed on; otherwise the first content line
			// is passed. Any image_float other than "left" or "right" is passed as null.
			writer.addImage(element.getStyleType(), content.split("\n")[0],
					"left".equals(imageFloat) || "right".equals(imageFloat) ? imageFloat : null);
		}
	}

	private void appendCaption(final ChapterElement element, final HtmlBuilder hb, final Theme theme) {
		final String caption = element.getConfigText("caption");
		if (StringUtils.isEmpty(caption)) {
			return;
		}
		String captionText = caption;
		// Numbering depends on the export type and the chapter: an EDIT or FIGURE export, or a
		// chapter that is neither main nor appendix, keeps the bare caption.
		if (theme != null && (exportType == ExportType.WEB || exportType == ExportType.EPUB)) {
			final Chapter chapter = NumberingContext.current().getChapter();
			if (chapter != null && (chapter.isMainChapter() || chapter.isAppendix())) {
				captionText = new HeadingNumbering(theme.getStyleByType(StyleType.IMAGE_CAPTION)).toText() + caption;
			}
		}
		// With omit_caption "true" the caption is still written, but with the extra class "omit".
		final String htmlClass = "true".equals(element.getConfigText("omit_caption")) ? "caption omit" : "caption";
		hb.openTag("p", "class", htmlClass).appendText(captionText).openTag("/p");
	}

	/** The image itself (for a figure list too, with FIGURE as the export type), without its caption. */
	final void writeImage(final ChapterElement element, final HtmlBuilder hb) {
		final String content = element.getContent();
		final String mode = element.getConfigText("mode");
		if ("reference".equals(mode)) {
			appendReference(element, hb);
			return;
		}
		// A figure list export writes the image without the p.content wrapper.
		if (exportType != ExportType.FIGURE) {
			hb.openTag("p", "class", "content");
		}
		if (StringUtils.isNotEmpty(content)) {
			if ("other".equals(mode)) {
				if (content.startsWith("http")) {
					hb.openTag("img", "src", content);
				} else {
					hb.appendText(content);
				}
			} else {
				appendSource(element, hb, content);
			}
		}
		if (exportType != ExportType.FIGURE) {
			hb.openTag("/p");
		}
		// The print-image form is added only for uploaded files in the editor, after the closing
		// p.
		if (exportType == ExportType.EDIT && "file".equals(mode)) {
			appendPrintImageForm(element, hb);
		}
	}

	/** The image of another element; a reference to a reference is refused. */
	private void appendReference(final ChapterElement element, final HtmlBuilder hb) {
		final String content = element.getContent();
		ChapterElement referenced = ModelDao.findById(ChapterElement.class, content);
		if (referenced == null) {
			hb.openTag("div", "class", "content caution").appendText("REFERENCED_IMAGE_REMOVED").openTag("/div");
			return;
		}
		if ("reference".equals(referenced.getConfigText("mode"))) {
			hb.openTag("div", "class", "content caution").appendText("REFERENCED_IMAGE_REFERENCE_NOT_ALLOWED").openTag("/div");
			return;
		}
		// A non-zero request time older than the referenced element's last update means an earlier
		// state is being rendered, so the referenced element's revision at that time is shown
		// instead.
		final long requestTime = RequestContext.getRequestTime();
		if (requestTime != 0 && requestTime < referenced.getUpdateTimeInMillis()) {
			referenced = referenced.getRevisionAtTime(requestTime);
		}
		// The combined id contains "_". For example, element e1 referencing e2 gives "e1_e2".
		// appendSource reads that "_" as not the editor's own image, and the combined id also
		// names the image buffer.
		referenced.setId(element.getId() + "_" + referenced.getId());
		// Recursion stops after one step, because a reference to a reference was refused above.
		writeImage(referenced, hb);
		if (exportType == ExportType.EDIT) {
			final Chapter chapter = referenced.getChapter();
			// The editor gets an empty div that carries the book, chapter and referenced element
			// ids.
			hb.openTag("div", "data-book", chapter.getBookId(), "data-chapter", chapter.getId(), "data-element", content).openTag("/div");
		}
	}

	/** A URL, or an uploaded image served through /r/book_image/get (/r/image/get in EPUB). */
	private void appendSource(final ChapterElement element, final HtmlBuilder hb, final String content) {
		// Editor tool links appear only for an element rendered directly, because appendReference
		// adds "_" to the id of a referenced image.
		final boolean own = exportType == ExportType.EDIT && !element.getId().contains("_");
		String source;
		String width = null;
		String height = null;
		if (content.startsWith("http")) {
			if (own) {
				hb.openTag("span", "class", "image_tool save_image_internally")
						.appendText(I18n.translateCurrent("label.save_image_internally")).openTag("/span");
			}
			source = content;
		} else {
			if (own) {
				hb.openTag("span", "class", "image_tool open_visual_editor")
						.appendText(I18n.translateCurrent("label.open_visual_editor")).openTag("/span");
			}
			if (exportType == ExportType.EPUB) {
				source = "/r/image/get/" + content.split("\n")[0];
			} else {
				final Chapter chapter = NumberingContext.current().getChapter();
				// For chapter "c1" and element "e7" the buffer is "c1_e7" and the URL is
				// "/r/book_image/get/c1_e7?" plus the element version, so a new version gives a
				// new URL.
				final String bufferName = (chapter != null ? chapter.getId() + "_" : "") + element.getId();
				NamedBuffer.exclude(bufferName);
				source = "/r/book_image/get/" + bufferName + "?" + element.getVersion();
			}
			width = element.getConfigText("width");
			height = element.getConfigText("height");
			// Only editor images wider than 700 are scaled, and the ratio is kept: 1400 by 900
			// becomes 700 by 450. Height is computed before width is replaced, and multiplying
			// before the integer division keeps precision. Both values must parse as integers.
			if (width != null && height != null && exportType == ExportType.EDIT && Integer.parseInt(width) > MAX_EDIT_WIDTH) {
				height = Integer.toString(MAX_EDIT_WIDTH * Integer.parseInt(height) / Integer.parseInt(width));
				width = Integer.toString(MAX_EDIT_WIDTH);
			}
		}
		// URL images get no width or height; only uploads pass their stored sizes.
		hb.openTag("img", "src", source, "width", width, "height", height);
	}

	/** The editor's form for an image used in print instead of this one. */
	private static void appendPrintImageForm(final ChapterElement element, final HtmlBuilder hb) {
		// The form posts a print_image file together with a hidden id field. The view and remove
		// links appear only when a print image is already set.
		hb.openTag("form", "action", "#", "method", "post", "enctype", "multipart/form-data");
		hb.openTag("p");
		if (StringUtils.isNotEmpty(element.getConfigText("print_image"))) {
			hb.openTag("a", "href", "#", "class", "view_print_image").appendText(I18n.translateCurrent("label.view")).openTag("/a");
			hb.openTag("a", "href", "#", "class", "remove_print_image").appendText(I18n.translateCurrent("label.remove")).openTag("/a");
		}
		hb.openTag("span", "class", "upload_link");
		hb.openTag("a", "href", "#", "class", "link").appendText(I18n.translateCurrent("label.upload_for_print")).openTag("/a");
		hb.openTag("input", "name", "print_image", "type", "file");
		hb.openTag("input", "name", "id", "type", "hidden");
		hb.openTag("/span");
		hb.openTag("/p");
		hb.openTag("/form");
	}
}
