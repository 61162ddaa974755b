/*
 * Serves an SVG icon from the application's svg image folder, with the folder and icon name taken
 * from path segments 2 and 3. Every "white" in the file text is replaced with "black". Paths that
 * resolve outside the base folder, and missing files, get not-found.
 */
package com.zensario.api.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;

@Route(path = "/icon")
public class IconController extends RequestController {
    
    @SneakyThrows
    public void black() {
        String dir = getPathSegment(2);
        String icon = getPathSegment(3);
        
        File baseDir = new File(AppUtils.getAppHome() + "/web/resource/image/svg");
        File file = new File(baseDir, String.format("/%s/%s.svg", dir, icon));
        if (isInside(baseDir, file) && file.exists()) {
            response.setContentType("image/svg+xml");
            // The replacement also hits "white" inside longer words, so "whitesmoke" becomes
            // "blacksmoke".
            writeText(FileUtils.readFileToString(file, StandardCharsets.UTF_8).replaceAll("white", "black"));
            return;
        }
        
        sendNotFound();
    }

    private static boolean isInside(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        // Canonical paths resolve ".." and links before the comparison. The appended separator
        // stops a sibling folder such as "svg2" from matching, and it also rejects the base folder
        // itself.
        return file.getCanonicalPath().startsWith(base + File.separator);
    }

}
