/*
 * Builds a tab panel describing a video DriveFile. The "basics" tab shows path and size, plus
 * duration and stream details from MediaProbe when an ffmpeg path is configured. A "subtitles" tab
 * is added only if the file has an attached subtitle file. When an encoded copy exists, its values
 * follow the original's after a <br> in the same cell. The subtitles tab offers selectors preset
 * from the file_encoding, time_mode, time_minute and time_second config values that SubtitleTrack
 * also reads, a hidden time-sync panel, and the cue listing from SubtitleTrack.toHtml.
 */
package com.zensario.drive.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.html.TabPanel;
import com.zensario.drive.domain.DriveFile;
import com.zensario.drive.domain.MediaProbe;
import com.zensario.drive.domain.SubtitleTrack;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringEscapeUtils;

public class VideoTabPanel extends TabPanel {

	public VideoTabPanel(DriveFile file) {
		super("video_tab_panel");

		DriveFile orgFile = file;

		MediaProbe orgProbe = null;
		// Probing runs only when DriveFile.getFfmpeg() is non-null. Without it, the duration,
		// video and audio rows are left out entirely.
		if (DriveFile.getFfmpeg() != null) {
			orgProbe = new MediaProbe();
			orgProbe.probe(orgFile);
		}

		MediaProbe probe = null;
		DriveFile encoded = orgFile.getEncoded();
		// The encoded copy is probed under the same ffmpeg condition, so probe is non-null only
		// when both exist.
		if (encoded != null && DriveFile.getFfmpeg() != null) {
			probe = new MediaProbe();
			probe.probe(encoded);
		}

		HtmlBuilder fileInfoBuf = new HtmlBuilder();
		{
			fileInfoBuf.openTag("dl");

			fileInfoBuf.openTag("dt").appendMessage("label.path");
			// Paths can contain characters such as & or <, so they are HTML-escaped before being
			// written.
			fileInfoBuf.openTag("dd").openTag("code").appendRaw(StringEscapeUtils.escapeHtml4(orgFile.getPath())).openTag("/code");

			fileInfoBuf.openTag("dt").appendMessage("label.size");
			final long size = orgFile.getSize();
			// A size of -1 yields an empty cell, and the encoded size is shown only when the
			// original size is known.
			if (size != -1) {
				fileInfoBuf.openTag("dd").appendRaw(AppUtils.formatSize(size));
				if (encoded != null) {
					fileInfoBuf.openTag("br").appendRaw(AppUtils.formatSize(encoded.getSize()));
				}
			} else {
				fileInfoBuf.openTag("dd").appendRaw("");
			}

			if (orgProbe != null) {
				fileInfoBuf.openTag("dt").appendMessage("label.duration");
				fileInfoBuf.openTag("dd").appendRaw(orgProbe.getDuration());
				if (probe != null) {
					fileInfoBuf.openTag("br").appendRaw(probe.getDuration());
				}

				fileInfoBuf.openTag("dt").appendMessage("label.video");
				fileInfoBuf.openTag("dd").appendRaw(orgProbe.getVideoStream());
				if (probe != null) {
					fileInfoBuf.openTag("br").appendRaw(probe.getVideoStream());
				}

				fileInfoBuf.openTag("dt").appendMessage("label.audio");
				fileInfoBuf.openTag("dd").appendRaw(orgProbe.getAudioStream());
				if (probe != null) {
					fileInfoBuf.openTag("br").appendRaw(probe.getAudioStream());
				}
			}

			fileInfoBuf.openTag("/dl");
		}
		addTab("basics", fileInfoBuf.toString());

		// Uses the constructor argument, which is the same object as orgFile.
		DriveFile subtitles = file.getSubtitles();
		if (subtitles != null) {

			HtmlBuilder subtitleInfoBuf = new HtmlBuilder();
			{
				subtitleInfoBuf.openTag("dl");

				subtitleInfoBuf.openTag("dt").appendMessage("label.path");
				subtitleInfoBuf.openTag("dd").openTag("code").appendRaw(StringEscapeUtils.escapeHtml4(subtitles.getPath())).openTag("/code");

				subtitleInfoBuf.openTag("dt").appendMessage("label.encoding");
				subtitleInfoBuf.openTag("dd");
				{
					// One option is marked selected when the stored value equals one of the four
					// names. Otherwise none is marked, and a browser then shows the first one,
					// EUC-KR, which is also SubtitleTrack's default.
					String selectedEncoding = subtitles.getConfigValue("file_encoding");

					subtitleInfoBuf.openTag("select", "id", "file_encoding");
					for (String encoding : new String[]{"EUC-KR", "MS949", "UTF-8", "UTF-16"}) {
						subtitleInfoBuf.openTag("option",
								"value", encoding,
								"selected", (encoding.equals(selectedEncoding)) ? "selected" : null)
								.appendRaw(encoding);
					}
					subtitleInfoBuf.openTag("/select");
				}
				// Closes the list before the sync link and panel, which sit outside it.
				subtitleInfoBuf.openTag("/dl");

				subtitleInfoBuf.openTag("div");
				{
					subtitleInfoBuf.openTag("a", "href", "#", "class", "synchronize_time")
							.appendMessage("label.synchronize_time").openTag("/a");
				}
				subtitleInfoBuf.openTag("/div");

				// The sync panel starts hidden through its inline style.
				subtitleInfoBuf.openTag("div", "id", "synchronize_time_panel", "style", "display: none;");
				{
					// Mode
					subtitleInfoBuf.openTag("select", "id", "synchronize_time_mode");
					// The options use message keys label.backward and label.forward, and
					// SubtitleTrack negates the offset only for "backward".
					final String selectedTimeMode = subtitles.getConfigValue("time_mode");
					for (String mode : new String[]{"backward", "forward"}) {
						subtitleInfoBuf.openTag("option",
								"value", mode,
								"selected", (mode.equals(selectedTimeMode)) ? "selected" : null)
								.appendMessage("label." + mode);
					}
					subtitleInfoBuf.openTag("/select");

					// Minute
					subtitleInfoBuf.openTag("label");
					{
						subtitleInfoBuf.openTag("select", "id", "synchronize_time_minute");
						final String selectedMinute = subtitles.getConfigValue("time_minute");
						// Minute options run from 0 to 59 and are matched as plain strings. A
						// stored "5" selects option 5, but "05" selects none, even though
						// SubtitleTrack would still parse "05" as 5.
						for (int i = 0; i < 60; i++) {
							String text = Integer.toString(i);
							subtitleInfoBuf.openTag("option", "value", text,
									"selected", (text.equals(selectedMinute)) ? "selected" : null)
									.appendRaw(text);
						}
						subtitleInfoBuf.openTag("/select");

						subtitleInfoBuf.appendMessage("label.minute");
					}
					subtitleInfoBuf.openTag("/label");

					// Second
					subtitleInfoBuf.openTag("label");
					{
						subtitleInfoBuf.openTag("select", "id", "synchronize_time_second");
						final String selectedSecond = subtitles.getConfigValue("time_second");
						// Seconds also run from 0 to 59, so together with minutes the largest
						// shift is 59 min 59 s, which is 3599000 ms.
						for (int i = 0; i < 60; i++) {
							String text = Integer.toString(i);
							subtitleInfoBuf.openTag("option", "value", text,
									"selected", (text.equals(selectedSecond)) ? "selected" : null)
									.appendRaw(text);
						}
						subtitleInfoBuf.openTag("/select");

						subtitleInfoBuf.appendMessage("label.second");
					}
					subtitleInfoBuf.openTag("/label");
				}
				subtitleInfoBuf.openTag("/div");

				// 자막
				subtitleInfoBuf.openTag("div", "id", "script_panel");
				{
					// SubtitleTrack reads the subtitle file with its stored encoding and passes
					// the stored offset to each cue's time formatting.
					SubtitleTrack subtitleTrack = new SubtitleTrack(subtitles);
					subtitleInfoBuf.appendRaw(subtitleTrack.toHtml());
				}
				subtitleInfoBuf.openTag("/div");
			}
			addTab("subtitles", subtitleInfoBuf.toString());
		}
	}

