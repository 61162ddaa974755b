package com.zensario.task.domain;

/**
 * Where categories are listed: on the user's own desk, or in a channel.
 */
public enum DeskMode {
	DESK,
	CHANNEL
}
