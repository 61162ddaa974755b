/*
 * Saves one uploaded file under a fixed name and records it as an upload of type INLINE_IMAGE. The
 * target name is checked against the directory found from the client's file name before writing,
 * and the Upload record is inserted only after the write returns. A failed check or write throws
 * and inserts nothing.
 */
package com.zensario.system.controller;

import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.base.web.upload.FileCallback;

import java.io.File;
import java.nio.file.Path;

import org.apache.commons.fileupload.FileItem;

final class InlineImageUploadHandler implements FileCallback {

    private String fileName;

    InlineImageUploadHandler(InlineImageExplorerController controller, String fileName) {
        this.fileName = fileName;
    }

    @Override
    public final void onFile(FileItem file, String field) throws Exception {
        File temp = Upload.resolveFile(file.getName());
        File targetFile = resolveTarget(temp.getParentFile(), fileName);
        file.write(targetFile);

        Upload document = new Upload(fileName, temp, true);
        document.setId(this.fileName);
        document.setSize(file.getSize());
        document.setContentType(file.getContentType());
        document.setType(UploadType.INLINE_IMAGE);
        document.insert();
    }

    private static File resolveTarget(File dir, String name) {
        // A null parent falls back to the working directory as the base, and new File(null, name)
        // then gives the bare relative name.
        Path base = (dir == null ? new File("") : dir).toPath().toAbsolutePath().normalize();
        Path target = base.resolve(name).normalize();
        // A name such as "../x" normalizes above the base and an empty name or "." equals it; both
        // throw.
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IllegalArgumentException("Invalid file name: " + name);
        }
        return new File(dir, name);
    }
}
