package com.zensario.base.controller;

final class PathParser {



	/*
	 * PUBLIC API
	 */

	/**
	 * Returns the first segment of a request path under /r/, e.g. "/foo" for /r/foo/bar/file.jsp
	 * and "/login" for /r/login. Returns null if the path does not start with /r/.
	 */
	final String getFirstSegment( String path ) {

		String normalizedPath = normalizePath(path);
		if( normalizedPath == null )
			return null;

		int start = normalizedPath.indexOf('/');
		int end = normalizedPath.indexOf('/',start+1);
		if( start == end || end == -1 )
			end = normalizedPath.length();

		return normalizedPath.substring(start,end);
	}

	/**
	 * Convert path like /r/folder1/folder2_abc/file.jsp into "folder2Abc";
	 * returns "load" if the path has no second segment.
	 */
	final String toMethodName( String path ) {

		// take the second segment and turn underscores into camel case
		String normalizedPath = normalizePath(path);
		int slash = normalizedPath.indexOf('/', 1); // skip the leading slash
		if( slash == -1 )
			return "load";
		int secondslash = normalizedPath.indexOf('/',slash+1);
		if( secondslash == -1 )
			secondslash = normalizedPath.length();
		String name = normalizedPath.substring(slash + 1, secondslash);
		if( name.indexOf('_') != -1 ) {
			StringBuilder sb = new StringBuilder();
			boolean upper = false;
			for( int n=0; n<name.length(); n++ ) {
				char c = name.charAt(n);
				if( c == '_' ) {
					upper = true;
					continue;
				}
				if( upper ) {
					c = Character.toUpperCase(c);
					upper = false;
				}
				sb.append(c);
			}
			name = sb.toString();
		}
		return name;
	}



	/*
	 * HELP METHODS
	 */

	private static String normalizePath( String path ) {
		if( !path.startsWith("/r/") )
			return null;
		return path.substring(2);
	}
}
