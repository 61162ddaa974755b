/*
 * Lists the API action kinds under DOC, GROUP, TRANSLATE and USER prefixes, plus EMPTY and
 * UNKNOWN. isGet is true for exactly eight: the GET and LIST actions and the two chapter-content
 * actions. DOC_ACCESS_CONTROL, every modifying action, EMPTY and UNKNOWN give false.
 */
package com.zensario.api.domain;

public enum ActionType {
   EMPTY,
   DOC_GET,
   DOC_LIST,
   DOC_ACCESS_CONTROL,
   DOC_CHAPTER_CONTENT,
   DOC_CHANGED_CHAPTER_CONTENT,
   GROUP_GET,
   GROUP_LIST,
   GROUP_CREATE,
   GROUP_UPDATE,
   GROUP_REMOVE,
   GROUP_ADD_USER,
   GROUP_REMOVE_USER,
   TRANSLATE_ADD_TM,
   USER_GET,
   USER_LIST,
   USER_CREATE,
   USER_UPDATE,
   USER_REMOVE,
   USER_ROLE_UPDATE,
   UNKNOWN;

   public final boolean isGet() {
      return this == ActionType.DOC_GET
         || this == ActionType.DOC_LIST
         || this == ActionType.DOC_CHAPTER_CONTENT
         || this == ActionType.DOC_CHANGED_CHAPTER_CONTENT
         || this == ActionType.GROUP_GET
         || this == ActionType.GROUP_LIST
         || this == ActionType.USER_GET
         || this == ActionType.USER_LIST;
   }
}
