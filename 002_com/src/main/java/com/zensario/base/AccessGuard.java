package com.zensario.base;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.model.ModelDao;
import com.zensario.model.Model;
import com.zensario.model.Condition;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

/**
 * Role checker, common role checker
 */
public class AccessGuard {
	/**
	 * Instances manage the access rows of one subject, keyed by its id.
	 */
	public Model subject;
	public boolean initialized;

	private AccessGuard() {}
	
	/**
	 * Save last path and forward or redirect to the given page
	 * 
	 * @param description target page path, "/" for the login page
	 */
	@SneakyThrows
	public static void redirect(HttpServletRequest request, HttpServletResponse response, String description) {
		// A null or empty description writes nothing to the response.
		if (StringUtils.isNotEmpty(description)) {
			// store service path in session
			User user = RequestContext.getUser();
			if (user == null) {
				// The return path is saved only for anonymous users.
				saveReturnPath(request);
			}
			
			// "/" stands for the login page.
			if (description.equals("/")) {
				String loginPath = RequestRoutingFilter.getLoginPage();
				description = loginPath;
			}
			
			// A .jsp target is forwarded on the server and keeps the request. Any other target
			// gets a client redirect, which starts a new request.
			if (description.endsWith(".jsp")) {
				RequestDispatcher dispatcher = request.getRequestDispatcher(description);
				dispatcher.forward(request, response);
			}
			else {
				// redirect
				response.sendRedirect(description);
			}
		}
	}
	
	private static void saveReturnPath(HttpServletRequest request) {
		User user = RequestContext.getUser();
		if (user == null) {
			String servletPath = request.getServletPath();
			// Creates a session if none exists. The path is kept under "path".
			HttpSession session = request.getSession();
			session.setAttribute("path", servletPath);
		}
	}
	
	/**
	 * Show not accessible page
	 */
	@SneakyThrows
	public static void showNotAccessible(HttpServletRequest request, HttpServletResponse response) {
		RequestDispatcher dispatcher = request.getRequestDispatcher("/base/not_accessible.jsp");
      	dispatcher.forward(request, response);	
	}

	public AccessGuard(Model subject) {
		this.subject = subject;
	}

	/**
	 * Grant access to the subject for the given accessors. Old records
	 * of the subject are removed on first grant.
	 */
	public void grantAccess(AccessControlType accessControlType, String[] accessorIds) {
		// The first grant on an instance deletes every row of the subject. Later grants on the
		// same instance only add rows, so several types can accumulate. A new instance starts
		// over.
		if (!initialized) {
			// cleanup before the update
			Condition condition = new Condition();
            condition.equalTo("SUBJECT", subject.getId());
            ModelDao.deleteWhere(AccessControl.class, condition);

    		initialized = true;
		}

		// A null list still clears on the first call, so granting with null first removes all
		// access.
		if (accessorIds != null) {
			for (String accessorId : accessorIds) {
				AccessControl acl = new AccessControl();
	    		acl.forAccessorId(accessControlType, subject, accessorId);
	    		acl.save2();
			}
		}	
	}

	/**
	 * This leaves initialized unchanged, so a first grant afterwards deletes again.
	 */
	public final void revokeAccess() {
		// remove all access records of the subject
		Condition condition = new Condition();
        condition.equalTo("SUBJECT", subject.getId());
        ModelDao.deleteWhere(AccessControl.class, condition);
	}
}
