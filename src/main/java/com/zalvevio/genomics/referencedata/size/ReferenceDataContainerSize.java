/*
 * Holds the result of a size computation: the total bytes and the number of folders and files
 * seen.
 */
package com.zalvevio.genomics.referencedata.size;

public class ReferenceDataContainerSize {

	private final long sizeInBytes;
	private final int folderCount;
	private final int fileCount;
	
	public ReferenceDataContainerSize(long sizeInBytes, int folderCount, int fileCount) {
		this.sizeInBytes = sizeInBytes;
		this.folderCount = folderCount;
		this.fileCount = fileCount;
	}

	public long getSizeInBytes() {
		return sizeInBytes;
	}

	public int getFolderCount() {
		return folderCount;
	}

	public int getFileCount() {
		return fileCount;
	}
	
}
