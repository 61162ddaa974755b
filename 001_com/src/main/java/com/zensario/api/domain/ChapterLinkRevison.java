/*
 * Maps rows of table CHAPTER_ELEMENT_L_R as a Model that exposes only a read-only group value.
 */
package com.zensario.api.domain;

import com.zensario.model.Model;
import com.zensario.model.TableName;

@TableName(tableName = "CHAPTER_ELEMENT_L_R")
public class ChapterLinkRevison extends Model {
   private static final long serialVersionUID = 1409502015337070596L;
   private String group;

   public String getGroup() {
      return this.group;
   }
}
