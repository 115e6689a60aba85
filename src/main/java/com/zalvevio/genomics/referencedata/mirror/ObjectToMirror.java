/*
 * Value object that names an object to mirror by folder path and name. Equality, hashing and the
 * slash-joined text all use both parts.
 */
package com.zalvevio.genomics.referencedata.mirror;

import java.util.ArrayList;
import java.util.List;

/**
 * An object to copy between reference locations: its folder path and its name.
 */
public class ObjectToMirror {

	private final List<String> path;
	private final String name;

	public ObjectToMirror(List<String> path, String name) {
		// The path is copied, so later changes to the caller's list do not alter this key or its
		// hash.
		this.path = new ArrayList<>(path);
		this.name = name;
	}

	public List<String> getPath() {
		// Returns the internal list itself, so changing it changes equals and hashCode.
		return path;
	}

	public String getName() {
		return name;
	}

	/**
	 * The folder path followed by the name.
	 */
	public String[] getPathPlusName() {
		List<String> result = new ArrayList<>(path);
		result.add(name);
		return result.toArray(new String[0]);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ObjectToMirror && path.equals(((ObjectToMirror) obj).path) && name.equals(((ObjectToMirror) obj).name);
	}

	@Override
	public int hashCode() {
		return path.hashCode() * 31 + name.hashCode();
	}

	@Override
	public String toString() {
		// Example: path [a, b] with name c gives "a/b/c"; an empty path gives just "c".
		return String.join("/", getPathPlusName());
	}
}
