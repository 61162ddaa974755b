/*
 * Collects integer samples for one monitored metric and exports them as JSON.
 */
package com.zensario.base.tool.monitor;

import com.zensario.json.JsonArray;

import java.util.ArrayList;
import java.util.List;

class Value {
	private List<Integer> samples = new ArrayList<>();
	
	final /* package */ void add(int collected) {
		samples.add(collected);
	}
	
	final /* package */ JsonArray toJson() {
		int[] data = new int[288];
		int index = 0;
		// The list is copied before iterating. The output always has 288 entries: 3 samples give
		// them followed by 285 zeros, and samples past 288 are dropped.
		for(int num : new ArrayList<>(samples)) {
			if(index == 288) break;
			data[index++] = num;
		}
		JsonArray result = new JsonArray();
		for(int num : data) result.add(num);
		return result;
	}
}
