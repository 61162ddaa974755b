package com.zensario.base.tool.event;

public enum EventState {
	
	READ, // event has already been seen
	UNREAD, // new event
	NONE; // kept without notifying anyone
	
}
