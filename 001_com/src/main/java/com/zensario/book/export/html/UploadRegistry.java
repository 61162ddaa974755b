/*
 * Keeps the uploads an export refers to and copies their files into the output's file folder.
 * resolveUpload looks up an upload by the id inside a reference name and caches the result. It
 * also renames an upload whose file name was already seen, so each later one gets a numbered name.
 * copyFilesTo then writes every cached upload.
 */
package com.zensario.book.export.html;

import com.zensario.base.domain.Upload;
import com.zensario.model.ModelDao;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

final class UploadRegistry {

    private Map<String, Upload> uploadsById;

    private Map<String, Integer> nameCounts;

    UploadRegistry() {
        uploadsById = new HashMap<>();
        nameCounts = new HashMap<>();
    }

    final Upload resolveUpload(String name) {
        if (name == null) {
            return null;
        } else if (uploadsById.containsKey(name)) {
            return uploadsById.get(name);
        }

        // The id is the text after the first underscore, so x_42 gives 42, and a name with no
        // underscore is used whole. A null lookup result is cached too, so the same lookup is not
        // repeated.
        int index = name.indexOf("_");
        String id = index == -1 ? name : name.substring(index + 1);
        Upload upload = ModelDao.findById(Upload.class, id);
        String fileName;
        uploadsById.put(name, upload);

        if (upload != null) {
            fileName = upload.getName();
            // Example: the first a.png records count 1; the next a.png is renamed a_1.png and the
            // count becomes 2, so a third gets a_2.png.
            if (nameCounts.containsKey(fileName)) {
                Integer count = nameCounts.get(fileName);
                String newName;

                if (upload.getName().lastIndexOf(".") != -1) {
                    index = fileName.lastIndexOf('.');
                    newName = fileName.substring(0, index) +
                            "_" + count +
                            "." + upload.getExtension();
                } else {
                    newName = fileName + "_" + count;
                }

                upload.setName(newName);
                nameCounts.put(fileName, count + 1);
            } else {
                nameCounts.put(fileName, 1);
            }
        }
        return upload;
    }

    final void addUpload(Upload upload) {
        if (upload == null) {
            return;
        }
        uploadsById.put(upload.getId(), upload);
    }

    final void copyFilesTo(File fileDir) throws IOException {
        Upload upload;
        File baseDir = new File(fileDir, "file").getCanonicalFile();
        for (Object obj : uploadsById.values()) {
            upload = (Upload) obj;
            if (upload == null) {
                continue;
            }
            File target = new File(fileDir, String.format("file/%s", upload.getName())).getCanonicalFile();
            // A name that resolves to the file folder itself, or to a path outside it, is skipped.
            if (target.equals(baseDir) || !target.toPath().startsWith(baseDir.toPath())) {
                continue;
            }
            FileUtils.copyFile(upload.getFile(), target);
        }
    }

}
