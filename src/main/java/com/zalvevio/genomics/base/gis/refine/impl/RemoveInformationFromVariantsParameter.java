/*
 * Exposes a list of annotation names and a RemoveType choice over the given AlgoParameters.
 * Together they decide whether the listed names are dropped or are the only ones kept.
 */
package com.zalvevio.genomics.base.gis.refine.impl;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;

/**
 * Parameters of Remove Information from Variants: the annotation names, and whether they are the ones
 * removed or the only ones kept.
 */
public class RemoveInformationFromVariantsParameter extends AlgoParametersInterpreter {

	/**
	 * NEGATIVE removes the listed annotations; POSITIVE keeps only them.
	 */
	public enum RemoveType {
		/**
		 * Each constant carries the sentence that toString returns.
		 */
		NEGATIVE("Remove the listed annotations"),
		POSITIVE("Keep only the listed annotations");

		/**
		 * The text is shown in place of the constant name. valueOf still expects "NEGATIVE" or
		 * "POSITIVE".
		 */
		private final String text;

		RemoveType(String text) {
			this.text = text;
		}

		/**
		 * Anything that prints the enum shows this sentence, not the constant name.
		 */
		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * A multiplicity starting at 1 means at least one name must be given. The list has no upper
	 * limit below Integer.MAX_VALUE.
	 */
	public final StringKey annotationsToRemoveKey = Keys.newStringKey(this, "annotations")
			.labelled("Annotations")
			.withMultiplicity(1, Integer.MAX_VALUE)
			.done();

	/**
	 * NEGATIVE is the default, so the listed annotations are removed unless POSITIVE is chosen.
	 */
	public final EnumKey<RemoveType> removeTypeKey = Keys.newEnumKey(this, "remove-type", RemoveType.class)
			.labelled("Remove or keep")
			.defaultsTo(RemoveType.NEGATIVE)
			.done();

	public RemoveInformationFromVariantsParameter(AlgoParameters parameters) {
		super(parameters);
	}

	@Override
	public String getClassKey() {
		return "remove_information_from_variants";
	}
}
