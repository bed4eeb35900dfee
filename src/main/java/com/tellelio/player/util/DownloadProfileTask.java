package com.tellelio.player.util;

import android.content.Context;
import android.widget.ImageView;

import com.dorretix.plugin.common.DownloadProfileImageTask;

/**
 * The game's name for the plug-in's DownloadProfileImageTask: downloads a picture to
 * localDirPath + fileName (execute(url, fileName)) and shows it in the ImageView when one is given
 * and is untagged or tagged with that file name.
 */
public class DownloadProfileTask extends DownloadProfileImageTask {

	public DownloadProfileTask(Context mContext, ImageView bmImage, String localDirPath) {
		super(mContext, bmImage, localDirPath);
	}
}
