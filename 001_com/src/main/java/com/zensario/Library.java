package com.zensario;

/**
 * One library, font or icon set named on the about page.
 */
final class Library {
	final String name;
	final String version;
	final String developedBy;
	final String url;
	final String license;
	final String licenseUrl;

	Library(String name, String version, String developedBy, String url, String license, String licenseUrl) {
		this.name = name;
		this.version = version;
		this.developedBy = developedBy;
		this.url = url;
		this.license = license;
		this.licenseUrl = licenseUrl;
	}
}
