/*
 * Runs application startup and restore preparation over the base loader and every loader in the
 * license registry. startup registers the online-user listener, initializes the loaders and
 * resumes a pending software update. It also applies an optional password reset from the
 * "change_password" init parameter and, on licensed Tomcat deployments, loads stored i18n
 * overrides. restore only registers schemas. In both, a failing licensed loader is logged and the
 * others still run.
 */
package com.zensario.base;

import com.zensario.base.domain.OnlineUserListener;
import com.zensario.base.domain.Password;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.i18n.I18nModel;
import com.zensario.base.tool.update.SoftwareUpdater;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.apache.commons.lang3.StringUtils;

public class ApplicationBootstrap {
	
	private static Logger log = Logger.getLogger(ApplicationBootstrap.class.getName());
	
	public final void startup(final ServletContext context) {
		try {
			// addListener throws IllegalStateException once the context is already initialized;
			// the exception is ignored so startup continues.
			context.addListener(OnlineUserListener.class);
		} catch (IllegalStateException e) {
		}
		
		LicenseRegistry licenses = new LicenseRegistry();
		// The base loader is initialized only when a license file exists, while the licensed
		// loaders below run without that check.
		if (licenses.hasLicenseFile()) {
			new BaseApplicationLoader().initialize();
		}
		
		for (ApplicationLoader loader : licenses.licensedNames) {
			try {
				loader.initialize();
			} catch (Throwable e) {
				log.log(Level.WARNING, "application_load_failed", e);
			}
		}
		log.info("Application setup completed");
		
		SoftwareUpdater.resumePendingUpdate();
		
		// init parameter in the form "userid/newpassword"
		final String temp = context.getInitParameter("change_password");
		if (StringUtils.isNotBlank(temp)) {
			// Splits at the first "/": "admin/pa/ss" gives user "admin" and password "pa/ss". With
			// no "/" or no matching user nothing changes, and only the first match receives the
			// new password.
			final int pos = temp.indexOf("/");
			if (pos != -1) {
				final String username = temp.substring(0, pos);
				final String password = temp.substring(pos + 1);
				final Condition c = new Condition();
				c.addEqual("USERID", username);
				List<User> user = ModelDao.findAllWhere(User.class, c);
				if (!user.isEmpty()) {
					Password p = new Password();
					p.setPassword(password);
					user.get(0).setPassword(p);
					log.warning(new StringBuilder("Change Password(").append(username).append(")").toString());
				}
			}
		}
		
		if (AppUtils.isTomcatDeployed() && AppUtils.isTomcatLicensed()) {
			initI18n();
		}
		log.info("Application startup completed");
	}
	
	private static void initI18n() {
		if (AppHelper.tableExists("R_I18N")) {
			for (I18nModel bundle : ModelDao.findAll(I18nModel.class)) {
				I18n.saveOverride(bundle);
			}
		}
	}
	
	public static void restore() {
		new BaseApplicationLoader().registerSchema();
		
		LicenseRegistry licenses = new LicenseRegistry();
		for (ApplicationLoader loader : licenses.licensedNames) {
			try {
				loader.registerSchema();
			} catch (Throwable e) {
				log.log(Level.WARNING, "Application setup for for restore failed", e);
			}
		}
		
		log.info("Application setup for restore completed");
	}

}
