package com.zalvevio.genomics.referencedata.bundle;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * The name and URL for an object that can be bundled,
 * together with the path of containers leading to it.
 */
public class ObjectToBundle {

	private final String name;
	private final String url;
	private final List<String> path;

	/**
	 * The path list is stored, not copied, so later changes made by the caller show through
	 * getPath.
	 */
	public ObjectToBundle(String name, String url, List<String> path) {
		this.name = name;
		this.url = url;
		this.path = path;
	}

	public ObjectToBundle(String name, String url) {
		this(name, url, Collections.<String>emptyList());
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * @return the path leading up to this, but not including the object itself
	 */
	public List<String> getPath() {
		return path;
	}

	/**
	 * Compares name, url and path by value, including path order. The argument must not be null.
	 */
	public boolean isSameAs(ObjectToBundle that) {
		return new EqualsBuilder()
			.append(this.name, that.name)
			.append(this.url, that.url)
			.append(this.path, that.path)
			.isEquals();
	}


	@Override
	public String toString() {
		return name + " at " + url;
	}

}
