package com.zensario.base.controller;

@Route(path="/hello")
public final class HelloController extends BaseController {

    @Override
    public final void load() {
        forward("/hello.jsp");
    }

    public final void call() {
        writeText("Hello, " + getParameter("name"));
    }
}
