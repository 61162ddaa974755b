/*
 * Accepts a zipped book upload, unpacks it into a fresh temporary directory and reports upload
 * progress. upload hands the request to a FileUploader with a BookImportHandler. The static
 * helpers prepare the target directory and write and extract each uploaded file. storeUpload
 * writes into importDir, so that field must point to a prepared directory before it is called.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RateLimiter;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.upload.FileUploader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.fileupload.FileItem;

@Route("/import_book")
public class ImportBookController extends RequestController {
		
	Logger logger = Logger.getLogger(ImportBookController.class.getName());
    
    /**
     * Target directory for the current import. storeUpload reads it, and it is null until
     * assigned.
     */
    File importDir;

    @Override
    @AccessControl2(roles={Role.WRITER,Role.VISUAL})
    public void load() {
        forward("/book/book_import.jsp");
    }

    @AccessControl2(roles={Role.WRITER,Role.VISUAL})
    @NoTransaction
    @QueryTimeout(timeout = 1)
    public void upload() {
        String id = getPathSegment(2);
        new FileUploader(id,request).handleFiles(new BookImportHandler(this,id));
    }

    @AccessControl2(roles={Role.WRITER,Role.VISUAL})
    public void monitorProgress() {
        RateLimiter.writeRateHeader(getPathSegment(2),response);
    }

    static File prepareImportDir(ImportBookController controller) {
        // The directory is named after the current time in milliseconds, under import in the I/O
        // temp directory. Its book and image subdirectories are created up front.
        File dir = new File(SystemSettings.ioTempDir.getDirectory(), "import/" + System.currentTimeMillis());
        dir.mkdirs();
        new File(dir, "book").mkdirs();
        new File(dir, "image").mkdirs();
        return dir;
    }

    static void storeUpload(ImportBookController controller, FileItem item, String fileName) {
        try {
            // The uploaded archive itself is first written into importDir, then read back entry by
            // entry.
            File file = new File(controller.importDir, fileName);
            item.write(file);
            ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
            try {
            // The trailing separator makes the prefix test match whole directory names. With root
            // /tmp/import/1, an entry resolving to /tmp/import/12/x does not start with
            // /tmp/import/1/ and is skipped.
            String rootPath = new File(controller.importDir, ".").getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(controller.importDir, entry.getName());
                // skip entries that would land outside the import directory
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                byte[] buffer = new byte[1024];
                // Each entry is copied in 1024-byte chunks; zip.read returns -1 at the end of the
                // current entry, not of the whole archive.
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target), 1024);
                try {
                int read;
                while ((read = zip.read(buffer, 0, 1024)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
                } finally {
                    out.close();
                }
            }
            } finally {
                zip.close();
            }
        } catch (Throwable error) {
            // Any failure, checked or unchecked, leaves this method unwrapped through rethrow.
            throw rethrow(error);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
