// Stand-in for the workbench's ItemDownloadsPollRequestDirectCommandBean: the download tokens to ask a server about.
package com.zalvevio.api.genomics.base.referencedata.command;

import java.util.ArrayList;
import java.util.Collection;

public class ItemDownloadsPollRequestDirectCommandBean {
    private final Collection<String> tokens;

    public ItemDownloadsPollRequestDirectCommandBean(Collection<String> tokens) {
        this.tokens = new ArrayList<>(tokens);
    }

    public Collection<String> getTokens() {
        return tokens;
    }
}
