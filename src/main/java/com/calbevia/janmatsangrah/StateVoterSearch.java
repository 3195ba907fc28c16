/*
 * Shows the public electoral search site in an in-app WebView with JavaScript on and caching off,
 * and hides a progress bar when a page finishes loading. Without a connection it only shows a
 * toast. JavaScript alert() calls become native dialogs, and both back and any menu item return
 * RESULT_CANCELED to the caller.
 */
package com.calbevia.janmatsangrah;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calbevia.janmatsangrah.checkinternetconnection.CheckInternetConection;
import com.calbevia.janmatsangrah.util.Comman;

public class StateVoterSearch extends AppCompatActivity {

    Context context;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_voter_search);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("State Voter Search");

        context = this;
        progressBar=(ProgressBar)findViewById(R.id.progLoadIcon);

        // The WebView built here is replaced at once by the one from the layout, which is the only
        // one used.
        WebView testWeb=new WebView(this);
        testWeb=(WebView)findViewById(R.id.testWeb);

        //if InternetConnection then

        if (CheckInternetConection.isInternetConnection(context)){
            testWeb.loadUrl("http://electoralsearch.in/");
            testWeb.getSettings().setJavaScriptEnabled(true);
            testWeb.setWebChromeClient(new MyJavaScriptChromeClient());


            // LOAD_NO_CACHE makes every load come from the network rather than from the cache.
            testWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Setting a WebViewClient keeps link navigation inside this WebView. onPageFinished
            // fires for each page, so the bar is hidden after the first load and stays hidden.
            testWeb.setWebViewClient(new WebViewClient()
            {
                public void onPageFinished(WebView view, String url)
                {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        else {

            Comman.showToast(context,"No Internet Connection");

        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only home, is handled as back; onBackPressed already calls finish.
        onBackPressed();
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent();
        // The result must be set before finish for the caller to receive it.
        setResult(RESULT_CANCELED,intent);
        finish();
        super.onBackPressed();

    }

    private class MyJavaScriptChromeClient extends WebChromeClient{
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        };





    }

}
