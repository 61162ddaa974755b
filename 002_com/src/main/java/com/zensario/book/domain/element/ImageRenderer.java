/*
 * Renders image elements to editor HTML, web or EPUB HTML, PDF blocks and Word styles. The
 * element's "mode" config picks the source: in "reference" mode the content is the id of another
 * chapter element, "other" holds a URL or raw markup, "drive" holds a drive file id, and any other
 * mode takes an uploaded image id or an http URL. beforeRender stores the output format in
 * outputMode, which writeCaption and writeImageContent read afterwards, so it must run first. The
 * PDF and Word paths follow chains of references themselves and stop at a repeated id. Captions
 * come from the "caption" and "omit_caption" config values.
 */
package com.zensario.book.domain.element;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.OutputFormat;
import com.zensario.drive.domain.DriveFile;
import com.zensario.drive.html.VideoPanel;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.pdf.indent.Side;
import com.zensario.pdf.block.ContainerBlock;
import com.zensario.pdf.image.ImageElement;
import com.zensario.pdf.special.BlockKind;
import com.zensario.pdf.special.CaptionedBlock;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.StyleValue;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NoticeType;
import com.zensario.theme.context.NumberingContext;
import com.zensario.theme.context.ViewerUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class ImageRenderer.
 */
public final class ImageRenderer extends ElementRenderer {

  /** The Constant MAX_EDIT_WIDTH. */
  private static final int MAX_EDIT_WIDTH = 700;
  /**
   * Instantiates a new image renderer.
   */
  public ImageRenderer() {
    // Only a div wrapper tag is passed to the parent.
    super("div");
  }

