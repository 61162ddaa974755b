/*
 * Assembles a page's decoration content stream from separate layers, each created on first request
 * through its getter, so layers never asked for add nothing. encodeData concatenates the layers in
 * a fixed order: lines, images, borders, shadows, backgrounds. Later layers are painted over
 * earlier ones.
 */
package com.zensario.pdf.syntax.content;

import com.zensario.pdf.syntax.objects.PdfStreamObject;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class DecorationStream extends PdfStreamObject {

	/*---------------------------------------------------------------
	 * Instance Variables
	 *-------------------------------------------------------------*/

	private Page document;
	
	/**
	 * Each layer starts null and is created lazily by its getter.
	 */
	private BoxPainter borders;
	private TextStream backgrounds;
	private BoxPainter lines;
	private TextStream images;
	private BoxPainter shadows;

	/*---------------------------------------------------------------
	 * Constructor 
	 *-------------------------------------------------------------*/

	public DecorationStream(Page doc){
		super(doc.getDocument(), false);
		document = doc;
	}
	
	/*---------------------------------------------------------------
	 * Methods  
	 *-------------------------------------------------------------*/
	
	public final boolean checkNumbered(){
		// Returns true when borders, backgrounds, images and lines are all absent or empty.
		return ! ((borders != null && !borders.isEmpty()) ||
				(backgrounds != null && !backgrounds.isEmpty()) ||
				(images != null && !images.isEmpty()) ||
				(lines != null && !lines.isEmpty()));
	}
	
	public final BoxPainter getBorders() {
		if (borders == null) {
			borders = new BoxPainter(document);
		}
		return borders;
	}

	public final TextStream getBackgrounds() {
		if (backgrounds == null) {
			backgrounds = new TextStream(document);
		}
		return backgrounds;
	}

	public final BoxPainter getLines() {
		if (lines == null) {
			lines = new BoxPainter(document);
		}
		return lines;
	}
	
	public final BoxPainter getShadows() {
		if (shadows == null) {
			shadows = new BoxPainter(document);
		}
		return shadows;
	}

	public final TextStream getImages() {
		if (images == null) {
			images = new TextStream(document);
		}
		return images;
	}

	@Override
	protected final byte[] encodeData() {
		// Write order fixes paint order: lines go first, at the bottom, and backgrounds go last.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			
			if (lines != null) {
				baos.write(lines.toBytes());
			}
			
			if (images != null) {
				baos.write(images.toBytes());
			}

			if (borders != null) {
				baos.write(borders.toBytes());
			}
			
			if (shadows != null) {
				baos.write(shadows.toBytes());
			}
			
			if (backgrounds != null) {
				baos.write(backgrounds.toBytes());
			}
			
			return baos.toByteArray();
			
		} catch (IOException e) {
			// ByteArrayOutputStream.write(byte[]) declares IOException, so it is rethrown
			// unchecked.
			throw new RuntimeException(e);
		} finally {
			AppUtils.configHelper.closeAll(baos);
			// Dropping these layers makes the next getter call start a fresh, empty writer.
			borders = null;
			backgrounds = null;
			images = null;
		}
	}

}
