// Stand-in for the workbench's ReferenceDataItemDownloadsPollCommandDirect: asks a server about several file downloads.
package com.zalvevio.api.genomics.base.referencedata.command;

public interface ReferenceDataItemDownloadsPollCommandDirect {
    ItemDownloadsPollResponseDirectCommandBean pollItemDownloads(ItemDownloadsPollRequestDirectCommandBean request);
}
