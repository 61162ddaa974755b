/*
 * Exposes /system/statistics, which writes a UISystemPanel; no role restriction is declared on
 * this action.
 */
package com.zensario.system.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.system.html.UISystemPanel;

/**
 * 系统控制器
 */
@Route(path = "/system")
public class SystemController extends RequestController {

    public void statistics() {

        write(new UISystemPanel());
    }
}
