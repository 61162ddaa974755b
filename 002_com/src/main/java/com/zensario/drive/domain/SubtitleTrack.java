/*
 * Reads a DriveFile's subtitle file into SubtitleCue objects and renders them as WebVTT text or as
 * an HTML script listing. The file's config supplies the text encoding and a time shift. The shift
 * is computed once in the constructor and passed to every cue when its times are formatted. toVtt
 * and toHtml each call load first, which uses sync-tag parsing when a "<SYNC" tag in one of three
 * spellings is found, and block parsing otherwise. Cues without text are skipped in both outputs.
 */
package com.zensario.drive.domain;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.zensario.base.tool.text.HtmlBuilder;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public final class SubtitleTrack {

	private DriveFile file;

	private List cues = new ArrayList();

	private long offset;

	public SubtitleTrack(DriveFile file) {
		this.file = file;

		this.offset = computeOffset();
	}

	/**
	 * Both minute and second must be non-blank, otherwise the offset is 0. For example, "1" and
	 * "30" give 90000 ms, which becomes -90000 when time_mode is "backward". A non-numeric value
	 * makes parseInt throw.
	 */
	private long computeOffset() {
		String timeMode = file.getConfigValue("time_mode");
		String timeMinute = file.getConfigValue("time_minute");
		String timeSecond = file.getConfigValue("time_second");

		long offset = 0;
		if (StringUtils.isNotBlank(timeMinute) && StringUtils.isNotBlank(timeSecond)) {
			offset = Integer.parseInt(timeMinute) * 60 * 1000 + Integer.parseInt(timeSecond) * 1000;

			if ("backward".equals(timeMode)) {
				offset = -offset;
			}
		}

		return offset;
	}

	public final String toVtt() {
		load();

		StringBuilder sb = new StringBuilder();
		sb.append("WEBVTT FILE");

		int index = 0;
		for (Iterator cues_iterator = this.cues.iterator(); cues_iterator.hasNext(); ) {
			SubtitleCue cue = (SubtitleCue) cues_iterator.next();

			if (cue.hasText()) {
				sb.append("\n\n");
				// The index counts only cues that have text, so numbering runs 1, 2, 3 with no
				// gaps.
				sb.append((++index) + "\n");
				sb.append(cue.formatRange(offset) + "\n");
				sb.append(cue.getText());
			}
		}

		return sb.toString();
	}

	public final String toHtml() {
		load();

		HtmlBuilder writer = new HtmlBuilder();
		for (Iterator cues_iterator = this.cues.iterator(); cues_iterator.hasNext(); ) {
			SubtitleCue cue = (SubtitleCue) cues_iterator.next();

			if (cue.hasText()) {
				cue.writeHtml(writer, offset);
			}
		}

		return writer.toString();
	}

	private void load() {
		try {
			String encoding = this.file.getConfigValue("file_encoding");
			// EUC-KR is the default encoding, and it is also the first option in VideoTabPanel's
			// encoding selector.
			if (StringUtils.isBlank(encoding)) {
				encoding = "EUC-KR";
			}

			String content = FileUtils.readFileToString(new File(this.file.getPath()), encoding);

			// <sync xxx> 태그 처리
			int syncStart = findSync(content, -1);
			if (syncStart == -1) {
				parseCues(content);
			} else {
				parseSyncCues(content, syncStart);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String readContent() throws IOException {
		String encoding = file.getConfigValue("file_encoding");
		if (StringUtils.isBlank(encoding)) {
			encoding = "EUC-KR";
		}

		return FileUtils.readFileToString(new File(file.getPath()), encoding);
	}

	// WEBVTT 형식 처리
	private void parseCues(String content) {
		// Each blank line closes a block and adds a cue. A block's first non-blank line is treated
		// as a header and skipped, and the next line split by "-->" into two parts sets both
		// times. Later lines are joined with "<br/>", which cleanText turns back into newlines.
		// Lines left with only \r from CRLF input still count as blank.
		String[] lines = content.split("\n");

		// State
		// 0 - OUT_OF_TEXT_BLOCK
		// 1 - IN_HEADER
		int state = 0;
		MediaTime startTime = null;
		MediaTime endTime = null;
		String text = null;

		for (String line : lines) {
			if (line.equals("WEBVTT FILE")) {
				continue;
			}

			if (StringUtils.isBlank(line)) {
				// Consecutive blank lines add cues with null text; cleanText empties that text, so
				// both output loops skip those cues.
				cues.add(new SubtitleCue(startTime, endTime, text));

				// 초기화
				state = 0;
				startTime = endTime = null;
				text = null;
			} else {
				if (state == 0) {
					// IN_HEADER
					state = 1;
				} else {
					if (startTime == null) {
						String[] times = line.split("-->");
						if (times.length == 2) {
							startTime = new MediaTime(times[0]);
							endTime = new MediaTime(times[1]);
						}
					} else {
						if (text == null) {
							text = line;
						} else {
							text = text + "<br/>" + line;
						}
					}
				}
			}
		}

		// Adds a last block that is not followed by a blank line.
		if (startTime != null) {
			cues.add(new SubtitleCue(startTime, endTime, text));
		}
	}

	// <SYNC xxx> 태그 처리
	private void parseSyncCues(String content, int index) {
		SubtitleCue prevCue = null;
		// For each sync tag, the time runs from the first '=' after the tag to the next '>', and
		// the cue text runs from there to the next sync tag. The loop ends when no further tag is
		// found, so text after the final tag forms no cue.
		while (index >= 0) {
			final int equal = content.indexOf("=", index);
			if (equal >= 0) {
				final int bigger = content.indexOf(">", equal);

				// 타임
				String time = content.substring(equal + 1, bigger);

				index = findSync(content, bigger);
				if (index >= 0) {
					// 텍스트
					String text = content.substring(bigger + 1, index);

					SubtitleCue cue = new SubtitleCue(time, text, prevCue);
					cues.add(cue);

					prevCue = cue;
				}
			} else {
				// With no '=' left in the content, the search resumes one character past the
				// current tag.
				index = findSync(content, index + 1);
			}
		}
	}

	private static int findSync(String content, int index) {
		// indexOf treats the negative start used by load as 0. The spellings are tried in order,
		// and the first one found anywhere wins even if another spelling appears earlier in the
		// content.
		int result = content.indexOf("<SYNC", index);
		if (result == -1) {
			result = content.indexOf("<sync", index);
		}
		if (result == -1) {
			result = content.indexOf("<Sync", index);
		}

		return result;
	}
}
