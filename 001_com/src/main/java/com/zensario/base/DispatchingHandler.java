/*
 * Dispatches a logged-in user's request to a controller method chosen by servlet path, running
 * annotation-driven checks before it invokes that method. The root paths go to main.jsp. Otherwise
 * ControllerRegistry builds a controller, binds it to the request and response, and reflection
 * picks the method. Cookie attributes are adjusted first, then the license, role-based and
 * checker-only gates run in that order, and the first gate that writes a response ends handling.
 * Unknown paths get a 404, and every Throwable is rethrown unchecked.
 */
package com.zensario.base;

import com.zensario.AppType;
import com.zensario.base.controller.AccessChecker;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.AccessControl3;
import com.zensario.base.controller.ControllerRegistry;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.RuntimeMarker;
import com.zensario.base.controller.Tagged;
import com.zensario.base.domain.AppLicenseChecker;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.html.LicenseRenderer;
import com.zensario.base.license.InvalidLicenseType;
import com.zensario.base.license.License;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.base.tool.annotation.NoTransaction;

import java.lang.reflect.Method;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public class DispatchingHandler implements RequestHandler {
	
	private Logger log = Logger.getLogger(DispatchingHandler.class.getName());
	
	@Override
	public final void service(final HttpServletRequest request, final HttpServletResponse response) {
		try {
			final String path = request.getServletPath();
			if (path.equals("/") || path.equals("/!")) {
				request.getRequestDispatcher("/main.jsp").forward(request, response);
				return;
			}
			final RequestController controller = ControllerRegistry.createController(path);
			
			if (controller != null) {
				final RequestController controller1 = controller;
				controller1.bind(request, response);
				try {
					final Class< ? extends RequestController> clazz = controller1.getClass();
					Method method = null;
					// RuntimeMarker classes always run load, whatever the path. Other classes use
					// the method name the registry derives from the path. A missing public no-arg
					// method lands in the NoSuchMethodException branch, which calls
					// controller.missing().
					if (clazz.isAnnotationPresent(RuntimeMarker.class)) {
						method = clazz.getMethod("load");
					} else {
						method = clazz.getMethod(ControllerRegistry.resolveMethodName(request.getServletPath()));
					}
					final String path1 = request.getServletPath();
					if (method.isAnnotationPresent(Tagged.class)) {
						// Adds cross-site attributes to the current Set-Cookie header. A blank
						// header becomes "SameSite=None; Secure", "sid=1" becomes "sid=1; Secure;
						// SameSite=None", and "sid=1; Secure" only gains "; SameSite=None".
						String setCookie = response.getHeader("Set-Cookie");
						if (StringUtils.isBlank(setCookie)) {
							setCookie = "SameSite=None; Secure";
							response.setHeader("Set-Cookie", setCookie);
						} else {
							if (!setCookie.contains("Secure")) {
								setCookie += "; Secure";
							}
							setCookie += "; SameSite=None";
							response.setHeader("Set-Cookie", setCookie);
						}
					}
					if (method.isAnnotationPresent(LicensedMethod.class)) {
						LicensedMethod check = method.getAnnotation(LicensedMethod.class);
						// With no license registered under the annotation's value, the check
						// passes. An expired trial or an exceeded user limit forwards to
						// invalid_license.jsp with the matching message. The value is upper-cased
						// to find its AppType, so a name with no constant throws
						// IllegalArgumentException, which the outer catch rethrows.
						License l = AppRegistry.getLicense(check.value());
						boolean error = false;
						if (l != null) {
							if (l.isTrialExpired()) {
								request.setAttribute("renderer", new LicenseRenderer());
								request.setAttribute("msg", InvalidLicenseType.TRIAL_PERIOD_END.getMsg());
								RequestDispatcher rd = request.getRequestDispatcher("/base/invalid_license.jsp");
								rd.forward(request, response);
								error = true;
							} else {
								AppLicenseChecker checker = new AppLicenseChecker();
								AppType type = AppType.valueOf(StringUtils.upperCase(check.value())); 
								if (!checker.isWithinLicenseLimit(type)) {
									request.setAttribute("renderer", new LicenseRenderer());
									request.setAttribute("msg", InvalidLicenseType.EXCEED_USER_LIMIT.getMsg());
									RequestDispatcher rd = request.getRequestDispatcher("/base/invalid_license.jsp");
									rd.forward(request, response);
									error = true;
								}
							}
						}
						if (error) {
							log.info(new StringBuilder("trial_check_fail : ").append(path1).toString());
							return;
						}
					}
					
					if (method.isAnnotationPresent(AccessControl2.class)) {
						// error starts true and is cleared only when the user is present, holds
						// one of the required roles and passes the handler's check on the
						// annotation's tags. Every other outcome goes through requireAccess and
						// stops dispatch.
						boolean error = true;
						AccessControl2 annotation = method.getAnnotation(AccessControl2.class);
						User user = RequestContext.getCurrentUser();
						if (user == null) {
							AccessHelper.requireAccess(request, response, annotation.message());
						} else {
							if (hasRequiredRole(annotation, user) == false) {
								AccessHelper.requireAccess(request, response, annotation.message());
							} else {
								AccessChecker checker = instantiate(annotation.handler());
								if (checker.check(request, annotation.tags()) == false) {
									AccessHelper.requireAccess(request, response, annotation.message());
								} else {
									error = false;
								}
							}
						}
						if (error) {
							log.info(new StringBuilder("access_fail : ").append(path1).toString());
							return;
						}
					}
					
					if (method.isAnnotationPresent(AccessControl3.class)) {
						boolean error = true;
						AccessControl3 annotation = method.getAnnotation(AccessControl3.class);
						AccessChecker checker = instantiate(annotation.handler());
						// This checker-only gate passes no tags. If the check fails, a hidden
						// checker answers 404, anonymous users go through requireAccess with the
						// annotation's description, and logged-in users get 401.
						if (checker.check(request, null)) {
							error = false;
						} else if (checker.isHidden()) {
							response.sendError(HttpServletResponse.SC_NOT_FOUND);
						} else if (RequestContext.getCurrentUser() == null) {
							AccessHelper.requireAccess(request, response, annotation.description());
						} else {
							AccessHelper.sendUnauthorized(response);
						}
						if (error) {
							log.info(new StringBuilder("public_access_fail : ").append(path1).toString());
							return;
						}
					}
					
					// Set before invocation so connections the method opens use this revision number.
					if (method.isAnnotationPresent(QueryTimeout.class)) {
						RequestContext.setRevisionNumber(method.getAnnotation(QueryTimeout.class).timeout());
					}
					
					// Methods marked NoTransaction run between begin and commit. Any Throwable
					// rolls back and is wrapped in ServletException, and end runs in every case.
					if (method.isAnnotationPresent(NoTransaction.class)) {
						final TransactionManager manager = RequestContext.getTransaction();
						try {
							manager.begin();
							method.invoke(controller1);
							manager.commit();
						} catch (Throwable e) {
							manager.rollback();
							throw new ServletException(e);
						} finally {
							manager.end();
						}
					} else {
						method.invoke(controller1);
					}
				} catch (NoSuchMethodException e) {
					controller.missing();
				}
			} else {
				// When no controller matches, paths ending in .jsp raise IllegalAccessException
				// instead of getting a 404.
				if (path.endsWith(".jsp")) {
					throw new IllegalAccessException(".jsp is not allowed");
				}
				log.info(new StringBuilder("not_found : ").append(path).toString());
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * An empty roles array admits any logged-in user; otherwise one role accepted by Role.hasRole
	 * is enough.
	 */
	private static boolean hasRequiredRole(final AccessControl2 annotation, final User user) {
		Role[] roles = annotation.roles();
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
	
	/**
	 * The checker class needs an accessible no-arg constructor, and any reflection failure becomes
	 * a RuntimeException.
	 */
	private static AccessChecker instantiate(final Class< ? extends AccessChecker> clazz) {
		try {
			return clazz.newInstance();
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}	

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original Throwable is thrown unchanged.
		// Callers write "throw rethrow(e)" so the compiler sees that the branch ends.
		throw (T) thrown;
	}

}
