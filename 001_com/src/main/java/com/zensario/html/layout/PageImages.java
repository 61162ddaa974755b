/*
 * Chooses a favicon path for a rendered page and writes it to the page. The path comes from a
 * library's configuration, from site settings, or from an image id that is resolved for the export
 * type.
 */
package com.zensario.html.layout;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Upload;
import com.zensario.base.web.RequestContext;
import com.zensario.book.domain.ExportType;
import com.zensario.book.library.Library;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

public final class PageImages {

	public static void applyFavicon(Page page, JsonObject settings, Library library) {

		String faviconId = null;
		
		/* 1st check for library favicon and grab it if it exists */
		if (library != null && StringUtils.isNotBlank(faviconId = library.getConfigText("favicon"))) {
			faviconId = "/r/image/get/" + faviconId;
		}

		// The assignment in the previous condition leaves the library's value, possibly blank, in
		// faviconId. A blank or absent value falls through to the settings string, which is used
		// as given without the path prefix.
		if (StringUtils.isBlank(faviconId) && settings.hasString("favicon")) {
			faviconId = settings.getString("favicon");
		}
		
		// When no source yields text, the page's favicon is left as it was.
		if (StringUtils.isNotBlank(faviconId)) {
			page.setFavicon(faviconId);
		}
		
	}
	
	/**
	 * HTML exports get a relative image/get/ path built from the resolved file name; every other
	 * export type gets the absolute /r/image/get/ route with the raw id.
	 */
	public void applyImage(Page page, String imageId, ExportType type) {

		if (StringUtils.isNotBlank(imageId)) {
			if (type == ExportType.HTML) {
				page.setFavicon("image/get/" + resolveImageName(imageId));
			}
			else {
				page.setFavicon("/r/image/get/" + imageId);
			}
		}
		else if (type == ExportType.HTML) {
	        new RequestContext();
	        final String uri = RequestContext.getRequestUri();
	        if (uri.startsWith("/r/image/get/")) {
	        	// replaceAll removes every occurrence of the prefix, so /r/image/get/abc becomes
	        	// abc.
	        	final String imageId2 = uri.replaceAll("/r/image/get/", "");
					page.setFavicon("image/get/" + resolveImageName(imageId2));
			}
		}
		
	}
	
    private static String resolveImageName(String imageId) {
        /* map the upload id to its file name with extension */
        if (SystemSettings.supportHtmlImageExtension.isTrue()) {
            final Upload upload = ModelDao.findById(Upload.class, imageId);
            if (upload != null) {
                final String ext = upload.getExtension();
                // For example, upload 42 with no extension yields 42.png. When the setting is off
                // or no upload matches, the id is returned unchanged.
                imageId = String.format("%s.%s", upload.getId(), ext != null ? ext : "png");
            }
        }
        return imageId;
    }

	/**
	 * Only the favicon step runs here.
	 */
	public static void apply(Page page, JsonObject settings, Library library) {
		applyFavicon(page, settings, library);
	}
}
