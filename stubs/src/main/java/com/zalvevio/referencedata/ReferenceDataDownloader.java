// Stand-in for the workbench's ReferenceDataDownloader: a process that downloads one file from the reference data server into a temporary folder and checks its MD5 sum.
package com.zalvevio.referencedata;

import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.FileUtil;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import org.apache.commons.io.FileUtils;

public abstract class ReferenceDataDownloader extends ClcProcess {
    private final String url;
    private final String md5sum;
    private volatile int progress;
    private volatile String status = "Waiting";
    private File tempDirectory;
    private File downloadedFile;

    protected ReferenceDataDownloader(ApplicationContext context, OnlineReferenceDataFile file, boolean checkMd5) {
        this(context, file.getLink(), checkMd5 ? file.getChecksum() : null);
    }

    protected ReferenceDataDownloader(ApplicationContext context, String url, String md5sum) {
        super(context, "Downloading " + url.substring(url.lastIndexOf('/') + 1));
        this.url = url;
        this.md5sum = md5sum;
    }

    /** The file a download of the URL was left in, or null. */
    protected abstract String getPartialDownload(String url);

    protected abstract void putPartialDownload(String url, String absolutePath);

    @Override
    public void run() {
        try {
            tempDirectory = FileUtil.getTempDir();
            TempDataDownloadRegister.addDirectory(tempDirectory.getPath());
            File target = new File(tempDirectory, url.substring(url.lastIndexOf('/') + 1));
            putPartialDownload(url, target.getAbsolutePath());
            status = "Downloading " + target.getName();
            try (InputStream in = OnlineReferenceDataCombinedSource.open(url)) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            if (md5sum != null && !md5sum.isEmpty() && !md5sum.equalsIgnoreCase(md5(target))) {
                throw new IOException("The MD5 sum of " + target.getName() + " is not " + md5sum);
            }
            downloadedFile = target;
            progress = 100;
            status = "Downloaded " + target.getName();
            setTerminationReason(TerminationReason.FINISHED_NORMALLY);
        } catch (IOException e) {
            status = "Download failed: " + e.getMessage();
            setTerminationReason(TerminationReason.ERROR_OCCURRED);
        }
    }

    private static String md5(File file) throws IOException {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** The downloaded file, or null before the download finished. */
    public File getDownloadedFile() {
        return downloadedFile;
    }

    /** Deletes the temporary folder of the download. */
    public void cleanTempDirectory() {
        if (tempDirectory != null) {
            FileUtils.deleteQuietly(tempDirectory);
            TempDataDownloadRegister.removeDirectory(tempDirectory.getPath());
        }
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public String getDescription() {
        return status;
    }
}
