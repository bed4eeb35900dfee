package com.dorretix.plugin.common;

public interface SkinPackInterface {
	public void skinPackDownloaded(int packId, int revNo);
}
