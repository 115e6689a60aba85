/*
 * Reads organism definitions from a list of configuration locations in order, merging the results.
 * Connection failures and parse errors are collected per location instead of stopping the loop.
 * Callers invoke run and then read the getters, which return the live internal collections.
 */
package com.zalvevio.genomics.gis.download;

import com.zalvevio.api.base.math.misc.DoubleString;
import com.zalvevio.api.clc.download.configuration.ConfigurationLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConfigurationRetriever implements Runnable {

	
	private final List<ConfigurationLocation<ConfiguredSourceOrganism>> configurationLocations;
	/**
	 * Duplicates collapse by organism alone, and HashSet.addAll keeps an existing equal element,
	 * so the first location that supplies an organism wins.
	 */
	private final Set<ConfiguredSourceOrganism> sourceOrganisms = new HashSet<ConfiguredSourceOrganism>();

	private final Set<String> connectionErrors = new HashSet<String>();
	private final Collection<Exception> exceptions = new ArrayList<Exception>();
	private final List<DoubleString> parseErrors = new ArrayList<DoubleString>();

	public ConfigurationRetriever(List<ConfigurationLocation<ConfiguredSourceOrganism>> configurationLocations) {
		this.configurationLocations = configurationLocations;
	}

	@Override
	public void run() {
		for (ConfigurationLocation<ConfiguredSourceOrganism> each : configurationLocations) {
			try {
				List<ConfiguredSourceOrganism> retrieved = each.retrieve();
				sourceOrganisms.addAll(retrieved);
			} catch (RuntimeException e) {
				connectionErrors.addAll(each.getConnectionErrors());
				exceptions.addAll(each.getConnectionExceptions());
			}

			// Parse errors are gathered whether or not retrieve threw.
			List<DoubleString> curParseErrors = each.getParseErrors();
			if (curParseErrors.size() > 0) {
				parseErrors.addAll(curParseErrors);
			}
		}
	}

	public Set<String> getConnectionErrors() {
		return connectionErrors;
	}

	public Collection<Exception> getExceptions() {
		return exceptions;
	}

	public List<DoubleString> getParseErrors() {
		return parseErrors;
	}

	public Set<ConfiguredSourceOrganism> getSourceOrganisms() {
		return sourceOrganisms;
	}
}
