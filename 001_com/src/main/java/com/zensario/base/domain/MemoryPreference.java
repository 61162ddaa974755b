/*
 * Holds one preference value only in the object and offers the same reading helpers as
 * FilePreference: boolean, integer, JSON, directory and file conversions of the held string. set
 * trims the new value and setJsonValue stores JSON text, but neither writes anywhere and reset
 * does nothing, so a change lasts only as long as the instance.
 */
package com.zensario.base.domain;

import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/***
 * ns: com.zensario.base.domain.MemoryPreference
 */
public final class MemoryPreference implements PreferenceValue {
	private String key;
	private String value;
	
	public MemoryPreference(String key, String value){
		this.key = key;
		this.value = value;
	}
	
	@Override
	public final String get(){
		return value;
	}

	@Override
	public final void set(String value){
		// Null becomes empty; the comparison uses the untrimmed input, while the stored value is
		// trimmed.
		if(value == null){
			value = "";
		}
		
		if(!value.equals(this.value)){
			this.value = value.trim();
		}
	}
	
	// nothing to persist for an in-memory value
	@Override
	public final void reset(){
		
	}

	@Override
	public final boolean isSet(){
		return StringUtils.isNotBlank(this.value);
	}

	@Override
	public final boolean getBoolean(){
		return "true".equals(this.get());
	}

	@Override
	public final boolean isTrue(){
		return this.getBoolean();
	}

	@Override
	public final boolean isFalse(){
		return !this.getBoolean();
	}

	@Override
	public final File getDirectory(){
		File directory = new File(value);
		if(!directory.exists()){ directory.mkdirs(); }
		
		return directory;
	}
	
	@Override
	public final File getFile(String fileName){
		File file = new File(value, fileName);
		if(!file.exists()){ file.mkdirs(); }
		
		return file;
	}
	
	@Override
	public final Integer getInteger(){
		// Throws NumberFormatException when the value is null, blank or not a whole number.
		return new Integer(get());
	}

	@Override
	public final JsonObject getJsonObject(){
		String jsonStr = get();
		JsonObject json = null;
		// A blank value gives null, not an empty JsonObject.
		if(StringUtils.isNotBlank(jsonStr)){
			JsonParser parser = new JsonParser(jsonStr);
			json = parser.asObject();
		}
		
		return json;
	}

	@Override
	public final void setJsonValue(JsonObject value){
		String jsonStr = "";
		if(value != null){
			jsonStr = value.toJson();
		}
		
		if(jsonStr.equals(this.value)){
			return;
		}
		
		this.value = jsonStr;
	}

	@Override
	public final String toString(){
		// Gives the key, not the value.
		return this.key;
	}
}
