/*
 * Holds read-only build metadata and third-party credit lists, all filled once by the static
 * initializer when the class loads. The initializer reads version keys from a properties file
 * under the home directory named by a system property, or uses fixed values when that file is
 * absent. It then derives per-product build numbers and the build timestamp, and registers
 * library, font and icon entries into three lists. The table methods render each list as a
 * four-column table, and the other static methods combine the stored values with runtime product
 * flags from AppEnvironment into names, version strings and taglines.
 */
package com.zensario;

import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.util.AppEnvironment;
import com.zensario.util.CalendarDate;
import com.zensario.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class BuildInfo.
 */
public final class BuildInfo {

	private BuildInfo() {
	}

	private static String buildNumber;
	/**
	 * Epoch milliseconds of the build; stays 0 when the build date string cannot be parsed.
	 */
	private static long buildTime;
	private static String frameworkVersion = "2.3.6";
	/**
	 * These lists get their values here, textually before the static block, so they already exist
	 * when the block's add calls run; moved below the block, they would still be null there.
	 */
	private static List libraries = new ArrayList();
	private static List fonts = new ArrayList();
	private static List icons = new ArrayList();
	
	static {
		// These empty defaults remain if loading the properties throws, which then makes the date
		// parse below fail and leaves buildTime at 0.
		String bookVer = "";
		String visualVer = "";
		String driveVer = "";
		String buildNo = "";
		String buildDate = "";
		// Version data is read only when this system property is non-empty and names a directory
		// containing bin/version.properties.
		String tomcatHome = System.getProperty("3rabbitz.home");
		if (StringUtils.isNotEmpty(tomcatHome) && new File(tomcatHome + "/bin/version.properties").exists()) {
			FileInputStream is = null;
			Properties properties = new Properties();
			try {
				is = new FileInputStream(tomcatHome + "/bin/version.properties");
				// Any key missing from the file yields null rather than an empty string, and that
				// null is carried into the fields below.
				properties.load(is);
				bookVer = properties.getProperty("build.book_version");
				visualVer = properties.getProperty("build.visual_version");
				driveVer = properties.getProperty("build.drive_version");
				buildNo = properties.getProperty("build.number");
				// Outside production mode the file's date keys are ignored and a fixed timestamp
				// already in the parse pattern's format is used instead.
				if (AppEnvironment.isProductionMode()) {
					buildDate = CalendarDate.formatIsoDate(properties.getProperty("build.date"));
					buildDate += " " + properties.getProperty("build.time");
					buildDate += " " + properties.getProperty("build.time_zone");
				} else
					buildDate = "2010-04-22 11:10:23 505+0900";
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
			   // Runs whether or not loading succeeded, so the stream is released on the error
			   // path too.
			   IoUtils.closeQuietly(is);
			}
		} else {
			// Used when no version file exists, so every field still gets a value and the date
			// parser below receives a string it accepts.
			bookVer = "1.0.0";
			visualVer = "1.0.0";
			driveVer = "1.0.0";
			buildNo = "321";
			buildDate = "2010-04-22 11:10:23 505+0900";
		}

		// bookVersion, visualVersion and driveVersion are blank finals declared further down;
		// assigning them here by simple name is legal, and each must be set exactly once in this
		// block.
		bookVersion = bookVer;
		buildNumber = buildNo;
		visualVersion = visualVer;
		// Each product build is the raw build number minus a fixed offset; for example
		// build.number 2000 gives bookBuild 376 and visualBuild 354. A non-numeric or null value
		// is copied unchanged, and a numeric string beyond int range makes parseInt throw and
		// class initialization fail.
		if (StringUtils.isNumeric(buildNo))
			bookBuild = Integer.toString(Integer.parseInt(buildNo) - 1624);
		else
			bookBuild = buildNo;
		driveVersion = driveVer;
		if (StringUtils.isNumeric(buildNo))
			visualBuild = Integer.toString(Integer.parseInt(buildNo) - 1646);
		else
			visualBuild = buildNo;
		try {
			// The date must match this pattern exactly; on ParseException buildTime keeps 0, and
			// getBuildDate then formats 0.
			BuildInfo.buildTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSSZ")).parse(buildDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Entries appear in the rendered tables in registration order: sixteen libraries here,
		// then seven fonts and one icon set in their own lists.
		addApacheLibrary("Apache Commons Codec", "1.3", "http://commons.apache.org/codec/");
		addApacheLibrary("Apache Commons FileUpload", "1.3.1", "http://commons.apache.org/fileupload");
		addApacheLibrary("Apache Commons HttpClient", "3.0.1", "http://hc.apache.org/index.html");
		addApacheLibrary("Apache Commons IO", "2.4", "http://commons.apache.org/io");
		addApacheLibrary("Apache Commons Lang", "3.4", "http://commons.apache.org/lang");
		addApacheLibrary("Apache Commons Logging", "1.03", "http://commons.apache.org/logging/index.html");
		addApacheLibrary("Apache Derby", "10.11.1.1", "http://db.apache.org/derby");
		addApacheLibrary("Apache Lucene", "4.6.0", "http://lucene.apache.org/");
		addApacheLibrary("Apache Tomcat", "7.0.94", "http://tomcat.apache.org");
		addApacheLibrary("Apache Xerces for Java XML Parser", "2.8.1",
				"http://xerces.apache.org/index.html");
		addLibrary("CyberNeko HTML Parser", "1.9.7", "andyc2, mguillem",
				"http://sourceforge.net/projects/nekohtml/",
				"Apache License, Version 2.0", "http://www.apache.org/licenses/LICENSE-2.0");
		addLibrary("google-diff-match-patch", "20101028", "neil.fraser",
				"http://code.google.com/p/google-diff-match-patch/",
				"Apache License, Version 2.0", "http://www.apache.org/licenses/LICENSE-2.0");
		addLibrary("html5shim", "3.7.3", "Remy Sharp",
				"http://remysharp.com/html5-enabling-script",
				"The MIT License", "http://www.opensource.org/licenses/mit-license.php");
		addLibrary("JavaMail", "1.5.6", "Oracle Corporation",
				"http://java.sun.com/products/javamail",
				"The BSD License", "http://www.opensource.org/licenses/bsd-license.php");
		addLibrary("OpenCSV", "1.7", "Glen Smith, Sean Sullivan, Scott Conway",
				"http://opencsv.sourceforge.net/",
				"Apache License, Version 2.0", "http://www.apache.org/licenses/LICENSE-2.0");
		addLibrary("Prototype", "1.7.2", "Prototype Core Team",
				"http://www.prototypejs.org",
				"The MIT License", "http://www.opensource.org/licenses/mit-license.php");
		addFont("NanumMyeongjo(나눔명조)", "3.010", "Naver Corporation",
				"http://hangeul.naver.com",
				"Open Font License 1.1", "http://help.naver.com/ops/step2/faq.nhn?faqId=15879");
		addFont("NanumGothic(나눔고딕)", "3.010", "Naver Corporation",
				"http://hangeul.naver.com",
				"Open Font License 1.1", "http://help.naver.com/ops/step2/faq.nhn?faqId=15879");
		addFont("NanumGothicCoding(나눔고딕코딩)", "2.0", "Naver Corporation",
				"http://dev.naver.com/projects/nanumfont",
				"Open Font License 1.1", "http://help.naver.com/ops/step2/faq.nhn?faqId=15879");
		addFont("NanumBrush(나눔손글씨 붓)", "1.100", "Naver Corporation",
				"http://hangeul.naver.com",
				"Open Font License 1.1", "http://help.naver.com/ops/step2/faq.nhn?faqId=15879");
		addFont("NanumPen(나눔손글씨 펜)", "1.100", "Naver Corporation",
				"http://hangeul.naver.com",
				"Open Font License 1.1", "http://help.naver.com/ops/step2/faq.nhn?faqId=15879");
		addFont("Font Awesome", "4.03", "Dave Gandy",
				"http://fortawesome.github.io/Font-Awesome/",
				"Open Font License 1.1", "http://scripts.sil.org/cms/scripts/page.php?site_id=nrsi&id=OFL" );
		addFont("Foundation Icon Fonts", "3.0", "ZURB, Inc",
				"http://zurb.com/playground/foundation-icon-fonts-3",
				"MIT Open Source License", "https://github.com/zurb/foundation-icons#mit-open-source-license" );
		
		addIcon("Quartz Icon Pack", "N/A", "Andy Gongea",
				"http://www.graphicrating.com",
				"N/A", null);
	}

	/**
	 * Appends one entry to the libraries list; getLibrariesTable renders it as one row.
	 */
	private static void addLibrary(String name, String version,
			String developedBy, String link, String licenseName,
			String licenseUrl) {
		libraries.add(new LibraryInfo(name, version, developedBy, link, licenseName,
				licenseUrl));
	}

	/**
	 * Fills in the developer and license fields with fixed foundation values, so callers pass only
	 * the name, version and link.
	 */
	private static void addApacheLibrary(String name, String version,
			String link) {
		addLibrary(name, version, "The Apache Software Foundation", link,
				"Apache License, Version 2.0",
				"http://www.apache.org/licenses/LICENSE-2.0");
	}

	/**
	 * Works like addLibrary but feeds the fonts list rendered by getFontsTable.
	 */
	private static void addFont( String name, String version,
			String developedBy, String link, String licenseName,
			String licenseUrl) {
		fonts.add(	new LibraryInfo(name, version, developedBy, link, licenseName,
				licenseUrl));
	}
	
	/**
	 * Feeds the icons list rendered by getIconsTable.
	 */
	private static void addIcon( String name, String version, String developedBy,
			String link, String licenseName, String licenseUrl) {
		icons.add(	new LibraryInfo(name, version, developedBy, link, licenseName, null));
	}

	/** The book version. */
	public final static String bookVersion;

	public final static String visualVersion;
	public final static String driveVersion;

	/**
	 * Set only in the static block; adding an initializer here would run after that block and
	 * overwrite the derived value, since static initializers run in textual order.
	 */
	private static String bookBuild;

	/**
	 * The same ordering rule as for bookBuild applies here.
	 */
	private static String visualBuild;
	
	/**
	 * Gets the directory name.
	 * 
	 * @return the directory name
	 */
	public static String getDirectoryName() {
		// A product-specific name is chosen only when exactly one of book or visual is present;
		// both or neither fall to the generic prefix. For example, book only with build 548 gives
		// the Book-prefixed name ending in 548.
		boolean containsBook = AppEnvironment.hasBookProduct();
		boolean containsVisual = AppEnvironment.hasVisualProduct();
		String directoryName;
		if (containsBook && !containsVisual) {
			directoryName = "3Rabbitz-Book-" + buildNumber;
		} else if (!containsBook && containsVisual) {
			directoryName = "3Rabbitz-Visual-" + buildNumber;
		} else {
			directoryName = "3Rabbitz-" + buildNumber;
		}
		return directoryName;
	}

	public static String getVersionString() {
		// Produces the prefix, version, underscore and build form that BuildVersion's constructor
		// strips and parses as major.minor.patch_build; inside a servlet container the app id is
		// appended in parentheses.
		String version = "3Rabbitz-Book-" + BuildInfo.bookVersion + "_" + buildNumber;
		if (AppEnvironment.isServletContainer()) {
			version += "(" + ModuleRegistry.getAppId() + ")";
		}
		return version;
	}

	public static String getTagline() {
		boolean containsBook = AppEnvironment.hasBookProduct();
		boolean containsVisual = AppEnvironment.hasVisualProduct();
		boolean containsDrive = AppEnvironment.hasDriveProduct();
		String tagline;
		// A specific tagline is chosen only when exactly one of the three products is present; any
		// other mix, including none, gives the generic one.
		if (containsBook && !containsVisual && !containsDrive) {
			tagline = "3Rabbitz Book — Write document better, together.";
		} else if (!containsBook && containsVisual && !containsDrive) {
			tagline = "3Rabbitz Visual — Visualize thinking better, together.";
		} else if (!containsBook && !containsVisual && containsDrive) {
			tagline = "3Rabbitz Drive — Share file better, together.";
		} else {
			tagline = "3Rabbitz — Do things better, together.";
		}
		return tagline;
	}

	/**
	 * Returns the raw build.number value without any offset, or null if that key was missing from
	 * the file.
	 */
	public static String getBuildNumber() {
		return buildNumber;
	}

	public static String getBookVersion() {
		return bookVersion;
	}

	public static String getBuildNumberRaw() {
		return buildNumber;
	}

	public static String getVisualVersion() {
		return visualVersion;
	}

	/**
	 * Returns build.number minus the book offset as set in the static block, or the raw value when
	 * it is not numeric.
	 */
	public static String getBookBuild() {
		return bookBuild;
	}

	public static String getDriveVersion() {
		return driveVersion;
	}

	public static String getVisualBuild() {
		return visualBuild;
	}

	/**
	 * Formatting happens on each call from the stored epoch milliseconds.
	 */
	public static String getBuildDate() {
		return AppEnvironment.formatDateTime(buildTime);
	}

	/**
	 * A fresh table is built on each call, and the four cells added per entry must stay in the
	 * same order as the four header keys.
	 */
	public static String getLibrariesTable() {
		TableRenderer ht = new TableRenderer();

		ht.addHeaders("label.name", "label.version", "label.developed_by",
				"label.license");

		for (Iterator iterator = libraries.iterator(); iterator.hasNext();) {
			LibraryInfo entry = (LibraryInfo) iterator.next();

			ht.addExternalLinkCell(entry.name, entry.url, true);
			ht.addCell(entry.version);
			ht.addCell(entry.developer);
			ht.addLinkCell(entry.licenseName, entry.licenseUrl);
		}

		return ht.getText();
	}

	/**
	 * Uses the same row layout as getLibrariesTable, over the fonts list.
	 */
	public static String getFontsTable() {
		TableRenderer ht = new TableRenderer();

		ht.addHeaders("label.name", "label.version", "label.developed_by",
				"label.license");

		for (Iterator iterator = fonts.iterator(); iterator.hasNext();) {
			LibraryInfo entry = (LibraryInfo) iterator.next();

			ht.addExternalLinkCell(entry.name, entry.url, true);
			ht.addCell(entry.version);
			ht.addCell(entry.developer);
			ht.addLinkCell(entry.licenseName, entry.licenseUrl);
		}

		return ht.getText();
	}
	
	/**
	 * Uses the same row layout again, over the icons list.
	 */
	public static String getIconsTable() {
		TableRenderer ht = new TableRenderer();

		ht.addHeaders("label.name", "label.version", "label.developed_by",
				"label.license");

		for (Iterator iterator = icons.iterator(); iterator.hasNext();) {
			LibraryInfo entry = (LibraryInfo) iterator.next();

			ht.addExternalLinkCell(entry.name, entry.url, true);
			ht.addCell(entry.version);
			ht.addCell(entry.developer);
			ht.addLinkCell(entry.licenseName, entry.licenseUrl);
		}

		return ht.getText();
	}
}
