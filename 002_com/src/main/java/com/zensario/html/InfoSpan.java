package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.AppUtils;

/**
 * Static HTML value module.
 *
 */
public final class InfoSpan extends Html {
	private String value;
	private String description;

	/**
	 * Factory method parametrized with size.
	 * @param size The size
	 * @return An infospan with file size
	 */
	public static InfoSpan ofSize(final long size) {
		// The description becomes the class attribute; "size code" gives the two classes "size"
		// and "code".
		return new InfoSpan(AppUtils.formatMegabytes(size), "size code");
	}

	/**
	 * Factory method parametrized with time.
	 * @param time The time
	 * @return An infospan for date/time
	 */
	public static InfoSpan ofTime(final long time) {
		return new InfoSpan(AppUtils.formatDateTime(time), "time");
	}

	private InfoSpan(final String value, final String description) {
		// The tag name supplies the closing "/span".
		super("span");
		this.value = value;
		this.description = description;
	}

	@Override
	protected void renderOpenTag(final HtmlBuilder writer) {
		// The formatted value is appended raw right after the open tag, before any children.
		writer.openTag("span", "class", this.description).appendRaw(this.value);
	}
}
