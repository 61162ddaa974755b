/*
 * Parses update.properties from the given directory into UpdateItems, one for each "action path"
 * line. A line whose action is "work" is kept as the work entry and does not become an item.
 */
package com.zensario.base.tool.update;

import com.zensario.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

final class UpdateItemReader {
	private String work = null;
    
    /**
     * Blank lines and lines starting with "#" are skipped. Splitting on runs of whitespace must
     * give exactly two tokens, so leading whitespace, which adds an empty first token, throws. One
     * leading "/" is removed, so "/lib/a.jar" becomes "lib/a.jar". A later "work" line replaces an
     * earlier one, and a missing file ends up as a RuntimeException.
     */
    final List readItems(File installDir) {
    	List<UpdateItem> items = new ArrayList<UpdateItem>();
    	
    	BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(installDir, "update.properties")));
    
            String line;
            while ((line = reader.readLine()) != null) {
            	if (StringUtils.isEmpty(line) || line.startsWith("#")) continue;

                String[] tokens = line.split("(\\s)+");
                if (tokens.length != 2) {
                	throw new IllegalArgumentException("Invalid software update item form(" + line + ").");
                }

                String action = StringUtils.trim(tokens[0]);
                String path = StringUtils.trim(tokens[1]);
                path = path.replaceAll("^/", "");
                
                if(action.equals("work")) {
                	this.work = path;
                	continue;
                }

                items.add(new UpdateItem(action, path));
            }
        } catch (IOException e) {
        	throw new RuntimeException(e);
        } finally {
        	AppUtils.configHelper.closeAll(reader);
        }
        
        return items;
    }
    
    /**
     * Stays null unless readItems has seen a "work" line.
     */
    final String getWork() {
    	return this.work;
    }
}
