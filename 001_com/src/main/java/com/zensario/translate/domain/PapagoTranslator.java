/*
 * Calls the Papago translation endpoint with a POST request and turns the reply into a
 * TranslationResult. The URL and client credential headers come from the Papago option in system
 * settings. message.result.translatedText yields a success result, a top-level errorMessage yields
 * an error result, and any other reply yields null. Every exception is rethrown as a
 * RuntimeException.
 */
package com.zensario.translate.domain;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.net.HttpMethod;
import com.zensario.base.tool.net.HttpRequest;
import com.zensario.json.JsonObject;

import org.apache.commons.lang3.StringUtils;

/**
 * Papago 번역기
 *
 */
public final class PapagoTranslator {

	public static TranslationResult translate(TranslationRequest request) {
		try {
			JsonObject option = SystemSettings.papagoOption.getJsonObject();

			HttpRequest http = new HttpRequest(StringUtils.defaultIfBlank(option.getString("url"), "https://openapi.naver.com/v1/papago/n2mt"), HttpMethod.POST);
			http.addHeader("X-Naver-Client-Id", option.getString("clientId"));
			http.addHeader("X-Naver-Client-Secret", option.getString("clientSecret"));
			http.addParam("source", request.getSource());
			http.addParam("target", request.getTarget());
			http.addParam("text", request.getText());
			JsonObject result = http.fetchJson();
			JsonObject message = result.getObject("message");
			// When message is present but has no result, null is returned without looking at
			// errorMessage.
			if (message != null) {
				JsonObject msg = message.getObject("result");
				if (msg == null)
					return null;
				return new TranslationResult(msg.getString("translatedText"));
			}
			String error = result.getString("errorMessage");
			if (error == null)
				return null;
			return new TranslationResult(error, true);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

}
