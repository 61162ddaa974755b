/*
 * Renders an HTML5 video element for a DriveFile with one MP4 source from the download endpoint
 * and one Korean subtitle track from the get_subtitles endpoint, both addressed by the file's id.
 */
package com.zensario.drive.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.drive.domain.DriveFile;

public class VideoPanel extends WebComponent {

	private DriveFile file;

	public VideoPanel(DriveFile file) {
		this.file = file;
	}

	@Override
	public final void renderTo(HtmlBuilder writer) {
		writer.openTag("video", "width", "100%", "height", "100%", "controls", "controls");

		// video source
		writer.emptyTag("source",
				"src", "/r/drive/download/" + this.file.getId(),
				"type", "video/mp4");

		// subtitle track
		writer.emptyTag("track",
				"kind", "subtitles",
				"src", "/r/drive/get_subtitles/" + this.file.getId(),
				"srclang", "ko");

		writer.openTag("/video");
	}
}
