/*
 * Checks a candidate password with TopicUtils.checkComplexity and returns the result code as JSON
 * {"code": result}; "ok" means it passed.
 */
package com.zensario.base.controller;

import com.zensario.topic.TopicUtils;

@Route("/password")
public class PasswordController extends RequestController {

  public void isComplexPassword() {
    
    String password = getParameter("password");
    
    String result = new TopicUtils().checkComplexity(password);
    
    writeJsonObject(j -> j.put("code", result));
  }
}
