// Stand-in for the workbench's HelpFetcher: finds help pages and shows them with the workbench's help broker.
package com.zalvevio.api.free.framework.help;

import com.zalvevio.api.free.workbench.WorkbenchManager;

import javax.help.HelpBroker;

public final class HelpFetcher {
    private HelpFetcher() {
    }

    /** The ID of the help page of a context; the stand-in's pages are named by their context. */
    public static String fetchHelpReference(String context) {
        return context;
    }

    /** The broker of the named help set: the workbench's one. */
    public static HelpBroker fetchHelpBrooker(String helpSetName) {
        return WorkbenchManager.getSharedInstance().getHelpBroker();
    }

    public static void displayHelp(HelpBroker broker, String helpId) {
        broker.showID(helpId, null, null);
    }
}
