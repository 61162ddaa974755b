/*
 * Packs a directory tree into a zip archive, with entry names relative to the root directory.
 * writeZip opens the archive, optionally writes the mimetype file first, then walks the tree
 * recursively and adds each regular file; directories get no entries of their own. When
 * storeMimetype is set, the mimetype file is stored uncompressed and skipped during the walk, so
 * it appears once, at the start.
 */
package com.zensario.epub.cache;

import com.zensario.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

public final class EpubPacker {

  /**
   * Copy buffer reused for every file, so one instance must not write two archives at once.
   */
  private byte[] buffer = new byte[1024 * 2];
  private File rootDir;
  private boolean storeMimetype;

  public EpubPacker(File rootDir) {
    this(rootDir, false);
  }

  public EpubPacker(File rootDir, boolean storeMimetype) {
    this.rootDir = rootDir;
    this.storeMimetype = storeMimetype;
  }

  public final void writeZip(File fileName) {
    ZipOutputStream out = null;
    try {
      out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));

      if (storeMimetype) {
        this.addFile(out, new File(rootDir, "mimetype"));
      }

      this.addDirectory(out, rootDir);
    }
    catch (Exception e) {
    	// Any failure, including I/O, is rethrown unchecked with the target file named; the stream
    	// is still closed.
    	throw new RuntimeException("Could not write zip " + fileName, e);
    }
    finally {
      StreamUtils.closeAll(out);
    }
  }

  private void addDirectory(ZipOutputStream out, File directory) throws IOException {
    File[] files = directory.listFiles();

    for (File file : files) {
      if (file.isDirectory()) {
        this.addDirectory(out, file);
      }
      else {
        if (storeMimetype && file.getName().equals("mimetype")) {
          continue;
        }

        this.addFile(out, file);
      }
    }
  }

  private void addFile(ZipOutputStream out, File file) throws IOException {
    BufferedInputStream bis = null;
    try {
      bis = new BufferedInputStream(new FileInputStream(file), 1024 * 2);
      String absPath = file.getAbsolutePath();
      // Entry name example: with root /tmp/book, /tmp/book/OPS/a.xhtml becomes "OPS/a.xhtml" after
      // removing the root, turning backslashes into slashes and dropping the leading slash.
      absPath = absPath.replaceAll(Pattern.quote(rootDir.getAbsolutePath()), "");
      absPath = absPath.replaceAll("\\\\", "/");
      absPath = absPath.replaceAll("^/", "");
      ZipEntry entry = new ZipEntry(absPath);

      if (storeMimetype && file.getName().equals("mimetype")) {
        // A stored entry needs its size, compressed size and CRC set before putNextEntry, or
        // ZipOutputStream rejects it.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(file.length());
        entry.setCompressedSize(file.length());
        entry.setCrc(FileUtils.checksumCRC32(file));
      }

      out.putNextEntry(entry);

      int count;
      while ((count = bis.read(this.buffer, 0, 1024 * 2)) != -1) {
        out.write(buffer, 0, count);
      }
    }
    finally {
      StreamUtils.closeAll(bis);
    }
  }

  // Names that other callers use for the members above.

  public final void pack(File fileName) {
    writeZip(fileName);
  }

  public final void writeTo(File fileName) {
    writeZip(fileName);
  }
}
