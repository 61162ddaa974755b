/*
 * Callback interface that receives one User per call to accept.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.User;

public interface UserCallback {

  public void accept(User user);
}
