package com.zensario.system.controller;

import static com.zensario.base.tool.i18n.I18n.translateCurrent;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.web.WebUtils;
import com.zensario.html.Web;
import com.zensario.html.layout.Page;
import com.zensario.system.commands.Console;

/**
 * The console handlers are served under /console, and both of them require the ADMIN role.
 */
@Route(path = "/console")
public class ConsoleController extends RequestController {
	@Override
	@AccessControl2(roles = { Role.ADMIN })
	public void load() {
		var page = new Page(translateCurrent("label.3rabbitz"));
		page.addStyles(WebUtils.getBrowser(request), Web.ANY, Web.CONSOLE);
		page.addScripts("jquery3", "any", "console");
		// Only an empty r_console container is rendered here. load itself produces no console
		// output.
		page.setMain(html -> html.openTag("div", "id", "r_console").openTag("/div"));

		write(page);
	}

	/** 명령 실행 */
	@AccessControl2(roles = { Role.ADMIN })
	public void run() {
		String command = getParameter("command");
		// The command text is passed to Console.run as received. The result goes back as JSON
		// rather than being written as a page.
		var data = Console.run(command);
		writeJson(data);
	}
}
