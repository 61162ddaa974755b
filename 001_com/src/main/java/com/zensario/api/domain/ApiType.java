/*
 * Lists the API kinds and decides which ActionType values each kind accepts. support maps DOC,
 * GROUP, TRANSLATE and USER to all of their own prefixed actions. BUILD_DOC accepts none and is
 * the only kind for which requireAction is false. EMPTY and UNKNOWN are supported by no kind.
 */
package com.zensario.api.domain;

public enum ApiType {
   BUILD_DOC,
   DOC,
   GROUP,
   TRANSLATE,
   USER;

   public final boolean requireAction() {
      return this != BUILD_DOC;
   }

   public final boolean support(ActionType actionType) {
      if (this == DOC) {
         return actionType == ActionType.DOC_GET
            || actionType == ActionType.DOC_LIST
            || actionType == ActionType.DOC_ACCESS_CONTROL
            || actionType == ActionType.DOC_CHAPTER_CONTENT
            || actionType == ActionType.DOC_CHANGED_CHAPTER_CONTENT;
      } else if (this == GROUP) {
         return actionType == ActionType.GROUP_GET
            || actionType == ActionType.GROUP_LIST
            || actionType == ActionType.GROUP_CREATE
            || actionType == ActionType.GROUP_UPDATE
            || actionType == ActionType.GROUP_REMOVE
            || actionType == ActionType.GROUP_ADD_USER
            || actionType == ActionType.GROUP_REMOVE_USER;
      } else if (this == TRANSLATE) {
         return actionType == ActionType.TRANSLATE_ADD_TM;
      } else if (this == USER) {
         return actionType == ActionType.USER_GET
            || actionType == ActionType.USER_LIST
            || actionType == ActionType.USER_CREATE
            || actionType == ActionType.USER_UPDATE
            || actionType == ActionType.USER_REMOVE
            || actionType == ActionType.USER_ROLE_UPDATE;
      } else {
         // Reached only for BUILD_DOC, which accepts no action.
         return false;
      }
   }
}
