package com.zensario.base.web;

import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Tells web crawlers by their user agent: the built-in patterns plus the ones the admin adds,
 * kept one a line in crawler_patterns.txt of the data folder.
 */
public final class RequestChecks {

	private static final String[] SYSTEM_PATTERNS = {"bot", "crawl", "spider", "slurp", "facebookexternalhit", "mediapartners", "yeti", "daum"};
	private static List<CrawlerPattern> patterns;

	private RequestChecks() {
	}

	private static File getPatternFile() {
		return new File(AppUtils.getDataDir(), "crawler_patterns.txt");
	}

	public static synchronized List<CrawlerPattern> getPatterns() {
		if (patterns == null)
			refresh();
		return patterns;
	}

	/**
	 * Reads the admin's patterns again from their file.
	 */
	public static synchronized void refresh() {
		List<CrawlerPattern> list = new ArrayList<>();
		for (String pattern : SYSTEM_PATTERNS)
			list.add(new CrawlerPattern(pattern, true));
		try {
			File file = getPatternFile();
			if (file.exists())
				for (String line : FileUtils.readLines(file, StandardCharsets.UTF_8))
					if (StringUtils.isNotBlank(line))
						try {
							list.add(new CrawlerPattern(line.trim(), false));
						} catch (IllegalArgumentException e) {
							// a line that is not a valid pattern is skipped
						}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		patterns = list;
	}

	/**
	 * Replaces the admin's patterns; null removes them all.
	 */
	public static synchronized void setPatterns(String[] lines) {
		try {
			FileUtils.writeLines(getPatternFile(), StandardCharsets.UTF_8.name(), lines == null ? new ArrayList<String>() : java.util.Arrays.asList(lines));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		refresh();
	}

	public static boolean hasUserPatterns() {
		for (CrawlerPattern pattern : getPatterns())
			if (!pattern.isSystem())
				return true;
		return false;
	}

	public static boolean isCrawler(String userAgent) {
		if (userAgent == null)
			return false;
		for (CrawlerPattern pattern : getPatterns())
			if (pattern.matches(userAgent))
				return true;
		return false;
	}

	public static boolean isCrawler(HttpServletRequest request) {
		return isCrawler(request.getHeader("User-Agent"));
	}

	public static boolean isBotAgent(String userAgent) {
		return isCrawler(userAgent);
	}

	public static boolean check(HttpServletRequest request) {
		return isCrawler(request);
	}

	/**
	 * A crawler's request: its language follows the path, not the browser.
	 */
	public static boolean isIgnoredRequest(HttpServletRequest request) {
		return isCrawler(request);
	}

	public static boolean isAjaxRequest(HttpServletRequest request) {
		return WebUtils.isAjax(request);
	}
}
