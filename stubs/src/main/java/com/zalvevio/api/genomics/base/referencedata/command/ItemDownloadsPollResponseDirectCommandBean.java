// Stand-in for the workbench's ItemDownloadsPollResponseDirectCommandBean: a server's statuses of the asked download tokens.
package com.zalvevio.api.genomics.base.referencedata.command;

import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatus;

import java.util.ArrayList;
import java.util.Collection;

public class ItemDownloadsPollResponseDirectCommandBean {
    private final Collection<TokenAndStatus> tokenAndStatuses;

    public ItemDownloadsPollResponseDirectCommandBean(Collection<TokenAndStatus> tokenAndStatuses) {
        this.tokenAndStatuses = new ArrayList<>(tokenAndStatuses);
    }

    public Collection<TokenAndStatus> getTokenAndStatuses() {
        return tokenAndStatuses;
    }

    /** One token's status. */
    public static class TokenAndStatus {
        private final String token;
        private final ReferenceDataItemDownloadStatus status;

        public TokenAndStatus(String token, ReferenceDataItemDownloadStatus status) {
            this.token = token;
            this.status = status;
        }

        public String getToken() {
            return token;
        }

        public ReferenceDataItemDownloadStatus getStatus() {
            return status;
        }
    }
}
