/*
 * Unpacks a zip archive, such as a .docx file, into a new directory under the system temp
 * directory, and deletes that directory on close. extract records the directory in a field, so
 * close only has something to remove after extract has run; try-with-resources keeps the files no
 * longer than needed.
 */
package com.zensario.book.imports.word;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.zensario.base.domain.SystemSettings;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;
import org.apache.commons.io.FileUtils;

public class DocxExtractor implements Closeable {

    private Logger logger = Logger.getLogger(DocxExtractor.class.getName());

    private File dir;

    public final File extract(File file) {
        // The directory name is the current time in milliseconds, so two extractions in the same
        // millisecond share it.
        File dir = new File(SystemSettings.ioTempDir.getDirectory(), "import/" +
                System.currentTimeMillis());
        dir.mkdirs();

        this.dir = dir;
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = resolveEntry(entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (!out.getParentFile().exists()) {
                    out.getParentFile().mkdirs();
                }
                // Copies the entry in 1024-byte chunks; read returns -1 at the end of the current
                // entry, not of the archive.
                byte buffer[] = new byte[1024];
                BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(out), 1024);
                int count;
                while ((count = in.read(buffer, 0, 1024)) != -1) {
                    os.write(buffer, 0, count);
                }
                os.flush();
                os.close();
            }
            return this.dir;
        } catch (IOException e) {
            // IOExceptions, including rejected entries, become unchecked; files already written
            // stay until close.
            throw new RuntimeException(e);
        } finally {
            StreamUtils.closeAll(in);
        }
    }

    private File resolveEntry(String name) throws IOException {
        File out = new File(this.dir, name);
        // Canonical paths resolve '..' and links; the trailing separator stops a sibling such as
        // '…/1234' passing as inside '…/123'.
        String basePath = this.dir.getCanonicalPath() + File.separator;
        if (!out.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Entry is outside of the target directory: " + name);
        }
        return out;
    }

    @Override
    public void close() {
        if (dir != null) {
            try {
                FileUtils.deleteDirectory(dir);
            } catch (IOException e) {
                logger.warning(AppUtils.stackTraceToString(e));
            }
        }
    }
}