	/**
	 * Produces the same definition list as the constructor's basics block and returns the builder
	 * rather than adding a tab.
	 */
	private static HtmlBuilder buildFileInfo(DriveFile file) {
		DriveFile orgFile = file;

		MediaProbe orgProbe = null;
		if (DriveFile.getFfmpeg() != null) {
			orgProbe = new MediaProbe();
			orgProbe.probe(orgFile);
		}

		MediaProbe probe = null;
		DriveFile encoded = orgFile.getEncoded();
		if (encoded != null && DriveFile.getFfmpeg() != null) {
			probe = new MediaProbe();
			probe.probe(encoded);
		}

		final HtmlBuilder writer = new HtmlBuilder();
		{
			writer.openTag("dl");

			writer.openTag("dt").appendMessage("label.path");
			writer.openTag("dd").openTag("code").appendRaw(StringEscapeUtils.escapeHtml4(orgFile.getPath())).openTag("/code");

			writer.openTag("dt").appendMessage("label.size");
			final long size = orgFile.getSize();
			if (size != -1) {
				writer.openTag("dd").appendRaw(AppUtils.formatSize(size));
				if (encoded != null) {
					writer.openTag("br").appendRaw(AppUtils.formatSize(encoded.getSize()));
				}
			} else {
				writer.openTag("dd").appendRaw("");
			}

			if (orgProbe != null) {
				writer.openTag("dt").appendMessage("label.duration");
				writer.openTag("dd").appendRaw(orgProbe.getDuration());
				if (probe != null) {
					writer.openTag("br").appendRaw(probe.getDuration());
				}

				writer.openTag("dt").appendMessage("label.video");
				writer.openTag("dd").appendRaw(orgProbe.getVideoStream());
				if (probe != null) {
					writer.openTag("br").appendRaw(probe.getVideoStream());
				}

				writer.openTag("dt").appendMessage("label.audio");
				writer.openTag("dd").appendRaw(orgProbe.getAudioStream());
				if (probe != null) {
					writer.openTag("br").appendRaw(probe.getAudioStream());
				}
			}

			writer.openTag("/dl");
		}
		return writer;
	}

