/*
 * Model record that carries a single subject string through a getter and setter.
 */
package com.zensario.book.search;

import com.zensario.model.Model;

public class IndexLog extends Model {

    private static final long serialVersionUID = -2583951886903507478L;

    private String subject;

    public String getSubject() {
        return subject;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }
}
