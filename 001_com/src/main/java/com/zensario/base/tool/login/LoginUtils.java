/*
 * Helpers for the login flow: choosing and remembering the login type in the session, deciding
 * whether a captcha is needed, saving login records, and finding controller class names for each
 * model class by scanning the jar or directory its class file was loaded from.
 */
package com.zensario.base.tool.login;

import com.zensario.base.ApplicationLoader;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.servlet.http.HttpServletRequest;

public class LoginUtils {
	
	public static LoginType resolveLoginType(HttpServletRequest req){
		String loginType = req.getParameter("login_type");
		// Any value other than "comment", including a missing parameter, selects APP.
		LoginType type = "comment".equals(loginType) ? LoginType.COMMENT : LoginType.APP;
		req.getSession().setAttribute("login_type", type);
		return type;
	}
	
	public static LoginType getLoginType(HttpServletRequest req){
		// Returns null if resolveLoginType has not run in this session.
		return (LoginType)req.getSession().getAttribute("login_type");
	}
	
	public static boolean isCaptchaRequired(LoginType loginType){
		// A captcha is needed only when signup is open and either the app runs in service mode or
		// the login is for comments.
		if(SystemSettings.allowAccountSignup.getBoolean() && (AppUtils.isServiceMode() || (LoginType.COMMENT == loginType)))
			return true;
		return false;
	}

	public static void saveLogin(User user){
		new Login(user).save();
	}
	
	/**
	 * Controllers are expected in the "controller" subpackage of each model's package; a model
	 * whose class file cannot be found adds nothing.
	 */
	public List<String> listControllers(ApplicationLoader loader){
		List<String> result = new ArrayList<String>();
		for (Class<?> modelClass : loader.getModelClasses()) {
			List<String> controllers = Collections.emptyList();
			String location = getClassLocation(modelClass);
			if (location != null) {
				String controllerPackage = modelClass.getPackage().getName()+".controller";
				if (location.contains(".jar!")) {
					// For a location such as "file:/opt/app.jar!/com/x/Model.class" this keeps
					// "/opt/app.jar"; only "%20" is decoded back to a space.
					String jarFile = location.substring(location.indexOf("/"),location.indexOf("!"));
					jarFile = jarFile.replaceAll("%20"," ");
					controllers = findControllersInJar(controllerPackage, jarFile);
				} else {
					// Swaps the class file name for the controller folder, e.g.
					// ".../com/x/Model.class" becomes the "controller" directory beside it.
					File modelDir = new File(location.replaceAll(modelClass.getSimpleName()+".class","/controller"));
					controllers = findControllersInDir(controllerPackage, modelDir);
				}
			}
			result.addAll(controllers);
		}
		return result;
	}
	
	private String getClassLocation(Class<?> modelClass) {
		String path = modelClass.getName().replace('.', '/');
		URL resource = this.getClass().getResource("/"+path+".class");
		// Looked up through this class's loader; null means the model is skipped.
		if (resource == null) return null;
		return resource.getFile();
	}
	
	private static List<String> findControllersInDir(String controllerPackage, File controllerDir) {
		if (!controllerDir.exists()) {
			return Collections.emptyList();
		}
		List<String> result = new ArrayList<String>();
		// Takes every name ending in "Controller.class", e.g. "UserController.class" becomes
		// "com.x.controller.UserController".
		String[] filenames = controllerDir.list();
		for (int i=0; i<filenames.length; i++) {
			if (filenames[i].endsWith("Controller.class")) {
				// strip the ".class" suffix
				result.add(controllerPackage+'.'+filenames[i].substring(0, filenames[i].length()-6));
			}
		}
		return result;
	}
	
	private static List<String> findControllersInJar(String controllerPackage, String jarFile) {
		String controllerPath = controllerPackage.replace('.', '/');
		try {
			List<String> controllers = new ArrayList<String>();			
			JarInputStream jarin = null;
			try {
				jarin = new JarInputStream(new FileInputStream(jarFile));
				JarEntry entry = null;
				while((entry = jarin.getNextJarEntry()) != null) {
					// The prefix test also matches entries in deeper subpackages.
					if (entry.getName().startsWith(controllerPath) && entry.getName().endsWith("Controller.class")) {
						String name = entry.getName().replace('/', '.');
						// strip the ".class" suffix
						controllers.add(name.substring(0, name.length() - 6));
					}
				}
			} finally {
				AppUtils.configHelper.closeAll(jarin);
			}
			return controllers;
		} catch (Exception e) {
			// A jar that cannot be read aborts the whole listing with an unchecked exception.
			throw new RuntimeException(e);
		}
	}

}
