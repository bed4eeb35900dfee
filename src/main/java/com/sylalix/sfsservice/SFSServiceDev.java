package com.sylalix.sfsservice;

public class SFSServiceDev extends SFSService {
	
	@Override
	public void setBuildVariables() {
		buildType = 1;
		msgServerAddress = "msg-server-dev.example";
		serviceRestartIntent = "DORRETIX_SERVICE_RESTARTED_DEV";
	}
}
