/*
 * Pairs a pack id with a revision number; the fields are package-private, so code in this package
 * can also reach them directly.
 */
package com.dorretix.plugin.dto;

public class SkinPack {
	int packId;
	int revNo;

	public int getPackId() {
		return packId;
	}

	public void setPackId(int packId) {
		this.packId = packId;
	}

	public int getRevNo() {
		return revNo;
	}

	public void setRevNo(int revNo) {
		this.revNo = revNo;
	}

}
