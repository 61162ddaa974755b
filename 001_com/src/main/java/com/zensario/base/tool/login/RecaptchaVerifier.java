/*
 * Checks captcha responses against the public verification endpoint using a site key and secret
 * key read from system properties. Verification is available only when both keys are set, and a
 * response counts as valid only when the returned JSON reports success as true.
 */
package com.zensario.base.tool.login;

import com.zensario.base.tool.net.HttpRequest;
import com.zensario.json.JsonObject;

import org.apache.commons.lang3.StringUtils;

import java.util.regex.Pattern;

public final class RecaptchaVerifier {

	/**
	 * Both keys are read once, when the verifier is created.
	 */
	private String siteKey = System.getProperty("3rabbitz.recaptcha_v2_site_key");
	private String secretKey = System.getProperty("3rabbitz.recaptcha_v2_secret_key");
	private static final Pattern SUCCESS_TRUE = Pattern.compile("\"success\"\\s*:\\s*true\\b");

	public final boolean isEnabled(){
		if(StringUtils.isNotBlank(this.siteKey) && StringUtils.isNotBlank(this.secretKey))
			return true;
		return false;
	}

	public final String getSiteKey(){
		return this.siteKey;
	}

	public final boolean verify(String recaptchaResponse){
		// A blank response fails without any network request.
		if(StringUtils.isBlank(recaptchaResponse)) return false;

		HttpRequest r = new HttpRequest("https://www.google.com/recaptcha/api/siteverify");
		r.addParam("secret", this.secretKey);
		r.addParam("response", recaptchaResponse);
		JsonObject json = r.fetchJson();
		System.out.println("======");
		System.out.println(recaptchaResponse);
		System.out.println(json == null ? null : json.toJson());
		// Fails when no JSON comes back or it lacks a "success" key.
		if(json != null && json.hasKey("success") && isSuccess(json))
			return true;
		return false;
	}

	private static boolean isSuccess(JsonObject json){
		String text = json.toJson();
		// Matches "success": true with any spacing; the word boundary stops a value such as
		// "trueX" from matching.
		return text != null && SUCCESS_TRUE.matcher(text).find();
	}
}
