/*
 * Serves stylesheets. get joins every file that ScriptWriter lists for the requested path segment
 * into a single text/css response, rewriting relative ../image references to the absolute
 * /resource/image path. writeImage streams an icon from the web resource folder under the home
 * directory named by a system property.
 */
package com.zensario.base.controller;

import com.zensario.base.web.ScriptWriter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

@Route(path = "/css")
public class CssController extends BaseController {

    public void get() throws IOException {
        String cssPath = getPathSegment(2);
        ScriptWriter writer = new ScriptWriter();

        response.setContentType("text/css; charset=UTF-8");

        // Files are written one after another in the order listFiles returns them, so later rules
        // override earlier ones in the combined sheet.
        for (File file : (List<File>) writer.listFiles(cssPath)) {
            String text = FileUtils.readFileToString(file);
            // Pattern.quote makes the dots literal. Without it each '.' in the pattern would match
            // any character.
            String styleText = text.replaceAll(Pattern.quote("../image"), "/resource/image");

            writeText(styleText);
        }
    }

    /**
     * 取css中引用的图标
     */
    @SneakyThrows
    private void writeImage() {
        String uri = request.getServletPath();
        // The first "css" in the servlet path becomes "resource". For example, /css/a.png maps to
        // <home>/web/resource/a.png.
        File ico = new File(
                System.getProperty("3rabbitz.home") +
                        "/web" +
                        uri.replaceFirst("css", "resource"));

        if (ico.exists()) {
            // The media type is everything after the first dot, so a.png gives image/png. A
            // missing file writes nothing.
            response.setContentType("image/" + uri.substring(uri.indexOf(".") + 1));
            IOUtils.copy(new BufferedInputStream(new FileInputStream(ico)), response.getOutputStream());
        }
    }

}
