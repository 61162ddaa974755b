/*
 * Stores an uploaded print image under a random hex name beside the path Upload.setValue derives
 * from the client's file name, then checks that ImageIO can decode it. A decodable image becomes
 * the controller's uploadRecord; otherwise the file is deleted and logIssuses is called.
 */
package com.zensario.book.controller;

import com.zensario.base.domain.Upload;
import com.zensario.base.web.upload.FileHandler;
import com.zensario.util.AppEnvironment;

import java.awt.color.CMMException;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.commons.fileupload.FileItem;

final class PrintImageUploadHandler implements FileHandler {

	private EditorPrintImageController	controller;


	PrintImageUploadHandler(final EditorPrintImageController controller) {

		this.controller = controller;
	}


	@Override
	public final void upload(final FileItem item, final String name) throws Exception {

		final File file = Upload.setValue(item.getName());
		final String id = AppEnvironment.randomHexToken();

		// Only the parent directory of the derived path is used; the stored file name is the
		// random id.
		final File filex = new File(file.getParentFile(), id);
		item.write(filex);

		BufferedImage image = null;

		try {

			image = ImageIO.read(filex);

			if (image == null) {

				// Turns an undecodable file into an exception so it takes the same
				// delete-and-report path as a colour-profile failure.
				throw new NullPointerException();
			}

			this.controller.uploadRecord = new Upload(id, file, true);
			this.controller.uploadRecord.setId(id);
			this.controller.uploadRecord.setSize(item.getSize());
			this.controller.uploadRecord.setContentType(item.getContentType());
			this.controller.uploadRecord.create();

		} catch (final CMMException e) {

			filex.delete();
			controller.logIssuses(true);

		} catch (final NullPointerException e) {

			filex.delete();
			controller.logIssuses(true);

		} finally {

			if (image != null) {

				image.flush();
			}
		}
	}
}
