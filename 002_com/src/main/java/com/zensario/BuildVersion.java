/*
 * Parses a version string into major, minor, patch and build numbers and compares two versions by
 * major first and then by build only, ignoring minor and patch. Strings that are blank or start
 * with "@", or whose major or build stays zero, are invalid, and comparisons with them return
 * fixed answers. A static helper copies a file beside a given directory under a random name.
 */
package com.zensario;

import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class BuildVersion {

	public BuildVersion() {}

	public BuildVersion(String version) {
		if (StringUtils.isBlank(version)) {
			return;
		}
		// The longer prefix is removed first; in the reverse order the shorter one would match
		// first and leave "Book-" in front.
		version = version.replaceFirst("3Rabbitz-Book-", "");
		version = version.replaceFirst("3Rabbitz-", "");
		if (version.startsWith("@")) {
			return;
		}
		// The underscore is tested before the dash; malformed numbers throw NumberFormatException
		// out of the constructor.
		if (version.indexOf("_") != -1) {
			// 1.3.6_548
			parseFullVersion(version);
		} else if (version.indexOf("-") != -1) {
			// 2010-410
			parseDatedVersion(version);
		} else {
			// 423
			parseBuildOnly(version);
		}
	}

	private int major;

	private int minor;

	private int patch;

	private int build;

	/**
	 * For example "2015-12" gives major 3 and build 12, while any other year is kept as the major
	 * value.
	 */
	private void parseDatedVersion(String version) {
		int dashPosition = version.indexOf("-");
		major = Integer.parseInt(version.substring(0, dashPosition));
		if (major == 2015) {
			major = 3;
		}
		build = Integer.parseInt(version.substring(dashPosition + 1));
	}

	private void parseBuildOnly(String version) {
		build = Integer.parseInt(version);
		major = 2;
	}

	/**
	 * Needs at least three dot-separated parts before the underscore; Pattern.quote makes split
	 * treat "." literally instead of as a regex wildcard.
	 */
	private void parseFullVersion(String version) {
		int underscorePosition = version.indexOf("_");
		String[] verParts = version.substring(0, underscorePosition).split(Pattern.quote("."));
		major = Integer.parseInt(verParts[0]);
		minor = Integer.parseInt(verParts[1]);
		patch = Integer.parseInt(verParts[2]);
		build = Integer.parseInt(version.substring(underscorePosition + 1));
	}

	private int getMajor() {
		return major;
	}

	private int getMinor() {
		return minor;
	}

	private int getPatch() {
		return patch;
	}

	private int getBuild() {
		return build;
	}

	public final boolean isValid() {
		return !(major == 0 || build == 0);
	}

	private boolean isNewerThan(String otherVersion) {
		if (!isValid()) return true;

		BuildVersion other = new BuildVersion(otherVersion);

		if (!other.isValid()) return true;

		if (major == other.major) {
			if (build > other.build) {
				return true;
			} else {
				return false;
			}
		} else if (major > other.major) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false when either side is invalid. For example, 2.3.6_548 compared with "423" (major
	 * 2, build 423) is false, because minor and patch play no part.
	 */
	public final boolean isOlderThan(String otherVersion) {
		if (!isValid()) return false;

		BuildVersion other = new BuildVersion(otherVersion);

		if (!other.isValid()) return false;

		if (major == other.major) {
			if (build < other.build) {
				return true;
			} else {
				return false;
			}
		} else if (major < other.major) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies the file under a random unique name into the parent of the given directory.
	 *
	 * @param file the file
	 * @param updatedFilesDirectory the directory whose parent receives the copy
	 * @param zipExtension the zip extension
	 * @return the file - created file
	 */
	private static File copyToBackup(File file, File updatedFilesDirectory, String zipExtension) throws IOException {
		// Writes into the parent of updatedFilesDirectory, not into that directory itself.
		File backupFile = new File(updatedFilesDirectory.getParent(),
				AppUtils.randomHexToken() + "." + zipExtension);
		FileUtils.copyFile(file, backupFile);

		return backupFile;
	}

}
