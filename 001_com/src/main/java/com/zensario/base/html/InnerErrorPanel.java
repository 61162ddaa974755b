/*
 * Renders an error box with a translated message and, when a Throwable is given, a collapsible
 * stack trace below it.
 */
package com.zensario.base.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.WebComponent;
import com.zensario.util.AppUtils;

/**
 * 內嵌之錯誤訊息顯示區塊
 */
public class InnerErrorPanel extends WebComponent {

	private String message;
	private Throwable error;

	public InnerErrorPanel(String message, Throwable error) {
		this.message = message;
		this.error = error;
	}

	@Override
	public String getText() {

		StringBuilder sb = new StringBuilder();
		sb.append("<div class='inner_error'>");

		// Information

		sb.append("<p class='mail_result_message'>");
		// message is an i18n key, translated for the current locale rather than shown as given.
		sb.append(I18n.translateCurrent(message));
		sb.append("</p>");

		// Error Detail

		if (error != null) {
			sb.append("<div>");
			sb.append("<fieldset>");
			// Clicking the legend toggles its opened class and shows or hides the next element,
			// the stack trace div, which starts hidden.
			sb.append("<legend onclick=\"$(this).toggleClassName('opened'); $(this).next().toggle();\"><span>");
			sb.append(I18n.translateCurrent("label.view_detail"));
			sb.append("</span></legend>");
			sb.append("<div class='stacktrace' style='display: none;'>");
			sb.append("<pre class='code'>");
			sb.append(AppUtils.stackTraceToString(error));
			sb.append("</pre>");
			sb.append("</div>");
			sb.append("</fieldset>");
			sb.append("</div>");
		}

		sb.append("</div>");

		return sb.toString();
	}

}
