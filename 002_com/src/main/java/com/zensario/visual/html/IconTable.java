/*
 * Builds a shared list of icon groups once, when the class is loaded, and renders them all as one
 * HTML block. The first group, image_icons, gets fixed entries; the remaining groups come from the
 * icons.properties resource beside the class, read line by line. getText asks each group to render
 * itself inside a div with class icon_fonts.
 */
package com.zensario.visual.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class IconTable extends WebComponent {

    private static List groups = new ArrayList();

    static {
        VisualToolGroup group = new VisualToolGroup("image_icons");
        groups.add(group);
        group.addEntry("r_checkbox");
        group.addEntry("r_checkbox_checked");
        group.addEntry("r_checkbox_disabled");
        group.addEntry("r_checkbox_checked_disabled");
        group.addEntry("r_radio_button");
        group.addEntry("r_radio_button_checked");
        group.addEntry("r_radio_button_disabled");
        group.addEntry("r_radio_button_checked_disabled");
        group.addEntry("r_dropdown");
        group.addEntry("r_date_picker");
        group.addEntry("r_number_stepper");
        group.addEntry("r_search");
        group.addEntry("r_tree_opened");
        group.addEntry("r_tree_closed");
        try (InputStream in = IconTable.class.getResourceAsStream("icons.properties")) {
            List<String> lines = IOUtils.readLines(in);
            // Blank lines are skipped. A line starting with # opens a new group named from its
            // third character on, so "# arrows" starts group arrows. A one-word line adds an
            // entry; a two-word line such as "x1 arrow_up" adds arrow_up with value x1. Lines with
            // more words are ignored, and entries before any # line join image_icons.
            for (String line : lines) {
                if (StringUtils.isNotBlank(line)) {
                    line = line.trim();
                    if (line.startsWith("#")) {
                        group = new VisualToolGroup(line.substring(2));
                        groups.add(group);
                    } else {
                        String[] parts = line.split(" ");
                        if (parts.length == 1) {
                            group.addEntry(parts[0]);
                        } else if (parts.length == 2) {
                            group.addEntryWithValue(parts[1], parts[0]);
                        }
                    }
                }
            }
        } catch (UncheckedIOException | IOException e) {
            // Because this runs in the static initializer, a read failure rethrown here stops the
            // class from initializing.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getText() {
        // build html
        HtmlBuilder out = new HtmlBuilder();
        out.openTag("div","class","icon_fonts");
        Iterator<VisualToolGroup> iterator = groups.iterator();
        while (iterator.hasNext()) {
            VisualToolGroup group = iterator.next();
            group.render(out);
        }
        out.openTag("/div");
        return out.toString();
    }
}
