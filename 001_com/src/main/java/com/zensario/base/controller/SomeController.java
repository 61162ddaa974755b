/*
 * Answers every load request with the plain text 'Hello World'.
 */
package com.zensario.base.controller;

/**
 * A sample controller
 */
@Route(value="/some")
public class SomeController extends RequestController {

    @Override
    public void load() {
        writeText("Hello World");
    }
}
