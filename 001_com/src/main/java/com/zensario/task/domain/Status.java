/*
 * Task states, each with a translated label and a JSON form that holds the constant name as id and
 * the translated label.
 */
package com.zensario.task.domain;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.json.JsonObject;

public enum Status {
	OPENED, CLOSED, CHECKED, REOPENED;
	public final String getName() {
		return  I18n.translateCurrent("label." + this.toString().toLowerCase());
	}
	public final JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.put("id", this.toString());
		json.put("label", getName());
		
		return json;
	}

}
