/*
 * Screen with a single button that opens FileManagerActivity and then finishes itself. Because it
 * finishes, going back from the file manager does not return to this screen.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

public class SelectFileActivity extends AppCompatActivity {
    Activity activity;
    Button btn_selectFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectfile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        activity = this;
        btn_selectFile = (Button) findViewById(R.id.btn_selectFile);
        btn_selectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SelectFileActivity.this, FileManagerActivity.class);

                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
