/*
 * Pairs a customer id with a server id as a Model; two setters fill its fields, and it has no
 * getters of its own.
 */
package com.zensario.home.domain;

import com.zensario.model.Model;

/**
 * A server id registered for a customer (AppHelper.registerServerId).
 */
public class ServerId extends Model {

	private static final long serialVersionUID = 1L;

	private String customerId;
	private String serverId;

	public final void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public final void setServerId(String serverId) {
		this.serverId = serverId;
	}
}