	/**
	 * Produces the same markup as the constructor's subtitles block, with the given file as the
	 * subtitle file, and returns the builder.
	 */
	private static HtmlBuilder buildSubtitleInfo(DriveFile file) {
		final HtmlBuilder writer = new HtmlBuilder();
		{
			writer.openTag("dl");

			writer.openTag("dt").appendMessage("label.path");
			writer.openTag("dd").openTag("code").appendRaw(StringEscapeUtils.escapeHtml4(file.getPath())).openTag("/code");

			writer.openTag("dt").appendMessage("label.encoding");
			writer.openTag("dd");
			{
				String selectedEncoding = file.getConfigValue("file_encoding");

				writer.openTag("select", "id", "file_encoding");
				for (String encoding : new String[]{"EUC-KR", "MS949", "UTF-8", "UTF-16"}) {
					writer.openTag("option",
							"value", encoding,
							"selected", (encoding.equals(selectedEncoding)) ? "selected" : null)
							.appendRaw(encoding);
				}
				writer.openTag("/select");
			}
			writer.openTag("/dl");

			writer.openTag("div");
			{
				writer.openTag("a", "href", "#", "class", "synchronize_time")
						.appendMessage("label.synchronize_time").openTag("/a");
			}
			writer.openTag("/div");

			writer.openTag("div", "id", "synchronize_time_panel", "style", "display: none;");
			{
				// Mode
				writer.openTag("select", "id", "synchronize_time_mode");
				final String selectedTimeMode = file.getConfigValue("time_mode");
				for (String mode : new String[]{"backward", "forward"}) {
					writer.openTag("option",
							"value", mode,
							"selected", (mode.equals(selectedTimeMode)) ? "selected" : null)
							.appendMessage("label." + mode);
				}
				writer.openTag("/select");

				// Minute
				writer.openTag("label");
				{
					writer.openTag("select", "id", "synchronize_time_minute");
					final String selectedMinute = file.getConfigValue("time_minute");
					for (int i = 0; i < 60; i++) {
						String text = Integer.toString(i);
						writer.openTag("option", "value", text,
								"selected", (text.equals(selectedMinute)) ? "selected" : null)
								.appendRaw(text);
					}
					writer.openTag("/select");

					writer.appendMessage("label.minute");
				}
				writer.openTag("/label");

				// Second
				writer.openTag("label");
				{
					writer.openTag("select", "id", "synchronize_time_second");
					final String selectedSecond = file.getConfigValue("time_second");
					for (int i = 0; i < 60; i++) {
						String text = Integer.toString(i);
						writer.openTag("option", "value", text,
								"selected", (text.equals(selectedSecond)) ? "selected" : null)
								.appendRaw(text);
					}
					writer.openTag("/select");

					writer.appendMessage("label.second");
				}
				writer.openTag("/label");
			}
			writer.openTag("/div");

			// 자막
			writer.openTag("div", "id", "script_panel");
			{
				SubtitleTrack subtitleTrack = new SubtitleTrack(file);
				writer.appendRaw(subtitleTrack.toHtml());
			}
			writer.openTag("/div");
		}
		return writer;
	}
}
