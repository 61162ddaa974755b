/*
 * Replaces the alternative-font list of one font, named by path segment 2, with the families and
 * scales posted as two parallel arrays. Each posted family becomes one AlternativeFont row. For a
 * registered OpenType font the posted preview font is also stored. The request ends with a
 * redirect to the font list.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.font.AlternativeFont;
import com.zensario.font.FontInformation;
import com.zensario.font.FontRegistry;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

@Route(value = "/alternative_font")
public class AlternativeFontController extends RequestController {
    
    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void save() {
        
        String fontName = getPathSegment(2);
        
        Condition condition;
        
        (condition = new Condition()).addEqual("FONT", fontName);
        
        String[] families = request.getParameterValues("alternative_fonts");
        
        String[] scales = request.getParameterValues("alternative_fonts_scale");
        
        // The scale array is sized by the number of families. Scales are paired with families by
        // index and parsed as integers.
        int[] scaleValues = new int[families != null ? families.length : 0];
        
        for (int i = 0; i < scaleValues.length; i++) {
            
            scaleValues[i] = Integer.parseInt(scales[i]);
        }
        
        // Existing rows are deleted before the new ones are inserted, so posting no families
        // clears the list.
        ModelDao.deleteWhere(AlternativeFont.class, condition);
        
        AlternativeFont alternativeFont;
        
        if (families != null) {
            
            for (int i = 0; i < families.length; i++) {
                
                (alternativeFont = new AlternativeFont(fontName, families[i], scaleValues[i])).setAttribute("SORT", i + 1);
                
                alternativeFont.save();
            }
        }
        
        FontInformation fontInformation;
        
        // The preview font is set only for fonts the registry knows and that are OpenType.
        if ((fontInformation = FontRegistry.getInstance().findInformation(fontName)) != null) {
            
            if (fontInformation.isOpenTypeFont()) {
                
                fontInformation.setPreviewFont(getParameter("font[preview_font]"));
            }
        }
        
        addSendToHeader("/r/font/list");
    }
}
