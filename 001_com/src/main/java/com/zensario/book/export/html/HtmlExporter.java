/*
 * Collects what an HTML export needs besides the pages themselves: images, attached files and
 * icons referenced by rendered markup. Page writers pass their HTML through the rewrite methods.
 * These turn server URLs into relative paths under image/ and file/, and each image they meet is
 * registered with the ImageExporter along the way. exportTo then copies the static HTML resources
 * and everything registered so far into the output directory, so it belongs after all pages have
 * been rewritten. The writers in this package each take an instance, so registrations from every
 * page accumulate in one place.
 */
package com.zensario.book.export.html;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Upload;
import com.zensario.model.ModelDao;
import com.zensario.system.domain.LabelRegistry;
import com.zensario.video.domain.Clip;

import java.io.File;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public final class HtmlExporter {

    /**
     * These registries fill up while pages are rewritten and are read back by exportTo.
     */
    private ImageExporter images;
    private UploadRegistry uploads;
    private IconCollector resources;

    public HtmlExporter() {
        this.images = new ImageExporter();
        this.uploads = new UploadRegistry();
        this.resources = new IconCollector();

        // The returned names are dropped; the call registers logo and favicon as images to copy.
        String logo = SystemSettings.logo.get();
        if (StringUtils.isNotBlank(logo)) {
            resolveFileName(logo);
        }

        String favicon = SystemSettings.favicon.get();
        if (StringUtils.isNotBlank(favicon)) {
            resolveFileName(favicon);
        }

        this.addResource("content_copy");

        for (String icon : LabelRegistry.getInstance().getIcons()) {
            this.addResource(icon);
        }
    }

    final IconCollector getResources() {
        return resources;
    }

    @SneakyThrows
    public final void exportTo(File outputDir) {
        // Static HTML assets come from web/resource/html under the home directory named by a
        // system property, and land in outputDir/resource.
        File resource = new File(System.getProperty("3rabbitz.home") + "/web/resource/html");
        FileUtils.copyDirectory(resource, new File(outputDir, "resource"));

        images.copyImages(outputDir);
        uploads.copyFilesTo(outputDir);
        resources.copyIcons(outputDir);
    }

    public final String rewriteImageLinks(String value) {
        if (value == null) {
            return null;
        }

        // Absolute /resource paths become relative so the exported pages work from the output
        // folder.
        value = value.replaceAll("src=\"/resource", "src=\"resource");
        StringBuilder out = new StringBuilder();
        int startPos = 0;

        // 24 is the length of the book_image prefix, so the name starts right after it. For
        // example, <img src="/r/book_image/abc?v=1"> yields name abc?v=1, which loadEntry strips
        // to abc, giving <img src="image/abc">; startPos stays on the closing quote so it is kept.
        int pos = value.indexOf("<img src=\"/r/book_image/");
        while (pos != -1) {
            out.append(value.substring(startPos, pos));
            int next = value.indexOf("\"", pos + 24);
            out.append("<img src=\"image/");
            String imageName = value.substring(pos + 24, next);
            out.append(images.loadEntry(imageName).getFileName());
            startPos = next;
            pos = value.indexOf("<img src=\"/r/book_image/", next);
        }

        out.append(value.substring(startPos));
        return rewriteFileLinks(out.toString());
    }

    public final String rewriteLinks(String value) {
        // Unlike rewriteImageLinks, every /resource occurrence is replaced, not only those after
        // src=, and value must not be null.
        value = value.replaceAll("/resource", "resource");

        StringBuilder out = new StringBuilder();
        int startPos = 0;

        // 23 is the length of the image/get prefix; the name after it goes through loadEntry,
        // which also registers the image for copying.
        int pos = value.indexOf("<img src=\"/r/image/get/");
        while (pos != -1) {
            out.append(value.substring(startPos, pos));
            int next = value.indexOf("\"", pos + 23);
            out.append("<img src=\"image/");
            String imageName = value.substring(pos + 23, next);
            out.append(images.loadEntry(imageName).getFileName());
            startPos = next;
            pos = value.indexOf("<img src=\"/r/image/get/", next);
        }

        out.append(value.substring(startPos));

        value = rewriteFileLinks(out.toString());

        value = replaceUrlPrefix(value, "url(/r/image/", "url(image/");

        value = replaceUrlPrefix(value, "url(/r/wp/", "url(image/");

        return rewriteFileLinks(value);
    }

    /**
     * Replaces prefix plus key up to the next ')' with name plus the file name; e.g.
     * url(/r/image/get/ABC) becomes url(image/get/ABC) with the extension setting off.
     */
    private String replaceUrlPrefix(String value, String prefix, String name) {
        int len = prefix.length();

        StringBuilder out = new StringBuilder();
        int startPos = 0;

        int pos = value.indexOf(prefix);
        while (pos != -1) {
            out.append(value.substring(startPos, pos));
            int next = value.indexOf(")", pos + len);
            out.append(name);
            String imageName = value.substring(pos + len, next);
            out.append(images.loadEntry(imageName).getFileName());
            startPos = next;
            pos = value.indexOf(prefix, next);
        }
        out.append(value.substring(startPos));
        return out.toString();
    }

    private String rewriteFileLinks(String value) {
        StringBuilder out = new StringBuilder();
        int startPos = 0;

        // 44 is the prefix length; the id after it is replaced by the upload's name, or kept as is
        // when resolveUpload finds nothing.
        int pos = value.indexOf("<a class=\"file\" href=\"/r/book_file/download/");
        while (pos != -1) {
            out.append(value.substring(startPos, pos));
            int next = value.indexOf("\"", pos + 44);
            out.append("<a class=\"file\" href=\"file/");
            String fileId = value.substring(pos + 44, next);
            Upload upload = uploads.resolveUpload(fileId);
            if (upload == null) {
                out.append(fileId);
            } else {
                out.append(upload.getName());
            }
            startPos = next;
            pos = value.indexOf("<a class=\"file\" href=\"/r/book_file/download/", next);
        }

        out.append(value.substring(startPos));
        return out.toString();
    }

    /**
     * getEntry creates and caches an entry for any non-null key, so this also queues the image for
     * export; only a null param returns null.
     */
    public final String resolveImageName(String param) {
        ImageEntry entry = images.getEntry(param);
        if (entry == null) {
            return param;
        } else {
            return entry.getFileName();
        }
    }

    /**
     * Takes the segment after the last '/' and before the last '?', e.g. /r/image/get/ABC?v=2
     * gives ABC; with no '/', lastIndexOf is -1 and the segment starts at 0.
     */
    public final String resolveFileName(String value) {
        int startPos = value.lastIndexOf("/");
        int endPos = value.lastIndexOf("?");

        String imageName;
        if (endPos == -1) {
            imageName = value.substring(startPos + 1);
        } else {
            imageName = value.substring(startPos + 1, endPos);
        }

        return resolveImageName(imageName);
    }

    public final String rewriteCssUrls(String value) {
        if (value == null) {
            return null;
        }

        StringBuilder out = new StringBuilder();
        int startPos = 0;

        // Only url(...) values starting with /r/image are rewritten, to the bare last path
        // segment; other urls stay as they are because startPos does not move for them.
        int pos = value.indexOf("url(");
        while (pos != -1) {
            int next = value.indexOf(")", pos);
            String url = value.substring(pos + 4, next);
            if (url.startsWith("/r/image")) {
                out.append(value.substring(startPos, pos));
                out.append("url(image/");
                String imageName = resolveFileName(url);
                out.append(imageName);
                startPos = next;
            }
            pos = value.indexOf("url(", next);
        }

        out.append(value.substring(startPos));

        return out.toString();
    }

    /**
     * Registers the clip's file, and its poster image when R_POSTER_ID is set; blank ids and
     * unknown clips change nothing.
     */
    public final void copyClip(String clipId) {
        if (StringUtils.isBlank(clipId)) {
            return;
        }

        Clip clip = ModelDao.findById(Clip.class, clipId);
        if (clip != null) {
            uploads.addUpload(clip.getClipFile());
            if (StringUtils.isNotBlank(clip.getStringAttribute("R_POSTER_ID"))) {
                resolveImageName((String) clip.getAttribute("POSTER_ID"));
            }
        }
    }

    public final void addResource(String label) {
        resources.addIcon(label);
    }

    // Names that other callers use for the members above.

    final IconCollector getIconCollector() {
        return getResources();
    }
}
