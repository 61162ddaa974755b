/*
 * Fixed point values for each kind of action, read through get; an answer is worth 100 and a view
 * 1.
 */
package com.zensario.task.domain;

public enum Point {

    VIEW(1), ANSWER(100), VOTE(20), ANSWER_VOTE(5);
    
    private int value;
    
    Point(int value) {
        this.value = value;
    }
    
    public final int get() {
        return value;
    }
    
}
