package com.zensario.book.domain;

import com.zensario.base.domain.UploadType;
import com.zensario.base.web.upload.ImageUploadService;

/**
 * 将字符串公式中的内联图片重写到 Book 中心
 * 
 */
public final class InlineImageRewriter {

	/**
	 * &lt;img src="data: 这一段的长度
	 */
	private static final int PREFIX_LENGTH = 15;

	/**
	 * 重写内联图片的 img src。如果字符串公式不包含内联图片，则返回原字符串公式。如果字符串公式包括内联图片，则将内联图片保存到服务器，并重写
	 * img src 后返回新的字符串公式。
	 * 
	 * @param formula
	 *            字符串公式
	 * @return 重写内联图片的 img src
	 */
	public final String rewriteImages(String formula) {
		return rewriteImages(formula, UploadType.BOOK);
	}

	private String rewriteImages(String formula, UploadType type) {
		if (formula == null) {
			return formula;
		}

		int end = 0;
		int start;

		// Each data URI up to its closing quote is uploaded and replaced by "/r/image/get/" plus
		// the upload id. The closing quote stays in place because copying resumes at it.
		if ((start = formula.indexOf("<img src=\"data:")) == -1) {
			return formula;
		}

		StringBuilder builder = new StringBuilder();
		while (start != -1) {
			builder.append(formula.substring(end, start));
			builder.append("<img src=\"/r/image/get/");
			end = formula.indexOf("\"", start + PREFIX_LENGTH);
			// Everything after "data:", including the media type, is passed on as is.
			builder.append(storeImage(type, formula.substring(start + PREFIX_LENGTH, end)));
			start = formula.indexOf("<img src=\"data:", end);
		}
		builder.append(formula.substring(end));
		return builder.toString();
	}

	/**
	 * 保存图片。
	 * 
	 * @param uploadType
	 *            文件类型
	 * @param base64Image
	 *            base64 编码图片
	 * @return 上传记录的 ID
	 */
	private static String storeImage(UploadType uploadType, String base64Image) {
		return new ImageUploadService().createUpload(uploadType, base64Image).getId();
	}

}
