// Stand-in for the workbench's ReferenceDataBusyRunnerDownloadHelper: download actions for the elements of a reference data set, one per location and acquire option, and the download of one element; failures are shown as messages.
package com.zalvevio.api.clc.refdata;

import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireException;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireOption;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataElementAcquireCallback;
import com.zalvevio.api.free.gui.dialog.ClcMessages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public final class ReferenceDataBusyRunnerDownloadHelper {
    private ReferenceDataBusyRunnerDownloadHelper() {
    }

    /** Told when a download started by the helper has ended, whether it worked or not. */
    public interface RunDownloadCallback {
        void downloadEnded();
    }

    /** Downloads the elements of the set that the location lacks, with one acquire option. */
    public static final class DownloadReferenceDataSetAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private final transient Component parent;
        private final transient ReferenceDataSet set;
        private final transient Collection<ReferenceDataElement> elements;
        private final ReferenceDataLocation location;
        private final transient ReferenceDataAcquireOption option;
        private final transient RunDownloadCallback callback;

        DownloadReferenceDataSetAction(Component parent, ReferenceDataSet set, Collection<ReferenceDataElement> elements, ReferenceDataLocation location,
                ReferenceDataAcquireOption option, RunDownloadCallback callback) {
            super(option.getDescription());
            this.parent = parent;
            this.set = set;
            this.elements = elements;
            this.location = location;
            this.option = option;
            this.callback = callback;
            checkEnabled();
        }

        private List<ReferenceDataElement> missing() {
            List<ReferenceDataElement> missing = new ArrayList<>();
            for (ReferenceDataElement e : elements) {
                if (!e.isAvailable(location)) {
                    missing.add(e);
                }
            }
            return missing;
        }

        /** Enabled while an element is missing at the location. */
        public void checkEnabled() {
            setEnabled(!missing().isEmpty());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                set.acquireElements(option, missing(), result -> {
                    for (ReferenceDataElement failed : result.getFailed()) {
                        ClcMessages.showError(parent, "Download failed", failed.getRole() + ": " + result.getFailureMessageFor(failed));
                    }
                    SwingUtilities.invokeLater(callback::downloadEnded);
                }, NullActivity.INSTANCE);
            } catch (ReferenceDataAcquireException ex) {
                ClcMessages.showError(parent, "Download failed", ex.getMessage());
                SwingUtilities.invokeLater(callback::downloadEnded);
            }
        }
    }

    /** One action per location and acquire option of the set there. */
    public static List<DownloadReferenceDataSetAction> createDownloadReferenceDataSetActions(Component parent, ReferenceDataSet set,
            Collection<ReferenceDataElement> elements, List<? extends ReferenceDataLocation> locations, RunDownloadCallback callback) {
        List<DownloadReferenceDataSetAction> actions = new ArrayList<>();
        for (ReferenceDataLocation location : locations) {
            for (ReferenceDataAcquireOption option : set.getAcquireOptions(location)) {
                actions.add(new DownloadReferenceDataSetAction(parent, set, elements, location, option, callback));
            }
        }
        return actions;
    }

    /** Downloads the element with the option; a failure is shown as a message. The callback is told either way. */
    public static void runDownloadReferenceDataElementInBusyWindowShowErrorMessage(Component parent, ReferenceDataElement element, ReferenceDataAcquireOption option,
            RunDownloadCallback callback) {
        try {
            element.acquire(option, new ReferenceDataElementAcquireCallback() {
                @Override
                public void onSuccess() {
                    SwingUtilities.invokeLater(callback::downloadEnded);
                }

                @Override
                public void onCancelled() {
                    SwingUtilities.invokeLater(callback::downloadEnded);
                }

                @Override
                public void onFailure(String message, Exception e) {
                    ClcMessages.showEndUserError(parent, "Download failed", element.getRole() + ": " + message, e, null);
                    SwingUtilities.invokeLater(callback::downloadEnded);
                }
            }, NullActivity.INSTANCE);
        } catch (ReferenceDataAcquireException e) {
            ClcMessages.showError(parent, "Download failed", element.getRole() + ": " + e.getMessage());
            SwingUtilities.invokeLater(callback::downloadEnded);
        }
    }
}
