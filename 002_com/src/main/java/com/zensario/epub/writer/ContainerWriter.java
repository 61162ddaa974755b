/*
 * Writes META-INF/container.xml, which names OPS/book.opf as the package document with the OEBPS
 * package media type, through one stateless static call.
 */
package com.zensario.epub.writer;

import com.zensario.base.tool.text.HtmlBuilder;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * ContainerWriter class. This writes <em>META-INF/container.xml</em>.
 */
public final class ContainerWriter {

	public static void writeContainer(File pOutDir) throws IOException {

		HtmlBuilder writer = new HtmlBuilder();
		writer.appendRaw("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		writer.openTag("container", "version", "1.0", "xmlns", "urn:oasis:names:tc:opendocument:xmlns:container");
		writer.openTag("rootfiles");
		writer.openTag("rootfile", "full-path", "OPS/book.opf", "media-type", "application/oebps-package+xml");
		// Closing tags are emitted by passing openTag a name that starts with a slash.
		writer.openTag("/rootfiles");
		writer.openTag("/container");

		File metaInf = new File(pOutDir, "META-INF/container.xml");
		// Commons IO creates the META-INF folder if it is missing.
		FileUtils.writeStringToFile(metaInf, writer.toString(), "UTF-8");
		
	}

}
