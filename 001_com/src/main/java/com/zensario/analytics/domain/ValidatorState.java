/*
 * Mutable working state paired with an HtmlStructureValidator. It starts in TEXT_OPENED with no
 * current tag, an empty tag list, pending off and an empty buffer.
 */
package com.zensario.analytics.domain;

import java.util.ArrayList;
import java.util.List;

final class ValidatorState {
    final HtmlStructureValidator validator;
    
    HtmlStructureValidator.Status status;
    String currentTag;
    List<HtmlTag> tags;
    boolean pending;
    StringBuilder buffer;
    
    ValidatorState(HtmlStructureValidator validator) {
        this.validator = validator;
        this.status = HtmlStructureValidator.Status.TEXT_OPENED;
        this.tags = new ArrayList<>();
        this.buffer = new StringBuilder();
    }
    
}
