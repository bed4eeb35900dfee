package com.dorretix.plugin.common;

import android.app.Activity;
import android.content.Context;

public class MPlayController {

    public static Activity mActivity = null;
    public static Context mContext = null;
    public static GameApplication application;


    static String  selectedGame = "";


    public static void setContext(Context currContext) {
        mContext = currContext ;
    }

    public static void  setActivity(Activity currActivity){
       mActivity = currActivity ;

    }

    public static Activity getmActivity() {
        return mActivity;
    }


}
