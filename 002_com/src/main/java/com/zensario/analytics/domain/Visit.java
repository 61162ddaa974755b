/*
 * Persists one page visit: a category (a book id or "#home"), a subject, a visitor uuid from a
 * cookie, the user agent, the referrer and a type bit field. The setters cap the agent at 200 and
 * the referrer at 1000 characters, and null input leaves either field as it was. setUserAgent and
 * applyUserFlags OR the BOT, LOGGINED and WRITER bits into type, and the is-methods test them.
 * Getters for uuid, agent and referrer return "" in place of null and rewrite double quotes for
 * output.
 */
package com.zensario.analytics.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.model.VersionedModel;
import com.zensario.util.AppEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Visit extends VersionedModel
{
	private static final long serialVersionUID = 5194561975768772075L;

	/**
	 * Pattern.quote makes the single backslash a literal regex, so replaceAll matches it as a
	 * character.
	 */
	private static final String BACKSPACE_PATTERN = Pattern.quote("\\");
	/**
	 * The flag values are distinct single bits, so they can be combined in type without clashing.
	 */
	public static final long BOT = 1L;
	public static final long LOGGINED = 2L;
	public static final long WRITER = 4L;
	/**
	 * Matching is a case-sensitive substring test against the raw agent string.
	 */
	private static final List BOT_KEYWORDS = new ArrayList();
	static
	{
		BOT_KEYWORDS.add("MJ12bot");
		BOT_KEYWORDS.add("Yeti");
		BOT_KEYWORDS.add("linkdexbot");
		BOT_KEYWORDS.add("EasouSpider");
		BOT_KEYWORDS.add("Googlebot");
		BOT_KEYWORDS.add("AddThis.com");
		BOT_KEYWORDS.add("BLEXBot");
		BOT_KEYWORDS.add("bingbot");
		BOT_KEYWORDS.add("My Nutch Spider");
		BOT_KEYWORDS.add("NerdyBot");
		BOT_KEYWORDS.add("QuerySeekerSpider");
		BOT_KEYWORDS.add("Sogou web spider");
		BOT_KEYWORDS.add("Twitterbot");
		BOT_KEYWORDS.add("WebTarantula.com Crawler");
		BOT_KEYWORDS.add("facebookexternalhit");
		BOT_KEYWORDS.add("Baiduspider");
		BOT_KEYWORDS.add("CareerBot");
		BOT_KEYWORDS.add("Yahoo! Slurp");
		BOT_KEYWORDS.add("Daumoa");
		BOT_KEYWORDS.add("Robosourcer");
		BOT_KEYWORDS.add("spbot");
		BOT_KEYWORDS.add("Mail.RU_Bot");
		BOT_KEYWORDS.add("Google-Site-Verification");
		BOT_KEYWORDS.add("AhrefsBot");
		BOT_KEYWORDS.add("YandexBot");
	}

	private String category;
	private String subject;
	private String uuid;
	private String userAgent;
	private String referrer;
	private long type;

	public String getCategory()
	{
		return this.category;
	}

	/**
	 * setValue writes the category field; the subject has its own setter.
	 */
	public final void setValue(String value)
	{
		this.category = value;
	}

	public String getSubject()
	{
		// Null is returned as-is, unlike the other getters. The replacement text holds four
		// backslashes, which replaceAll reads as two literal ones. VisitStatistics undoes this for
		// subjects starting with "#".
		if (this.subject == null)
		{
			return this.subject;
		}
		else
		{
			// each backslash is doubled
			return this.subject.replaceAll(BACKSPACE_PATTERN, "\\\\\\\\");
		}
	}

	public final void setSubject(String value)
	{
		this.subject = value;
	}

	public String getUuid()
	{
		if (this.uuid == null)
		{
			return "";
		}
		else
		{
			return this.uuid;
		}
	}

	public final void setUuid(String value)
	{
		this.uuid = value;
	}

	public String getUserAgent()
	{
		if (this.userAgent == null)
		{
			return "";
		}
		else
		{
			// Double quotes are dropped here, while getReferrer turns them into single quotes.
			return this.userAgent.replaceAll("\"", "");
		}
	}

	// flags the visit as a bot when the agent contains a known keyword, keeps at most 200 characters
	public final void setUserAgent(String value)
	{
		// The keyword check runs before truncation, so a keyword past character 200 still sets
		// BOT. break stops after the first match, since one match sets the flag.
		if (value != null)
		{
			for (String keyword : (List<String>)BOT_KEYWORDS)
			{
				if (value.contains(keyword))
				{
					this.type = AppEnvironment.combineFlags(this.type, BOT);
					break;
				}
			}

			if (value.length() > 200)
			{
				value = value.substring(0, 200);
			}

			this.userAgent = value;
		}
	}

	public String getReferrer()
	{
		if (this.referrer == null)
		{
			return "";
		}
		else
		{
			return this.referrer.replaceAll("\"", "'");
		}
	}

	public final void setReferrer(String value)
	{
		if (value != null)
		{
			// Referrers longer than 1000 characters are cut to their first 1000.
			if (value.length() > 1000)
			{
				value = value.substring(0, 1000);
			}

			this.referrer = value;
		}
	}

	public final void applyUserFlags()
	{
		User userX;

		// Visitors with no user in the request context keep whatever flags are already set. A
		// writer gets both LOGGINED and WRITER.
		if ((userX = RequestContext.getUser()) != null)
		{
			this.type = AppEnvironment.combineFlags(this.type, LOGGINED);

			if (userX.isWriter())
			{
				this.type = AppEnvironment.combineFlags(this.type, WRITER);
			}
		}
	}

	public boolean isBot()
	{
		// With a single flag, hasAllFlags is a plain bit test on type.
		return AppEnvironment.hasAllFlags(this.type, BOT);
	}

	public boolean isLoggined()
	{
		return AppEnvironment.hasAllFlags(this.type, LOGGINED);
	}

	public boolean isWriter()
	{
		return AppEnvironment.hasAllFlags(this.type, WRITER);
	}
}
