/*
 * Back-fills width and height config values for image chapter elements in file mode that have no
 * width yet, by decoding the referenced upload. Elements with no content, or whose file ImageIO
 * cannot decode, get the unsupported-image notice as content instead. A failure on one element is
 * printed and skipped, and all changes are committed together at the end.
 */
package com.zensario.book.transfer;

import com.zensario.base.domain.Upload;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;
import com.zensario.theme.context.NoticeType;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

public final class ImageSizeConfigurator {

	public final void configureImageSizes() {

		final List elements = findImageElements();

		System.out.println("start_image_size_configuration_" + elements.size());

		final TransactionManager trx = new TransactionManager();

		try {

			trx.begin();

			for (final Iterator i = elements.iterator(); i.hasNext();) {

				final ChapterElement element = (ChapterElement) i.next();

				// Requiring a missing width lets reruns skip elements already sized.
				if (needsSizing(element)) {

					try {

						final BufferedImage image = loadImage(element);

						if (image != null) {

							element.setConfigValues("width", image.getWidth(), "height", image.getHeight());
							image.flush();

						} else {

							element.setContent(NoticeType.UNSUPPORTED_IMAGE.toString());
						}

						element.save2();

						System.out.print(".");

					} catch (final Throwable e) {

						System.out.println("error: " + element.getId() + " " + e.toString());
					}
				}
			}

			trx.commit();

		} catch (final Throwable e) {

			e.printStackTrace();
			trx.rollback();
		}

		System.out.println("\nend_image_size_configuration");
	}


	private static List findImageElements() {

		final Condition condition = new Condition();
		condition.addNull("TYPE", "image");
		return ModelDao.findAllWhere(ChapterElement.class, condition);
	}


	private static boolean needsSizing(final ChapterElement element) {

		return "file".equals(element.getConfigValue("mode")) && element.getConfigValue("width") == null;
	}


	private BufferedImage loadImage(final ChapterElement element) throws IOException {

		String imagePath = extractImagePath(element);

		if (imagePath == null) {

			return null;

		} else {

			Upload upload = ModelDao.findById(Upload.class, imagePath);
			// A missing upload surfaces as an exception here, which the per-element catch prints.
			return ImageIO.read(upload.getFile());
		}
	}


	private static String extractImagePath(final ChapterElement element) {

		String content = element.getContent();
		// The upload id is the first line: content 'abc\nmore' gives 'abc', and content without a
		// newline is used whole.
		return content == null ? null : content.split("\n")[0];
	}
}
