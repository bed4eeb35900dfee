package com.dorretix.plugin.common;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.sylalix.sfsservice.SFSService;
import com.dorretix.plugin.dto.Contact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the phone contacts into the application and sends the numbers changed since lastUpdated
 * (all of them before API 18, which keeps no change time) to the server as "phoneContacts", in
 * the format of SendGmailContactsToServerTask. The server answers "mplayPhoneContats".
 */
public class SendPhoneContactsToServerTask extends AsyncTask<String, String, Set<String>> {

    GameApplication application;
    Context context;
    SFSService mService;
    long lastUpdated;
    List<Contact> phoneContacts = new ArrayList<>();

    public SendPhoneContactsToServerTask(GameApplication application, Context context, SFSService mService, long lastUpdated) {
        this.application = application;
        this.context = context;
        this.mService = mService;
        this.lastUpdated = lastUpdated;
    }

    @Override
    protected Set<String> doInBackground(String... params) {
        Set<String> phoneNumbers = new HashSet<>();
        boolean hasUpdateTime = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1;
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // Only digits and "+" are kept, so the number can't hold the ":" and "/" separators.
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("[^0-9+]", "");
                Contact contact = new Contact();
                contact.setContactName(name);
                contact.setDisplayName(name);
                contact.setContactNumber(number);
                contact.setType(Utils.PHONE_NO_CATEGORY);
                phoneContacts.add(contact);
                if (!hasUpdateTime || cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP)) > lastUpdated) {
                    phoneNumbers.add(number);
                }
            }
            cursor.close();
        }
        return phoneNumbers;
    }

    @Override
    protected void onPostExecute(Set<String> phoneNumbers) {
        application.setPhoneContacts(phoneContacts);
        sendPhoneContactsToServer(phoneNumbers, "" + System.currentTimeMillis());
    }

    public void sendPhoneContactsToServer(Set<String> phoneContactsSet, String lastUpdatedTime) {
        Object[] numbers = phoneContactsSet.toArray();
        for (int i = 0; i < numbers.length; i = i + 15) {
            String phoneNums = "";
            JSONObject json = new JSONObject();
            for (int j = i; j < i + 15 && j < numbers.length; j++) {
                if (phoneNums.equals("")) {
                    phoneNums += (String) numbers[j];
                } else {
                    phoneNums += ":" + (String) numbers[j];
                }
            }
            try {
                json.put("gameId", application.getSelectedGame().getGameId());
                json.put("lut", lastUpdatedTime);
                json.put("contacts", phoneNums);
                mService.sendExtensionRequestInternal("phoneContacts", json.toString(), false, 3);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
