/*
 * Model mapped to the CHAPTER_ELEMENT_R table that exposes its chapter id; `getGroup` always
 * returns null.
 */
package com.zensario.api.domain;

import com.zensario.model.Model;
import com.zensario.model.TableName;

@TableName(tableName = "CHAPTER_ELEMENT_R")
public class ElementRevision extends Model {
    
    private static final long serialVersionUID = 1531481024559851406L;

    private String chapterId;
    
    public String getGroup() {
        return null;
    }
    
    public String getChapterId() {
        return chapterId;
    }
}
