/*
 * Validates an update archive and extracts it into a new work directory. It then compares versions
 * from the extracted bin/version.properties with the installed "book" and "visual" extension
 * licenses and the running Java version. Results are published as the UNSUPPORTED_MAJOR_UPDATE and
 * UNSUPPORTED_JAVA_UPDATE system properties. On any incompatibility or error, cleanup deletes the
 * extracted files and clears the work-directory property, so SoftwareUpdater.update later finds no
 * work directory and does nothing.
 */
package com.zensario.base.tool.update;

import com.zensario.UpdateError;
import com.zensario.base.ApplicationLoader;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.license.License;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class UpdateVersionChecker {
	private Logger logger = Logger.getLogger(UpdateVersionChecker.class.getName());
	
	/**
	 * 업데이트 archive 파일을 작업 디렉토리에 풀고,
	 * bin/version.properties를 이용해 버전 비교를 한다.
	 */
	public final void check(File updateFile) {
		// Despite its name, this holds the archive file's path.
		String backupDir = updateFile.getAbsolutePath();

		UpdateArchive updateArchive = new UpdateArchive();
        // A rejected name deletes the archive and returns before any extraction or property
        // change.
        if (!updateArchive.setArchive(backupDir)) {
            updateArchive.deleteRecursively(updateArchive.archive);
            return;
        }

        boolean compatibleMajorVersion = true;
        boolean compatibleJavaVersion = true;
        // This runs outside the try, so an extraction failure skips the finally below and leaves
        // the status properties unchanged.
        updateArchive.extract();
        try {
        	Properties properties = null;
       	
            // The early returns here and below still run the finally with both flags true, which
            // clears both status properties and keeps the extracted files.
            if ("true".equals(System.getProperty("3rabbitz.ignore_software_update_version_check"))) return;
            
    		File versionFile = new File(updateArchive.extractDir, "bin/version.properties");
    		if (!versionFile.exists())return;
    		
   		
        	properties = new Properties();
        	InputStream is = null;
        	
        	try {
            	is = new FileInputStream(versionFile);
        		properties.load(is);  
        		
        		// A missing property or one without a dot throws; the outer catch then marks the
        		// major version as incompatible.
        		int newBookMajorVersion = parseMajorVersion(properties.getProperty("build.book_version"));
        		int newVisualMajorVersion = parseMajorVersion(properties.getProperty("build.visual_version"));
        		
        		// Zero means no matching extension module was found, and the checks below then
        		// skip that product.
        		int bookMajorVersion = 0;
        		int visualMajorVersion = 0;
        		for (ApplicationLoader module : AppRegistry.getModules()) {
        			if (module.isExtension()) {
        				License license = module.getLicense();
        			
        				if ("book".equals(module.getName())) {
        					bookMajorVersion = parseMajorVersion(license.getVersion());
        				} else if ("visual".equals(module.getName())){
        					visualMajorVersion = parseMajorVersion(license.getVersion());
        				}
        			}
        		}
        		logger.info("major_book_version_to_update_is_"+newBookMajorVersion);
        		logger.info("major_visual_version_to_update_is_"+newVisualMajorVersion);
        		
        		// For example, installed 3 and update 4 gives 3 < 4, so the update is
        		// incompatible. Equal or lower major versions pass.
        		if (bookMajorVersion > 0 && bookMajorVersion < newBookMajorVersion) {
        			compatibleMajorVersion = false;
        			logger.info("unsupported_book_major_update(current: "+bookMajorVersion+", target: "+newBookMajorVersion + ")");
        		}
        		
        		if (visualMajorVersion > 0 && visualMajorVersion < newVisualMajorVersion) {
        			compatibleMajorVersion = false;
        			logger.info("unsupported_visual_major_update(current: "+visualMajorVersion+", target: "+newVisualMajorVersion + ")");
        		}
                
    	        String java_specification_version = properties.getProperty("build.java_version");
    	        // Blocks only when the required feature version is higher than the running one;
    	        // for example, "1.8" against "11" compares 8 with 11 and passes. The required
    	        // version string is published in the property.
    	        if (StringUtils.isNotBlank(java_specification_version) && parseJavaFeatureVersion(java_specification_version) > parseJavaFeatureVersion(System.getProperty("java.specification.version"))) {
    	        	compatibleJavaVersion = false;
    	        	
    	        	System.setProperty(UpdateError.UNSUPPORTED_JAVA_UPDATE.name(), java_specification_version);
    	        }
        	} finally {
        		AppUtils.configHelper.closeAll(is);
        	}	          	   
        } catch (Throwable e) {
            compatibleMajorVersion = false;
            throw new RuntimeException(e);
        } finally {
        	if (compatibleMajorVersion) {
        		System.clearProperty(UpdateError.UNSUPPORTED_MAJOR_UPDATE.name());        		
        	} else {
        		System.setProperty(UpdateError.UNSUPPORTED_MAJOR_UPDATE.name(), "true");
        	}
        	
        	if (compatibleJavaVersion)  System.clearProperty(UpdateError.UNSUPPORTED_JAVA_UPDATE.name());
        	
        	// Removing the work directory and its property keeps a later SoftwareUpdater.update
        	// from applying the update.
        	if (!(compatibleMajorVersion && compatibleJavaVersion)) updateArchive.cleanup();
        }  
	}
	
	/**
	 * "4.2.1" gives 4. A string with no dot makes indexOf return -1, and substring then throws.
	 */
	private static int parseMajorVersion(String version) {
		return Integer.parseInt(version.substring(0, version.indexOf(".")));
	}	
	
	/**
	 * "1.8.0_292" becomes "8.0_292" and gives 8, while "17.0.2" gives 17. A string with no leading
	 * digits leaves an empty substring, which makes parseInt throw.
	 */
	private static int parseJavaFeatureVersion(String version) {
		String v = version.trim();
		if (v.startsWith("1.")) {
			v = v.substring(2);
		}
		int end = 0;
		while (end < v.length() && Character.isDigit(v.charAt(end))) {
			end++;
		}
		return Integer.parseInt(v.substring(0, end));
	}
}
