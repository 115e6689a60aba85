/*
 * Checks a list of statistical comparisons for repeats and for differing feature sets. Every
 * problem is reported as a message, rather than stopping at the first, and an empty list reports
 * nothing.
 */
package com.zalvevio.plugins.rnaseq.algo;

import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.free.datatypes.bioinformatics.experiment.StatisticalComparison;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks that statistical comparisons can be shown together in one Venn diagram: each is chosen
 * once, and all compare the same features.
 */
public final class CreateStatisticalComparisonCollectionValidator {

    private CreateStatisticalComparisonCollectionValidator() {
    }

    /**
     * Puts a message in errorMessages for each problem found; none means the comparisons fit together.
     */
    public static void validate(List<StatisticalComparison> comparisons, Target<String> errorMessages) {
        Set<StatisticalComparison> seen = new LinkedHashSet<>();
        Set<String> features = null;
        String firstName = null;
        for (StatisticalComparison comparison : comparisons) {
            // Repeats are found with the comparisons' own equals. A repeat is reported and
            // skipped, so it is not also checked for features.
            if (!seen.add(comparison)) {
                errorMessages.put(comparison.getName() + " is already selected");
                continue;
            }
            // Features are gathered into a set, so their order and any repeats within one
            // comparison's results do not matter.
            Set<String> own = new LinkedHashSet<>();
            for (StatisticalComparison.Result r : comparison.getResults()) {
                own.add(r.getFeature());
            }
            // The first distinct comparison sets the reference feature set, and each later one is
            // compared with it, not with its neighbour. Example: A{x,y}, B{y,x} and C{x} report
            // only C.
            if (features == null) {
                features = own;
                firstName = comparison.getName();
            } else if (!features.equals(own)) {
                errorMessages.put(comparison.getName() + " does not compare the same features as " + firstName);
            }
        }
    }
}
