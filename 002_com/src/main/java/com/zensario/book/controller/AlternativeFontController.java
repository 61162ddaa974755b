/*
 * Replaces the stored alternatives of the font named in the third path segment. It deletes all of
 * that font's AlternativeFont rows, saves one row for each submitted "alternative_fonts" value in
 * the order given, and then sends the client to the font list.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.font.AlternativeFont;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;

@Route(path="/alternative_font")
public class AlternativeFontController extends BaseController {

    @Secured(roles = Role.EDITOR)
    @NoTransaction
    public void save() {
        String font = this.getPathSegment(2);
        
        WhereCondition condition = new WhereCondition();
        condition.equalTo("FONT", font);
        
        // Deleting first makes a resubmitted list replace the old one rather than add to it. If no
        // "alternative_fonts" parameter arrives, the font is left with no alternatives.
        EntityDao.deleteWhere(AlternativeFont.class, condition);
        String[] fonts = request.getParameterValues("alternative_fonts");
        if (fonts != null) {
            for (int i=0; i<fonts.length; i++) {
                AlternativeFont alternative = new AlternativeFont(font,fonts[i]);
                // SORT is 1-based and follows submission order, so the third submitted value gets
                // 3.
                alternative.setAttribute("SORT", i+1);
                alternative.save();
            }
        }
        this.addSendToHeader("/r/font/list");
    }
    
}
