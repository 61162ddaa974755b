/*
 * Common contract for the settings AppSettings keeps. toString returns the setting name, which
 * AppSettings uses as the map key.
 */
package com.zensario.base.domain;

import java.io.File;

public interface Setting
{
	public String get();
	public void setValue(String value);
	public void save();
	public boolean hasValue();
	public boolean getBoolean();
	public File getDirectory();
	public Long getLong();
	public Integer getInteger();
	public boolean matchesValue(String value);
	@Override
	public String toString();
}
