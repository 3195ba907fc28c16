package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.calbevia.janmatsangrah.SetterGetter.SpinnersData;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Two roles in one class.
 * As a screen it takes the database file chosen in FileManagerActivity (extra "m_curDir") or, when
 * started by Login with no extra, the path saved in preference "DB_PATH". It copies that file over
 * the app's own database "ElectionDBls" (the file MyTestService, UploadData and the backup also
 * use), opens it as db and goes on to Registration. A file that SQLite cannot read is not copied:
 * a toast says so and the file picker opens again.
 * As a helper, created with new DBManager() anywhere, it runs queries on db. Every helper opens
 * "ElectionDBls" through the given Context first when db is not open yet, because after the PIN
 * screen this screen never runs in the process.
 */
public class DBManager extends AppCompatActivity {

    public static final String DB_NAME = "ElectionDBls";
    public static SQLiteDatabase db;
    /**
     * The source file last chosen.
     */
    public static String DB_PATH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = this;

        String path = getIntent().getStringExtra("m_curDir");
        if (path == null) {
            // Comman gives "0" when no file was ever chosen, and no such file exists.
            path = Comman.getPreferences(getApplicationContext(), "DB_PATH");
        }
        DB_PATH = path;

        if (isReadable(path)) {
            try {
                copyDatabase(path);
                open(activity);
                Comman.doStartActivityForFinish(activity, Registration.class, "right");
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Comman.showToast(activity, "This file can't be read as a database. Please select another file.");
        Comman.doStartActivityForFinish(activity, FileManagerActivity.class, "left");
    }

    /**
     * Opens the file read-only and reads its table list. The error handler does nothing, so a
     * file SQLite reports as corrupt (for example an encrypted one) is left as it is; the default
     * handler would delete it.
     */
    private boolean isReadable(String path) {
        SQLiteDatabase source = null;
        try {
            source = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY,
                    new DatabaseErrorHandler() {
                        @Override
                        public void onCorruption(SQLiteDatabase dbObj) {
                        }
                    });
            Cursor c = source.rawQuery("Select count(*) From sqlite_master", null);
            c.moveToFirst();
            c.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (source != null) source.close();
        }
    }

    /**
     * Replaces "ElectionDBls" (and its journal files) with a copy of the file at path.
     */
    private void copyDatabase(String path) throws IOException {
        if (db != null) {
            db.close();
            db = null;
        }
        deleteDatabase(DB_NAME);
        getDatabasePath(DB_NAME).getParentFile().mkdirs();
        InputStream in = new FileInputStream(path);
        OutputStream out = new FileOutputStream(getDatabasePath(DB_NAME));
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Opens "ElectionDBls" read-write as db unless it is open already.
     */
    private static synchronized void open(Context context) {
        if (db == null || !db.isOpen()) {
            db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    public Cursor loaddbquery(Context activity, String query, String... args) {
        open(activity);
        return db.rawQuery(query, args);
    }

    public Cursor loaddbquerywithContaxt(Context context, String query) {
        return loaddbquery(context, query);
    }

    public void ExecQuery(Context activity, String query) {
        open(activity);
        db.execSQL(query);
    }

    public void ExecQuerywithContaxt(Context context, String query) {
        ExecQuery(context, query);
    }

    /**
     * The first column of the first row as text; "" when there is no row or the value is null.
     */
    public String getinfo(Context activity, String query) {
        String info = "";
        Cursor c = loaddbquery(activity, query);
        if (c.moveToFirst() && c.getString(0) != null) {
            info = c.getString(0);
        }
        c.close();
        return info;
    }

    public String getinfowhitContaxt(Context context, String query) {
        return getinfo(context, query);
    }

    /**
     * Fills spinner with the "name" column of query and returns the "id" column in the same
     * order, so a spinner position indexes the list. A non-empty header goes first with id "0".
     * The activity becomes the spinner's OnItemSelectedListener; its callers rely on that.
     */
    public ArrayList<String> loadspinner(Spinner spinner, Activity activity, String query, String header) {
        ArrayList<SpinnersData> list = new ArrayList<SpinnersData>();
        Cursor c = loaddbquery(activity, query);
        while (c.moveToNext()) {
            SpinnersData data = new SpinnersData();
            data.setId(c.getString(c.getColumnIndex("id")));
            data.setName(c.getString(c.getColumnIndex("name")));
            list.add(data);
        }
        c.close();
        if (activity instanceof AdapterView.OnItemSelectedListener) {
            spinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) activity);
        }
        return new Utils().loadspinner(spinner, activity, header, list);
    }

    /**
     * The "name" column of query, for an AutoCompleteTextView. The typed text is matched against
     * names, so defaultString is not added to the list.
     */
    public ArrayList<String> loadAutoCompleteList(Activity activity, String query, String defaultString) {
        ArrayList<String> names = new ArrayList<String>();
        Cursor c = loaddbquery(activity, query);
        while (c.moveToNext()) {
            names.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return names;
    }
}
