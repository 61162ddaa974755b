/*
 * Login record built from a user's id and numeric role.
 */
package com.zensario.base.tool.login;

import com.zensario.base.domain.User;
import com.zensario.model.Model;

import org.apache.commons.lang3.StringUtils;

public class Login extends Model {

	private static final long serialVersionUID = -8638207256426861132L;

	private String userid;
	private String role;
	private long roleValue;

	public Login(){
	}

	Login(User user){
		this.userid = user.getUserid();
		this.roleValue = user.getRole();
	}

	public String getUserid(){
		return this.userid;
	}

	/**
	 * Returns the stored role text when it is not blank; otherwise a temporary User is given the
	 * numeric role to produce its display name.
	 */
	public String getRole(){
		if(StringUtils.isNotBlank(this.role))
			return this.role;
		User user = new User();
		user.setRole(this.roleValue);
		return user.getRoleDisplay();
	}

}
