/*
 * Lets administrators change the log level and download or delete files in the logs directory,
 * logging each action with the user id. File names from the path go through resolveLogFile. An
 * unresolved or missing file makes download and remove do nothing.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Role;
import com.zensario.util.AppUtils;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.logging.Logger;

@Route(path = "/log")
public class LogController extends RequestController {

	private Logger logger = Logger.getLogger(LogController.class.getName());

	@Override
	@AccessControl2(roles = Role.ADMIN)
	public void load() {
		forward("/server/log.jsp");
	}

	@AccessControl2(roles = Role.ADMIN)
	public void changeLevel() {
		String level = this.getPathSegment(2);
		// The old level is read for the log line before setLogLevel replaces it.
		logger.info(String.format("log_level_changed_from_%1s_to_%2s_by_%3s", SystemSettings.logLevel.get(), level, this.getUserId()));
		SystemSettings.setLogLevel(level);
	}

	@AccessControl2(roles = Role.ADMIN)
	public void download() {
		String filename = this.getPathSegment(2);
		File file = resolveLogFile(filename);
		if (file != null && file.exists()) {
			sendAttachment(file);
			logger.info("log_file(" + file.getName() + ")_downloaded_by_" + this.getUserId());
		}
	}

	@AccessControl2(roles = Role.ADMIN)
	public void remove() {
		File file = resolveLogFile(this.getPathSegment(2));
		if (file != null && file.exists()) {
			file.delete();
			logger.info("log_file(" + file.getName() + ")_removed_by_" + this.getUserId());
		}
	}

	private static File resolveLogFile(String filename) {
		File dir = new File(AppUtils.getAppHome() + "/logs");
		File file = new File(dir, filename);
		try {
			Path base = dir.toPath().toAbsolutePath().normalize();
			Path target = file.toPath().toAbsolutePath().normalize();
			// Both paths are made absolute and normalized. So ../conf/x falls outside the logs
			// directory and yields null, and so does a name resolving to the directory itself,
			// like ".".
			return target.startsWith(base) && !target.equals(base) ? file : null;
		} catch (InvalidPathException e) {
			return null;
		}
	}
}
