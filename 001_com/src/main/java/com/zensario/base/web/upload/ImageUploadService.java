package com.zensario.base.web.upload;

import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.json.JsonObject;
import com.zensario.util.AppUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Stores an image drawn or pasted in the browser, sent as a data URL (data:image/png;base64,...),
 * as an upload; with the drawing's own data kept as the upload's visual.
 */
public class ImageUploadService {

	/**
	 * The upload of a data URL; null when the value is blank or no data URL.
	 */
	public Upload createUploadFromDataUrl(UploadType type, String dataUrl) {
		if (StringUtils.isBlank(dataUrl) || !dataUrl.startsWith("data:") || dataUrl.indexOf(',') == -1)
			return null;
		return createUpload(type, dataUrl);
	}

	public Upload createUpload(UploadType type, String dataUrl) {
		String header = StringUtils.substringBefore(dataUrl, ",");
		String contentType = StringUtils.defaultIfBlank(StringUtils.substringBetween(header, "data:", ";"), "image/png");
		String id = AppUtils.randomHexToken();
		File file = Upload.resolveFile(id + "." + StringUtils.substringAfter(contentType, "/"));
		File stored = new File(file.getParentFile(), id);
		try {
			FileUtils.writeByteArrayToFile(stored, Base64.getDecoder().decode(StringUtils.substringAfter(dataUrl, ",")));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Upload upload = new Upload(id, file, false);
		upload.setId(id);
		upload.setType(type);
		upload.setSize(stored.length());
		upload.setContentType(contentType);
		upload.insert();
		return upload;
	}

	/**
	 * The upload of a drawing: its image cut to the bounds it covers, and its data as the visual.
	 */
	public Upload createUpload(UploadType type, String dataUrl, String visual, double minX, double minY, double maxX, double maxY) {
		Upload upload = createUpload(type, dataUrl);
		try {
			BufferedImage image = ImageIO.read(upload.getFile());
			int width = (int) (maxX - minX);
			int height = (int) (maxY - minY);
			if (image != null && width > 0 && height > 0) {
				BufferedImage cropped = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				cropped.getGraphics().drawImage(image, (int) -minX, (int) -minY, null);
				ImageIO.write(cropped, "png", upload.getFile());
				upload.setSize(upload.getFile().length());
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		upload.setVisual(visual);
		upload.save();
		return upload;
	}

	/**
	 * The drawing sent as JSON: t the image, d its data, min_x to max_y its bounds if given.
	 */
	public Upload createUpload(UploadType type, JsonObject json) {
		if (!json.hasKey("min_x")) {
			Upload upload = createUpload(type, json.getString("t"));
			upload.setVisual(json.getString("d"));
			upload.save();
			return upload;
		}
		return createUpload(type, json.getString("t"), json.getString("d"), json.getDouble("min_x"), json.getDouble("min_y"),
				json.getDouble("max_x"), json.getDouble("max_y"));
	}

	public Upload createUploadFromJson(UploadType type, JsonObject json) {
		return createUpload(type, json);
	}
}
