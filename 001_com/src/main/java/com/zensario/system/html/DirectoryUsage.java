/*
 * Measures how full the file store holding a directory is and resolves the directory's canonical
 * path. Both values are computed once in the constructor, and any IOException is rethrown as a
 * RuntimeException.
 */
package com.zensario.system.html;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;

final class DirectoryUsage {

    float usagePercent;

    String canonicalPath;

    DirectoryUsage(File file) {
        try {
            FileStore fileStore = Files.getFileStore(file.toPath());
            long total = fileStore.getTotalSpace();
            // Used space is everything this JVM cannot use. For example, a total of 200 GB with 50
            // GB usable gives 150 GB used, which is 75.0 percent.
            long used = total - fileStore.getUsableSpace();
            usagePercent = (float) ((100.0 * used) / total);
            canonicalPath = file.getCanonicalPath();
        }
        catch(IOException e) {
            throw new RuntimeException(e);
        }
    }

}
