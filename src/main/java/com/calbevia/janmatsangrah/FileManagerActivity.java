/*
 * Browses external storage so the user can pick a database file, showing folders plus files whose
 * names contain ".db" or ".enc". getFilesAndFolder lists one folder, builds a new adapter and
 * rebinds the click handler on every call; tapping a folder descends into it, and tapping a file
 * asks for confirmation. On Yes the path is stored in the static DB_PATH field and the DB_PATH
 * preference, and DBManager is started with it as the "m_curDir" extra. Back and any menu item
 * share one rule: trim lastPath at its last slash and relist, or return to SelectFileActivity once
 * lastPath equals the storage root.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.janmatsangrah.Adapter.FileArrayAdapter;
import com.calbevia.janmatsangrah.util.Comman;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FileManagerActivity extends AppCompatActivity {

    Activity activity;
    /**
     * lastPath is what back navigation trims; m_curDir is only assigned here.
     */
    String lastPath,m_curDir;
    int lastPosition;
    /**
     * Set as soon as a file is tapped, before the dialog, so it holds the last tapped file whether
     * or not it was confirmed.
     */
    public static String DB_PATH;
    TextView txt_path;

    /**
     * Storage root, taken when the activity object is built; back navigation compares lastPath to
     * it by exact string equality.
     */
    String Pathstorage = Environment.getExternalStorageDirectory().getAbsolutePath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filemanager);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = FileManagerActivity.this;
        recycler_view = (ListView) findViewById(R.id.recycler_view);
        txt_path = (TextView) findViewById(R.id.txt_path);

        getFilesAndFolder(Pathstorage);
    }

    /**
     * Lists dir and makes it current in both lastPath and m_curDir. file_content and path are parallel:
     * entry i of one is the name whose full path is entry i of the other, and the click handler
     * relies on that.
     */
    public void getFilesAndFolder(String dir) {
        ArrayList<String> file_content = new ArrayList<String>();
        final ArrayList<String> path = new ArrayList<String>();
        File f = new File(dir);
        File[] files = f.listFiles();
        // unreadable directories yield no listing
        if (files == null) files = new File[0];
        txt_path.setText(dir);
        m_curDir = dir; lastPath = dir;
        // File ordering compares pathnames, so folders and files are interleaved, and on Android's
        // Unix filesystem upper case sorts first, e.g. "Zeta" before "alpha".
        Arrays.sort(files);
        // list folders plus .db / .enc files only
        for(int i=0; i < files.length; i++)
        {
            File file = files[i];
            if(!file.isDirectory()){
                // The match is a substring test rather than a suffix test, so "votes.db.bak" and
                // "x.encrypted" are listed too.
                if(file.getName().contains(".db") || file.getName().contains(".enc")){
                    file_content.add(file.getName());
                    path.add(file.getPath());
                }else {
                    file_content.remove(file.getName());
                    path.remove(file.getPath());
                }
            }else {
                file_content.add(file.getName());
                path.add(file.getPath());
            }
        }
        // A fresh adapter is built for each listing rather than updating the old one.
        FileArrayAdapter filearr = new FileArrayAdapter(FileManagerActivity.this, file_content,path);
        recycler_view.setAdapter(filearr);
        // Rebound on every call so the handler reads the path list of the folder now shown.
        recycler_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes path, which stays aligned with the names shown by the adapter.
                File f = new File(path.get(position));
                Log.e("position",""+position);
                Log.e("m_isFile",""+f);
                lastPosition=position;
                // lastPath takes a tapped file's path as well, so going back after declining a file lands
                // in that file's folder.
                lastPath = f.toString();

                if (f.isDirectory()) {
                    // Relisting also resets lastPath and m_curDir to the opened folder.
                    getFilesAndFolder(f.toString());
                }
                else{

                    DB_PATH = f.toString();
                    txt_path.setText(DB_PATH);


                    AlertDialog.Builder builder = new AlertDialog.Builder(FileManagerActivity.this);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage("Are you sure you want to select this file ");

                    String positiveText = "Yes";
                    builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // DBManager is launched as an activity with the chosen path in the
                            // "m_curDir" extra.
                            Intent mainIntent = new Intent(FileManagerActivity.this, DBManager.class).putExtra("m_curDir", DB_PATH);
                            // Persisting the path lets later launches reuse the chosen file.
                            Comman.SetPreferences(FileManagerActivity.this.getApplicationContext(), "DB_PATH", DB_PATH);
                            startActivity(mainIntent);
                            // Closing the browser means back from DBManager does not return to
                            // this list.
                            finish();
                            dialog.dismiss();
                        }
                    });

                    String negativeText = "No";
                    builder.setNegativeButton(negativeText,
                            new DialogInterface.OnClickListener() {
                                // Declining only dismisses the dialog; txt_path keeps showing the
                                // declined file's path until the next listing.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

    }



    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen directly; at the root it hands
        // over to SelectFileActivity.
        if(Pathstorage.equals(lastPath)){
            Intent mainIntent = new Intent(this, SelectFileActivity.class);
            startActivity(mainIntent);
            finish();
        }else{
               // E.g. lastPath "root/Docs/a.db" becomes "root/Docs", and that folder is listed
               // again.
               lastPath = lastPath.substring(0, lastPath.lastIndexOf('/'));
               getFilesAndFolder(lastPath);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // Every menu item, including home/up, repeats the back-key logic and is reported as
            // handled.
            if(Pathstorage.equals(lastPath)){
                Intent mainIntent = new Intent(this, SelectFileActivity.class);
                startActivity(mainIntent);
                finish();
            }else{
                lastPath = lastPath.substring(0, lastPath.lastIndexOf('/'));
                getFilesAndFolder(lastPath);
            }
            return true;
        }

    /**
     * Declared at the end of the class but assigned in onCreate before the first listing.
     */
    ListView recycler_view;
}
