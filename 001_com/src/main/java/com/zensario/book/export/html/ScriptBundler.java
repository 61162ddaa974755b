/*
 * Builds one JavaScript bundle per name from the app's web/resource/script directory. In
 * production it copies the prebuilt <name>.js. Otherwise it concatenates the name's part files,
 * expanding include lines in parts ending in _a.js.
 */
package com.zensario.book.export.html;

import com.zensario.util.AppUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

final class ScriptBundler {

    private File scriptDir;

    ScriptBundler() {
        this.scriptDir = new File(AppUtils.getAppHome(), "web/resource/script");
    }

    @SneakyThrows
    final void bundleScripts(File destResourceDir, String bundleName) {
        if (AppUtils.isProduction()) {
            File src = new File(scriptDir, String.format("%s.js", bundleName));
            if (!src.exists()) {
                // A missing prebuilt bundle stops the export with an IllegalStateException.
                throw new IllegalStateException();
            }
            FileUtils.copyFileToDirectory(src, destResourceDir);
            return;
        }

        // Otherwise every file named "<bundle>_..." is appended to the destination file, in the
        // order of their names.
        File[] files = scriptDir.listFiles(file -> file.getName().startsWith(bundleName + "_"));
        Arrays.sort(files);

        // Every write appends, so destFile is expected not to exist yet; a leftover file would
        // keep its old content ahead of the new.
        File destFile = new File(destResourceDir, String.format("%s.js", bundleName));
        for (File f : files) {
            String content = FileUtils.readFileToString(f, StandardCharsets.UTF_8);
            if (f.getName().endsWith("_a.js")) {
                //register file with include declarations
                String[] entries = content.split("\r\n");
                for (String file : entries) {
                    if (!StringUtils.isBlank(file)) {
                        if (file.startsWith("/* include ")) {
                            int pos1 = file.indexOf(" ", 4);
                            int pos2 = file.indexOf(".js");
                            String relPath = file.substring(pos1 + 1, pos2) + ".js";
                            File inc = new File(scriptDir, relPath);
                            content = FileUtils.readFileToString(inc, StandardCharsets.UTF_8);
                            FileUtils.writeStringToFile(destFile, content + "\r\n", StandardCharsets.UTF_8, true);
                        } else {
                            FileUtils.writeStringToFile(destFile, file + "\r\n", StandardCharsets.UTF_8, true);
                        }
                    }
                }
                continue;
            }
            // Other parts are appended whole, each preceded by CRLF.
            FileUtils.writeStringToFile(destFile, "\r\n" + content, StandardCharsets.UTF_8, true);
        }
    }

}
