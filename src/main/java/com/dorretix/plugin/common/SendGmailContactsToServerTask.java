package com.dorretix.plugin.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendGmailContactsToServerTask extends AsyncTask<String, String, JSONObject> {

    Context context;
    PZIRemote mService;
    int startIndex = 0;
    int MAX_RESULTS = 1000;
    String CONTACTS_URL = "https://www.google.com/m8/feeds/contacts/default/full?alt=json&max-results=" + MAX_RESULTS + "&orderby=lastmodified&access_token=";
    private String accessToken;
    String lastGmailContactsUpdatedTime;

    public SendGmailContactsToServerTask(Context context, PZIRemote mService, String accessToken, int startIndex, String lastGmailContactsUpdatedTime) {
        this.context = context;
        this.mService = mService;
        this.accessToken = accessToken;
        this.startIndex = startIndex;
        this.lastGmailContactsUpdatedTime = lastGmailContactsUpdatedTime;
        if (lastGmailContactsUpdatedTime == null) {
            CONTACTS_URL += accessToken + "&start-index=" + startIndex;
        } else {
            CONTACTS_URL += accessToken + "&updated-min=" + lastGmailContactsUpdatedTime + "&start-index=" + startIndex;
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        ServiceHandler sh = new ServiceHandler();
        // Making a HTTP request to URL and getting response
        String jsonStr = sh.makeServiceCall(CONTACTS_URL, ServiceHandler.GET);
        JSONObject json = null;
        try {
            // Converting the string to a JSON object
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
        return json;
    }

    /**
     * once the data is parsed from json
     **/
    @Override
    protected void onPostExecute(JSONObject json) {
        if (json != null) {
            try {
                JSONObject feedJson = json.getJSONObject("feed");
                JSONObject lastUpdatedJson = feedJson.getJSONObject("updated");
                String lastUpdatedTime = lastUpdatedJson.getString("$t");
                JSONArray entrysJsonArray = feedJson.getJSONArray("entry");
                Set<String> googleContacts = new HashSet<>();
                for (int entry = 0; entry < entrysJsonArray.length(); entry++) {
                    JSONObject entryJson = entrysJsonArray.getJSONObject(entry);
                    if (entryJson.has("gd$email")) {
                        JSONObject emailJson = entryJson.getJSONArray("gd$email").getJSONObject(0);
                        if (emailJson.getString("address").trim().endsWith("@gmail.com")) {
                            googleContacts.add(emailJson.getString("address"));
                            Log.e("Friend Email", emailJson.getString("address"));
                        }
                    }
                }
                sendGoogleContactsToServer(googleContacts, lastUpdatedTime);
                if (entrysJsonArray.length() == MAX_RESULTS) {
                    startIndex += MAX_RESULTS;
                    new SendGmailContactsToServerTask(context, mService, accessToken, startIndex, lastGmailContactsUpdatedTime).execute();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendGoogleContactsToServer(Set<String> googleContactsSet, String lastUpdatedTime) {
        Object[] googleContacts = googleContactsSet.toArray();
        for (int i = 0; i < googleContacts.length; i = i + 15) {
            String googleIds = "";
            JSONObject json = new JSONObject();
            for (int j = i; j < i + 15 && j < googleContacts.length; j++) {
                if (googleIds.equals("")) {
                    googleIds += (String) googleContacts[j];
                } else {
                    googleIds += ":" + (String) googleContacts[j];
                }
            }
            try {
                json.put("gameId", mService.getGameId());
                json.put("lut", lastUpdatedTime);
                json.put("contacts", googleIds);
                mService.sendExtensionRequest("googleContacts", json.toString(), false, 3);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
