/*
 * Handles image elements in the editor. view returns an element's annotated text. upload takes a
 * multipart upload and then, under the chapter lock, either inserts a new image element or updates
 * an existing one through the overridden insertElements and applyUpdate. Once upload has created
 * the uploader, every getParameter call reads form fields from it, and the mode is fixed to
 * "file". The size and the unreadable flag collected in fields while the source is resolved are
 * written into the element's config by applyOptions.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.upload.ImageUploadService;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.InlineImageRewriter;
import com.zensario.book.editor.MarkdownCodeFormatter;
import com.zensario.book.editor.undo.CreateEdit;
import com.zensario.book.editor.undo.UpdateEdit;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.ErrorType;
import com.zensario.base.AppHelper;

import java.awt.color.CMMException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.locks.Lock;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/editor_image")
public class EditorImageController extends EditorBaseController {

	Upload clipboardUpload;
	private FileUploader uploader;
	/**
	 * Integer.MIN_VALUE means no size has been read; applyOptions stores width and height only
	 * when imageWidth differs from it.
	 */
	int imageWidth = Integer.MIN_VALUE;
	int imageHeight = Integer.MIN_VALUE;
	boolean imageUnreadable;

	/** Called by the upload handler when the uploaded file is not a readable image. */
	final void sendError(boolean unreadable) {
		this.imageUnreadable = unreadable;
	}

	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class,
			tags = {"owner", "collaborator"})
	public void view() {
		ChapterElement element;
		if ((element = ModelDao.findById(ChapterElement.class, getPathSegment(2))) == null) {
			AppHelper.sendElementRemoved(response);
			return;
		}
		String version;
		// The client's version must equal the stored version minus one. For example, stored 5
		// accepts "4", while "3" sends the version notice. The annotated text is written
		// afterwards in both cases, and a non-numeric value makes parseInt throw
		// NumberFormatException.
		if (StringUtils.isNotBlank((version = getParameter("version")))
				&& Integer.parseInt(version) != element.getVersion() - 1) {
			AppHelper.sendElementVersion(response, element);
		}
		writeText(element.applyPreSaveAnnotation());
	}

	@NoTransaction
	public void upload() {
		// The uploader must exist before any parameter is read, because getParameter switches to
		// its form fields once it is set.
		uploader = new FileUploader(getPathSegment(2), request);
		uploader.handleFiles(new EditorImageUploadHandler(this));
		String chapterId;
		Lock lock = EditorLocks.getLock(chapterId = getParameter("chapter_id"));
		lock.lock();
		try {
			String referer;
			// an id starting with "unknown" means a new element is inserted into the chapter
			if ((referer = getParameter("id")).startsWith("unknown")) {
				if (new EditorAccessHandler().canEdit(chapterId, null)) {
					parseJsonBody();
				}
			} else if (new EditorAccessHandler().canEdit(null, referer)) {
				updateElement(referer);
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	protected final String getParameter(String name) {
		if (uploader != null) {
			return uploader.getFormField(name);
		}
		return super.getParameter(name);
	}

	@Override
	protected final ChapterElement insertElements(CreateEdit edit, String chapterId,
			String updateId, String insertId) {
		// Only during an upload does the element get a chapter id from the path, the same segment
		// that named the uploader.
		String modularChapterId = uploader == null ? null : getPathSegment(2);
		String mode = getMode();
		String caption = getCaption();
		String hideCaption = getParameter("omit_image_caption");
		String value = resolveSource(mode);
		ChapterElement element = new ChapterElement();
		element.setType("image");
		element.setContent(value);
		element.setAttribute("CHAPTER_ID", chapterId);
		applyOptions(element, mode, caption, hideCaption);
		if (StringUtils.isNotBlank(modularChapterId)) {
			element.setChapterId(modularChapterId);
		}
		element.saveRevision(updateId, insertId, true);
		edit.addElement(element);
		return element;
	}

	@Override
	protected final ChapterElement applyUpdate(UpdateEdit edit, ChapterElement element) {
		String mode = getMode();
		String caption = getCaption();
		String hideCaption = getParameter("omit_image_caption");
		String value;
		// The source is replaced only when a non-blank one resolves, so an update without a new
		// image keeps the old source while the options are still rewritten.
		if (StringUtils.isNotBlank((value = resolveSource(mode)))) {
			element.setContent(value);
		}
		applyOptions(element, mode, caption, hideCaption);
		element.save();
		edit.addRedoElement(element);
		return element;
	}

	private void applyOptions(ChapterElement element, String mode, String caption, String hide_caption) {
		// There are three cases. A size read from the file stores width and height. A readable
		// file-mode image with no size read passes no width or height. Anything else, such as a
		// URL or an unreadable file, passes both as null.
		if (imageWidth != Integer.MIN_VALUE) {
			element.setConfig("mode", mode,
					"omit_caption", hide_caption, "caption", caption,
					"width", imageWidth, "height", imageHeight);
		}
		else if ("file".equals(mode) && !imageUnreadable) {
			element.setConfig("mode", mode,
					"omit_caption", hide_caption, "caption", caption);
		}
		else {
			element.setConfig("mode", mode,
					"omit_caption", hide_caption, "caption", caption,
					"width", null, "height", null);
		}
	}

	private String getMode() {
		if (uploader == null) {
			return getParameter("mode");
		}
		return "file";
	}

	private String resolveSource(String mode) {
		String source = null;
		// In file mode the first source found wins: a clipboard_image_id naming an existing
		// Upload, then clipboardUpload, then the unsupported-image marker, then an upload built
		// from the legacy_clipboard data URL. A clipboard_image_id that finds no Upload skips the
		// middle two and goes straight to the data URL.
		if ("file".equals(mode)) {
			String clipboardImageId;
			if (StringUtils.isNotBlank(clipboardImageId = getParameter("clipboard_image_id"))) {
				Upload image;
				if ((image = ModelDao.findById(Upload.class, clipboardImageId)) != null) {
					readImageSize(image);
					source = clipboardImageId;
				}
			}
			else if (clipboardUpload != null) {
				source = clipboardUpload.getId();
			}
			else if (imageUnreadable) {
				source = ErrorType.UNSUPPORTED_IMAGE.toString();
			}
			Upload image;
			if (source == null && (image = new ImageUploadService().createUploadFromDataUrl(UploadType.BOOK,
					getParameter("legacy_clipboard"))) != null) {
				readImageSize(image);
				source = image.getId();
			}
		}
		else if ("other".equals(mode)) {
			source = BookRepository.cleanEmbedCode(BookRepository.forceTransparentWmode(getParameter("other_content")));
		}
		else if ("reference".equals(mode)) {
			source = getParameter("image_reference");
		}
		else if ("clip".equals(mode)) {
			source = getParameter("image_clip_id");
		}
		else {
			source = getParameter("url_content");
		}
		return source;
	}

	private void readImageSize(Upload image) {
		BufferedImage bufferedImage = null;
		try {
			// ImageIO.read returns null when no reader accepts the file. Throwing here sends that
			// case to the same handling as decoding errors: each sets imageUnreadable and leaves
			// the size fields as they were.
			if ((bufferedImage = ImageIO.read(image.getFile())) == null)
				throw new NullPointerException();
			imageWidth = bufferedImage.getWidth(); imageHeight = bufferedImage.getHeight();
			bufferedImage.flush();
		} catch (CMMException e) {
			imageUnreadable = true;
		} catch (IOException e) {
			imageUnreadable = true;
		} catch (NullPointerException e) {
			imageUnreadable = true;
		} finally {
			if (bufferedImage != null)
				bufferedImage.flush();
		}
	}

	private String getCaption() {
		String caption = new InlineImageRewriter().rewriteImages(getParameter("caption"));
		// A null rewrite gives an empty caption. Otherwise, rendered text "a&nbsp;\nb  c" becomes
		// "a \nb  c", then "a  b  c", then "a b c". Backtick conversion runs in both cases.
		if (caption == null) {
			caption = "";
		} else {
			caption = BookRepository.renderContent(caption, true);
			caption = StringUtils.strip(caption.replaceAll("&nbsp;", " "));
			caption = caption.replaceAll("\n", " ");
			caption = caption.replaceAll("( )+", " ");
		}
		return new MarkdownCodeFormatter(caption).convertBackticks();
	}

	public void monitorProgress() {
		// Progress is looked up by the same path segment that the upload used as the uploader id.
		FileUploader.writeProgress(getPathSegment(2), response);
	}
}
