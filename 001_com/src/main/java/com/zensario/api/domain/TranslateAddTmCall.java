/*
 * Records one source/target pair in translation memory from a JSON body with "source" and "target"
 * objects, each needing locale and text. Every missing object or field is reported together before
 * anything is stored. It finds or creates the source entry, then inserts a target entry linked to
 * it only when no related entry in the target locale already has the same text.
 */
package com.zensario.api.domain;

import com.zensario.base.AppHelper;
import com.zensario.json.JsonObject;
import com.zensario.theme.numbering.ErrorType;
import com.zensario.translate.domain.TranslationMemory;
import com.zensario.translate.domain.TranslationMemoryService;
import com.zensario.translate.domain.TranslatorType;

import org.apache.commons.lang3.StringUtils;

public class TranslateAddTmCall extends ApiCallBase {
    
    @Override
    public final void execute() {
        JsonObject source;
        
        // `getObject` returns null without a JSON body, so a request with only plain parameters
        // reports both "source" and "target" as missing.
        if ((source = getObject("source")) == null) {
            addError(ErrorType.REQUIRED_PARAMETER_MISSING, "source");
        } else {
            // Fields are checked only when their object exists, so a missing object adds one error
            // rather than three.
            if (StringUtils.isBlank(source.getString("locale"))) {
                addError(ErrorType.REQUIRED_PARAMETER_MISSING, "source.locale");
            }
            if (StringUtils.isBlank(source.getString("text"))) {
                addError(ErrorType.REQUIRED_PARAMETER_MISSING, "source.text");
            }
        }
        
        JsonObject target;
        
        if ((target = getObject("target")) == null) {
            addError(ErrorType.REQUIRED_PARAMETER_MISSING, "target");
        } else {
            if (StringUtils.isBlank(target.getString("locale"))) {
                addError(ErrorType.REQUIRED_PARAMETER_MISSING, "target.locale");
            }
            if (StringUtils.isBlank(target.getString("text"))) {
                addError(ErrorType.REQUIRED_PARAMETER_MISSING, "target.text");
            }
        }
        
        if (hasErrors()) return;
        
        // translation memory
        TranslationMemoryService.getInstance();
        
        // Reuses an existing source entry when there is one, so repeated calls with the same
        // source share a single record.
        TranslationMemory sourceTm = TranslationMemoryService.findOrCreate(
                AppHelper.parseLocale(source.getString("locale")),
                source.getString("text"),
                TranslatorType.API);
        
        String targetText = target.getString("text");
        
        // Compares texts within the target locale only. For example, if the source already has a
        // related entry in the target locale with the same text, nothing is inserted, which makes
        // re-sending the same pair harmless.
        boolean targetExists = TranslationMemoryService.findRelated(
                sourceTm, AppHelper.parseLocale(target.getString("locale")))
                .stream().anyMatch(related -> targetText.equals(related.getText()));
        
        if (!targetExists) {
            TranslationMemory targetTm = new TranslationMemory();
            
            targetTm.setType(TranslatorType.API);
            targetTm.setText(target.getString("text"));
            targetTm.setLocale(AppHelper.parseLocale(target.getString("locale")));
            
            // Links the new target entry to its source through the R_SOURCE_ID attribute.
            targetTm.setAttribute("R_SOURCE_ID", sourceTm.getId());
            
            targetTm.save();
        }
    }
}
