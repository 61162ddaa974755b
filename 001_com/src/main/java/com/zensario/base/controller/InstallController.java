/*
 * Runs first-time installation. load() shows the install form with the server token, and the check
 * methods validate single fields for that form. complete() applies the submitted Install bean and
 * only then switches FrontFilter to a RequestRoutingFilter, so later requests go through that
 * filter.
 */
package com.zensario.base.controller;

import com.zensario.base.FrontFilter;
import com.zensario.base.RequestRoutingFilter;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.Install;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.license.LicenseNotice;
import com.zensario.util.AppUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class InstallController extends RequestController {
	@Override
	public void load() {
		request.setAttribute("server_id", AppRegistry.getToken());

		forward("/base/install.jsp");
	}

	public void complete() {
		Install inst = bindBean(Install.class, "info");
		inst.apply();

		FrontFilter.setHandler(new RequestRoutingFilter());

		sendRedirect("/");
	}

	public void checkDir() {
		String path = getParameter("path");

		String result = "";
		if (StringUtils.isBlank(path)) {
			result = "message.field_is_required";
		} else {
			// Backslashes become slashes in both paths so Windows input compares with appHome. A
			// path under appHome is refused when it is appHome itself or contains bin, logs,
			// tomcat or web anywhere; for example, with appHome C:/app, C:\app\data passes but
			// C:/app/logs and C:/app/website are refused.
			path = path.trim().replaceAll("\\\\", "/");
			String appHome = AppUtils.getAppHome().replaceAll("\\\\", "/");

			if ((!path.startsWith(appHome))
					|| ((!path.equals(appHome)) && (!path.equals(appHome + "/")) && (!path.contains("bin")) && (!path.contains("logs")) && (!path.contains("tomcat")) && (!path
					.contains("web")))) {
				if ((AppUtils.isUnixLike()) && (!path.startsWith("/"))) {
					result = "message.dir_start_with_slash";
				} else {
					File dir = new File(path);
					// mkdirs() returns false for a directory that already exists, so such a
					// directory still passes when it is writable.
					if ((!dir.mkdirs()) && (!dir.canWrite())) {
						result = "message.dir_can_not_maked";
					} else {
						result = "ok";
					}
				}
			} else {
				result = "message.dir_can_not_used";
			}
		}

		setJsonMessage(result);
	}

	/**
	 * Writes ok only for a valid key; an invalid key gets no message at all.
	 */
	public void checkLicense() {
		if (LicenseManager.isValidKey(getParameter("info[license_text]"))) {
			setJsonMessage("ok");
		}
	}

	public void getLicenseInfo() {
		LicenseNotice notice = LicenseManager.inspectKey(getParameter("info[license_text]"));
		if (notice.isWarning()) {
			setJsonResult("success");
		} else {
			setJsonResult("fail");
		}

		writeText(notice.getText());
	}

	public void checkUserid() {
		String userid = getParameter("info[userid]");
		if (AppUtils.isValidName(userid)) {
			response.setHeader("X-JSON", "{\"ok\": \"ok\"}");
		}
	}
}
