/*
 * Keeps a process-wide registry of in-memory byte buffers keyed by name, created on first request.
 * Names can be removed one at a time, by substring or all at once. A separate set records excluded
 * lowercase names and is not linked to the registry.
 */
package com.zensario.base.tool.buffer;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

public final class NamedBuffer {
	private static Map<String, NamedBuffer> buffers = new ConcurrentHashMap<>();
	private static Set<String> excludedNames = new HashSet<>();

	public static Collection<String> names() {
		// This is a live view of the keys and reflects later additions and removals.
		return buffers.keySet();
	}

	public static boolean containsBuffer(String name) {
		return buffers.containsKey(name);
	}

	public static NamedBuffer getOrCreate(String name) {
		// computeIfAbsent creates at most one buffer per name, even when callers race.
		return buffers.computeIfAbsent(name, key -> new NamedBuffer());
	}

	public static void remove(String name) {
		if (name == null) {
			return;
		}
		buffers.remove(name);
	}

	//Removing every buffer whose name contains the passed name
	public static void removeMatching(String name) {
		if (name == null) {
			return;
		}
		// Removal during this loop is allowed by ConcurrentHashMap's iterator. Passing "abc"
		// removes "abc", "xabc" and "abcd".
		for (String nameKey : buffers.keySet()) {
			if (nameKey.contains(name)) {
				buffers.remove(nameKey);
			}
		}
	}

	public static void exclude(String lowercaseName) {
		excludedNames.add(lowercaseName);
	}

	public static boolean isExcluded(String lowercaseName) {
		return excludedNames.contains(lowercaseName);
	}

	public static void clearAll() {
		buffers.clear();
	}
	
	private ByteArrayOutputStream stream = new ByteArrayOutputStream();

	private NamedBuffer() {
	}

	/**
	 * OutputStream.write(byte[]) declares IOException; SneakyThrows lets it pass through without a
	 * throws clause.
	 */
	@SneakyThrows
	public final void write(byte[] data) {
		stream.write(data);
	}

	/**
	 * Each call returns a new array with everything written so far.
	 */
	public final byte[] toByteArray() {
		return stream.toByteArray();
	}
}
