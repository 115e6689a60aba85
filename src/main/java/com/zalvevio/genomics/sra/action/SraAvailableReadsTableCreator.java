/*
 * Renders a list of available read structures as an HTML table, one row per structure with its
 * read, type caption, count, average length and length standard deviation.
 * generateAvailableReadStructuresHtml wraps the table in html tags, while
 * appendAvailableReadStructureTable writes into a caller's builder so the table can be embedded in
 * larger HTML.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.genomics.base.sra.search.SraAvailableReadStructure;

import java.util.List;
import java.util.Objects;

public class SraAvailableReadsTableCreator {
    private static final String AVAILABLE_READS_READ_CAPTION = "Read";
    private static final String AVAILABLE_READS_TYPE_CAPTION = "Type";
    private static final String AVAILABLE_READS_COUNT_CAPTION = "Number of reads";
    private static final String AVAILABLE_READS_AVG_LENGTH_CAPTION = "Average length";
    private static final String AVAILABLE_READS_STDDEV_LENGTH_CAPTION = "Std dev of length";

    public static String generateAvailableReadStructuresHtml(List<? extends SraAvailableReadStructure> availableReadStructures) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        appendAvailableReadStructureTable(availableReadStructures, sb);
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * An empty list yields a table holding only the header row; values are appended as they are,
     * with no HTML escaping.
     */
    public static void appendAvailableReadStructureTable(List<? extends SraAvailableReadStructure> availableReadStructures, StringBuilder sb) {
        sb.append("<table>");
        sb.append("<thead>");
        sb.append("<th>").append(AVAILABLE_READS_READ_CAPTION).append("</th>");
        sb.append("<th>").append(AVAILABLE_READS_TYPE_CAPTION).append("</th>");
        sb.append("<th>").append(AVAILABLE_READS_COUNT_CAPTION).append("</th>");
        sb.append("<th>").append(AVAILABLE_READS_AVG_LENGTH_CAPTION).append("</th>");
        sb.append("<th>").append(AVAILABLE_READS_STDDEV_LENGTH_CAPTION).append("</th>");
        sb.append("</thead>");
        for (SraAvailableReadStructure availableReadStructure : availableReadStructures) {
            sb.append("<tr>");
            sb.append("<td>").append(availableReadStructure.getRead()).append("</td>");
            sb.append("<td>").append(availableReadStructure.getReadType().getCaption()).append("</td>");
            // Numeric cells go through toStringIfSet, so a count of 1500 prints "1500" and a
            // missing value prints "N/A".
            sb.append("<td>").append(toStringIfSet(availableReadStructure.getCount())).append("</td>");
            sb.append("<td>").append(toStringIfSet(availableReadStructure.getAverageLength())).append("</td>");
            sb.append("<td>").append(toStringIfSet(availableReadStructure.getLengthStdDeviation())).append("</td>");
            sb.append("</tr>");
        }
        sb.append("</table>");
    }

    /**
     * Objects.toString returns the fallback only for null, so a zero is still printed as "0".
     */
    private static String toStringIfSet(Number n) {
        return Objects.toString(n, "N/A");
    }
}
