/*
 * Enumerates drive file kinds. fromFileName maps the last extension of a name, case-insensitively,
 * to a format constant, and returns UNKNOWN for null, dotless or unlisted names. It never returns
 * MOVIE, SUBTITLES, FFMPEG or ENCODED.
 */
package com.zensario.drive.domain;

public enum FileType {
	/// constants
	MOVIE,
	SUBTITLES,
	FFMPEG,
	ENCODED,
	SMI,
	SRT,
	MP4,
	MKV,
	AVI,
	GIF,
	PNG,
	JPEG,
	PDF,
	EPUB,
	UNKNOWN;

	public static FileType fromFileName(String name) {
		if (name == null) {
			return UNKNOWN;
		}

		int i = name.lastIndexOf(".");
		if (i == -1) {
			return UNKNOWN;
		}

		String s = name.substring(i + 1);
		String t = s.toLowerCase();
		if ("mp4".equals(t)) {
			return MP4;
		} else if ("mkv".equals(t)) {
			return MKV;
		} else if ("smi".equals(t)) {
			return SMI;
		} else if ("srt".equals(t)) {
			return SRT;
		} else if ("avi".equals(t)) {
			return AVI;
		} else if ("gif".equals(t)) {
			return GIF;
		} else if ("png".equals(t)) {
			return PNG;
		} else if ("jpeg".equals(t) || "jpg".equals(t)) {
			return JPEG;
		} else if ("pdf".equals(t)) {
			return PDF;
		} else if ("epub".equals(t)) {
			return EPUB;
		} else {
			return UNKNOWN;
		}
	}

	public final boolean isSubtitle() {
		// Only SMI and SRT count; the SUBTITLES constant does not.
		return this == SMI || this == SRT;
	}

}
