package com.zensario.home.domain;

import com.zensario.model.Model;

/**
 * A kind of customer, listed by name (AppHelper.findCustomerTypes).
 */
public class CustomerType extends Model {

	private static final long serialVersionUID = 1L;
}
