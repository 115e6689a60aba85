/*
 * Checks the Read Mapper preference page for the reference index cache size. The stored system
 * property sets the size at start, and the page's spinner shows that same number. Saving a smaller
 * size both changes ReferencesIndexCacheTools and deletes an index file in the cache folder. The
 * page's saved preferences are then handed to a fresh Workbench's page to see the value come back.
 * stop clears both properties and resets the size to 16 GiB, so other tests start from the same
 * state.
 */
package com.zalvevio.genomics.preferences;

import com.zalvevio.api.free.framework.preferences.PreferencePlugin;
import com.zalvevio.api.genomics.base.algo.readmapping.indexcache.ReferencesIndexCacheTools;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JSpinner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Read Mapper preference page: the size of the read mapper's reference index cache. */
class MappingReferenceIndexCachePreferenceTest {
    private static final String STORED = "preference.pref_mapping_reference_index_cache.MAPPING_REFERENCE_CACHE_SIZE";
    @TempDir
    Path cache;

    @AfterEach
    void stop() {
        System.clearProperty(STORED);
        System.clearProperty("readmapper.index.cache");
        ReferencesIndexCacheTools.setCacheSizeInBytes(16L * 1024 * 1024 * 1024);
    }

    /**
     * Searches the component tree depth first for the first JSpinner and returns null when there
     * is none.
     */
    private static JSpinner spinner(Component c) {
        if (c instanceof JSpinner) {
            return (JSpinner) c;
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            JSpinner found = spinner(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void thePageShowsTheStoredSizeAndALowerSizeSavedTrimsTheCache() throws Exception {
        // 2048 counts units of 1024*1024 bytes, as the size check below shows, so the cache starts
        // at 2 GiB.
        System.setProperty(STORED, "2048");
        System.setProperty("readmapper.index.cache", cache.toString());
        // A 1000-byte file in the cache folder, which saving a cache size of zero removes.
        Files.write(cache.resolve("old.idx"), new byte[1000]);
        Workbench wb = new Workbench();
        PreferencePlugin page = wb.launcher().getManager().getPreferenceManager().getPluginById("pref_mapping_reference_index_cache");
        assertEquals("Read Mapper", page.getName());
        assertEquals(2048L * 1024 * 1024, ReferencesIndexCacheTools.getCacheSizeInBytes());
        JSpinner size = spinner(page.getPreferenceView());
        page.updateUI();
        assertEquals(2048, size.getValue());

        // Zero is below the stored 2048, so the page becomes dirty and saving trims the cache to
        // nothing.
        size.setValue(0);
        assertTrue(page.isDirty());
        assertTrue(wb.launcher().getManager().getPreferenceManager().save(page));
        assertEquals(0L, ReferencesIndexCacheTools.getCacheSizeInBytes());
        assertFalse(Files.exists(cache.resolve("old.idx")));

        // The kept setting is given back to the page of a new start.
        Serializable kept = page.getPreferences();
        PreferencePlugin restarted = new Workbench().launcher().getManager().getPreferenceManager().getPluginById("pref_mapping_reference_index_cache");
        restarted.setPreferences(kept);
        JSpinner shown = spinner(restarted.getPreferenceView());
        restarted.updateUI();
        assertEquals(0, shown.getValue());
    }
}
