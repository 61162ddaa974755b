/*
 * Finds, parses and checks license keys, and sends requests to the invalid-license page. loadAll
 * reads each license file in the home directory that LicenseFileFilter accepts, using
 * LicenseCodec. isValidKey and inspectKey parse key text and judge it by License.checkStatus. The
 * show*Page methods forward the current request with a LicenseRenderer and a translated message.
 * loadApplicationLoader maps an app name to its loader class by a naming convention.
 */
package com.zensario.base.license;

import com.zensario.base.ApplicationLoader;
import com.zensario.base.LicenseFileFilter;
import com.zensario.base.html.LicenseRenderer;
import com.zensario.base.tool.security.LicenseCodec;
import com.zensario.book.BookPlusApplicationLoader;
import com.zensario.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 載入與檢查授權檔案，並在授權失效時導向說明頁面。
 */
public class LicenseManager {

	// Static fields

	private static Logger logger = Logger.getLogger(LicenseManager.class.getName());

	/**
	 * Load all license files
	 */
	public static List<License> loadAll() {

		List<License> result = new ArrayList<License>();

		for (File file : listLicenseFiles()) {
			try {
				// Any Throwable while loading a file is logged and that file is left out, so one
				// bad file does not stop the others.
				result.add(LicenseCodec.loadLicense(file));
			} catch (Throwable e) {
				logError(e);
			}
		}

		return result;
	}

	/**
	 * 列出所有授權檔案
	 */
	public static File[] listLicenseFiles() {
		return new File(AppUtils.getHomeDir()).listFiles(new LicenseFileFilter());
	}

	/**
	 * 依據appName取得啟動器Class
	 */
	public static ApplicationLoader loadApplicationLoader(String appName) {

		// book_plus is handled separately because the naming rule below would look for
		// com.zensario.book_plus.Book_plusApplicationLoader; "visual", for example, yields
		// com.zensario.visual.VisualApplicationLoader.
		if (appName.equals("book_plus")) {
			return new BookPlusApplicationLoader();
		}

		try {

			// Class name: com.zensario.<appName>.<AppName>ApplicationLoader

			String clazzname = "com.zensario." + appName + "." + StringUtils.capitalize(appName) + "ApplicationLoader";
			// The class needs an accessible no-arg constructor; lookup or creation failures are
			// rethrown as RuntimeException.
			return (ApplicationLoader) Class.forName(clazzname).newInstance();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 超出授權的書籍數量
	 */
	public static void showBookLimitPage(HttpServletRequest request, HttpServletResponse response) {
		forwardInvalidLicense(request, response, InvalidLicenseType.EXCEED_BOOK_LIMIT);
	}

	/**
	 * 選擇的角色不存在
	 */
	public static void showRoleNotExistsPage(HttpServletRequest request, HttpServletResponse response) {
		forwardInvalidLicense(request, response, InvalidLicenseType.ROLE_NOT_EXISTS);
	}

	/**
	 * 超出授權的人員數量
	 */
	public static void showUserLimitPage(HttpServletRequest request, HttpServletResponse response) {
		forwardInvalidLicense(request, response, InvalidLicenseType.EXCEED_USER_LIMIT);
	}

	/**
	 * 失效授權時導至invalid_license.jsp頁面
	 */
	private static void forwardInvalidLicense(HttpServletRequest request, HttpServletResponse response, InvalidLicenseType type) {

		// The JSP reads these two attributes, so they are set before forwarding. Forwarding after
		// the response is committed fails, and the failure is rethrown unchecked.
		request.setAttribute("renderer", new LicenseRenderer());
		request.setAttribute("msg", type.getMsg());

		try {
			request.getRequestDispatcher("/base/invalid_license.jsp").forward(request, response);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return 授權內容是否有效
	 */
	public static boolean isValidKey(String content) {

		if (StringUtils.isBlank(content)) {
			return false;
		}

		boolean result = false;

		try {
			// Only a key that parses and reports NORMALITY counts as valid; blank text, parse
			// errors and other statuses give false.
			result = (LicenseCodec.parseLicense(content).checkStatus() == LicenseStatus.NORMALITY);
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	/**
	 * @return 檢查結果及顯示資料
	 */
	public static LicenseNotice inspectKey(String content) {

		LicenseNotice result = new LicenseNotice();

		if (StringUtils.isBlank(content)) {
			result.clearWarning();
			return result;
		}

		try {
			License license = LicenseCodec.parseLicense(content);
			if (LicenseStatus.NORMALITY == license.checkStatus()) {
				// The warning flag is set when the key is NORMALITY and cleared for other
				// statuses, for blank text and for a parse error.
				result.setWarning();
			} else {
				result.clearWarning();
			}
			// The text is set only when parsing succeeds, so blank or unparsable input leaves it
			// null.
			result.setText(license.toHtml());
		} catch (Exception e) {
			logError(e);
			result.clearWarning();
		}

		return result;
	}

	// Internal stuffs

	private static void logError(Throwable t) {
		logger.warning("License key is not parsed properly");
		logger.warning(AppUtils.stackTraceToString(t));
	}
}
