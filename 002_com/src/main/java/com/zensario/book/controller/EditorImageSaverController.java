/*
 * Turns an image element's current content into a stored upload. The auto-loaded load method finds
 * the element by path segment 1, checks access, and compares the version in segment 2. On a match,
 * it downloads the content into a new upload (createImageFile). It then decodes that file to set
 * mode and dimensions, saves the element and bumps the chapter version (applyImageDimensions).
 * Undo and redo snapshots are pushed to HistoryRegistry. The element's insert-hook text is written
 * in every case except when the element is missing.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AutoLoad;
import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.diff.HtmlDiffer;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.element.ImageDownloader;
import com.zensario.book.editor.element.HistoryRegistry;
import com.zensario.book.editor.element.MultiUpdateCommand;
import com.zensario.model.EntityDao;
import com.zensario.theme.context.NoticeType;
import com.zensario.util.AppEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/save_image_internally")
@AutoLoad
public class EditorImageSaverController extends BaseController {

    @NoTransaction
    @Override
    public void load() {
        ChapterElement element = (ChapterElement) EntityDao.findFirstById(ChapterElement.class, getPathSegment(1));
        if (element == null) {
            HtmlDiffer.writeElementRemovedHeader(response);
        } else {
            new EditorAccessHandler().checkElementsAccess(new ChapterElement[]{element});
            String versionS = getPathSegment(2);
            // Here the path version must equal the element version itself. A mismatch writes the
            // version header and skips the whole conversion, but the content is still written.
            if (StringUtils.isNotEmpty(versionS) && Integer.parseInt(versionS) != element.getVersion()) {
                HtmlDiffer.writeVersionHeader(response, element);
            } else {
                MultiUpdateCommand command = new MultiUpdateCommand();
                // The undo snapshot is taken from the loaded instance. The element is then fetched
                // again by id, and that result is the one modified, saved and recorded as the redo
                // state.
                command.addUndoElement(element);
                element = (ChapterElement) EntityDao.findFirstById(ChapterElement.class, element.getId());
                // This random token serves as the upload id, the file name in the upload directory
                // and the new element content.
                String fileId = AppEnvironment.randomHexToken();
                String imageSource = element.getContent();
                // create upload
                File file = createImageFile(fileId, imageSource);
                imageSource = fileId;
                applyImageDimensions(element, imageSource, file);
                command.addRedoElement(element);
                HistoryRegistry.getInstance().push(command, request);
            }
            writeText(element.applyInsertHook());
        }
    }

    /**
     *
     * @param fileId The file id.
     * @param imageUrl The image url.
     * @return The created file.
     */
    private static File createImageFile(String fileId, String imageUrl) {
        // The file is downloaded from the element's previous content. The content type recorded on
        // the Upload is the one the downloader reports after the download.
        File file = Upload.fileInUploadDirectory(fileId);
        ImageDownloader downloader = new ImageDownloader();
        downloader.download(imageUrl, file);
        Upload upload = new Upload(fileId, file, true);
        upload.setId(fileId);
        upload.setSize(file.length());
        upload.setContentType(downloader.getContentType());
        upload.create();
        return file;
    }

    /**
     * If decoding throws or returns null, the content becomes the UNSUPPORTED_IMAGE notice and no
     * mode, width or height is set. Either way the content is saved and the chapter version is
     * incremented.
     */
    private static void applyImageDimensions(ChapterElement element, String imageSource, File file) {
        BufferedImage bufferedImage = null;
        try {
            bufferedImage = ImageIO.read(file);
            if (bufferedImage == null) {
                throw new NullPointerException();
            }
            element.setAttributes(
                    "mode", "file",
                    "width", bufferedImage.getWidth(),
                    "height", bufferedImage.getHeight());
        } catch (Exception e) {
            imageSource = NoticeType.UNSUPPORTED_IMAGE.toString();
        } finally {
            if (bufferedImage != null) {
                bufferedImage.flush();
            }
        }
        // set content
        element.setContent(imageSource);
        element.save2();
        element.getChapter().incrementVersion();
    }
}
