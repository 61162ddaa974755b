/*
 * Maps a servlet path to a controller from ControllerRegistry, binds the request and response to
 * it, and invokes one no-argument action method found by reflection. The paths "/" and "/!" are
 * forwarded to /main.jsp instead; unknown paths get a 404, or an exception when they end in .jsp.
 * Before the call, the method's annotations are checked in a fixed order: trial license, then
 * Secured, then Access. The first check that denies writes the response itself and stops dispatch.
 * A QueryTimeout value is stored in RequestContext before the method runs.
 */
package com.zensario.base;

import com.zensario.base.controller.Access;
import com.zensario.base.controller.AutoLoad;
import com.zensario.base.controller.BaseAccessHandler2;
import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.ControllerRegistry;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.html.LicenseRenderer;
import com.zensario.base.license.License;
import com.zensario.base.license.LicenseMessage;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.base.tool.annotation.TransactionContext;

import java.lang.reflect.Method;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

/**
 * Handles controller invocation
 */
public class ControllerRequestHandler implements RequestHandler {

	/**
	 * Not-found paths and failed checks are logged at INFO with the servlet path.
	 */
	private Logger logger = Logger.getLogger(ControllerRequestHandler.class.getName());

	/**
	 * Attempt to handle request with all BaseController
	 */
	@Override
	@SneakyThrows
	public final void handle(HttpServletRequest request, HttpServletResponse response) {
		String servletPath = request.getServletPath();
		if (!servletPath.equals("/") && !servletPath.equals("/!")) {
			BaseController controller = ControllerRegistry.createController(servletPath);
			if (controller != null) {
				dispatch(request, response, controller);
			}
			else {
				// .jsp should not be invoked directly
				if (servletPath.endsWith(".jsp")) {
					// The exception escapes undeclared through @SneakyThrows, so the container
					// handles it rather than sending a 404.
					throw new IllegalAccessException(".jsp is not allowed");
				}
				
				// show 404
				logger.info("not_found : " + servletPath);
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		}
		else {
			request.getRequestDispatcher("/main.jsp").forward(request, response);
		}
	}

	/**
	 * Classes marked AutoLoad always run load(); others run the method whose name the registry
	 * derives from the path. getMethod finds only public no-argument methods, inherited ones
	 * included. When none matches, controller.missing() is called instead.
	 */
	@SneakyThrows
	private void dispatch(HttpServletRequest request, HttpServletResponse response, BaseController controller) {
		// bind request
		controller.bind(request, response);

		// call controller method
		try {
			Method method;

			Class clazz = controller.getClass();
			if (clazz.isAnnotationPresent(AutoLoad.class)) {
				method = clazz.getMethod("load");
			}
			else {
				String actionName = ControllerRegistry.getActionName(request.getServletPath());
				method = clazz.getMethod(actionName);
			}
			
			String servletPath = request.getServletPath();

			// check trial
			if (method.isAnnotationPresent(LicensedMethod.class)) {
				// Each check returns true when it has already forwarded, redirected or sent an
				// error, so dispatch must return without invoking the action.
				boolean denied = checkTrialLicense(request, response, method);
				if (denied) {
					logger.info("trial_check_fail : " + servletPath);
					return;
				}
			}

			// check access
			if (method.isAnnotationPresent(Secured.class)) {
				boolean denied = checkAccess(request, response, method);
				if (denied) {
					logger.info("access_fail : " + servletPath);
					return;
				}
			}

			// check public access
			if (method.isAnnotationPresent(Access.class)) {
				boolean denied = checkPublicAccess(request, response, method);
				if (denied) {
					logger.info("public_access_fail : " + servletPath);
					return;
				}
			}

			// set excecution timeout
			if (method.isAnnotationPresent(QueryTimeout.class)) {
				// The seconds are stored as the context status, which stays -1 when the annotation
				// is absent.
				int seconds = method.getAnnotation(QueryTimeout.class).timeout();
				RequestContext.setStatus(seconds);
			}

			// invoke action method
			if (method.isAnnotationPresent(NoTransaction.class)) {
				// Methods marked NoTransaction run between begin and commit on the thread's
				// TransactionContext. Any Throwable, including the InvocationTargetException that
				// wraps an action's own exception, rolls back and is rethrown as a
				// ServletException. release runs on every path. getTransaction returns null when
				// RequestContext was never initialised.
				TransactionContext context = RequestContext.getTransaction();
				try {
	    			context.begin();
					method.invoke(controller);
					context.commit();
	    		}
	    		catch (Throwable t) {
	    			context.rollback();
	    			throw new ServletException(t);
	    		}
	    		finally {
	    			context.release();
	    		}
				
			}
			else {
				// An exception from the action arrives wrapped in InvocationTargetException and
				// escapes through @SneakyThrows.
				method.invoke(controller);
			}
			
		} catch (NoSuchMethodException nsme) {
			// invoke missing() if no method is found
			controller.missing();
		}
	}

	/**
	 * Looks up the license of the module named in LicensedMethod. A module with no license passes.
	 * An expired trial forwards to invalid_license.jsp with a renderer and the trial-end message
	 * as request attributes, then reports a denial.
	 */
	@SneakyThrows
	private static boolean checkTrialLicense(HttpServletRequest request, HttpServletResponse response, Method method) {
		LicensedMethod license = method.getAnnotation(LicensedMethod.class);
		String moduleId = license.value();
		License l = ModuleRegistry.getModuleRoot(moduleId);
		if (l != null) {
			if (l.isTrialExpired()) {
				request.setAttribute("renderer", new LicenseRenderer());
		      	request.setAttribute("msg", LicenseMessage.TRIAL_PERIOD_END.getMessage());
		      	RequestDispatcher dispatcher = request.getRequestDispatcher("/base/invalid_license.jsp");
		      	dispatcher.forward(request, response);
		      	
		      	return true;
			}
		}
		
		return false;
	}

	/**
	 * Denies by default when no user is set. With a user, the role test runs first, and the
	 * Secured handler is created and asked to authorize with the annotation's tags only if a role
	 * matches. On denial, AccessGuard.redirect goes to the annotation's description; an empty
	 * description writes nothing to the response.
	 */
	private boolean checkAccess(HttpServletRequest request, HttpServletResponse response, Method method) {
		Secured secured = method.getAnnotation(Secured.class);

		User user = RequestContext.getUser();
		boolean denied = true;
		if (user != null) {
			denied = !hasRequiredRole(secured, user) || !newAccessChecker(secured.handler()).authorize(request, secured.tags());
		}

		if (denied) {
			AccessGuard.redirect(request, response, secured.description());
		}
		return denied;
	}

	private static boolean hasRequiredRole(Secured secured, User user) {
		Role[] roles = secured.roles();
		// An empty roles array lets any signed-in user pass. Otherwise one match is enough: for
		// roles {A, B}, a user for whom Role.hasRole matches B passes.
		if (roles.length == 0) {
			return true;
		}
		
		for (Role role : roles) {
			if (Role.hasRole(user.getRole(), role)) {
				return true;
			}
		}
		
		return false;
	}

	@SneakyThrows
	private boolean checkPublicAccess(HttpServletRequest request, HttpServletResponse response, Method method) {
		Access securable = method.getAnnotation(Access.class);

		// Authorizes with null tags. On denial, a handler whose getAllowed() is true produces a
		// 404. Otherwise an anonymous user is redirected to the annotation's name, and a signed-in
		// user sees the not-accessible page.
		BaseAccessHandler2 handler = newAccessChecker(securable.handler());
		boolean denied = !handler.authorize(request, null);

		if (denied) {
			if (handler.getAllowed()) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
			else {
				User user = RequestContext.getUser();
				if (user == null) {
					AccessGuard.redirect(request, response, securable.name());
				}
				else {
					AccessGuard.showNotAccessible(request, response);
				}
			}
		}
		return denied;
	}

	/**
	 * A new checker is created on each call through its no-argument constructor; any failure to
	 * create it is rethrown as a RuntimeException.
	 */
	private static BaseAccessHandler2 newAccessChecker(Class clazz) {
		BaseAccessHandler2 checker;
		try {
			checker = (BaseAccessHandler2)clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return checker;
	}
}
