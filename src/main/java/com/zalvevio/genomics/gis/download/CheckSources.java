/*
 * Holds one or more download sources together with a checked flag, a display name and a callback,
 * so a selectable list entry can be built around them. Equality and hashing use only the source
 * collection, so flipping the flag or renaming leaves a stored instance findable.
 */
package com.zalvevio.genomics.gis.download;

import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.clc.download.Source;

import java.util.Collection;

public final class CheckSources {
	
	private final Collection<Source> sources;
	private final DownloadGenomeModelCallback callback;
	private boolean checked;
	private String name;

	
	public CheckSources(Source source, boolean checked, DownloadGenomeModelCallback callback) {
		// Wraps the single source in a list so both constructors share one path.
		this(CreateList.of(source), checked, callback);
	}

	
	public CheckSources(Collection<Source> source, boolean checked, DownloadGenomeModelCallback callback) {
		this.sources = source;
		this.checked = checked;
		this.callback = callback;
		// The name defaults to the first source's name; an empty collection makes next() throw
		// NoSuchElementException.
		name = source.iterator().next().getName();
	}

	
	@Override
	public String toString() {
		return name + " => " + sources;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((sources == null) ? 0 : sources.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CheckSources other = (CheckSources) obj;
		if (sources == null) {
			if (other.sources != null)
				return false;
		} else if (!sources.equals(other.sources))
			return false;
		return true;
	}


	public void setName(String name) {
		this.name = name;
	}


	public boolean isChecked() {
		return checked;
	}


	public Collection<Source> getSources() {
		return sources;
	}

	
	public void flipChecked() {
		this.checked = !this.checked;
	}

	
	public DownloadGenomeModelCallback getCallback() {
		return callback;
	}


	public String getName() {
		return name;
	}

	
}
