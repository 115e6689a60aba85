/*
 * Immutable name-and-path value for the reference data set dialog. It is created only through
 * newInstance and compared by both fields.
 */
package com.zalvevio.genomics.referencedataset.dialog.modelobjects;

import java.util.Objects;

/**
 * One item of a reference data element in the dialog model: its name and its path.
 */
public final class ElementItem {

	private final String name;
	private final String path;

	private ElementItem(String name, String path) {
		this.name = name;
		this.path = path;
	}

	/**
	 * The only way to create an item, because the constructor is private.
	 */
	public static ElementItem newInstance(String name, String path) {
		return new ElementItem(name, path);
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object obj) {
		// Either field may be null: two items with null names and equal paths are equal.
		return obj instanceof ElementItem && Objects.equals(name, ((ElementItem) obj).name) && Objects.equals(path, ((ElementItem) obj).path);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, path);
	}
}
