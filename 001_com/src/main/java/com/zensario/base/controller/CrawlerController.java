/*
 * Admin screen for the user-agent patterns that RequestChecks uses to recognise crawlers. load
 * shows custom patterns separately from system ones and includes a hidden form driven by the
 * CrawlerAdmin script, which posts a user agent to test. update replaces the custom patterns from
 * a newline-separated text field.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.CrawlerPattern;
import com.zensario.base.web.RequestChecks;
import com.zensario.html.Admonition;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIInput;
import com.zensario.html.component.UIList;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonObject;

import org.apache.commons.text.StringEscapeUtils;

@Route(path = "/crawler")
public class CrawlerController extends RequestController {

	@Override
	@AccessControl2(roles = {Role.ADMIN})
	public void load() {
		write(new UIApplicationHeader("label.web_crawler", "web").configureBody((header) -> {
			header.addLinkTo("update_web_crawler_pattern", "/crawler/update");
			header.addLinkPlain("test");
		}));

		write(new UIAny().configure2((block) -> {
			block.openTag("form", "style", "display: none;");
			UIInput input = new UIInput(UI.XX_LARGE);
			input.setAttribute("placeholder", I18n.translateCurrent("label.enter_user_agent"));
			input.render(block);
			new Admonition("").render(block);
			block.openTag("/form");
		}));

		// The custom fieldset appears only when custom patterns exist; the system fieldset is
		// always written.
		if (RequestChecks.hasUserPatterns()) {
			write(new UIFieldset("label.web_crawler_pattern_user").configure((fieldset) -> {
				fieldset.addComponent(new UIList(UI.PANEL, UI.X_SMALL, UI.UN_CHECKABLE).configure((list) -> {
					for (CrawlerPattern pattern : RequestChecks.getPatterns()) {
						if (!pattern.isSystem()) {
							// Backticks make each pattern render as inline code under markdown, so
							// its characters are shown literally.
							list.addItem(String.format("`%s`", pattern.getPattern()), UI.MARKDOWN);
						}
					}
				}));
			}));
		}

		write(new UIFieldset("label.web_crawler_pattern_system").configure((fieldset) -> {
			fieldset.addComponent(new UIList(UI.PANEL, UI.UN_CHECKABLE).configure((list) -> {
				for (CrawlerPattern pattern : RequestChecks.getPatterns()) {
					if (pattern.isSystem()) {
						list.addItem(String.format("`%s`", pattern.getPattern()), UI.MARKDOWN);
					}
				}
			}));
		}));
		write(new UIScript("new CrawlerAdmin();"));
	}

	@AccessControl2(roles = {Role.ADMIN})
	public void update() {
		if (isPost()) {
			// The input is HTML-escaped before splitting, so stored patterns hold entities for
			// characters such as & and <. Lines split on LF or CRLF, and a missing parameter
			// passes null.
			String str = StringEscapeUtils.escapeHtml4(getParameter("patterns"));
			RequestChecks.setPatterns(str == null ? null : str.split("\\r?\\n"));
			addSendToHeader("/r/crawler");
		} else {
			forward("/base/preference_crawler_form.jsp");
		}
	}

	@AccessControl2(roles = {Role.ADMIN})
	public void refresh() {
		// Reloads the patterns, then renders the same page as load.
		RequestChecks.refresh();
		load();
	}

	@AccessControl2(roles = {Role.ADMIN})
	public void test() {
		JsonObject json = getJsonObject();
		// Replies with a localized message that says whether the posted userAgent matches as a
		// crawler.
		boolean crawler = RequestChecks.isCrawler(json.getString("userAgent"));
		writeJsonObject((root) -> {
			root.put("message", crawler ? I18n.translateCurrent("label.is_crawler") : I18n.translateCurrent("label.is_not_crawler"));
		});
	}

}
