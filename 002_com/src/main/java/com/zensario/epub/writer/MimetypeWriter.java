/*
 * Writes the top-level mimetype file with the fixed text application/epub+zip and returns that
 * file.
 */
package com.zensario.epub.writer;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * MimetypeWriter class. This writes <em>mimetype</em>.
 */
public final class MimetypeWriter {

	public static File writeMimetype(File pOutDir) throws IOException {
		File mimetype = new File(pOutDir, "mimetype");
		FileUtils.writeStringToFile(mimetype, "application/epub+zip", "UTF-8");
		return mimetype;
	}

}
