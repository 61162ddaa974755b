/*
 * Maps the first segment of a /r/ request path to a registered controller class and builds a new
 * instance per lookup by reflection; the method to run comes from the second segment.
 */
package com.zensario.base.controller;

import java.util.HashMap;
import java.util.Map;

public final class ControllerRegistry {



	private static PathParser pathparser = new PathParser();
	private static Map<String,Class<? extends RequestController>> controllers = new HashMap<>();



	/**
	 * Convert path like /r/folder1/folder2_abc/file.jsp into "folder2Abc";
	 */
	public static String resolveMethodName( String path ) {
		return pathparser.toMethodName(path);
	}

	public static void register( String path, Class<? extends RequestController> cls ) {
		controllers.put( path, cls );
	}

	public static RequestController createController( String path ) throws IllegalAccessException, InstantiationException {
		// Keys match only with their leading slash, so /r/foo/bar looks up "/foo".
		String name = pathparser.getFirstSegment(path);
		Class<? extends RequestController> controllerClass = controllers.get( name );
		return controllerClass==null ? null : controllerClass.newInstance();
	}
}
