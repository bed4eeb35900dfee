package com.dorretix.plugin.common;

import android.os.AsyncTask;

import com.dorretix.plugin.RedisDAOCallBack;
import com.dorretix.plugin.dao.AuthRedisDAO;

public class RedisConnectionTask extends AsyncTask<String, Void, Integer> {

    private String gameKey, platform, packageName, deviceId, response;
    private int buildType;
    private RedisDAOCallBack redisDAOCallBack;

    public RedisConnectionTask(RedisDAOCallBack redisDAOCallBack) {
        this.redisDAOCallBack = redisDAOCallBack;
    }

    @Override
    protected Integer doInBackground(String... strings) {

        AuthRedisDAO authRedisDAO = new AuthRedisDAO();

        gameKey = strings[0];
        platform = strings[1];
        packageName = strings[2];
        deviceId = strings[3];
        buildType = Integer.parseInt(strings[4]);

        response = authRedisDAO.checkGameKey(gameKey, platform, packageName, deviceId, buildType);

        redisDAOCallBack.setDorreTixKeyVerificationStatus(response);

        return 0;
    }

}
