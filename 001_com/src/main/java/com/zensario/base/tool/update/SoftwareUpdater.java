/*
 * Takes an uploaded update archive, checks its name, has UpdateWorkspace extract it into a staging
 * tree, and decides whether the staged build may be installed here. The decision compares the
 * major versions in the staged bin/version.properties with the license versions of the loaded book
 * and visual extensions, and the staged Java version with the running JVM. Results are published
 * as the system properties UNSUPPORTED_MAJOR_UPDATE and UNSUPPORTED_JAVA_UPDATE, and the workspace
 * is deleted when either check fails.
 */
package com.zensario.base.tool.update;

import com.zensario.SystemProperty;
import com.zensario.base.ApplicationLoader;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.license.License;
import com.zensario.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Software updater, updating the software with given archive.
 */
public class SoftwareUpdater {
	private Logger logger = Logger.getLogger(SoftwareUpdater.class.getName());

	public SoftwareUpdater() {
		super();
	}

	public final void applyUpdate(File archive) {
		UpdateWorkspace workspace = new UpdateWorkspace();
		workspace.archive = new File(archive.getAbsolutePath());

		if (workspace.archive == null || !workspace.archive.exists()) {
			workspace.deleteRecursively(workspace.archive);
			return;
		}
		String filename = workspace.archive.getName();
		// Because && binds tighter than ||, the name is rejected when it lacks the fixed prefix or
		// has neither a .tar.gz nor a .zip ending; a rejected archive is deleted.
		if (!filename.startsWith("3rabbitz") || !filename.endsWith(".tar.gz") && !filename.endsWith(".zip")) {
			workspace.deleteRecursively(workspace.archive);
			return;
		}

		// Extract the content of given archive into work directory
		workspace.extract();

		// Check the update can be supported
		boolean supported = true;
		boolean supportedJava = true;
		try {
			// Setting this system property to true skips every check, so both flags stay true and
			// both result properties are cleared.
			if (!"true".equals(System.getProperty("3rabbitz.ignore_software_update_version_check"))) {
				File propsFile = new File(workspace.stagingDir, "bin/version.properties");
				// Without a version file the update counts as supported.
				if (propsFile.exists()) {
					Properties props = new Properties();
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(propsFile);
						props.load(fis);

						// extract major version of book and visual
						int requestedBookMajor = parseMajorVersion(props.getProperty("build.book_version"));
						int requestedVisualMajor = parseMajorVersion(props.getProperty("build.visual_version"));
						int currentBookMajor = 0;
						int currentVisualMajor = 0;

						// A current major that stays 0 means no extension of that name is loaded,
						// and the comparison below skips it.
						for (ApplicationLoader loadedApp : AppRegistry.getApps()) {
							if (loadedApp.isExtension()) {
								Integer majorVersion = null;
								License licens = loadedApp.getLicense();
								if ("book".equals(loadedApp.getName())) {
									majorVersion = parseMajorVersion(licens.getVersion());
									currentBookMajor = majorVersion;
								} else if ("visual".equals(loadedApp.getName())) {
									majorVersion = parseMajorVersion(licens.getVersion());
									currentVisualMajor = majorVersion;
								}
							}
						}

						logger.info("major_book_version_to_update_is_" + requestedBookMajor);
						logger.info("major_visual_version_to_update_is_" + requestedVisualMajor);

						// Only moving to a higher major is refused: current 3 with requested 4 is
						// unsupported, while 4 to 4 or 4 to 3 passes.
						if (currentBookMajor > 0 && currentBookMajor < requestedBookMajor) {
							supported = false;
							logger.info("unsupported_book_major_update(current: " + currentBookMajor + ", target: "
									+ requestedBookMajor + ")");
						}

						if (currentVisualMajor > 0 && currentVisualMajor < requestedVisualMajor) {
							supported = false;
							logger.info("unsupported_visual_major_update(current: " + currentVisualMajor + ", target: "
									+ requestedVisualMajor + ")");
						}

						String requestedJavaVersion = props.getProperty("build.java_version");
						// A blank Java version skips the check; otherwise e.g. requested 17 on a
						// running 1.8 JVM (feature 8) marks the update unsupported and records 17
						// in the property.
						if (StringUtils.isNotBlank(requestedJavaVersion)
								&& parseJavaFeatureVersion(requestedJavaVersion)
										> parseJavaFeatureVersion(System.getProperty("java.specification.version"))) {
							supportedJava = false;
							System.setProperty(SystemProperty.UNSUPPORTED_JAVA_UPDATE.name(), requestedJavaVersion);
						}
					} finally {
						StreamUtils.closeAll(fis);
					}
				}
			}
		} catch (Throwable e) {
			// Any failure counts as unsupported; the finally block still sets the property and
			// deletes the workspace before the exception leaves as a RuntimeException.
			supported = false;
			throw new RuntimeException(e);
		} finally {
			if (supported) {
				System.clearProperty(SystemProperty.UNSUPPORTED_MAJOR_UPDATE.name());
			} else {
				System.setProperty(SystemProperty.UNSUPPORTED_MAJOR_UPDATE.name(), "true");
			}

			if (supportedJava) {
				System.clearProperty(SystemProperty.UNSUPPORTED_JAVA_UPDATE.name());
			}

			// When both checks pass, the extracted workspace stays in place and its path remains
			// in the system property extract set.
			if (!supported || !supportedJava) {
				workspace.cleanup();
			}
		}
	}

	private static int parseMajorVersion(String version) {
		return Integer.parseInt(version.substring(0, version.indexOf(".")));
	}

	/**
	 * Returns the Java feature number: 1.8.0_292 loses the 1. prefix and gives 8, 17.0.2 gives 17;
	 * a string without leading digits throws NumberFormatException.
	 */
	private static int parseJavaFeatureVersion(String version) {
		String v = version.trim();
		if (v.startsWith("1.")) {
			v = v.substring(2);
		}
		int end = 0;
		while (end < v.length() && Character.isDigit(v.charAt(end))) {
			end++;
		}
		return Integer.parseInt(v.substring(0, end));
	}

}
