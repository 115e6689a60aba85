/*
 * Shared constants for the reference data dialog: four status icons, the "Custom" version marker
 * and string group ids. The migrator compares element versions with CUSTOM_VERSION and gives
 * missing group ids the set or element value, or the custom set or custom element value.
 */
package com.zalvevio.genomics.referencedataset.dialog;

import com.zalvevio.api.base.icon.IconLoader;

import javax.swing.Icon;

/**
 * The icons load once, when this class is first used.
 */
public final class ReferenceDataLibraryConstants {
    public static final Icon DOWNLOADED_ICON = IconLoader.loadIcon("buttons/refman_uptodate_24_h_p.png");
    public static final Icon INCONSISTENT_ICON = IconLoader.loadIcon("buttons/refman_needs_attention_24_h_p.png");
    public static final Icon DOWNLOADING_ICON = IconLoader.loadIcon("buttons/refman_partial_download_24_h_p.png");
    public static final Icon UNAVAILABLE_ICON = IconLoader.loadIcon("buttons/refman_no_longer_available_24_h_p.png");
    
    public static final String CUSTOM_VERSION = "Custom";
    
    public static final String SET_GROUP_ID = "100";
    public static final String ELEMENT_GROUP_ID = "200";
    public static final String TUTORIAL_SET_GROUP_ID = "300";
    public static final String TUTORIAL_ELEMENT_GROUP_ID = "400";
    public static final String CUSTOM_SET_GROUP_ID = "500";
    public static final String CUSTOM_ELEMENT_GROUP_ID = "600";
    public static final String PREVIOUS_SET_GROUP_ID = "700";
    public static final String PREVIOUS_ELEMENT_GROUP_ID = "800";
}
