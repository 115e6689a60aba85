/*
 * Holds a caption, a list of data sets fixed at construction, and a name-to-value annotation map.
 * Annotations can be added later by name, with or without a value. The group never reports
 * sub-groups.
 */
package com.zalvevio.genomics.base.referencedata;

import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.ReferenceDataSetGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A captioned group of data sets, without sub-groups, that carries named annotations.
 */
public class DefaultReferenceDataSetGroup implements ReferenceDataSetGroup {

	private final String caption;
	private final List<ReferenceDataSet> dataSets;
	/**
	 * Keeps annotations in insertion order. A null value marks an annotation that has no value.
	 */
	private final Map<String, String> annotations = new LinkedHashMap<>();

	public DefaultReferenceDataSetGroup(String caption, Collection<? extends ReferenceDataSet> dataSets) {
		this.caption = caption;
		// Copied, so later changes to the caller's collection do not reach this group.
		this.dataSets = new ArrayList<>(dataSets);
	}

	@Override
	public String getCaption() {
		return caption;
	}

	@Override
	public Collection<? extends ReferenceDataSet> getDataSets() {
		// Returns the group's own list, not a copy.
		return dataSets;
	}

	@Override
	public Collection<? extends ReferenceDataSetGroup> getSubGroups() {
		return Collections.emptyList();
	}

	/**
	 * An annotation without a value.
	 */
	public void addAnnotation(String name) {
		// After this call, hasAnnotation is true while getAnnotationValue returns null, the same
		// value an absent name gives. Use hasAnnotation to tell the two cases apart.
		annotations.put(name, null);
	}

	public void putAnnotationValue(String name, String value) {
		// Replaces any earlier value under the same name. The name keeps its original place in the
		// order.
		annotations.put(name, value);
	}

	public boolean hasAnnotation(String name) {
		return annotations.containsKey(name);
	}

	public String getAnnotationValue(String name) {
		return annotations.get(name);
	}

	@Override
	public String toString() {
		// Uses the list's own toString, for example "Genes [a, b]".
		return caption + " " + dataSets;
	}
}
