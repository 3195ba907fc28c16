/*
 * Holds process-wide static state shared by the networking and screen code: the base URL,
 * identifiers, the current API token with its client key and expiry text, a Context for preference
 * access, and lists that screens fill and read. QwebService reads token, clientkey and tokenexpiry
 * through the getters before each token-checked POST, and after a refresh it writes new values
 * straight into the fields. Getters and direct field access therefore see the same values. All of
 * it is lost when the process ends unless it is stored elsewhere, as the token is in preferences.
 */
package com.calbevia.janmatsangrah.util;

import android.content.Context;
import android.widget.Button;

import com.calbevia.janmatsangrah.SetterGetter.SurveyListData;
import com.calbevia.janmatsangrah.SetterGetter.UpdateData;

import java.util.ArrayList;
import java.util.List;

public class UtilsAddress {

    public static String DB_PATH;
    /**
     * The token refresh appends "Type=GenerateToken&…" directly, so this value must end where a
     * query parameter can start, for example after "?".
     */
    public static String main_url;
    public static String citywardId;
    public static String vid;

    /**
     * These start empty. An empty tokenexpiry cannot be parsed by QwebService, so its expiry check
     * then compares against the time of the call.
     */
    public static String token="",clientkey="",tokenexpiry="";
    /**
     * Used as the Context for preference access during a token refresh, so it must be set before
     * any refresh runs: MainActivity sets it, and MyTestService in a process that no activity
     * started.
     */
    public static Context activity;
    /**
     * Mutable lists shared by every user of the class; entries stay until some code removes them.
     */
    public static ArrayList<UpdateData> updateDataArrayList=new ArrayList<>();
    public static ArrayList<SurveyListData> surveyList=new ArrayList<>();
    public static List<Button> barray = new ArrayList<Button>();

    public static Context getActivity() {
        return activity;
    }

    public static void setActivity(Context activity) {
        UtilsAddress.activity = activity;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        UtilsAddress.token = token;
    }

    public static String getClientkey() {
        return clientkey;
    }

    public static void setClientkey(String clientkey) {
        UtilsAddress.clientkey = clientkey;
    }

    public static String getTokenexpiry() {
        return tokenexpiry;
    }

    public static void setTokenexpiry(String tokenexpiry) {
        UtilsAddress.tokenexpiry = tokenexpiry;
    }



    public static String getDbPath() {
        return DB_PATH;
    }

    public static void setDbPath(String dbPath) {
        DB_PATH = dbPath;
    }
}
