/*
 * Serves the installation step. load shows the install page with the application id. The check
 * methods answer form checks with a message key, a JSON result or a header. complete binds the
 * submitted info fields to an Install, runs it, switches the front filter to an AuthFilter and
 * redirects to the root.
 */
package com.zensario.base.controller;

import com.zensario.base.AuthFilter;
import com.zensario.base.FrontFilter;
import com.zensario.base.domain.Install;
import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.license.LicenseResult;
import com.zensario.util.AppEnvironment;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class InstallController extends BaseController {

	@Override
	public void load() {
		request.setAttribute("server_id", ModuleRegistry.getAppId());
		forward("/base/install.jsp");
	}

	public void complete() {
		Install installer = this.bindRequestWithPrefix(Install.class, "info");
		installer.install();
		FrontFilter.setHandler(new AuthFilter());
		redirect("/");
	}

	public void checkDir() {
		String path = this.getParameter("path");
		String msg = "ok";
		if (StringUtils.isBlank(path)) {
			msg = "message.field_is_required";
		} else {
			// Backslashes become forward slashes in both the path and the home directory, so the
			// prefix test below also works for Windows paths. For example, a home of C:\app and a
			// path of C:\app\data both compare as C:/app.
			path = path.trim().replaceAll("\\\\", "/");
			String hps = AppEnvironment.getHomeDirectoryProperty().replaceAll("\\\\", "/");
			// the application home and its own sub directories cannot be used
			if (path.startsWith(hps) && (path.equals(hps) || path.equals(hps + "/") || path.contains("bin") || path.contains("logs") || path.contains("tomcat")
							|| path.contains("web"))) {
				// Only paths under the home are restricted. There, the home itself is refused, and
				// so is any path containing bin, logs, tomcat or web anywhere. So C:/app/data
				// passes on, while C:/app/logs/old is refused.
				msg = "message.dir_can_not_used";
			} else if (AppEnvironment.isLinux() && !path.startsWith("/")) {
				msg = "message.dir_start_with_slash";
			} else {
				File file = new File(path);
				// mkdirs returns false when the directory already exists, so an existing writable
				// directory is accepted.
				if (!file.mkdirs() && !file.canWrite()) {
					msg = "message.dir_can_not_maked";
				}
			}
		}
		setJsonMessage(msg);
	}

	private String ensureWriter() {
		String path = this.getParameter("path");
		String msg = "ok";
		if (StringUtils.isBlank(path)) {
			msg = "message.field_is_required";
		} else {
			path = path.trim().replaceAll("\\\\", "/");
			String hps = AppEnvironment.getHomeDirectoryProperty().replaceAll("\\\\", "/");
			if (path.startsWith(hps) && (path.equals(hps) || path.equals(hps + "/") || path.contains("bin") || path.contains("logs") || path.contains("tomcat")
							|| path.contains("web"))) {
				msg = "message.dir_can_not_used";
			} else if (AppEnvironment.isLinux() && !path.startsWith("/")) {
				msg = "message.dir_start_with_slash";
			} else {
				File file = new File(path);
				if (!file.mkdirs() && !file.canWrite()) {
					msg = "message.dir_can_not_maked";
				}
			}
		}
		return msg;
	}

	public void checkLicense() {
		String key = this.getParameter("info[license_text]");
		// Only a valid key gets a message; an invalid one leaves the response without one.
		if (LicenseManager.isValidKey(key)) {
			setJsonMessage("ok");
		}
	}

	public void getLicenseInfo() {
		String key = this.getParameter("info[license_text]");
		LicenseResult lr = LicenseManager.parseKey(key);
		if (lr.isValid()) {
			setJsonResult("success");
		} else {
			setJsonResult("fail");
		}
		writeText(lr.getDescription());
	}
	
	public void checkUserid() {
		String uid = this.getParameter("info[userid]");
		if (AppEnvironment.isAlphanumeric(uid)) {
			response.setHeader("X-JSON", "{\"ok\": \"ok\"}");
		}
	}
}
