// Stand-in for the QC for Read Mapping engine: counts, coverage and contig lengths of each mapping.
package com.zalvevio.genomics.base.algo.mappingreport;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.interpreters.MappingReportParameters;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.report.Report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MappingReportAlgo extends StandInAlgo {
    public MappingReportAlgo(ApplicationContext context) {
        super(context, "QC for Read Mapping", "mapping_report_algo", MappingReportParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        MappingReportParameters p = new MappingReportParameters(getParameters());
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            ReadMappingObject m = (ReadMappingObject) input;
            Report report = new Report(m.getName() + " (report)");
            GeneralClcTabular.Builder table = GeneralClcTabular.createBuilder(m.getName() + " (per reference)", "Statistics for each reference",
                    new String[]{"Reference", "Length", "Reads", "Average coverage", "Zero coverage positions"});
            long bases = 0;
            long length = 0;
            int longContigs = 0;
            int shortContigs = 0;
            for (int r = 0; r < m.getReferences().size(); r++) {
                int[] coverage = coverage(m, r);
                long sum = 0;
                int zero = 0;
                int reads = 0;
                for (int c : coverage) {
                    sum += c;
                    zero += c == 0 ? 1 : 0;
                }
                for (ReadMappingObject.MappedRead read : m.getReads()) {
                    reads += read.getReference() == r ? 1 : 0;
                }
                bases += sum;
                length += coverage.length;
                longContigs += coverage.length >= p.longContigsThreshold.get() ? 1 : 0;
                shortContigs += coverage.length <= p.shortContigsThreshold.get() ? 1 : 0;
                table.addRow(new Serializable[]{m.getReferences().get(r).getName(), coverage.length, reads,
                        coverage.length == 0 ? 0.0 : (double) sum / coverage.length, zero});
            }
            report.addLine("Summary", "References: " + m.getReferences().size());
            report.addLine("Summary", "Reference length: " + length);
            report.addLine("Summary", "Mapped reads: " + m.getReads().size());
            report.addLine("Summary", String.format(Locale.ROOT, "Average coverage: %.2f", length == 0 ? 0.0 : (double) bases / length));
            if (m.isDeNovo()) {
                report.addLine("Contigs", "Long contigs: " + longContigs);
                report.addLine("Contigs", "Short contigs: " + shortContigs);
            }
            outputs.add(report);
            if (p.createPerReferenceTable.get()) {
                outputs.add(table.finish());
            }
        }
        return outputs;
    }
}
