/*
 * Renders a table of translation records, one row per record, with locale, linked target title,
 * state, completion time and action links. All rows are built in the constructor, so the table is
 * complete as soon as the object exists.
 */
package com.zensario.book.html;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.translate.Translate;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookTranslateTargetTable extends TableRenderer
{
    private List<Translate> translates;
    
    public BookTranslateTargetTable(List<Translate> translates)
    {
        this.translates = translates;

        renderHeader(new TableColumn("label.locale", "300px"), 
                     new TableColumn("label.title"),
                     new TableColumn("label.status", "120px"),
                     new TableColumn("label.translated_time", "150px"),
                     new TableColumn("", "180px"));
        
        for(Translate translate : this.translates)
        {
            setRowId(translate.getId());
            
            final Map<String, String> attributes = new HashMap<>();
            // The target book id is stored as a data attribute on the row, next to the row id
            // taken from the translation id.
            attributes.put("data-target-id", translate.getTargetId());
            setRowAttributes(attributes);
            
            addLocaleRowCell(translate.getLocale(), true);
            // The title is HTML-escaped here because it is placed inside raw anchor markup.
            addCellWithMode("<a href='#' class='view_target_book'>" + StringEscapeUtils.escapeHtml4(translate.getTargetTitle()) + "</a>", EscapeMode.FALSE);
            addCell(translate.getState().getLabel());
            addTimestampCell(translate.getCompletedTime());                
            addLabelLinks(getActions());
        }
    }

    /**
     * Every row gets the same two actions, web viewer and translate, in a fresh array.
     */
    private String[] getActions()
    {
        List<String> actionList = new ArrayList<>();
        actionList.add("web_viewer");
        actionList.add("translate");
        
        return actionList.toArray(new String[0]);
    }
}
