package com.zalvevio.genomics.actions;

import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class MenuTest {

    @Test
    void groupsSitInTheirParentsByPreferredLocation() throws Exception {
        String menu = new Workbench().run("menu");
        // Parents found through their keys.
        assertTrue(menu.contains("  + Resequencing Analysis\n    + Variant Detection\n      - Basic Variant Detection [ModelFreeVariantAction]\n"
                + "      - Fixed Ploidy Variant Detection [FixedPloidyVariantAction]\n      - Low Frequency Variant Detection [RareVariantAction]\n"
                + "      - Create Variant Report [VariantReportAction]\n    - Map Reads to Reference [ReadMappingAction]\n"), menu);
        assertTrue(menu.contains("  + Utility Tools\n    + Tracks\n      + Track Conversion\n"), menu);
        assertTrue(menu.contains("+ File\n  + New\n    - Trim Adapter List ["), menu);
        assertTrue(menu.contains("  + Epigenomics Analysis\n    + Bisulfite Sequencing\n    + Advanced Peak Shape Tools\n"), menu);
        // Toolbox groups by preferred menu location: 129, 130, 135, 140, 145.
        int[] at = {menu.indexOf("+ Quality Control"), menu.indexOf("+ Resequencing Analysis"), menu.indexOf("+ RNA-Seq and Small RNA Analysis"),
                menu.indexOf("+ Epigenomics Analysis"), menu.indexOf("+ De Novo Sequencing"), menu.indexOf("+ Utility Tools")};
        for (int i = 1; i < at.length; i++) {
            assertTrue(at[i - 1] >= 0 && at[i - 1] < at[i], menu);
        }
    }
}
