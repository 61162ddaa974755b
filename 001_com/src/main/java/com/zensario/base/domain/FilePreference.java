/*
 * Backs one preference value with a properties file in the application home directory. Static
 * lookups also read database and backup settings from that file. Each readProperty call reloads
 * the whole file, first creating it and its parent directories if missing, so edits on disk are
 * seen on the next read. An instance holds one key and value. set and setJsonValue change the
 * value and then call reset, which rewrites the file. hasUsers stores its answer in a static field
 * after the first call.
 */
package com.zensario.base.domain;

import com.zensario.util.AppUtils;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.model.ModelDao;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/***
 * ns: com.zensario.base.domain.FilePreference
 */
public final class FilePreference implements PreferenceValue {
	
	private static File preferenceFile = new File(AppUtils.getHomeDir(), "preference.properties");
	private static Boolean userCheck = null;
	
	private String key;
	private String value;
	
	public static File getDbDirectory(){
		// readProperty returns null when DB_DIR is absent, and new File(null) throws
		// NullPointerException, so DB_DIR must be set first.
		File directory = new File(readProperty("DB_DIR"));
		if(!directory.exists()){ directory.mkdirs(); }
		
		return directory;
	}
	
	public static File getBackupDirectory(){
		File directory = new File(getBackupDirectoryPath());
		if(!directory.exists()){ directory.mkdirs(); }
		
		return directory;
	}
	
	public static String getBackupDirectoryPath(){
		// Under Tomcat the path comes from the properties file; otherwise it comes from
		// SystemSettings.
		if(AppUtils.isTomcatDeployed()){
			return readProperty("BACKUP_DIR");
		} else {
			return SystemSettings.backupDir.get();
		}
	}
	
	// result is cached after the first check
	public static boolean hasUsers(){
		if(userCheck != null){
			return userCheck;
		}
		
		// Without DB_DIR no query is tried; any failure of the query, even an Error, counts as no
		// users.
		if(readProperty("DB_DIR") != null){
			try {
				// Fetches a one-row page of User just to test whether any user exists.
				userCheck = ModelDao.findPage(User.class, 1, 1).size() > 0;
			} catch(Throwable e) { 
				userCheck = false; 
			}
		} else {
			userCheck = false;
		}
		
		return userCheck;
	}
	
	public static boolean isDbEncrypted(){
		// Any one of the three keys being non-blank is enough; each check reloads the file.
		if(StringUtils.isNotBlank(readProperty("DB_ENCRYPTED_URL"))){ return true; }
		if(StringUtils.isNotBlank(readProperty("DB_ENCRYPTED_USERNAME"))){ return true; }
		if(StringUtils.isNotBlank(readProperty("DB_ENCRYPTED_PASSWORD"))){ return true; }
		
		return false;
	}
	
	public static String getEncryptedUrl(){
		return readProperty("DB_ENCRYPTED_URL");
	}
	
	public static String getEncryptedUsername(){
		return readProperty("DB_ENCRYPTED_USERNAME");
	}
	
	public static String getEncryptedPassword(){
		return readProperty("DB_ENCRYPTED_PASSWORD");
	}
	
	private static String readProperty(String name){
		Properties properties = loadProperties();
		
		return properties.getProperty(name);
	}
	
	public static Properties loadProperties(){
		Properties properties = new Properties();
		
		FileReader reader = null;
		try {
			// Creating the directory and an empty file first means a first run gets empty
			// Properties instead of a FileNotFoundException.
			if(!preferenceFile.getParentFile().exists()){
				preferenceFile.getParentFile().mkdirs();
		    }
		    
		    preferenceFile.createNewFile();
			
			reader = new FileReader(preferenceFile);
			properties.load(reader);
		} catch (IOException e) {
			// IO failures are rethrown as an unchecked RuntimeException that wraps the cause.
			throw new RuntimeException(e);
		} finally {
			AppUtils.configHelper.closeAll(reader);
		}
		
		return properties;
	}
	
	public FilePreference(String key, String value){
		this.key = key;
		this.value = value;
	}
	
	@Override
	public final String get(){
		return value;
	}

	@Override
	public final void set(String value){
		if(value == null){
			// Null is treated as empty, and reset then removes the key from the file.
			value = "";
		}
		
		// Compares the untrimmed input but stores it trimmed; for example, " a " against a stored
		// "a" still counts as a change and rewrites the file.
		if(!value.equals(this.value)){
			this.value = value.trim();
			reset();
		}
	}
	
	// writes the current value to the preference file, removing it when blank
	@Override
	public final void reset(){
		// Reloads before writing so the file's other keys are kept as they currently are on disk.
		Properties properties = loadProperties();
		
		if(StringUtils.isNotBlank(value)){
			properties.setProperty(key, value);
		} else {
			properties.remove(key);
		}
		
		FileWriter writer = null;
		try {
			writer = new FileWriter(preferenceFile);
			properties.store(writer, "FilePreference infomation.");
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			AppUtils.configHelper.closeAll(writer);
		}
	}

	@Override
	public final boolean isSet(){
		return StringUtils.isNotBlank(this.value);
	}

	@Override
	public final boolean getBoolean(){
		// Only the exact string "true" counts; "TRUE", blank and null give false.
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
		// Throws NumberFormatException for a null, blank or non-numeric value.
		return new Integer(get());
	}
	
	@Override
	public final JsonObject getJsonObject(){
		String jsonStr = get();
		JsonObject json = null;
		// A blank value gives null instead of an empty object.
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
		
		// Null becomes empty text; unchanged JSON text skips the file write.
		if(jsonStr.equals(this.value)){
			return;
		}
		
		this.value = jsonStr;
		reset();
	}

	@Override
	public final String toString(){
		return this.key;
	}
}
