package com.calbevia.janmatsangrah;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Test helpers: the sample database built from stubs/sample, the preferences that Registration and
 *  Login leave, and the stub server's test calls. */
public final class AppTestSupport {
    static final String HOST = "http://rajasthan.server1.service.example";
    static final String MOBILE = "9876543210", PASSWORD = "pass123";

    /** Writes the sample database as the .db file the user picks on the device's storage. */
    static File sampleDbFile() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "ElectionDB.db");
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        load(db);
        db.close();
        return file;
    }

    /** Builds the app's own database from the sample, as DBManager leaves it, and opens it. */
    static SQLiteDatabase openSampleDb(Context context) throws Exception {
        context.deleteDatabase("ElectionDBls");
        DBManager.db = context.openOrCreateDatabase("ElectionDBls", Context.MODE_PRIVATE, null);
        load(DBManager.db);
        return DBManager.db;
    }

    private static void load(SQLiteDatabase db) throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/sample/ElectionDB.sql"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("--")) db.execSQL(line);
        }
    }

    /** The state every job starts from behind the licence check: the app's permissions granted, the stub
     *  server reset, the volunteer signed in and the sample database open. */
    static SQLiteDatabase signedIn(Application app) throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
        stub("/stub/reset");
        signIn(app);
        return openSampleDb(app);
    }

    /** The preferences a finished registration and login leave, with a token valid for a day. */
    static void signIn(Context context) {
        String[][] prefs = {{"Pin", "1234"}, {"Name", "Ramesh Kumar"}, {"Mobile", MOBILE}, {"mobile", MOBILE},
                {"cityname", "Sanganer"}, {"state_name", "Rajasthan"}, {"server_name", "Server1"},
                {"username", MOBILE}, {"password", PASSWORD}, {"VolunteeName", "Ramesh Kumar"},
                {"VolunteeID", "1"}, {"VolunteeCode", "V001"}, {"CityWardID", "101"}, {"PkgID", "5"},
                {"citywardname", "Sanganer"}, {"firsttime", "1"}, {"online", "offline"}};
        for (String[] p : prefs) Comman.SetPreferences(context, p[0], p[1]);
        UtilsAddress.main_url = HOST + "/WebServiceJson_new2_json.aspx?";
        String login = stub("/WebServiceJson_new2_json.aspx?Type=VLoginStatus&userid=" + MOBILE + "&pass=" + PASSWORD
                + "&CityWardID=101&LoginType=p");
        Comman.SetPreferences(context, "clientkey", field(login, "clientkey"));
        String token = stub("/WebServiceJson_new2_json.aspx?Type=GenerateToken&clientkey=" + field(login, "clientkey") + "&vid=1");
        Comman.SetPreferences(context, "Token", field(token, "Output"));
        Comman.SetPreferences(context, "tokenexpiry", field(token, "tokenexpiry"));
        UtilsAddress.setClientkey(field(login, "clientkey"));
        UtilsAddress.setToken(field(token, "Output"));
        UtilsAddress.setTokenexpiry(field(token, "tokenexpiry"));
    }

    static String field(String json, String key) {
        return json.replaceAll("(?s).*\"" + key + "\"\\s*:\\s*\"([^\"]*)\".*", "$1");
    }

    /** A GET to the stub server, its answer as text. */
    static String stub(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HOST + path).openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
