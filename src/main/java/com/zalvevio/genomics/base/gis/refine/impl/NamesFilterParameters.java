/*
 * Exposes a list of names and a keep-or-remove flag over the given AlgoParameters. Plain getters
 * and setters read and write both through their keys, so callers need not touch the keys directly.
 */
package com.zalvevio.genomics.base.gis.refine.impl;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;

import java.util.List;

/**
 * Parameters of Filter Annotations on Name: the names, and whether the annotations with those names are
 * kept or removed.
 */
public class NamesFilterParameters extends AlgoParametersInterpreter {

	/**
	 * A multiplicity starting at 0, together with optional(), lets the list be empty or unset.
	 * There is no upper limit below Integer.MAX_VALUE.
	 */
	public final StringKey names = Keys.newStringKey(this, "names")
			.labelled("Annotation names")
			.withMultiplicity(0, Integer.MAX_VALUE)
			.optional()
			.done();

	/**
	 * Defaults to false, so the matched names are kept unless this is set. The key is
	 * "filter-away-matched".
	 */
	public final BooleanKey filterAwayNamesMatched = Keys.newBooleanKey(this, "filter-away-matched")
			.labelled("Filter away names matched")
			.defaultsTo(false)
			.done();

	public NamesFilterParameters(AlgoParameters parameters) {
		super(parameters);
	}

	@Override
	public String getClassKey() {
		return "names_filter";
	}

	/**
	 * Reads every stored value through the key.
	 */
	public List<String> getNames() {
		return names.getAll();
	}

	/**
	 * Writes the given list through the key in one call.
	 */
	public void setNames(List<String> values) {
		names.putAll(values);
	}

	/**
	 * Returns the default of false when nothing is stored.
	 */
	public boolean getFilterAwayNamesMatched() {
		return filterAwayNamesMatched.get();
	}

	public void setFilterAwayNamesMatched(boolean filterAway) {
		filterAwayNamesMatched.put(filterAway);
	}
}
