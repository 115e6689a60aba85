// Stand-in for the expression import engine: reads one expression value per region from a CSV file.
package com.zalvevio.genomics.base.algo.expression;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.ExpressionTrack;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExpressionTrackImportAlgo extends StandInAlgo {
    public ExpressionTrackImportAlgo(ApplicationContext context) {
        super(context, "Import Expression Data", "import_expression_data_algo", ExpressionTrackImportParameters::new);
    }

    /** Rows of Name, Chromosome, Start, End and Value, one-based and inclusive; the genome ends with the last region. */
    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        File file = new ExpressionTrackImportParameters(getParameters()).file.get();
        List<String[]> rows = new ArrayList<>();
        Map<String, Long> lengths = new LinkedHashMap<>();
        try {
            List<String> lines = Files.readAllLines(file.toPath());
            for (int i = 1; i < lines.size(); i++) {
                String[] f = lines.get(i).split(",");
                if (f.length < 5) {
                    throw new AlgoException("Line " + (i + 1) + " of " + file.getName() + " has fewer than 5 columns");
                }
                rows.add(f);
                lengths.merge(f[1].trim(), Long.parseLong(f[3].trim()), Math::max);
            }
        } catch (IOException | NumberFormatException e) {
            throw new AlgoException("Cannot read " + file.getName() + ": " + e.getMessage(), e);
        }
        List<Chromosome> chromosomes = new ArrayList<>();
        lengths.forEach((name, length) -> chromosomes.add(new Chromosome(name, length)));
        Genome genome = new Genome(chromosomes);
        String name = file.getName().replaceFirst("\\.[^.]*$", "");
        ExpressionTrack track = new ExpressionTrack(name, genome);
        for (String[] f : rows) {
            track.addItem(genome.getChromosome(f[1].trim()), new TrackItem<>(Long.parseLong(f[2].trim()) - 1, Long.parseLong(f[3].trim()), Double.valueOf(f[4].trim())));
        }
        return List.of(track);
    }
}
