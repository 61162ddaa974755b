/*
 * Loads an image for layout and places it on a content stream. The public constructor resolves a
 * reference to a file: a reference starting with "http" is downloaded into a randomly named temp
 * file, and any other reference is taken as an upload id once a path prefix is stripped. If
 * neither yields a file, a placeholder image is used and an unavailable-image notice is recorded
 * on the current numbering context. The file becomes a PdfImage through the shared resources, and
 * the element width is taken from it. drawImage later uses the optional border line to centre tall
 * images vertically.
 */
package com.zensario.pdf.layout2;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.domain.Upload;
import com.zensario.model.EntityDao;
import com.zensario.pdf.PdfResources;
import com.zensario.pdf.syntax.appearance.ContentStream;
import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.theme.context.NoticeType;
import com.zensario.theme.context.NumberingContext;
import com.zensario.util.AppEnvironment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageElement extends LayoutElement {
	
	private PdfImage image;
	private TextLine border;
	
	/**
	 * Leaves image null, so getHeight returns 0 and drawImage draws nothing.
	 */
	protected ImageElement() {
		super(0f);
	}

	public ImageElement(String reference, PdfResources resources) {
		super(0f);
		File file = null;
		if (reference.startsWith("http")) {
			BufferedInputStream input = null;
			BufferedOutputStream output = null;
			try {
				URL url = new URL(reference);
				URLConnection connection = url.openConnection();
				input = new BufferedInputStream(connection.getInputStream());
				file = new File(AppSettings.ioTempDir.getDirectory(), AppEnvironment.randomHexToken());
				output = new BufferedOutputStream(new FileOutputStream(file));
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = input.read(buffer)) != -1) {
					output.write(buffer, 0, count);
				}
			} 
			catch(Exception e) {
				if (file != null) {
					NumberingContext.current().addTempFile(file);
					file = null;
				}
			} 
			finally {
				if (file != null) {
					// always add temp file for clean-up...
					NumberingContext.current().addTempFile(file);
				}
				AppEnvironment.context.closeQuietly(input, output);
			}
		}
		else {
			// (1) strip the image path prefix to get the upload id
			// (2) read the upload entity to identify the file
			Upload upload = (Upload) EntityDao.findFirstById(Upload.class, reference.replaceAll("/r/image/get/", ""));
			if (upload != null) {
				file = upload.getFile();
			}
		}
		if (file == null) {
			file = new File(System.getProperty("3rabbitz.home") + "/web/resource/image/book/editor/unavailable_image.png");			
			NumberingContext.current().addNotice(NoticeType.UNAVAILABLE_IMAGE);
		}
		image = resources.getImage(file, null);
		this.setWidth(image.getWidth());
	}
	
	protected final PdfImage getImage() {
		return this.image;
	}
	
	/**
	 * Sets border associated with this image. this is needed to ensure the image will be vertically centered
	 */
	public void setBorder(TextLine border) {
		this.border = border;
	}

	public float getNaturalWidth() {
		return this.image.getNaturalWidth();
	}
	
	void drawImage(ContentStream content, float x, float y) {
		if (image != null) {
			float height = this.getHeight();
			// is it larger than the border size?
			if (border != null) {
				float borderHeight = border.getMaxAscent();
				// Only images taller than the border's ascent are moved, lowered by half the
				// excess; for example, height 20 and ascent 12 move y down by 4.
				if (height > borderHeight) {
					y -= (height - borderHeight) / 2;
				}
			}
			content.drawImage(image, x, y + height, true);
		}
		
	}

	float getHeight() {
		if (image == null) {
			return 0f;
		}
		else return image.getHeight();
	}

}
