/*
 * Loads build metadata once, in the static initializer, and exposes it through static getters.
 * Versions, build number and build date come from a version properties file under the install
 * directory named by a system property, or from fixed defaults when that file is absent. The build
 * date is parsed into a timestamp. The initializer also fills three lists of bundled libraries,
 * which the render methods turn into HTML tables and getMonacoEditorDir searches. Product and full
 * version names combine these values with license and deployment checks.
 */
package com.zensario;

import com.zensario.base.domain.AppRegistry;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.util.AppUtils;
import com.zensario.util.SimpleDate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public final class BuildInfo {
	/**
	 * Raw build number as read. getYearBuild and getBookFullVersion embed it, while
	 * displayBuildNumber holds the derived value shown to users.
	 */
	private static String buildNumber;
	public static final String bookVersion;
	public static final String visualVersion;
	private static String displayBuildNumber;
	/**
	 * Milliseconds since the epoch, parsed from the build date; it stays 0 if parsing fails.
	 */
	private static long buildTime; // timestamp
	/**
	 * Filled only by the static initializer; insertion order is the row order of the rendered
	 * tables.
	 */
	private static List<Library> thirdPartyLibraries = new ArrayList<Library>();
	private static List<Library> fontLibraries = new ArrayList<Library>();
	private static List<Library> iconLibraries = new ArrayList<Library>();

	static {
		// Locals collect the values first so that each final field is assigned exactly once, after
		// whichever branch runs.
		String aBookVersion = "";
		String aVisualVersion = "";
		String aBuildNumber = "";
		String aBuildDate = "";

		String aFileName = null;
		// The properties file is used only when this property is non-blank and the file exists at
		// that path.
		final String a3rabbitzHome = System.getProperty("3rabbitz.home");
		if (StringUtils.isNotBlank(a3rabbitzHome) && new File(a3rabbitzHome + "/bin/version.properties").exists()) {
			aFileName = a3rabbitzHome + "/bin/version.properties";
		}

		if (aFileName != null) {
			FileInputStream aInputStream = null;
			final Properties aProperties = new Properties();
			try {
				aInputStream = new FileInputStream(aFileName);
				aProperties.load(aInputStream);

				// Properties.getProperty returns null for a missing key, so any of these values
				// can be null.
				aBookVersion = aProperties.getProperty("build.book_version");
				aVisualVersion = aProperties.getProperty("build.visual_version");
				aBuildNumber = aProperties.getProperty("build.number");

				// In production the date string joins the formatted date, the time and the time
				// zone with single spaces, and it must fit the parse pattern below; otherwise a
				// fixed string is used.
				if (AppUtils.isProduction()) {
					aBuildDate = SimpleDate.formatCompactDate(aProperties.getProperty("build.date"));
					aBuildDate += " " + aProperties.getProperty("build.time");
					aBuildDate += " " + aProperties.getProperty("build.time_zone");
				} else {
					aBuildDate = "2010-04-22 11:10:23 505+0900";
				}
			} catch (IOException err) {
				// On a read failure the error is printed, and values not yet read keep their
				// initial values.
				err.printStackTrace();
			} finally {
				// Runs whether or not loading succeeded.
				AppUtils.configHelper.closeAll(aInputStream);
			}
		} else {
			// Without the properties file, fixed defaults are used for every value.
			aBookVersion = "4.0.0";
			aVisualVersion = "2.0.0";
			aBuildNumber = "321";
			aBuildDate = "2020-11-24 11:10:23 505+0900";
		}

		bookVersion = aBookVersion;
		buildNumber = aBuildNumber;
		visualVersion = aVisualVersion;
		// Numeric build numbers are shifted down by 30, so "321" becomes "291"; a null or
		// non-numeric value is shown unchanged.
		if (StringUtils.isNumeric(aBuildNumber)) {
			displayBuildNumber = Integer.toString(Integer.parseInt(aBuildNumber) - 30);
		} else {
			displayBuildNumber = aBuildNumber;
		}

		try {
			// The pattern expects the date, the time, the milliseconds and a numeric zone offset
			// such as "+0900", spaced as shown.
			buildTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSSZ")).parse(aBuildDate).getTime();
		} catch (ParseException err) {
			err.printStackTrace();
		}

		// Apache libraries here
		addApacheLibrary("Apache Commons FileUpload", "1.4.0", "http://commons.apache.org/fileupload");
		// These entries get their shared developer and license through addApacheLibrary.
		addApacheLibrary("Apache Commons IO", "2.11.0", "http://commons.apache.org/io");
		addApacheLibrary("Apache Commons Lang", "3.12.0", "http://commons.apache.org/lang");
		addApacheLibrary("Apache Commons Text", "1.9.0", "http://commons.apache.org/text");
		addApacheLibrary("Apache Derby", "10.14.2.0", "http://db.apache.org/derby");
		addApacheLibrary("Apache Tomcat", "8.5.93", "http://tomcat.apache.org");

		// other libraries
		addLibrary("google-diff-match-patch", "20180623", "neil.fraser",
				"http://code.google.com/p/google-diff-match-patch/", "Apache License, Version 2.0", "http://www.apache.org/licenses/LICENSE-2.0");
		// getMonacoEditorDir looks up the "Monaco Editor" entry by exact name, so renaming it
		// makes that method return null.
		addLibrary("JavaMail", "1.6.2", "Oracle Corporation",
				"https://javaee.github.io/javamail/", "CDDL Version 1.1", "https://oss.oracle.com/licenses/CDDL-1.1");
		addLibrary("jQuery", "3.6.0", "The jQuery Foundation", "http://jquery.com/",
				"The MIT License", "http://www.opensource.org/licenses/mit-license.php");
		addLibrary("Prototype", "1.7.3", "Prototype Core Team", "http://www.prototypejs.org",
				"The MIT License", "http://www.opensource.org/licenses/mit-license.php");
		addLibrary("Monaco Editor", "0.43.0", "Microsoft", "https://microsoft.github.io/monaco-editor",
				"The MIT License", "http://www.opensource.org/licenses/mit-license.php");

		// font libs
		addFontLibrary("Font Awesome", "4.03", "Dave Gandy", "http://fortawesome.github.io/Font-Awesome/",
				"Open Font License 1.1", "http://scripts.sil.org/cms/scripts/page.php?site_id=nrsi&id=OFL");
		// Fonts go to their own list and table.
		addFontLibrary("Foundation Icon Fonts", "3.0", "ZURB, Inc", "http://zurb.com/playground/foundation-icon-fonts-3",
				"MIT Open Source License", "https://github.com/zurb/foundation-icons#mit-open-source-license");
		addFontLibrary("Hack", "3.003", "Christopher Simpkins", "https://sourcefoundry.org/hack/",
				"MIT License", "https://github.com/source-foundry/Hack/blob/master/LICENSE.md");
		addFontLibrary("NanumMyeongjo(나눔명조)", "3.011", "Naver Corporation", "http://hangeul.naver.com",
				"Open Font License 1.1", "http://help.naver.com/ops/step2/faq.nhn?faqId=15879");
		addFontLibrary("NanumGothic(나눔고딕)", "3.021", "Naver Corporation", "http://hangeul.naver.com",
				"Open Font License 1.1", "http://help.naver.com/ops/step2/faq.nhn?faqId=15879");
		addFontLibrary("NanumGothicCoding(나눔고딕코딩)", "2.5", "Naver Corporation", "https://github.com/naver/nanumfont",
				"Open Font License 1.1", "http://help.naver.com/ops/step2/faq.nhn?faqId=15879");
		addFontLibrary("NanumBrush(나눔손글씨 붓)", "1.100", "Naver Corporation", "http://hangeul.naver.com",
				"Open Font License 1.1", "http://help.naver.com/ops/step2/faq.nhn?faqId=15879");
		addFontLibrary("NanumPen(나눔손글씨 펜)", "1.100", "Naver Corporation", "http://hangeul.naver.com",
				"Open Font License 1.1", "http://help.naver.com/ops/step2/faq.nhn?faqId=15879");
		addFontLibrary("Noto Sans", "2.000", "Google Inc", "https://www.google.com/get/noto/",
				"Apache License, Version 2.0", "http://www.apache.org/licenses/LICENSE-2.0");
		addFontLibrary("Noto Serif", "2.000", "Google Inc", "https://www.google.com/get/noto/",
				"Apache License, Version 2.0", "http://www.apache.org/licenses/LICENSE-2.0");

		// icon libs
		iconLibraries.add(new Library("Material Icons", "4.0.0", "Google Inc", "https://google.github.io/material-design-icons/",
				"Apache License, Version 2.0", "http://www.apache.org/licenses/LICENSE-2.0"));
	}

	/**
	 * Appends without checking for duplicates; rows appear in call order.
	 */
	private static void addLibrary(final String aName, final String aVersion, final String aDevelopedBy,
			final String aUrl, final String aLicense, final String aLicenseUrl) {
		thirdPartyLibraries.add(new Library(aName, aVersion, aDevelopedBy, aUrl, aLicense, aLicenseUrl));
	}

	/**
	 * Fills in the developer and license shared by every Apache entry.
	 */
	private static void addApacheLibrary(final String aName, final String aVersion, final String aUrl) {
		addLibrary(aName, aVersion, "The Apache Software Foundation", aUrl, "Apache License, Version 2.0",
				"http://www.apache.org/licenses/LICENSE-2.0");
	}

	private static void addFontLibrary(final String aName, final String aVersion, final String aDevelopedBy,
			final String aUrl, final String aLicense, final String aLicenseUrl) {
		fontLibraries.add(new Library(aName, aVersion, aDevelopedBy, aUrl, aLicense, aLicenseUrl));
	}

	/**
	 * Only a Book license adds a Book infix, and only a Visual license adds a Visual infix. Both
	 * or neither give the plain name, and each form is followed by getYearBuild.
	 */
	public static String getProductName() {
		String productName = "";
		final boolean isBook = AppUtils.hasBookLicense();
		final boolean isVisual = AppUtils.hasVisualLicense();

		if (isBook && !isVisual) {
			productName = new StringBuilder("3Rabbitz-Book-").append(getYearBuild()).toString();
		} else if (!isBook && isVisual) {
			productName = new StringBuilder("3Rabbitz-Visual-").append(getYearBuild()).toString();
		} else {
			productName = new StringBuilder("3Rabbitz-").append(getYearBuild()).toString();
		}

		return productName;
	}

	public static String getBookFullVersion() {
		// For example, version "4.0.0" and build "321" give a name ending in "4.0.0_321". When
		// AppUtils reports a Tomcat deployment, the registry token is appended in parentheses.
		String version = new StringBuilder("3Rabbitz-Book-2020-").append(bookVersion).append("_").append(buildNumber).toString();
		if (AppUtils.isTomcatDeployed()) {
			version += "(" + AppRegistry.getToken() + ")";
		}
		return version;
	}

	public static String getAppLabel() {
		return I18n.translateCurrent("label.3rabbitz");
	}

	/**
	 * Fixed prefix plus the raw build number; getProductName uses it.
	 */
	public static String getYearBuild() {
		return new StringBuilder("2020-").append(buildNumber).toString();
	}

	public static String getBookVersion() {
		return bookVersion;
	}

	public static String getBuildNumber() {
		return buildNumber;
	}

	public static String getVisualVersion() {
		return visualVersion;
	}

	public static String getDisplayBuildNumber() {
		return displayBuildNumber;
	}

	/**
	 * Turns the Monaco Editor version's dots into underscores, so "1.2.3" becomes "1_2_3"; returns
	 * null if no entry has that name.
	 */
	public static String getMonacoEditorDir() {
		for (final Library library : thirdPartyLibraries) {
			if ("Monaco Editor".equals(library.name)) {
				return library.version.replaceAll("\\.", "_");
			}
		}
		return null;
	}

	public static String getBuildTime() {
		// Formatting is delegated to AppUtils; a failed parse leaves 0 here.
		return AppUtils.formatDateTime(buildTime);
	}

	/**
	 * Header cells are translation keys. Each library then adds four cells in header order, with
	 * the name and the license linked to their URLs.
	 */
	public static String renderThirdPartyLibraries() {
		TableRenderer tr;
		(tr = new TableRenderer()).addSimpleHeaders("label.name", "label.version", "label.developed_by", "label.license");
		for (final Library library : thirdPartyLibraries) {
			tr.addLinkRowCell(library.name, library.url, true);
			tr.addStyledRowCell(library.version, null, false);
			tr.addStyledRowCell(library.developedBy, null, false);
			tr.addLinkCell(library.license, library.licenseUrl);
		}
		return tr.getText();
	}

	/**
	 * Same four-column layout as renderThirdPartyLibraries, over the font list; a column change
	 * must be made in all three render methods.
	 */
	public static String renderFontLibraries() {
		TableRenderer tr;
		(tr = new TableRenderer()).addSimpleHeaders("label.name", "label.version", "label.developed_by", "label.license");
		for (final Library library : fontLibraries) {
			tr.addLinkRowCell(library.name, library.url, true);
			tr.addStyledRowCell(library.version, null, false);
			tr.addStyledRowCell(library.developedBy, null, false);
			tr.addLinkCell(library.license, library.licenseUrl);
		}
		return tr.getText();
	}

	/**
	 * Same layout over the icon list, which holds a single entry added directly in the
	 * initializer.
	 */
	public static String renderIconLibraries() {
		TableRenderer tr;
		(tr = new TableRenderer()).addSimpleHeaders("label.name", "label.version", "label.developed_by", "label.license");
		for (final Library library : iconLibraries) {
			tr.addLinkRowCell(library.name, library.url, true);
			tr.addStyledRowCell(library.version, null, false);
			tr.addStyledRowCell(library.developedBy, null, false);
			tr.addLinkCell(library.license, library.licenseUrl);
		}
		return tr.getText();
	}
}
