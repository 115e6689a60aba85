// Stand-in for the workbench's ReferenceDataDownloadErrors: shows why a reference data download failed.
package com.zalvevio.api.clc.refdata;

import com.zalvevio.api.free.gui.dialog.ClcMessages;

import java.awt.Component;

public final class ReferenceDataDownloadErrors {
    private ReferenceDataDownloadErrors() {
    }

    public static void showDownloadError(Component parent, Exception e) {
        ClcMessages.showError(parent, "Download failed", e.getMessage());
    }
}
