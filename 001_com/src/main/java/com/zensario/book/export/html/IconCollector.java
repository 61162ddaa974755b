/*
 * Tracks which SVG icons an export needs and copies them into the output. A static map, built once
 * from the app's web/resource/image/svg folders, gives the file for each icon name. Each instance
 * starts with the viewer's default icons and adds names found in data-icon attributes; copyIcons
 * then copies the names that have a known file.
 */
package com.zensario.book.export.html;

import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

final class IconCollector {

    private static final Map<String, String> svgPaths = new HashMap<>();

    static {
        // Only the direct subfolders are scanned, and an icon name found in two folders keeps
        // whichever file is read last.
        File dir = new File(AppUtils.getAppHome(), "web/resource/image/svg");
        if (dir.exists()) {
            File[] folders = dir.listFiles((file) -> file.isDirectory());
            for (File folder : folders) {
                File[] svgFiles = folder.listFiles((file) -> file.getName().endsWith(".svg"));

                for (File file : svgFiles) {
                    // The key is the file name without its .svg suffix, so home.svg becomes home.
                    svgPaths.put(file.getName().replaceFirst(".svg", ""), file.getAbsolutePath());
                }
            }
        }
    }

    private Set<String> icons;

    IconCollector() {
        icons = new HashSet<>();
        icons.add("fullscreen");
        icons.add("get_app");
        icons.add("home");
        icons.add("menu");
        icons.add("more_horiz");
        icons.add("more_vert");
        icons.add("search");
        icons.add("swap_horiz");
        icons.add("vertical_align_top");
    }

    final void collectIcons(String content) {
        if (content == null) {
            return;
        }
        // Group 1 takes everything between the quotes, so data-icon="search" adds search.
        Pattern pattern = Pattern.compile("data-icon=\"(([^\"])*)\"");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            addIcon(matcher.group(1));
        }
    }

    final void addIcon(String name) {
        if (name != null) {
            icons.add(name);
        }
    }

    final void copyIcons(File dir) throws IOException {
        if (icons.isEmpty()) {
            return;
        }
        File targetDir = new File(dir, "resource/image/svg");
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        for (String icon : icons) {
            if (svgPaths.containsKey(icon)) {
                File sourceFile = new File(svgPaths.get(icon));
                if (sourceFile.exists()) {
                    // Each icon lands in a subfolder named after its source folder, which keeps
                    // the same layout as the app's svg tree.
                    FileUtils.copyFileToDirectory(sourceFile, new File(targetDir, sourceFile.getParentFile().getName()));
                }
            }
        }
    }

}
