/*
 * Admin-only login history screen. load writes a header with a date range and a search button, an
 * empty grid with four columns, and a script that starts the client side. search returns the
 * matching Login records as JSON rows. The chosen dates are saved as user preferences in search
 * and read back in load, so the range persists between visits.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.login.Login;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIButton;
import com.zensario.html.component.UIDateRange;
import com.zensario.html.component.UIGridTable;
import com.zensario.html.component.UIScript;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;
import com.zensario.util.SimpleDate;

import java.util.List;

@Route("/login_history")
public class LoginHistoryController extends RequestController {

  @Override
  @AccessControl2(roles = Role.ADMIN)
  public void load() {
    
    write(new UIApplicationHeader("label.login_history", "timeline").configure(panel -> {
      
      // Prefilled from the preferences saved by the last search, passed on as they are.
      panel.addComponent(new UIDateRange(getUser().getPreference("login_history_start_date"), 
          getUser().getPreference("login_history_end_date")));
      
      panel.addComponent(new UIButton("search"));
    }));

    write(new UIGridTable("login_history_grid").configure(table -> {
     
      table.addHeader("time");
      table.addHeader("userid");
      table.addHeader("name");
      table.addHeader("role");
      
    }));
    
    write(new UIScript("new LoginHistory();"));
  }
  
  @AccessControl2(roles = Role.ADMIN)
  public void search() {
    
    String startDate = getParameter("start_date");
    String endDate = getParameter("end_date");
    
    // Stored before the query so that the next load reopens with this range.
    getUser().setPreference("login_history_start_date", startDate);
    getUser().setPreference("login_history_end_date", endDate);
    
    writeJsonArray(a -> {
      
      List<Login> list = ModelDao.findAllWhere(Login.class, c -> {
        
        // Both bounds go through SimpleDate, and CREATE_TIME is filtered between them.
        c.addBetweenDates("CREATE_TIME", new SimpleDate(startDate), new SimpleDate(endDate));
        
      });
      
      list.forEach(l -> {
        
        // Each row's keys match the grid headers added in load: time, userid, name and role.
        a.addObject(t -> {
          t.put("time", AppUtils.formatDateTime(l.getCreateTimeInMillis()));
          t.put("userid", l.getUserid());
          // The display name is looked up by user id for each row, already escaped.
          t.put("name", Users.getEscapedNameById(l.getUserid()));
          t.put("role", l.getRole());
        });
        
      });
      
    });
    
  }
}
