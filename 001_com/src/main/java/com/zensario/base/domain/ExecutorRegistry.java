/*
 * Keeps two static maps of NavigationNode executors keyed by id, one filled by registerSync and
 * one by registerAsync. getExecutor reads only the sync map and returns null for an unknown id.
 */
package com.zensario.base.domain;

import com.zensario.model.executor.NavigationNode;

import java.util.HashMap;
import java.util.Map;

public final class ExecutorRegistry {
	
	private static Map<String, NavigationNode> asyncExecutors = new HashMap<String, NavigationNode>();
	private static Map<String, NavigationNode> syncExecutors = new HashMap<String, NavigationNode>();
	
	public static NavigationNode getExecutor(String id){
		return syncExecutors.get(id);
	}
	
	/**
	 * Keyed by getId; registering the same id again replaces the earlier executor.
	 */
	public static void registerSync(NavigationNode executor){
		syncExecutors.put(executor.getId(), executor);
	}

	public static void registerAsync(NavigationNode executor){
		asyncExecutors.put(executor.getId(), executor);
	}
}
