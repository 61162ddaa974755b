/*
 * Kinds of answer; three of them form the dialog group, and each gives a lower-case key that
 * builds its translated label.
 */
package com.zensario.task.domain;

import com.zensario.base.tool.i18n.I18n;

public enum AnswerType {
    ANSWER,
    NOTE,
    INFORMATION_TRANSFER,
    COLLABORATION_REQUEST,
    ASSIGNMENT_REQUEST;
    
    public final String getName() {
    	// For example, COLLABORATION_REQUEST is translated from the key
    	// label.collaboration_request.
    	return I18n.translateCurrent(new StringBuilder().append("label.").append(getKey()).toString());    	
    }
    
    public final boolean isDialog () {
    	// ANSWER and NOTE are the only kinds outside the dialog group.
    	if (this == INFORMATION_TRANSFER || this == COLLABORATION_REQUEST || this == ASSIGNMENT_REQUEST) return true; 
    	return false;
    }    
    
    public final String getKey() {
    	return this.toString().toLowerCase();
    }

	
	

}
