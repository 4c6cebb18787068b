/*
 * Holds upload and download speeds as display strings: the int constructor adds a unit suffix, so
 * 120 becomes "120 kps", and the getters return a zero string for null fields.
 */
package com.garnelio.phone.manager;

public class BandwidthInfo {

	private String uploadSpeed;
	private String downloadSpeed;

	public BandwidthInfo() {
	}

	public BandwidthInfo(int uploadSpeed, int downloadSpeed) {
		this.uploadSpeed = uploadSpeed + " kps";
		this.downloadSpeed = downloadSpeed + " kps";
	}

	public String getUploadSpeed() {
		return uploadSpeed == null ? "0 kbps" : uploadSpeed;
	}

	public String getDownloadSpeed() {
		return downloadSpeed == null ? "0 kbps" : downloadSpeed;
	}

}
