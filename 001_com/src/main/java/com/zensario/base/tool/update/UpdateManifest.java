/*
 * Parses update.properties in the extracted update into UpdateItems in file order and remembers
 * the work directory name given by its work line.
 */
package com.zensario.base.tool.update;

import com.zensario.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Update manifest loading update items from manifest file.
 */
final class UpdateManifest {
	private String workDirName;

	final List<UpdateItem> readItems(File extractedDir) {
		List<UpdateItem> updateItems = new ArrayList<UpdateItem>();

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(new File(extractedDir, "update.properties")));
			String line;
			while ((line = br.readLine()) != null) {
				// Skip blank and comment lines
				if (StringUtils.isNotBlank(line) && !line.startsWith("#")) {
					// Splits on whitespace runs and requires exactly two tokens; leading spaces
					// yield an empty first token, so a line indented before replace lib fails as
					// three tokens.
					String[] tokens = line.split("(\\s)+");
					if (tokens.length != 2) {
						throw new IllegalArgumentException(
								"Invalid software update item form(" + line + ").");
					}

					String action = StringUtils.trim(tokens[0]);
					// Strips one leading slash, so replace /lib/a.jar gives action replace with
					// path lib/a.jar.
					String relativePath = StringUtils.trim(tokens[1]).replaceAll("^/", "");

					// A work line sets the directory name instead of adding an item; the last such
					// line wins, and getWorkDirName stays null if none appears.
					if (!action.equals("work")) {
						// Add update item to the list
						updateItems.add(new UpdateItem(action, relativePath));
					} else {
						// Set work directory name
						workDirName = relativePath;
					}
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			StreamUtils.closeAll(br);
		}

		return updateItems;
	}

	final String getWorkDirName() {
		return workDirName;
	}

}
