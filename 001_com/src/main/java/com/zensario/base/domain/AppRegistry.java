/*
 * Holds a static registry of application loaders keyed by id. Because it is a LinkedHashMap,
 * iteration follows registration order. registerApp fills the map. Lookups read it by id, by
 * AppType (its lowercased name), or for a loader's License, and isSingleApp checks whether one app
 * besides home is present. The token is computed once from LicenseCodec.machineCode when the class
 * loads. The second group of methods delegates to the first under alternate names.
 */
package com.zensario.base.domain;

import com.zensario.AppType;
import com.zensario.base.ApplicationLoader;
import com.zensario.base.license.License;
import com.zensario.base.tool.security.LicenseCodec;
import com.zensario.model.AccessControls;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/***
 * ns: com.zensario.base.domain.AppRegistry
 */
public final class AppRegistry {
	
	/**
	 * Computed at class initialization, so getToken and getAppId return the same value for the
	 * life of the class.
	 */
	private static final String token = LicenseCodec.machineCode();
	
	private static Map<String, ApplicationLoader> appsById = new LinkedHashMap<String, ApplicationLoader>();
	
	private static List<AccessControls> listeners = new ArrayList<AccessControls>();

	/***
	 * fn: com.zensario.base.domain.AppRegistry.getToken()
	 */
	public static String getToken(){
		return token;
	}
	
	/***
	 * fn: com.zensario.base.domain.AppRegistry.containsApp(String)
	 */
	public static boolean containsApp(String id){
		return appsById.containsKey(id);
	}
	
	/***
	 * fn: com.zensario.base.domain.AppRegistry.getAppByType(AppType)
	 */
	public static ApplicationLoader getAppByType(AppType appType){
		// Looks up the lowercased enum text; for example, a constant printing as ADMIN looks up
		// "admin", so an app is found here only if it was registered under that lowercase id.
		return appsById.get(appType.toString().toLowerCase());
	}
	
	/***
	 * fn: com.zensario.base.domain.AppRegistry.getApp(String)
	 */
	public static ApplicationLoader getApp(String id){
		return appsById.get(id);
	}
	
	/***
	 * fn: com.zensario.base.domain.AppRegistry.getApps()
	 */
	public static Collection<ApplicationLoader> getApps(){
		// Returns the map's live view in registration order, so later registrations show through
		// it.
		return appsById.values();
	}
	
	/***
	 * fn: com.zensario.base.domain.AppRegistry.registerApp(String, ApplicationLoader)
	 */
	public static void registerApp(String id, ApplicationLoader loader){
		// A repeated id replaces the earlier loader but keeps its original position in iteration
		// order.
		appsById.put(id, loader);
	}
	
	// the home app is not counted
	public static boolean isSingleApp(){
		// For example, home plus one other app gives size 2 and true; an empty registry gives
		// false.
		if(appsById.containsKey(AppType.HOME.getId())){
			return appsById.size() == 2;
		} else {
			return appsById.size() == 1;
		}
	}
	
	public static void addListener(AccessControls controls){
		listeners.add(controls);
	}
	
	public static License getLicense(String id) {
		ApplicationLoader loader = getApp(id);
		// An unknown id gives null instead of throwing.
		if(loader == null){
			return null;
		} else {
			return loader.getLicense();
		}
	}

	/*
	 * The same members under the names that other callers use
	 */

	public static String getAppId(){
		return getToken();
	}

	public static ApplicationLoader getModule(String id){
		return getApp(id);
	}

	public static License getModuleRoot(String id){
		return getLicense(id);
	}

	public static Collection<ApplicationLoader> getModules(){
		return getApps();
	}

	public static boolean hasModule(String id){
		return containsApp(id);
	}

	public static boolean isHomeOnly(){
		return isSingleApp();
	}

	public static void registerModule(String id, ApplicationLoader loader){
		registerApp(id, loader);
	}
}
