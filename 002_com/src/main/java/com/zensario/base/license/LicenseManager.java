/*
 * Finds and parses the license files in the app home directory and creates each product's
 * application module by a class-naming convention. It also forwards license error pages and checks
 * license keys. Parsing is left to LicenseCodec; the keys are judged by License.getStatus.
 */
package com.zensario.base.license;

import com.zensario.base.AppModule;
import com.zensario.base.LicenseFileFilter;
import com.zensario.base.html.LicenseRenderer;
import com.zensario.base.tool.license.LicenseCodec;
import com.zensario.util.AppEnvironment;

import java.io.File;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 현재 설치된 application들의 License를 관리하는 클래스
 *
 */
public class LicenseManager {

    private static Logger logger = Logger.getLogger(LicenseManager.class.getName());

    public static List loadAll() {
        List list = new ArrayList();
        File[] files = listLicenseFiles();
        for (File file : files) {
            try {
                // Each file is parsed on its own. A file that fails is logged and skipped, so the
                // list can be shorter than the file array.
                License license = LicenseCodec.loadLicense(file);
                list.add(license);
            } catch (Throwable e) {
                logError(e);
            }
        }
        return list;
    }

    public static File[] listLicenseFiles() {
        return new File(AppEnvironment.getAppHomeDirectory()).listFiles(new LicenseFileFilter());
    }

    public static AppModule createApplication(String product) {
        String className;
        AppModule module;
        try {
            // For example "book" gives com.zensario.book.BookApplicationLoader, which needs a
            // public no-argument constructor. Any failure is rethrown unchecked.
            className = "com.zensario." + product + "." + StringUtils.capitalize(product) + "ApplicationLoader";
            module = (AppModule) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return module;
    }

    public static void sendExceedBookLimit(HttpServletRequest request, HttpServletResponse response) {
        forwardError(request, response, LicenseMessage.EXCEED_BOOK_LIMIT);
    }

    public static void sendRoleNotExists(HttpServletRequest request, HttpServletResponse response) {
        forwardError(request, response, LicenseMessage.ROLE_NOT_EXISTS);
    }

    public static void sendExceedUserLimit(HttpServletRequest request, HttpServletResponse response) {
        forwardError(request, response, LicenseMessage.EXCEED_USER_LIMIT);
    }

    private static void forwardError(HttpServletRequest request, HttpServletResponse response, LicenseMessage msgType) {
        // The JSP reads these two attributes. A failed forward is rethrown unchecked.
        request.setAttribute("renderer", new LicenseRenderer());
        request.setAttribute("msg", msgType.getMessage());
        try {
            request.getRequestDispatcher("/base/invalid_license.jsp").forward(request, response);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only NORMALITY passes, so an expired trial is rejected here even though License.isActive
     * accepts it. Empty keys and parse errors give false.
     */
    public static boolean isValidKey(String key) {
        if (StringUtils.isEmpty(key)) return false;

        Reader reader = null;
        License license = null;
        try {
            license = LicenseCodec.parseLicense(key);
            if (LicenseStatus.NORMALITY.equals(license.getStatus())) return true;

        } catch (Exception e) {
            logError(e);
        }

        return false;
    }

    /**
     * Like isValidKey, but also returns the license HTML. The description stays null when the key
     * is empty or fails to parse. toHtml evaluates the status a second time.
     */
    public static LicenseResult parseKey(String key) {
        LicenseResult outcome = new LicenseResult();
        if (StringUtils.isEmpty(key)) {
            outcome.markInvalid();
            return outcome;
        }

        Reader reader = null;
        License license = null;
        try {
            license = LicenseCodec.parseLicense(key);
            if(LicenseStatus.NORMALITY == license.getStatus()) {
                outcome.markValid();
            } else {
                outcome.markInvalid();
            }
            outcome.setDescription(license.toHtml());

        } catch (Exception e) {
            logError(e);
            outcome.markInvalid();
        }

        return outcome;
    }

    /**
     * Logs a fixed warning followed by the stack trace.
     */
    private static void logError(Throwable e) {
        logger.warning("License key is not parsed properly");
        logger.warning(AppEnvironment.stackTraceToString(e));
    }
}
