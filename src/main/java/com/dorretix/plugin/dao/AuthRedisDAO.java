package com.dorretix.plugin.dao;

import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import android.util.Log;

/**
 * Asks the key server whether a game key is valid for this package. Its answer is JSON with the
 * game's "gameId". With no server, an error, or no gameId in the answer, the key is refused with
 * "failure". The server's host:port is the setting "dorretix.keyServer" (a system property), which
 * points at this machine unless set.
 */
public class AuthRedisDAO {

	public static final String KEY_SERVER_SETTING = "dorretix.keyServer";

	public String checkGameKey(String gameKey, String platform, String packageName, String deviceId, int buildType) {
		String response = "failure";
		try {
			HttpClient client = new DefaultHttpClient();
			String serverAddress = System.getProperty(KEY_SERVER_SETTING, "127.0.0.1:8765");
			String URL = "http://" + serverAddress + "/DorreTixAuth/checkGameKey?gameKey=" + URLEncoder.encode(gameKey, "UTF-8")
					+ "&platform=" + URLEncoder.encode(platform, "UTF-8") + "&packageName=" + URLEncoder.encode(packageName, "UTF-8")
					+ "&deviceId=" + URLEncoder.encode(deviceId, "UTF-8") + "&buildType=" + buildType;
			Log.d("AuthRedisDAO", "Redis URL : " + URL);

			HttpGet httpget = new HttpGet(URL);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String answer = client.execute(httpget, responseHandler);
			Log.d("AuthRedisDAO", "Http Response: " + answer);
			if (new JSONObject(answer).has("gameId")) {
				response = answer;
			}
		} catch (Exception e) {
			Log.e("AuthRedisDAO", e.toString());
		}
		return response;
	}
}
