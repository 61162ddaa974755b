/*
 * Pairs an image's export name with its upload and derives the file name it is written under in
 * image/.
 */
package com.zensario.book.export.html;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Upload;

final class ImageEntry {

    private String name;
    Upload upload;

    ImageEntry(String name, Upload upload) {
        this.name = name;
        this.upload = upload;
    }

    /**
     * With the extension setting on, the upload's extension is appended, png when it has none:
     * name ABC with no extension gives ABC.png.
     */
    final String getFileName() {
        if (SystemSettings.supportHtmlImageExtension.isTrue()) {
            String ext = upload.getExtension();
            if (ext == null) {
                ext = "png";
            }
            return String.format("%s.%s", name, ext);
        }

        return name;
    }

}
