/*
 * Builds one CSS bundle per name from web/resource/style and records the relative paths the styles
 * reference through url(). copyCommonFiles copies those files, plus a fixed set of icons and
 * logos, into the export's resource folder. bundleStyle has to run for every bundle before
 * copyCommonFiles, which reads the collected set.
 */
package com.zensario.book.export.html;

import com.zensario.util.AppUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

final class StyleBundler {

    /**
     * Paths relative to web/resource; being a set, repeated references are copied once.
     */
    private Set<String> referencedFiles = new HashSet<>();
    private File resourceDir;
    private File styleDir;

    StyleBundler() {
        this.resourceDir = new File(AppUtils.getAppHome(), "web/resource");
        this.styleDir = new File(AppUtils.getAppHome(), "web/resource/style");
    }

    @SneakyThrows
    final void copyCommonFiles(File destResourceDir) {
        referencedFiles.add("favicon.ico");
        referencedFiles.add("image/app/logo.png");

        referencedFiles.add("image/theme/caution.png");
        referencedFiles.add("image/theme/note.png");
        referencedFiles.add("image/theme/tip.png");

        referencedFiles.add("image/web_viewer/link.png");

        referencedFiles.add("image/book/editor/quote.png");

        // Referenced files that do not exist under web/resource are skipped silently.
        for (String relPath : referencedFiles) {
            File src = new File(resourceDir, relPath);
            if (src.exists()) {
                FileUtils.copyFile(src, new File(destResourceDir, relPath));
            }
        }
    }

    @SneakyThrows
    final void bundleStyle(File destStyleDir, String bundleName) {
        if (AppUtils.isProduction()) {
            File src = new File(styleDir, String.format("%s.css", bundleName));
            if (!src.exists()) {
                throw new IllegalStateException();
            }
            FileUtils.copyFileToDirectory(src, destStyleDir);
            // URLs in the wp2 bundle are not collected, in production here and through appendStyle
            // for part files whose names start with wp2.
            if (!bundleName.equals("wp2")) {
                String content = FileUtils.readFileToString(src, StandardCharsets.UTF_8);
                collectUrls(content);
            }
            return;
        }

        // Unlike scripts, the parts are not sorted, so their order is whatever listFiles returns.
        File[] files = styleDir.listFiles(file -> file.getName().startsWith(bundleName + "_"));

        File destFile = new File(destStyleDir, String.format("%s.css", bundleName));
        for (File f : files) {
            String content = FileUtils.readFileToString(f, StandardCharsets.UTF_8);
            if (f.getName().endsWith("_a.css")) {
                //register file with include declarations
                String[] entries = content.split("\r\n");
                for (String file : entries) {
                    if (!StringUtils.isBlank(file)) {
                        if (file.startsWith("/* include ")) {
                            int pos1 = file.indexOf(" ", 4);
                            int pos2 = file.indexOf(".css");
                            String relPath = file.substring(pos1 + 1, pos2) + ".css";
                            File inc = new File(styleDir, relPath);
                            content = FileUtils.readFileToString(inc, StandardCharsets.UTF_8);
                            // The wp2 check in appendStyle uses the _a.css part's name, not the
                            // included file's.
                            appendStyle(destFile, f, content);
                        } else {
                            appendStyle(destFile, f, file);
                        }
                    }
                }
                continue;
            }
            appendStyle(destFile, f, content);
        }
    }

    @SneakyThrows
    private void appendStyle(File destInclude, File currSrc, String content) {
        // Every piece is appended after a CRLF, so destInclude must start absent or it keeps
        // earlier content.
        FileUtils.writeStringToFile(destInclude, "\r\n" + content, StandardCharsets.UTF_8, true);
        if (!currSrc.getName().startsWith("wp2")) {
            collectUrls(content);
        }
    }

    // records files referenced by url(...), skipping the leading "url(" and three more characters
    private void collectUrls(String value) {
        int pos = value.indexOf("url(");
        while (pos != -1) {
            int next = value.indexOf(")", pos);
            // For example, url(../image/app/x.png?v=1) yields image/app/x.png, which
            // copyCommonFiles resolves against web/resource.
            String url = value.substring(pos + 7, next);
            int pos2 = url.indexOf("?");
            if (pos2 != -1) {
                url = url.substring(0, pos2);
            }
            referencedFiles.add(url);
            pos = value.indexOf("url(", next);
        }
    }
}
