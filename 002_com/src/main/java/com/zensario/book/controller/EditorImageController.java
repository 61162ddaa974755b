/*
 * Handles image elements in the chapter editor. view returns an element's insert-hook text. upload
 * wraps the request in a FileUploader and then checks access while holding a per-chapter lock. The
 * insertElements and updateElement overrides build an image element's content and attributes from
 * the form. Once uploadHandler is set, every getParameter call reads the multipart form instead.
 * getImageSource fills imageWidth, imageHeight and imageLoadFailed, and applyEditorAttributes
 * reads them afterwards, so that call order must hold.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.diff.HtmlDiffer;
import com.zensario.base.tool.html.DocumentParser;
import com.zensario.base.tool.html.Element;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.book.BookRepository;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.editor.element.CreateCommand;
import com.zensario.book.editor.element.MultiUpdateCommand;
import com.zensario.model.EntityDao;
import com.zensario.theme.context.NoticeType;

import java.awt.color.CMMException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/editor_image")
public class EditorImageController extends EditorBaseController {

    /**
     * In file mode, when no clipboard_image_id is given and this is non-null, its id becomes the
     * element content.
     */
    Upload uploadedFile;
    /**
     * Set only by upload(). While it is non-null, getParameter reads form fields from it and
     * resolveMode returns "file". insertElements also uses path segment 2 as the new element's id.
     */
    private FileUploader uploadHandler;
    /**
     * Integer.MIN_VALUE means "not measured". getImageSource sets both dimensions only after
     * decoding a clipboard image, and applyEditorAttributes tests only the width.
     */
    int imageWidth = Integer.MIN_VALUE;
    int imageHeight = Integer.MIN_VALUE;
    /**
     * Set true by getImageSource when a clipboard image cannot be read. It selects the null
     * width/height branch in applyEditorAttributes and the UNSUPPORTED_IMAGE content branch.
     */
    boolean imageLoadFailed = false;

    @Secured(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = {"owner", "collaborator"})
    public void view() {
        // Path segment 2 is the element id. When no element is found, only the removed-element
        // header is written.
        ChapterElement element = (ChapterElement) EntityDao.findFirstById(ChapterElement.class, getPathSegment(2));
        if (element == null) {
            HtmlDiffer.writeElementRemovedHeader(response);
        } else {
            String versionS = getParameter("version");
            // The client's version is expected to be the element version minus one. For example,
            // with element version 5, version=4 passes but version=3 adds the version header. The
            // content is written in both cases. A non-numeric value makes parseInt throw
            // NumberFormatException.
            if (StringUtils.isNotEmpty(versionS) && Integer.parseInt(versionS) != element.getVersion() - 1) {
                HtmlDiffer.writeVersionHeader(response, element);
            }
            writeText(element.applyInsertHook());
        }
    }
    
    @NoTransaction
    public void upload() {
        // Must run before the getParameter calls below, because the overridden getParameter reads
        // these fields from the multipart form. Path segment 2 is the upload id.
        uploadHandler = new FileUploader(getPathSegment(2), request);
        uploadHandler.setUploadHandler(new ImageUploadHandler(this));
        
        String chapterId = getParameter("chapter_id");
        // Serialises upload handling per chapter id. The finally block releases the lock even when
        // an access check throws.
        Lock lock = EditorLocks.lockFor(chapterId);
        lock.lock();
        try {
            String elementId = getParameter("id");
            // Ids starting with "unknown" are checked through the chapter id. Any other id is
            // checked as an element id.
            if (elementId.startsWith("unknown")) {
                if (new EditorAccessHandler().canAccessChapter(chapterId, null)) {
                    ensureWriter();
                }
            } else {
                if (new EditorAccessHandler().canAccessChapter(null, elementId)) {
                    this.getLongParameter(elementId);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    protected final String getParameter(String name) {
        if (uploadHandler != null) {
            return uploadHandler.getFormField(name);
        }
        return super.getParameter(name);
    }

    @Override
    protected final ChapterElement insertElements(CreateCommand command, String chapterId,
            String prevId, String nextId) {
        // The upload id from the path becomes the element id only in the upload flow. Otherwise
        // the element keeps whatever id ChapterElement assigns.
        String uploadId = null;
        if (uploadHandler != null) {
            uploadId = getPathSegment(2);
        }
        String mode = resolveMode();
        String caption = resolveCaption();
        String omitCaption = getParameter("omit_image_caption");
        // set content
        String imageSource = getImageSource(mode);
        ChapterElement element = new ChapterElement();
        element.setType("image");
        element.setContent(imageSource);
        element.setAttribute("CHAPTER_ID", (Object) chapterId);
        // Must follow getImageSource, which sets the dimension fields and the failure flag read
        // here.
        applyEditorAttributes(element, mode, caption, omitCaption);
        if (StringUtils.isNotEmpty(uploadId)) {
            element.setId(uploadId);
        }
        element.link(prevId, nextId, true);
        command.addElement(element);
        return element;
    }

    @Override
    protected final ChapterElement updateElement(MultiUpdateCommand command, ChapterElement element) {
        String mode = resolveMode();
        String caption = resolveCaption();
        String omitCaption = getParameter("omit_image_caption");
        String imageSource = getImageSource(mode);
        // An empty source keeps the stored content, while the attributes are still rewritten. This
        // happens, for example, in file mode with no clipboard id, no uploaded file and no
        // failure.
        if (StringUtils.isNotEmpty(imageSource)) {
            element.setContent(imageSource);
        }
        applyEditorAttributes(element, mode, caption, omitCaption);
        element.save2();
        command.addRedoElement(element);
        return element;
    }

    /**
     * There are three cases. A measured image stores its width and height. File mode with no
     * measurement and no failure passes no width or height keys at all. Any other case passes
     * explicit nulls for both. For example, an update in url mode sends width=null and
     * height=null.
     */
    private void applyEditorAttributes(ChapterElement element, String mode, String caption, String omitCaption) {
        if (imageWidth != Integer.MIN_VALUE) {
            element.setAttributes(
                    "mode", mode,
                    "omit_caption", omitCaption,
                    "caption", caption,
                    "width", imageWidth,
                    "height", imageHeight);
        } else if ("file".equals(mode) && !imageLoadFailed) {
            element.setAttributes(
                    "mode", mode,
                    "omit_caption", omitCaption,
                    "caption", caption);
        } else {
            element.setAttributes(
                    "mode", mode,
                    "omit_caption", omitCaption,
                    "caption", caption,
                    "width", null,
                    "height", null);
        }
    }

    private String resolveMode() {
        // Uploads are always treated as file mode, whatever the mode field says.
        return uploadHandler == null ? getParameter("mode") : "file";
    }

    private String getImageSource(String mode) {
        String imageSource = null;
        // File mode takes its source in this priority order: the clipboard upload id, then
        // uploadedFile's id, then the unsupported-image notice if loading already failed.
        if ("file".equals(mode)) {
            String clipboardImageId = getParameter("clipboard_image_id");
            if (StringUtils.isNotEmpty(clipboardImageId)) {
                imageSource = clipboardImageId;
                BufferedImage bufferedImage = null;
                try {
                    Upload clipboardUpload = (Upload) EntityDao.findFirstById(Upload.class, clipboardImageId);
                    bufferedImage = ImageIO.read(clipboardUpload.getFile());
                    // ImageIO.read returns null when no reader accepts the file. Throwing here
                    // sends that case, like a missing Upload whose getFile call would throw, into
                    // the same failure handling.
                    if (bufferedImage == null) {
                        throw new NullPointerException();
                    }
                    imageWidth = bufferedImage.getWidth();
                    imageHeight = bufferedImage.getHeight();
                    bufferedImage.flush();
                } catch (CMMException e) {
                    // On any caught failure, imageSource stays the clipboard id and only the flag
                    // records the problem.
                    imageLoadFailed = true;
                } catch (IOException e) {
                    imageLoadFailed = true;
                } catch (NullPointerException e) {
                    imageLoadFailed = true;
                } finally {
                    if (bufferedImage != null) {
                        bufferedImage.flush();
                    }
                }
            } else if (uploadedFile != null) {
                imageSource = uploadedFile.getId();
            } else if (imageLoadFailed) {
                // Reached only when neither source is present but the flag is already true. The
                // notice's string form is stored as the content.
                imageSource = NoticeType.UNSUPPORTED_IMAGE.toString();
            }
        } else if ("other".equals(mode)) {
            imageSource = getParameter("other_content");
            if (!StringUtils.isEmpty(imageSource)) {
                // This branch only handles a YouTube iframe that lacks wmode. The first child of
                // the cleaned document is taken as the iframe. wmode is appended with '?' or '&',
                // e.g. ".../embed/x" becomes ".../embed/x?wmode=transparent" and ".../x?rel=0"
                // becomes ".../x?rel=0&wmode=transparent". If src is null, the original string is
                // kept.
                if (imageSource.contains("<iframe") && imageSource.contains("youtube") && !imageSource.contains("wmode")) {
                    DocumentParser parser = new DocumentParser(imageSource);
                    Element document = parser.parseAndClean(true);
                    Element iframe = document.firstChild();
                    String src = iframe.getAttribute("src");
                    if (src != null) {
                        if (src.indexOf('?') == -1) {
                            iframe.setAttribute("src", src + "?wmode=transparent");
                        } else {
                            iframe.setAttribute("src", src + "&wmode=transparent");
                        }
                        imageSource = iframe.toString();
                    }
                } else {
                    // handle embed
                    String embedRegex = "(?i)wmode\\s*=\\s*('|\")[a-zA-Z]+('|\")";
                    Pattern embedPattern = Pattern.compile(embedRegex);
                    Matcher embedMatcher = embedPattern.matcher(imageSource);
                    if (embedMatcher.find()) {
                        imageSource = imageSource.replaceAll(embedRegex, "wmode=\"transparent\"");
                    } else {
                        imageSource = imageSource.replaceFirst("(?i)<embed\\s", "<embed wmode=\"transparent\" ");
                    }
                    // handle object
                    String objectRegex = "(?i)<param\\s+name\\s*=\\s*('|\")wmode('|\")\\s+value\\s*=\\s*('|\")[a-zA-Z]+('|\")\\s*\\/?>";
                    Pattern objectPattern = Pattern.compile(objectRegex);
                    Matcher objectMatcher = objectPattern.matcher(imageSource);
                    if (objectMatcher.find()) {
                        imageSource = imageSource.replaceAll(objectRegex, "<param name=\"wmode\" value=\"transparent\" />");
                    } else {
                        imageSource = imageSource.replaceFirst("(?i)<param", "<param name=\"wmode\" value=\"transparent\" /><param");
                    }
                }
            }
            // Applied to every "other" value, whether or not it was rewritten above.
            imageSource = BookRepository.cleanEmbedCode(imageSource);
        } else if ("reference".equals(mode)) {
            imageSource = getParameter("image_reference");
        } else if ("drive".equals(mode)) {
            imageSource = getParameter("image_drive_id");
        } else {
            // url
            imageSource = getParameter("url_content");
        }
        return imageSource;
    }

    /**
     * A missing caption becomes "". After sanitizing, the steps run in order: &nbsp; becomes a
     * space, the ends are stripped, newlines become spaces, and runs of spaces collapse. For
     * example, if the sanitizer keeps it, "a&nbsp; b\nc" becomes "a b c".
     */
    private String resolveCaption() {
        String caption = getParameter("caption");
        if (caption == null) {
            return "";
        }
        caption = BookUtils.sanitizeHtml(caption, true);
        caption = caption.replaceAll("&nbsp;", " ");
        caption = StringUtils.strip(caption);
        caption = caption.replaceAll("\n", " ");
        caption = caption.replaceAll("( )+", " ");
        return caption;
    }

    /**
     * Reports progress for the upload id in path segment 2.
     */
    public void monitorProgress() {
        FileUploader.reportProgress(getPathSegment(2), response);
    }
}
