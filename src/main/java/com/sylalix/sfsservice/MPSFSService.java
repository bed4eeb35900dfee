package com.sylalix.sfsservice;

/**
 * Service class started for build type 2 by BootCompletedReceiver.
 */
public class MPSFSService extends SFSService {
	
}
