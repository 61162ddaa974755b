package com.zensario.base.tool.annotation;

/**
 * Enumeration for types of the database
 * 
 */
public enum DatabaseType {
	DERBY, ORACLE, MS_SQL;

	private int version;

	private static final int MS_SQL_2005 = 9;

	private int getVersion() {
		return version;
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	/**
	 * check if the version of MS SQL is after 2005
	 * 
	 * @return true if the database is MS SQL of version after 2005, false otherwise.
	 */
	public final boolean isAfterMsSql2005() {
		if (this.equals(MS_SQL) && version > MS_SQL_2005) {
			return true;
		}
		return false;
	}
}
