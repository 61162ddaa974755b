/*
 * Renders license details as fieldsets: first one for each registered app flagged as an extension,
 * then one for each license file whose app is not registered. Registered apps that are not
 * extensions are not shown.
 */
package com.zensario.base.html;

import com.zensario.base.ApplicationLoader;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.license.License;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.web.html.WebComponent;

public class LicenseRenderer extends WebComponent {

	public LicenseRenderer() {
	}

	@Override
	public String getText() {

		StringBuilder builder = new StringBuilder();

		// Extensions

		for (ApplicationLoader registrar : AppRegistry.getApps()) {
			if (registrar.isExtension()) {
				renderLicense(builder, registrar.getLicense());
			}
		}

		// Licenses of unregistered applications

		for (License license : LicenseManager.loadAll()) {
			if (!AppRegistry.containsApp(license.getAppName())) {
				renderLicense(builder, license);
			}
		}

		return builder.toString();
	}

	private void renderLicense(StringBuilder html, License license) {
		renderSection(html, license.getAppLabel());
		// renderSection leaves the fieldset open, and it is closed here after the details;
		// buildHtml(false) omits the application row because the legend already names it.
		html.append(license.buildHtml(false));
		html.append("</fieldset>");
	}

	private static void renderSection(StringBuilder html, String title) {
		html.append("<fieldset>");
		html.append("<legend><span>");
		html.append(title);
		html.append("</span></legend>");
	}

}
