/*
 * Says where a downloader runs: a null grid environment means the plain server, and otherwise the
 * given grid environment. The constructor is private, so instances come only from server() and
 * grid().
 */
package com.zalvevio.genomics.referencedata.genomics.download;

import com.zalvevio.client.thin.model.executionenvironment.ServerGridExecutionEnvironment;

/**
 * Immutable pojo describing where a downloader will run
 */
public class ServerDownloaderOption {

	private final ServerGridExecutionEnvironment gridExecutionEnvironment;

	private ServerDownloaderOption(ServerGridExecutionEnvironment gridExecutionEnvironment) {
		this.gridExecutionEnvironment = gridExecutionEnvironment;
	}

	@Override
	public String toString() {
		if (gridExecutionEnvironment != null) {
			// Grid options show their grid preset's name, and the server option shows "Server".
			return gridExecutionEnvironment.getGridPreset().getPresetName();
		}
		return "Server";
	}

	public boolean isServer() {
		return gridExecutionEnvironment == null;
	}

	public boolean isGrid() {
		return gridExecutionEnvironment != null;
	}

	public ServerGridExecutionEnvironment getGridExecutionEnvironment() {
		return gridExecutionEnvironment;
	}

	// Factory methods

	public static ServerDownloaderOption server() {
		return new ServerDownloaderOption(null);
	}

	/**
	 * Passing null here gives an option that behaves exactly like server(), because isServer only
	 * checks for null.
	 */
	public static ServerDownloaderOption grid(ServerGridExecutionEnvironment gridExecutionEnvironment) {
		return new ServerDownloaderOption(gridExecutionEnvironment);
	}

}
