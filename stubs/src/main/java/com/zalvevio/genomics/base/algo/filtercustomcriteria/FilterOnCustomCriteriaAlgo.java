// Stand-in for the Filter on Custom Criteria engine: keeps the track items whose values meet every condition.
package com.zalvevio.genomics.base.algo.filtercustomcriteria;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.base.workflow.migrate.WorkflowMigrateContributor;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.ExpressionTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterOnCustomCriteriaAlgo extends StandInAlgo {
    public FilterOnCustomCriteriaAlgo(ApplicationContext context) {
        super(context, "Filter on Custom Criteria", "identify_candidate_variants_algo", FilterOnCustomCriteriaParameter::new);
    }

    public static String getAllowedTypesDescription() {
        return "variant track, annotation track, expression track or statistical comparison track";
    }

    /** Saved steps of the tool under its former name, Identify Candidate Variants, keep their criteria. */
    public static WorkflowMigrateContributor getMigrationRoutine() {
        return new WorkflowMigrateContributor("identify_candidate_variants_action", 1.0);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        String criteria = new FilterOnCustomCriteriaParameter(getParameters()).criteria.get();
        List<String[]> conditions = new ArrayList<>();
        for (String c : criteria.split(";")) {
            String[] parts = c.trim().split("\\s*(<=|>=|!=|=|<|>)\\s*");
            String op = c.replaceAll(".*?(<=|>=|!=|=|<|>).*", "$1");
            if (parts.length != 2 || op.equals(c)) {
                throw new AlgoException("Cannot read the condition '" + c.trim() + "'; write it as 'Column >= value'");
            }
            conditions.add(new String[]{parts[0].trim(), op, parts[1].trim()});
        }
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            Track<?> track = (Track<?>) input;
            String name = track.getName() + " (filtered)";
            Track<Object> result = cast(input instanceof VariantTrack ? new VariantTrack(name, track.getGenome())
                    : input instanceof FeatureTrack ? new FeatureTrack(name, track.getGenome()) : new ExpressionTrack(name, track.getGenome()));
            for (Chromosome c : track.getGenome().getChromosomes()) {
                for (TrackItem<?> item : track.getItems(c)) {
                    if (meets(values(item), conditions)) {
                        result.addItem(c, new TrackItem<>(item.getStart(), item.getEnd(), item.get()));
                    }
                }
            }
            outputs.add(result);
        }
        return outputs;
    }

    @SuppressWarnings("unchecked")
    private static Track<Object> cast(Track<?> track) {
        return (Track<Object>) track;
    }

    /** The columns of an item, as a table view of the track shows them. */
    private static Map<String, String> values(TrackItem<?> item) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("Start", String.valueOf(item.getStart() + 1));
        values.put("End", String.valueOf(item.getEnd()));
        if (item.get() instanceof Variant) {
            Variant v = (Variant) item.get();
            values.put("Reference", v.getReference());
            values.put("Allele", v.getAllele());
            values.put("Count", String.valueOf(v.getCount()));
            values.put("Coverage", String.valueOf(v.getCoverage()));
            values.put("Frequency", String.valueOf(v.getFrequency()));
            for (String k : v.getAnnotationKeys()) {
                values.put(k, v.getAnnotation(k));
            }
        } else if (item.get() instanceof Feature) {
            Feature f = (Feature) item.get();
            values.put("Name", f.getName());
            values.put("Type", f.getType());
            values.putAll(f.getAnnotations());
        } else {
            values.put("Value", String.valueOf(item.get()));
        }
        return values;
    }

    private static boolean meets(Map<String, String> values, List<String[]> conditions) {
        for (String[] c : conditions) {
            String value = values.get(c[0]);
            if (value == null) {
                return false;
            }
            int compare;
            try {
                compare = Double.compare(Double.parseDouble(value), Double.parseDouble(c[2]));
            } catch (NumberFormatException e) {
                compare = value.compareTo(c[2]);
            }
            boolean ok;
            switch (c[1]) {
                case "<": ok = compare < 0; break;
                case "<=": ok = compare <= 0; break;
                case ">": ok = compare > 0; break;
                case ">=": ok = compare >= 0; break;
                case "!=": ok = compare != 0; break;
                default: ok = compare == 0;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
