/*
 * Names the two entry kinds a topic tree distinguishes.
 */
package com.zensario.topic.domain;

public enum TopicType {
	TOPIC,
	DIRECTORY;
}
