package com.zensario.base.domain;

import com.zensario.util.AppEnvironment;
import com.zensario.model.Documented;
import com.zensario.model.VersionedModel;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * A preference stored in the database.
 */
@Documented(description="PREFERENCE")
public class DbPreferenceInfo extends VersionedModel implements Setting
{
	private static final long serialVersionUID = -6843534205189744862L;
	private String name;
	private String value;

	public DbPreferenceInfo()
	{
		super();
	}
	public DbPreferenceInfo(String tkey, String vvalue)
	{
		super();
		this.name = tkey;
		this.value = vvalue;
	}
	@Override
	public String get()
	{
		return this.value;
	}
	@Override
	public final void setValue(String vvalue)
	{
		// Null is stored as empty. The input is compared before trimming, so "a " against a stored
		// "a" still saves.
		if (vvalue == null) {
			vvalue = "";
		}

		if (vvalue.equals(this.value) == false) {
			this.value = vvalue.trim();

			save();
		}
	}

	/**
	 * Save value is persistent storage.
	 */
	@Override
	public final void save()
	{
		// Outside a servlet container the change stays in memory only.
		if (AppEnvironment.isServletContainer()) {
			persist();
		}
	}
	public PreferenceScope getType()
	{
		String value;
		// A missing TYPE attribute reads as APPLICATION. Any other unknown string throws from
		// valueOf.
		if ((value = (String) this.getAttribute("TYPE")) == null) {
			value = PreferenceScope.APPLICATION.toString();
		}
		return PreferenceScope.valueOf(value);
	}

	public final void setType(PreferenceScope type)
	{
		this.setAttribute("TYPE", type.toString());
	}

	@Override
	public final boolean hasValue()
	{
		return StringUtils.isNotBlank(this.value);
	}

	/**
	 * Returns boolean value that this preference has.
	 */
	@Override
	public boolean getBoolean()
	{
		return "true".equals(get());
	}

	/**
	 * Returns int value that this preference has.
	 */
	@Override
	public Integer getInteger()
	{
		// Throws NumberFormatException on a blank or non-numeric value.
		return new Integer(get());
	}

	/**
	 * Returns long value that this preference has.
	 */
	@Override
	public Long getLong()
	{
		return new Long(get());
	}

	/**
	 * Returns File that points this preference value. It makes a new directory if the directory does not exist.
	 * 
	 * @return this preference value as File, and make a directory if not exists.
	 */
	@Override
	public File getDirectory()
	{
		// Creates the whole path if it is missing. A null value throws here.
		File dir = new File(this.value);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir;
	}

	/**
	 * @return true if given aInput is equal to this preference value.
	 */
	@Override
	public final boolean matchesValue(String aInput)
	{
		// Blank values, null included, match any blank input.
		if (StringUtils.isBlank(this.value)) {
			return StringUtils.isBlank(aInput);
		} else {
			return this.value.equals(aInput);
		}
	}

	/**
	 * @return this preference name string.
	 */
	@Override
	public String toString()
	{
		return this.name;
	}
}
