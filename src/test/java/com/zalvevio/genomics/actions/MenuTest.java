/*
 * Checks the workbench's printed menu tree: groups must sit under the parents their keys name, and
 * siblings must follow their preferred menu location. children parses the text output of the menu
 * command. In that output, nesting is shown by indentation in steps of two spaces, and each
 * trimmed entry line starts with a two-character marker such as "+ ".
 */
package com.zalvevio.genomics.actions;

import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

class MenuTest {

    /** The entries of the printed menu directly inside the group with that name, in order. */
    private static List<String> children(String menu, String group) {
        List<String> result = new ArrayList<>();
        String[] lines = menu.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().equals("+ " + group)) {
                // Direct children are indented two spaces more than the group's "+"; a group whose
                // "+" has 2 spaces before it gives children an indent of 4.
                String indent = lines[i].substring(0, lines[i].indexOf('+')) + "  ";
                // The scan ends at the first line that does not start with that indent, which
                // closes the group.
                for (int j = i + 1; j < lines.length && lines[j].startsWith(indent); j++) {
                    // A space right after the indent means a deeper line, a grandchild, which is
                    // skipped; only a non-space marks a direct child.
                    if (lines[j].charAt(indent.length()) != ' ') {
                        // Drops the two-character marker and anything from " [" on, so "+ Trim
                        // Reads [x]" becomes "Trim Reads".
                        result.add(lines[j].trim().substring(2).replaceAll(" \\[.*", ""));
                    }
                }
                return result;
            }
        }
        // A group that is absent gives an empty list, so the contains checks fail instead of
        // throwing; only the first group with a given name is read.
        return result;
    }

    @Test
    void groupsSitInTheirParentsByPreferredLocation() throws Exception {
        String menu = new Workbench().run("menu");
        // Parents found through their keys.
        assertTrue(children(menu, "Resequencing Analysis").contains("Variant Detection"), menu);
        assertTrue(children(menu, "Utility Tools").contains("Tracks"), menu);
        assertTrue(children(menu, "Tracks").contains("Track Conversion"), menu);
        assertTrue(children(menu, "New").contains("Trim Adapter List"), menu);
        assertTrue(children(menu, "Prepare Sequencing Data").contains("Trim Reads"), menu);
        assertTrue(children(menu, "Epigenomics Analysis").containsAll(List.of("Bisulfite Sequencing", "Advanced Peak Shape Tools")), menu);
        // Actions and groups by preferred menu location: Basic 41, Fixed Ploidy 51, Low Frequency 61.
        List<String> detection = children(menu, "Variant Detection");
        assertTrue(detection.indexOf("Basic Variant Detection") < detection.indexOf("Fixed Ploidy Variant Detection")
                && detection.indexOf("Fixed Ploidy Variant Detection") < detection.indexOf("Low Frequency Variant Detection"), menu);
        // Toolbox groups: 129, 130, 135, 140, 145 and the utility tools last.
        List<String> toolbox = children(menu, "Toolbox");
        String[] ordered = {"Quality Control", "Resequencing Analysis", "RNA-Seq and Small RNA Analysis", "Epigenomics Analysis",
                "De Novo Sequencing", "Utility Tools"};
        for (int i = 1; i < ordered.length; i++) {
            // Requiring indexOf >= 0 for the earlier name makes a missing group fail, since -1
            // would otherwise compare below every index.
            assertTrue(toolbox.indexOf(ordered[i - 1]) >= 0 && toolbox.indexOf(ordered[i - 1]) < toolbox.indexOf(ordered[i]), toolbox.toString());
        }
    }
}
