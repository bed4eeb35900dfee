package com.sylalix.sfsservice;

/**
 * Service class started for build type 1, taking the dev settings.
 */
public class MPSFSServiceDev extends SFSServiceDev {
	
}
