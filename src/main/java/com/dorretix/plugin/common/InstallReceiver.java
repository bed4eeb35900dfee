package com.dorretix.plugin.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.net.URLDecoder;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent brodcastedIntent) {

        final Handler handler = new Handler(Looper.getMainLooper());

        final String rawReferrer = brodcastedIntent.getStringExtra("referrer");

        if (rawReferrer != null) {

            // Show the received referrer string.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, "InstallReceiver of " + context.getPackageName() + ": referrer String is " + rawReferrer, Toast.LENGTH_LONG).show();
                }

            });

            sendReferrerDataToDorreTixService(rawReferrer, context, handler);
        }

        if (brodcastedIntent.hasExtra("invRefSrc") && brodcastedIntent.getStringExtra("invRefSrc").equals("DORRETIX")) {
            String serviceLeadPkg = brodcastedIntent.getStringExtra("serviceLeadPkg");
            SharedPreferences pref = context.getSharedPreferences("mPlayloginPrefFile", 0);
            int buildType = pref.getInt("buildType", 0);
            Intent arnMpProxyServiceIntent = new Intent();
            String serviceClass = "";
            if (buildType == 1) {
                arnMpProxyServiceIntent.setAction("com.tellelio.service.MPServiceConnectionDev");
                serviceClass = "com.sylalix.sfsservice.MPSFSServiceDev";
            } else if (buildType == 2) {
                arnMpProxyServiceIntent.setAction("com.tellelio.service.MPServiceConnection");
                serviceClass = "com.sylalix.sfsservice.MPSFSService";
            }
            ComponentName serviceName = new ComponentName(serviceLeadPkg, serviceClass);
            arnMpProxyServiceIntent.setComponent(serviceName);
            arnMpProxyServiceIntent.putExtra("customDorreTixInvireReferral", true);
            arnMpProxyServiceIntent.putExtra("rId", brodcastedIntent.getIntExtra("rId", 0));
            arnMpProxyServiceIntent.putExtra("gId", brodcastedIntent.getIntExtra("gId", 0));
            arnMpProxyServiceIntent.putExtra("msgId", brodcastedIntent.getLongExtra("msgId", 0));
            context.startService(arnMpProxyServiceIntent);
        }

    }

    /** Method called for sending invite referral data to mPlay service which is in a different app. **/
    public void sendReferrerDataToDorreTixService(String rawReferrer, Context context, Handler handler) {
        try {
            String referrer = URLDecoder.decode(rawReferrer, "UTF-8");
            Uri uri = Uri.parse('?' + referrer);
            String refSource = uri.getQueryParameter("invRefSrc");
            if (refSource != null && refSource.equals("DORRETIX")) {
                String strDorreTixId = uri.getQueryParameter("rId");
                String strGameId = uri.getQueryParameter("gId");
                String strMsgId = uri.getQueryParameter("msgId");
                String strGCode = uri.getQueryParameter("gCode");
                String serviceLeadPkg = uri.getQueryParameter("serviceLeadPkg");
                SharedPreferences pref = context.getSharedPreferences("mPlayloginPrefFile", 0);
                int buildType = pref.getInt("buildType", 0);
                Intent arnMpProxyServiceIntent = new Intent();
                String serviceClass = "";
                if (buildType == 1) {
                    arnMpProxyServiceIntent.setAction("com.tellelio.service.MPServiceConnectionDev");
                    serviceClass = "com.sylalix.sfsservice.MPSFSServiceDev";
                } else if (buildType == 2) {
                    arnMpProxyServiceIntent.setAction("com.tellelio.service.MPServiceConnection");
                    serviceClass = "com.sylalix.sfsservice.MPSFSService";
                }
                ComponentName serviceName = new ComponentName(serviceLeadPkg, serviceClass);
                arnMpProxyServiceIntent.setComponent(serviceName);
                arnMpProxyServiceIntent.putExtra("playStoreInviteReferral", true);
                arnMpProxyServiceIntent.putExtra("rId", strDorreTixId);
                arnMpProxyServiceIntent.putExtra("gId", strGameId);
                arnMpProxyServiceIntent.putExtra("msgId", strMsgId);
                arnMpProxyServiceIntent.putExtra("gCode", strGCode);
                context.startService(arnMpProxyServiceIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
