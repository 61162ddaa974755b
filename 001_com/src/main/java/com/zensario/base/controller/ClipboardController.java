/*
 * Creates an upload through ImageUploadService and returns its id to the client.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.base.web.upload.ImageUploadService;
import com.zensario.json.JsonObject;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/clipboard")
public class ClipboardController extends RequestController {

	private static final String ID = "id";
	private static final String TYPE = "type";

	@Override
	public void load() {
		String type = getParameter(TYPE);
		String t = getParameter("t");
		JsonObject json = null;
		// Without a t parameter, both values are read from the JSON body instead, and the reply
		// then goes in the body rather than in the X-JSON header.
		if (t == null) {
			type = (json = getJsonObject()).getString("type");
			t = json.getString("t");
		}
		UploadType uploadType;
		// A blank type defaults to BOOK; otherwise it is upper-cased to the enum name, e.g. "book"
		// becomes BOOK.
		if (StringUtils.isBlank(type)) {
			uploadType = UploadType.BOOK;
		} else {
			uploadType = UploadType.valueOf(type.toUpperCase());
		}

		Upload upload = new ImageUploadService().createUpload(uploadType, t);
		if (json != null) {
			writeJsonObject((root) -> {
				root.put(ID, upload.getId());
			});
		} else {
			String format = "{\"id\": \"%s\"}";
			response.addHeader("X-JSON", String.format(format, upload.getId()));
		}
	}

}
