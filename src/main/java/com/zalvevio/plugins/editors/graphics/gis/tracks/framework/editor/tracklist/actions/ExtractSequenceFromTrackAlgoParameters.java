/*
 * Describes and checks the single parameter of sequence extraction: a boolean extract-annotations
 * option that defaults to true. A custom key checker leaves every other key to the default
 * checker. It enables extract-annotations only when a selection has been set through setSelection
 * and that selection's object is a TrackList. Otherwise it writes false into the parameters and
 * reports the key as disabled. The checker's validate method reports nothing.
 */
package com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions;

import com.zalvevio.api.base.algorithm.ParameterValidationHandler;
import com.zalvevio.api.base.algorithm.parameter.AlgoInputSelection;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKeyBuilder;
import com.zalvevio.api.base.algorithm.parameter.keys.CachingKeyChecker;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyChecker;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyContainer;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackList;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.selection.TrackSelection;

import java.util.Collection;
import java.util.Set;

class ExtractSequenceFromTrackAlgoParameters extends AlgoParametersInterpreter {

	public ExtractSequenceFromTrackAlgoParameters( AlgoParameters param ) {
		super(param);
		// Instance field initializers run right after super(param), so extractAnnotations already
		// exists when the container is built around it.
		this.keys = new KeyContainer(new Key[] { (Key) extractAnnotations });
	}
	
	/**
	 * Contains only extractAnnotations, so getKeyObjects, getKeys and setToDefault each act on
	 * that one key.
	 */
	private final KeyContainer keys;
	
	/**
	 * The keys
	 */
	public final BooleanKey extractAnnotations =
		((BooleanKeyBuilder) Keys
			.newBooleanKey(this, "extract-annotations") //$NON-NLS-1$
			.defaultsTo(true)
			.describedAs("If the sequence track is part of a track list, this option will add overlapping annotations to the output sequence.") //$NON-NLS-1$
			.inGroup(ParameterGroup.OUTPUT_OPTIONS)
			.labelled("Extract annotations") //$NON-NLS-1$
			.optional())
			.done();
		
	@Override
	public Collection<Key<?>> getKeyObjects( ) {
		return keys.getKeys();
	}
	
	/**
	 * Null unless setSelection is called, and while it is null the checker disables the
	 * annotations option.
	 */
	private TrackSelection<?> selection = null;
	
	/**
	 * Must be called before the checker's isEnabled is asked about extractAnnotations, or the
	 * option is turned off.
	 */
	void setSelection(final TrackSelection<?> sel ) {
		selection = sel;
	}
	
	public Set<String> getKeys( ) {
		return keys.getKeySet();
	}

	public void setToDefault( ) {
		keys.setToDefault();
	}

	public String getClassKey( ) {
		return "extract_sequence_from_track_algo_parameters";
	}

	@Override
	public KeyChecker createKeyChecker( ApplicationContext c ) {
		// The default checker is captured once so that keys other than extractAnnotations keep
		// their usual enabled state.
		final KeyChecker defaultKeyChecker = super.createKeyChecker(c);
		
		return new CachingKeyChecker(getAlgoParameters()) {

			// The empty body means this checker reports no validation problem for any key.
			public void validate( Collection<? extends Key<?>> keys,
					AlgoInputSelection algoInputSelection, ParameterValidationHandler handler, Activity activity ) throws InterruptedException {
			}

			@Override
			public boolean isEnabled( Key<?> key, AlgoInputSelection algoInputSelection, Activity activity ) throws InterruptedException {
				// Keys are matched by their string key, not by object identity.
				if( !key.getKey().equals(ExtractSequenceFromTrackAlgoParameters.this.extractAnnotations.getKey())) {
					return defaultKeyChecker.isEnabled(key, algoInputSelection, activity);
				} else {
					// The option follows the default checker only when the selection lives on a
					// TrackList.
					if( ExtractSequenceFromTrackAlgoParameters.this.selection != null && ExtractSequenceFromTrackAlgoParameters.this.selection.getObject() instanceof TrackList )
						return defaultKeyChecker.isEnabled(key, algoInputSelection, activity);
					else {
						// Annotations can only be extracted from a track list
						ExtractSequenceFromTrackAlgoParameters.this.extractAnnotations.put(false);
						// Besides disabling the option, the stored value is set to false, so the
						// algorithm skips feature extraction even though the default is true.
						return false;
					}
				}
			}
			
		};
	}

}
