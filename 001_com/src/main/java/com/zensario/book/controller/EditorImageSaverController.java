/*
 * Replaces an image element's source with a stored copy. The source in its content is downloaded
 * to a file under a random hex name, recorded as an Upload, and read for its size. The element is
 * then switched to file mode, saved, and pushed as one undo step. If the file cannot be read as an
 * image, the Upload still exists but the element content becomes the unsupported-image marker.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RuntimeMarker;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.render.ImageDownloader;
import com.zensario.book.editor.undo.EditHistoryRegistry;
import com.zensario.book.editor.undo.UpdateEdit;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.ErrorType;
import com.zensario.util.AppUtils;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/save_image_internally")
@RuntimeMarker
public class EditorImageSaverController extends RequestController {

	@Override
	@NoTransaction
	public void load() {
		ChapterElement element;
		if ((element = ModelDao.findById(ChapterElement.class, getPathSegment(1))) == null) {
			AppHelper.sendElementRemoved(response);
			return;
		}
		new EditorAccessHandler().requireElementAccess(element);
		String version;
		// Unlike the editor image view, the third path segment must equal the stored version
		// exactly.
		if (StringUtils.isNotBlank((version = getPathSegment(2)))
				&& Integer.parseInt(version) != element.getVersion()) {
			AppHelper.sendElementVersion(response, element);
		}
		else {
			UpdateEdit edit = new UpdateEdit();
			edit.addUndoElement(element);
			// The undo snapshot is taken from the first instance, and the changes are made to the
			// instance read again by id.
			element = ModelDao.findById(ChapterElement.class, element.getId());
			String name = AppUtils.randomHexToken();
			String source = element.getContent();
			File file = Upload.resolveFile(name);
			ImageDownloader downloader = new ImageDownloader();
			downloader.download(source, file);
			Upload image = new Upload(name, file, true);
			image.setId(name);
			image.setSize(file.length());
			image.setContentType(downloader.getContentType());
			image.insert();
			String newSource = name;
			BufferedImage bufferedImage = null;
			try {
				if ((bufferedImage = ImageIO.read(file)) == null)
					throw new NullPointerException();
				element.setConfig("mode", "file",
						"width", bufferedImage.getWidth(),
						"height", bufferedImage.getHeight());
			} catch (Exception e) {
				newSource = ErrorType.UNSUPPORTED_IMAGE.toString();
			} finally {
				if (bufferedImage != null)
					bufferedImage.flush();
			}
			element.setContent(newSource);
			element.save();
			element.getChapter().saveAndNotify();
			edit.addRedoElement(element);
			EditHistoryRegistry.getInstance().push(edit, request);
		}
		// Runs in both branches, so a version mismatch sends the notice followed by the unchanged
		// element.
		writeText(element.applyPreSaveAnnotation());
	}
}
