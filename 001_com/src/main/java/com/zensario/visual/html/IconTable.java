/*
 * Renders every known icon set into one HTML block; the sets are built once when the class loads.
 * A fixed set of image icons comes first, then icons.properties beside the class adds further
 * sets, and getText appends all sets in that order.
 */
package com.zensario.visual.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class IconTable extends WebComponent {
	private static List<IconSet> iconSets = new ArrayList<>();
	static {
		IconSet iconSet = new IconSet("image_icons");
		iconSets.add(iconSet);
		iconSet.addIcon("r_checkbox");
		iconSet.addIcon("r_checkbox_checked");
		iconSet.addIcon("r_checkbox_disabled");
		iconSet.addIcon("r_checkbox_checked_disabled");
		iconSet.addIcon("r_radio_button");
		iconSet.addIcon("r_radio_button_checked");
		iconSet.addIcon("r_radio_button_disabled");
		iconSet.addIcon("r_radio_button_checked_disabled");
		iconSet.addIcon("r_dropdown");
		iconSet.addIcon("r_date_picker");
		iconSet.addIcon("r_number_stepper");
		iconSet.addIcon("r_search");
		iconSet.addIcon("r_tree_opened");
		iconSet.addIcon("r_tree_closed");
		// Each non-blank line is trimmed; a line starting with "#" opens a new set named by the
		// text from its third character on, and any other line adds an icon to the most recent
		// set.
		try (InputStream in = IconTable.class.getResourceAsStream("icons.properties")) {
			for (String line : IOUtils.readLines(in, StandardCharsets.UTF_8)) {
				if (StringUtils.isNotBlank(line)) {
					line = line.trim();
					if (line.startsWith("#")) {
						iconSet = new IconSet(line.substring(2));
						iconSets.add(iconSet);
					} else {
						String[] split = line.split(" ");
						if (split.length == 1) {
							iconSet.addIcon(split[0]);
						} else if (split.length == 2) {
							iconSet.addIcon(split[1], split[0]);
						}
					}
				}
			}
		} catch (IOException e) {
			// A read failure is rethrown unchecked, so it surfaces during class initialisation.
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public String getText() {
		HtmlBuilder builder = new HtmlBuilder();
		builder.openTag("div", "class", "icon_fonts");
		for (IconSet iconSet : iconSets) {
			iconSet.appendTo(builder);
		}
		builder.openTag("/div");
		return builder.toString();
	}
}
