/*
 * Builds an OAuthUser from profile JSON whose top level must be an object, or the cast throws
 * ClassCastException. A string "groups" goes through parseGroups, including the full-access
 * literal. An array may mix strings and objects; other item kinds are skipped.
 */
package com.zensario.base.tool.oauth;

import com.zensario.base.domain.Group;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;

import org.apache.commons.lang3.StringUtils;

final class OAuthUserParser {

	final OAuthUser parse(String json) {
		JsonObject obj = (JsonObject) new JsonParser(json).parse();
		OAuthUser ret = new OAuthUser();
		ret.setId(obj.getString("id"));
		ret.setEmail(obj.getString("email"));
		ret.setName(obj.getString("name"));
		ret.setLocale(obj.getString("locale"));
		ret.setRoles(obj.getString("roles"));
		JsonNode groupsRoot = obj.getNode("groups");
		if (groupsRoot != null) {
			if (groupsRoot.isString()) {
				ret.parseGroups(groupsRoot.toString());
			} else if (groupsRoot instanceof JsonArray) {
				JsonArray groupArray = (JsonArray) groupsRoot;
				for (JsonNode n : groupArray.getItems()) {
					if (n != null) {
						if (n.isString()) {
							String s = n.toString();
							Group group = null;
							// Blank strings add no group; otherwise the id and name are the same
							// string.
							if (StringUtils.isNotBlank(s)) {
								group = new Group();
								group.setGroupid(s);
								group.setName(s);
							}
							if (group != null) {
								ret.addGroup(group);
							}
						} else if (n instanceof JsonObject) {
							JsonObject groupObj = (JsonObject) n;
							String id = groupObj.getString("id");
							String name = groupObj.getString("name");
							Group group = null;
							// An object needs a non-blank id; a blank name falls back to it, so
							// {"id":"g1"} yields group g1 named g1.
							if (StringUtils.isNotBlank(id)) {
								if (StringUtils.isBlank(name)) {
									name = id;
								}
								group = new Group();
								group.setGroupid(id);
								group.setName(name);
							}
							if (group != null) {
								ret.addGroup(group);
							}
						}
					}
				}
			}
		}
		return ret;
	}
	
}
