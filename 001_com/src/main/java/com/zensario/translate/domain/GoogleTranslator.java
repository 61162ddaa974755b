/*
 * Calls the Google Cloud Translation v2 REST endpoint with a GET request and turns the reply into
 * a TranslationResult. The endpoint URL and API key come from the Google option in system
 * settings, and the default URL is used when the configured one is blank. A reply with data yields
 * the first translated text, a reply with an error object yields an error result, and anything
 * else yields null.
 */
package com.zensario.translate.domain;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.net.HttpMethod;
import com.zensario.base.tool.net.HttpRequest;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

/**
 * Google 번역기
 *
 */
public final class GoogleTranslator {

	public static TranslationResult translate(TranslationRequest request) {
		try {

			// URL
			JsonObject option = SystemSettings.googleTranslateOption.getJsonObject();
			StringBuilder url = new StringBuilder(StringUtils.defaultIfBlank(option.getString("url"), "https://translation.googleapis.com/language/translate/v2"));
			// format=text asks for the result as plain text rather than HTML.
			url.append("?format=text");
			url.append("&key=" + option.getString("key"));
			// Source, target and text are URL-encoded as UTF-8; source and target arrive already
			// normalized by TranslationRequest.
			url.append("&source=" + URLEncoder.encode(request.getSource(), "UTF-8"));
			url.append("&target=" + URLEncoder.encode(request.getTarget(), "UTF-8"));
			url.append("&q=" + URLEncoder.encode(request.getText(), "UTF-8"));

			HttpRequest http = new HttpRequest(url.toString(), HttpMethod.GET);
			JsonObject result = http.fetchJson();
			JsonObject data = result.getObject("data");
			if (data != null) {
				JsonArray translations = data.getArray("translations");
				// An empty translations array is treated as no result, not as an error.
				if (translations == null || translations.isEmpty())
					return null;
				return new TranslationResult(((JsonObject) translations.getItems().get(0)).getString("translatedText"));
			}

			JsonObject error = result.getObject("error");
			if (error == null)
				return null;
			return new TranslationResult(error.getString("message"), true);

		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

}