  /**
   * The output mode.
   */
  private OutputFormat outputMode;

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void writeEditorBody(final ChapterElement element, final HtmlWriter d) {
    // In the editor the caption always comes first; outputMode is EDIT here, so writeCaption adds
    // no style prefix.
    writeCaption(element, d, null);
    writeImageContent(element, d);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void writeBody(final ChapterElement element, final HtmlWriter d) {
    final Theme theme = getTheme();
    final StyleValue captionSide;
    // Without a theme the caption defaults to the top.
    if (theme == null) {
      captionSide = new StyleValue(StyleProperty.CAPTION_SIDE, "top");
    } else {
      captionSide = theme.addJoined(ElementStyle2.IMAGE).getProperty(StyleProperty.CAPTION_SIDE);
    }

    // A missing caption-side value also counts as top; a value that is neither top nor bottom
    // leaves the caption out entirely.
    if (captionSide == null || captionSide.isTop()) {
      writeCaption(element, d, theme);
    }
    writeImageContent(element, d);
    if (captionSide != null && captionSide.isBottom()) {
      writeCaption(element, d, theme);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final String summarize(final ChapterElement element) {
    final String caption;
    caption = element.getConfigValue("caption");

    // A blank caption gives a localized placeholder; otherwise the parent helper strips and
    // truncates it.
    if (StringUtils.isBlank(caption)) {
      return I18n.getText("label.message_no_image_caption");
    }

    return stripAndTruncate(caption);
  }

  /**
   * Write caption.
   *
   * @param element the element
   * @param d the writer
   * @param theme the theme, may be null
   */
  private void writeCaption(final VersionedModel element, final HtmlWriter d, final Theme theme) {
    final String captionContent;
    captionContent = element.getConfigValue("caption");
    // An empty or missing caption writes nothing, not even the p.
    if (StringUtils.isNotEmpty(captionContent)) {
      String elementClass = "caption";
      String captionText = captionContent;
      Chapter chapter;
      // The style prefix is added only in WEB and EPUB output and only for main chapters or
      // appendices; theme may be null here.
      if (outputMode == OutputFormat.WEB || outputMode == OutputFormat.EPUB) {
        chapter = NumberingContext.current().getChapter();
        if (chapter.isMainChapter() || chapter.isAppendix()) {
          captionText = super.getStyleClass(theme, ElementStyle2.IMAGE_CAPTION) + captionContent;
        }
      }
      // An omitted caption is still written but gets an extra class, giving class "caption omit".
      if ("true".equals(element.getConfigValue("omit_caption"))) {
        elementClass += " omit";
      }
      d.openTag("p", "class", elementClass).appendRaw(captionText).openTag("/p");
    }
  }

  /**
   * Write image content.
   *
   * @param element the element
   * @param d the writer
   */
  public final void writeImageContent(final ChapterElement element, final HtmlWriter d) {
    final String content = element.getContent();
    /* If the image is a reference image, get the appropriate ChapterElement */
    final String imageMode = element.getConfigValue("mode");
    // In reference mode the content is the id of another chapter element, and that element's image
    // is drawn in place of this one.
    if ("reference".equals(imageMode)) {
      ChapterElement references =
          EntityDao.findFirstById(ChapterElement.class, content);
      if (references != null) {
        // Prevent cyclical references
        if ("reference".equals(references.getConfigValue("mode"))) {
          d.openTag("div", "class", "content caution")
              .appendRaw("REFERENCED_IMAGE_REFERENCE_NOT_ALLOWED").openTag("/div");
          return;
        }
        // When the request time is non-zero and earlier than the target's last update, the target
        // is replaced by its revision as it stood at that time.
        final long requestTime = RequestContext.getRequestTime();
        if (requestTime != 0 && requestTime < references.getUpdateTimeInMillis()) {
          references = (ChapterElement) references.getRevisionAtTime(requestTime);
        }
        // The id gets this element's id as a prefix, for example "e1_e7"; that underscore later
        // hides the editor image tools on the embedded copy.
        references.setId(element.getId() + "_" + references.getId());
        // The recursion keeps the current outputMode and does not write the target's caption.
        writeImageContent(references, d);

        // In the editor an empty marker div carries the book, chapter and element ids of the
        // referenced image.
        if (outputMode == OutputFormat.EDIT) {
          final Chapter chapter = references.getChapter();
          final Book book = chapter.getBook();
          d.openTag("div", "data-book", book.getId(), "data-chapter", chapter.getId(),
              "data-element", content).openTag("/div");
        }
      } else {
        d.openTag("div", "class", "content caution").appendRaw("REFERENCED_IMAGE_REMOVED")
            .openTag("/div");
      }
      // Reference mode never reaches the normal image code below.
      return;
    }

    // FIGURE output skips the content paragraph wrapper; the same check decides the closing tag
    // below.
    if (OutputFormat.FIGURE != outputMode) {
      d.openTag("p", "class", "content");
    }
    if (StringUtils.isNotEmpty(content)) {
      String imageSource;
      Chapter chapter;
      if ("other".equals(imageMode)) {
        // In "other" mode an http-prefixed value becomes an img src; any other value is written
        // raw, except in EPUB, where a link to the viewer URL plus the element id replaces it.
        final boolean isUrl = content.startsWith("http");
        if (isUrl) {
          d.openTag("img", "src", content);
        } else {
          if (NumberingContext.current().isEpub()) {
            final ViewerUrl viewer = NumberingContext.current().getViewerUrl();
            final String url = viewer.getUrl() + element.getId();
            d.openTag("a", "href", url).appendRaw(url).openTag("/a");
          } else {
            d.appendRaw(content);
          }
        }
      } else if ("drive".equals(imageMode)) {
        // In drive mode EPUB gets a viewer link; other outputs embed a video panel when the
        // content resolves to a drive file and write nothing when it does not.
        if (NumberingContext.current().isEpub()) {
          final ViewerUrl viewer = NumberingContext.current().getViewerUrl();
          final String url = viewer.getUrl() + element.getId();
          d.openTag("a", "href", url).appendRaw(url).openTag("/a");
        } else {
          final DriveFile df = DriveFile.setValue(content);
          if (df != null) {
            new VideoPanel(df).renderTo(d);
            if (OutputFormat.EDIT == outputMode) {
              d.openTag("span", "data-drive-id", content).openTag("/span");
            }
          }
        }
      } else {
        final boolean isUrl = content.startsWith("http");
        String img_width = null;
        String imgHeight = null;
        if (isUrl) {
          // Editor tools appear only when the element id has no underscore, which rules out copies
          // made through a reference.
          if (outputMode == OutputFormat.EDIT && !element.getId().contains("_")) {
            d.openTag("span", "class", "image_tool save_image_internally")
                .appendRaw(I18n.getText("label.save_image_internally")).openTag("/span");
          }
          imageSource = content;
        } else {
          if (outputMode == OutputFormat.EDIT && !element.getId().contains("_")) {
            d.openTag("span", "class", "image_tool open_visual_editor")
                .appendRaw(I18n.getText("label.open_visual_editor")).openTag("/span");
          }
          if (outputMode == OutputFormat.EPUB) {
            // EPUB loads the image by the first line of the content.
            imageSource = "/r/image/get/" + content.split("\n")[0];
          } else {
            // Other formats register a named buffer keyed by the last chapter id and the element
            // id and append the element version as a query, for example
            // "/r/book_image/get/c3_e7?5".
            imageSource = "/r/book_image/get/";
            final StringBuilder bufferName = new StringBuilder();
            if ((chapter = NumberingContext.current().getLastChapter()) != null) {
              bufferName.append(chapter.getId()).append("_");
            }
            bufferName.append(element.getId());
            NamedBuffer.register(bufferName.toString());
            imageSource += bufferName.toString() + "?" + element.getVersion();
          }
          // Width and height are read only for non-URL images; URL images pass null for both.
          img_width = element.getConfigValue("width");
          imgHeight = element.getConfigValue("height");
          if (img_width != null) {
            final int imageWidth = Integer.parseInt(img_width);
            // In the editor a wider image is scaled to 700 and keeps its aspect ratio: width 1400
            // and height 900 become 700 and 450 by integer division. Height must then also parse
            // as an integer.
            if (outputMode == OutputFormat.EDIT && imageWidth > MAX_EDIT_WIDTH) {
              img_width = Integer.toString(MAX_EDIT_WIDTH);
              imgHeight =
                  Integer.toString(MAX_EDIT_WIDTH * Integer.parseInt(imgHeight)
                      / imageWidth);
            }
          }
        }

        d.openTag("img", "src", imageSource, "width", img_width, "height", imgHeight);
      }
    }
    if (OutputFormat.FIGURE != outputMode) {
      d.openTag("/p");
    }
    // The print-image upload form appears only in the editor for mode "file"; this check reads the
    // renderer's own element, not the parameter.
    if (outputMode == OutputFormat.EDIT && "file".equals(getElement().getConfigValue("mode"))) {
      d.openTag("form", "action", "#", "method", "post", "enctype", "multipart/form-data");
      d.openTag("p");
      // The view and remove links appear only when a print image is already set.
      if (StringUtils.isNotEmpty(element.getConfigValue("print_image"))) {
        d.openTag("a", "href", "#", "class", "view_print_image").appendRaw(
            I18n.getText("label.view")).openTag("/a");
        d.openTag("a", "href", "#", "class", "remove_print_image").appendRaw(
            I18n.getText("label.remove")).openTag("/a");
      }
      d.openTag("span", "class", "upload_link");
      d.openTag("a", "href", "#", "class", "link").appendRaw(
          I18n.getText("label.upload_for_print")).openTag("/a");
      d.openTag("input", "name", "print_image", "type", "file");
      d.openTag("input", "name", "id", "type", "hidden");
      d.openTag("/span");
      d.openTag("/form");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void beforeRender(final OutputFormat mode, final ChapterElement element) {
    // In the editor the renderer mode is set from the element's "mode" config; outputMode is
    // stored for every format.
    if (mode == OutputFormat.EDIT) {
      final String imageMode = element.getConfigValue("mode");
      if (!"other".equals(imageMode)) {
        final String content = element.getContent();
        if (StringUtils.isNotEmpty(content)) {
          if (content.startsWith("http")) {
          }
        }
      }

      setMode(element.getConfigValue("mode"));
    }
    outputMode = mode;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final String elementClass(final ChapterElement element, final OutputFormat mode) {
    String elementClass = super.elementClass(element, mode);
    final String imageFloat;
    // A float value adds a class, so "left" gives " to_left".
    if (StringUtils.isNotEmpty(imageFloat = element.getConfigValue("image_float"))) {
      elementClass += " to_" + imageFloat;
    }
    return elementClass;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final List createPdfElements(final Chapter chapter, final Theme theme,
      final StyleSheet sheet) {

    CaptionedBlock captionedBlock;
    final ChapterElement element;
    final List pdfElements;
    final String elementContent;

    captionedBlock = null;
    element = super.getElement();
    elementContent = element.getContent();
    pdfElements = new ArrayList();
    // Empty content gives an empty list.
    if (StringUtils.isNotEmpty(elementContent)) {
      final ImageElement image = buildPdfImage(element, sheet);
      if (image != null && "true".equals(element.getConfigValue("prevent_image_resize"))) {
        image.isBordered();
      }
      // The caption block is null when the caption is empty or omitted, and the image then gets a
      // null parent.
      captionedBlock = buildCaption(element, chapter, theme);
      if (image != null) {
        image.setParent(captionedBlock);
        pdfElements.add(image);
      } else {
        pdfElements.add(new ContainerBlock(ElementStyle2.CAUTION, new Paragraph(
            "REFERENCED_IMAGE_REMOVED", sheet.getStyle("caution"))));
      }

    }
    return pdfElements;
  }

  /**
   * Builds the caption.
   *
   * @param element the element
   * @param chapter the chapter containing the element
   * @param theme the theme
   * @return the captioned block
   */
  private CaptionedBlock buildCaption(final ChapterElement element, final Chapter chapter,
      final Theme theme) {
    String caption = element.getConfigValue("caption");
    // PDF output leaves out an omitted caption entirely, whereas HTML keeps it and marks it with a
    // class.
    if (!"true".equals(element.getConfigValue("omit_caption"))
        && !StringUtils.isEmpty(caption)) {
      if (chapter.isMainChapter() || chapter.isAppendix()) {
        caption = super.getStyleClass(theme, ElementStyle2.IMAGE_CAPTION) + caption;
      }
      return new CaptionedBlock(element.getId(), element.getConfigValue("included"), caption,
          BlockKind.IMAGE);
    }
    return null;
  }

  /**
   * Builds the pdf image.
   *
   * @param element the element
   * @param sheet the sheet
   * @return the image element
   */
  private ImageElement buildPdfImage(final ChapterElement element, final StyleSheet sheet) {
    // If this is a reference image, get the underlying image.
    String content;
    ChapterElement referencedImage = element;
    // Holds the ids already followed. For A pointing to B and B back to A, the ids of B and then A
    // are added, and the next attempt to add B fails, so the method returns null.
    final Set<String> visited = new HashSet<String>();
    while (true) {
      content = referencedImage.getContent();
      if (!"reference".equals(referencedImage.getConfigValue("mode"))) {
        break;
      }
      if (!visited.add(content)) {
        return null;
      }
      referencedImage = (ChapterElement) EntityDao.findFirstById(ChapterElement.class, content);
      if (referencedImage == null) {
        return null;
      }
    }

    // Determine the target file, create it if necessary.
    boolean hasPrintImage;
    ImageElement img;
    File imageFile;
    String imageFloat;
    ImageDownloader downloader;
    // Http content is downloaded; if the download fails, a placeholder image under the home
    // directory named by the system property is used.
    if (content.startsWith("http")) {
      NumberingContext.current().setCurrentSource(referencedImage.getId());
      downloader = new ImageDownloader();
      imageFile = downloader.downloadImage(content);
      if (imageFile == null) {
        imageFile =
            new File(System.getProperty("3rabbitz.home")
                + "/web/resource/image/book/editor/unavailable_image.png");
      }
      img = new ImageElement(imageFile);

    } else if (content.equals(NoticeType.UNSUPPORTED_IMAGE.toString())) {
      imageFile =
          new File(System.getProperty("3rabbitz.home")
              + "/web/resource/image/book/editor/unsupported_image.png");
      img = new ImageElement(imageFile);
    } else {
      String imageID;
      // A print_image upload on the resolved element takes precedence over the first line of the
      // content, and the flag is passed to the image.
      imageID = referencedImage.getConfigValue("print_image");
      hasPrintImage = !StringUtils.isEmpty(imageID);
      if (!hasPrintImage) {
        imageID = content.split("\n")[0];
      }
      Upload upload = EntityDao.findFirstById(Upload.class, imageID);
      // When no upload exists, a viewer link is returned in place of the image and no alignment is
      // applied.
      if (upload == null) {
        final ViewerUrl viewer = NumberingContext.current().getViewerUrl();
        final String url = viewer.getUrl() + referencedImage.getId();
        return new ImageElement(String.format("    <a href=\"%1$s\">%1$s</a>", url));
      } else {
        img = new ImageElement(upload.getFile(), hasPrintImage);
      }
    }

    // The float value is taken from the resolved element and upper-cased to a Side constant, so
    // "left" becomes LEFT; valueOf throws for an unknown name.
    if (StringUtils.isNotEmpty(imageFloat = referencedImage.getConfigValue("image_float"))) {
      img.setAlignment(Side.valueOf(imageFloat.toUpperCase()));
    }

    return img;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void addStyles(final com.zensario.word.part.StyleSheet styleSheet) {
    final ChapterElement element;

    final String text;
    boolean paragraph;
    element = getElement();
    text = captionOf(element);
    // The caption becomes its own paragraph only for a non-floating image with a visible caption;
    // the same flag is passed to the image.
    paragraph = text != null && floatOf(element) == null;
    writeWordImage(styleSheet, element, paragraph);

    if (paragraph) {
      String heading1 = null;
      String captionLabel = null;
      final Chapter chapter = element.getChapter();
      if (chapter.isMainChapter() || chapter.isAppendix()) {
        // Numbering is applied before the values are read so that the label counts this image;
        // outside numbered chapters both labels stay null.
        HeadingNumbering.apply(ElementStyle2.IMAGE_CAPTION);
        heading1 = NumberingContext.current().getValue(ElementStyle2.CHAPTER_TITLE);
        captionLabel = NumberingContext.current().getValue(ElementStyle2.IMAGE_CAPTION);
      }
      styleSheet.addCaption(ElementStyle2.IMAGE_CAPTION, heading1, captionLabel, text);
    }
  }

  /**
   * Writes the Word image. It follows references in a loop, adds a notice paragraph on a cycle or
   * a removed target, and adds a viewer link for "drive" and for non-URL "other" content.
   */
  private void writeWordImage(final com.zensario.word.part.StyleSheet styleSheet,
      ChapterElement element, final boolean paragraph) {

    String content;
    String mode;
    final Set<String> visited = new HashSet<String>();
    // If this is a reference image, get the underlying image.
    while (true) {
      // Blank content at any step ends the method without output.
      if (StringUtils.isBlank(content = element.getContent())) {
        return;
      }
      mode = element.getConfigValue("mode");
      if (!"reference".equals(mode)) {
        break;
      }
      // Unlike the HTML path, chains of references are followed here; only a repeated id stops
      // them.
      if (!visited.add(content)) {
        styleSheet.addParagraph(ElementStyle2.NORMAL, "REFERENCED_IMAGE_REFERENCE_NOT_ALLOWED");
        return;
      }
      ChapterElement referencedImage;
      referencedImage = (ChapterElement) EntityDao.findFirstById(ChapterElement.class, content);
      if (referencedImage == null) {
        styleSheet.addParagraph(ElementStyle2.NORMAL, "REFERENCED_IMAGE_REMOVED");
        return;
      }
      final long requestTime = RequestContext.getRequestTime();
      if (requestTime != 0 && requestTime < referencedImage.getUpdateTimeInMillis()) {
        referencedImage = (ChapterElement) referencedImage.getRevisionAtTime(requestTime);
      }
      // Uses the same revision lookup and id prefixing as the HTML path.
      referencedImage.setId(element.getId() + "_" + referencedImage.getId());
      element = referencedImage;
    }

    // Determine the target file, create it if necessary.
    if ("other".equals(mode) && !content.startsWith("http")) {
      final ViewerUrl viewer = NumberingContext.current().getViewerUrl();
      final String url = viewer.getUrl() + element.getId();
      styleSheet.addParagraph(ElementStyle2.NORMAL, "<a href=\"" + url + "\">" + url + "</a>");
      return;
    }
    if ("drive".equals(mode)) {
      final ViewerUrl viewer = NumberingContext.current().getViewerUrl();
      final String url = viewer.getUrl() + element.getId();
      styleSheet.addParagraph(ElementStyle2.NORMAL, "<a href=\"" + url + "\">" + url + "</a>");
      return;
    }
    final String width;
    final String height;
    width = element.getConfigValue("width");
    height = element.getConfigValue("height");
    // A blank width or height is passed as 0, and the image id is the first line of the content.
    styleSheet.addImage(content.split("\n")[0], (StringUtils.isNotBlank(width) ? Integer.parseInt(width)
        : 0), (StringUtils.isNotBlank(height) ? Integer.parseInt(height) : 0), floatOf(element),
        paragraph);

  }

  /**
   * Caption of.
   *
   * @param element the element
   * @return the string
   */
  private static String captionOf(final ChapterElement element) {
    final String text;
    // Returns null when the caption is blank or marked as omitted.
    if (StringUtils.isBlank(text = element.getConfigValue("caption"))
        || "true".equals(element.getConfigValue("omit_caption"))) {
      return null;
    }
    return text;
  }

  private static String floatOf(final ChapterElement element) {
    final String text;
    // Returns null for a blank value or "none", so "none" counts as not floating.
    if (StringUtils.isBlank(text = element.getConfigValue("image_float")) || "none".equals(text)) {
      return null;
    }
    return text;
  }
}
