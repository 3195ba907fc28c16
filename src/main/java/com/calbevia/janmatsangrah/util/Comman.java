/*
 * Gathers static helpers and app-wide state for the activities: string, int and long values in the
 * "prefs_login" preferences file and in the default preferences, activity launches with slide
 * animations, keyboard hiding, toasts, an OK dialog, locale switching, stream reading, downloading
 * a URL to a file, and drawing text onto a drawable. The static fields hold activity references
 * and flags that any screen can read or replace, and they last as long as the process.
 * QwebService's token refresh writes the token through SetPreferences and reads the volunteer id
 * through getPreferences, so those keys share the "prefs_login" file with everything else stored
 * here. setLanguage reads LANGUAGE, so LANGUAGE must be set before dialogwithTitle runs for the
 * choice to take effect.
 */
package com.calbevia.janmatsangrah.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.calbevia.janmatsangrah.R;
import com.calbevia.janmatsangrah.ViewFamilyWiseVoterListActivity;
import com.calbevia.janmatsangrah.ViewVoterList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class Comman {

/**
 * Read by setLanguage. Only "English" and "Arabic", in any letter case, change the locale; any
 * other value leaves the locale as it is.
 */
public static String LANGUAGE="English";

    public static ViewVoterList viewvoterlist=null;
    public static ViewFamilyWiseVoterListActivity viewFamilyWiseVoterListActivity=null;
    public static FloatingActionButton fab=null;
    public static String DeviceID;
    public static Activity mainactivity=null,loginactivity=null,paymentActivity=null,superActivity=null;
    public static String EVENT;





    /**
     * Writes to "prefs_login" with MODE_MULTI_PROCESS. The int and long setters open the same file
     * with MODE_PRIVATE, so all three share one key space. commit() writes synchronously on the
     * calling thread, and its result is discarded.
     */
    public static void SetPreferences(Context context, String key, String values) {
        SharedPreferences prefs;
        /* create activity_login prefs */
        prefs = context.getSharedPreferences("prefs_login",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, values);
        edit.commit();
    }

    public static int ischkwallet=0;

    public static String getPreferences(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("prefs_login",
                Context.MODE_MULTI_PROCESS);
        // A missing key yields the string "0", not null, so callers cannot tell an unset key from
        // a stored "0". A key that was stored as an int or long makes getString throw
        // ClassCastException.
        return prefs.getString(key, "0");
    }



    public static void SetPreferencesInteger(Context context, String key, int values) {
        SharedPreferences prefs;
        /* create Config prefs */
        prefs = context.getSharedPreferences("prefs_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, values);
        edit.commit();
    }

    public static int getPreferencesInteger(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("prefs_login", Context.MODE_PRIVATE);
        // A missing key gives 0. A key stored under the same name as a string or long throws
        // ClassCastException.
        return prefs.getInt(key, 0);
    }

    public static void SetPreferencesLong(Context context, String key, long values) {
        SharedPreferences prefs;
        /* create Config prefs */
        prefs = context.getSharedPreferences("prefs_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, values);
        edit.commit();
    }

    public static long getPreferencesLong(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("prefs_login", Context.MODE_PRIVATE);
        // A missing key gives 0L, the same result as a stored zero.
        return prefs.getLong(key, 0);
    }

    public static void showToast(Context contect, String msg) {
        // Concatenating with the empty string turns a null msg into the text "null" instead of
        // failing.
        Toast.makeText(contect, "" + msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * overridePendingTransition only applies when it runs right after startActivity or finish,
     * which is why the launch helpers call this last. "left" and "right" choose mirrored slide
     * pairs, any other value keeps the default animation, and a null type throws
     * NullPointerException.
     */
    public static void doAnim(Activity activity,String type){
        if(type.equals("left")){
            activity.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        }else if(type.equals("right")){
            activity.overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }
    public static Boolean  loginCheck=false;

    /**
     * Launches callee and leaves caller on the back stack, so Back returns to it.
     */
    public static void doStartActivityForFinishWithourFinish(
            Activity caller, Class<?> callee, String animType) {

        Intent startValue = new Intent(caller, callee);

        caller.startActivity(startValue);
        doAnim(caller, animType);
    }

    public static void doStartActivityForFinish(Activity caller,
                                                Class<?> callee, String animType) {
        Intent startValue = new Intent(caller, callee);
        caller.startActivity(startValue);
        // finish() takes caller off the back stack so Back skips it. The animation is still set
        // afterwards because it applies to this pending switch.
        caller.finish();
        doAnim(caller, animType);
    }

    public static void doStartActivityForFinishAndValue(Activity caller, Class<?> callee, String animType,
                                                        String value1,String hash,String createdby) {
        // The hash argument is stored under the key passed as value1, and createdby under the
        // fixed key "HASH". For example, (…, "VID", "42", "7") yields the extras VID=42 and
        // HASH=7, and the callee must read them under those keys.
        Intent startValue = new Intent(caller, callee);
        startValue.putExtra(value1, hash);
        startValue.putExtra("HASH", createdby);
        caller.startActivity(startValue);
        caller.finish();
        doAnim(caller, animType);
    }


    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view; when nothing has focus, the keyboard is
        // left alone.
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Returns all lines joined with the line breaks dropped, so "a\nb" comes back as "ab". After
     * an IOException it returns whatever was read before the failure. Closing the reader in
     * finally also closes the wrapped stream.
     */
    public static String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();

    }


    /**
     * Downloads the URL in str_image into attachment.jpg at the external storage root, replacing
     * any earlier file of that name, and returns that File. Exceptions are only printed, so the
     * caller gets the File back even when the download failed and the file is empty or partial. It
     * connects on the calling thread, so it must not run on the main thread.
     */
    public static  File String_to_File(String str_image){
        File imageFile =null;
        File myDirect = Environment.getExternalStorageDirectory();
        try {
              imageFile = new File(myDirect,
                    "attachment.jpg");

            if (imageFile.exists()) {
                imageFile.delete();
            }
            imageFile.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);


                URL url = new URL(str_image);

                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
            InputStream inputStream;

                // connect
                urlConnection.connect();

                inputStream = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int bufferLength = 0;    //used to store a temporary size of the buffer
                // read returns -1 at end of stream, and the > 0 test ends the loop on that value.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                }
                fileOutputStream.close();

        } catch (Exception e) {

            System.out.print(e);
        }
        return imageFile;
    }



    /**
     * Decodes the drawable gResId, draws text on a mutable copy in bold pink 50-pixel type, and
     * returns the copy; the source resource is left unchanged.
     */
    public static Bitmap drawTextToBitmap(Context gContext, int gResId,
                                          String text) {

        Resources resources = gContext.getResources();

        float scale = resources.getDisplayMetrics().density;

        Bitmap bitmap =
                BitmapFactory.decodeResource(resources, gResId);

        android.graphics.Bitmap.Config bitmapConfig =
                bitmap.getConfig();

        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        // new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // text color
        paint.setColor(Color.parseColor("#FF4081"));
        // text size in pixels
        paint.setTextSize(50);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // draw text to the Canvas center

        Rect bounds = new Rect();

        paint.getTextBounds(text, 0, text.length(), bounds);
        // Centres the text horizontally: a 200-pixel-wide bitmap and 80-pixel-wide text give x =
        // (200 - 80) / 2 = 60.
        int x = (bitmap.getWidth() - bounds.width())/2;
        // y is the text baseline. For a 100-pixel-high bitmap and text 36 pixels high, y = 100 -
        // 18 + 5 = 87.
        int y = (bitmap.getHeight() - bounds.height()/2) +5;

        canvas.drawText(text, x, y, paint);
        return bitmap;
    }

    /**
     * Starts a fresh instance of the same activity class and finishes the current one, which
     * reloads resources such as a changed locale. Extras from the old intent are not carried over.
     */
    public static void restartActivity(Activity act){
        Intent intent=new Intent();
        intent.setClass(act, act.getClass());
        act.startActivity(intent);
        act.finish();
    }


    /**
     * Shows a dialog titled msg with the body message and an OK button that cancels it.
     * setLanguage runs first so the dialog is built under the chosen locale.
     */
    public static void dialogwithTitle(final String message, final Activity activity, String msg) {
        setLanguage(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(msg);
        builder
                .setMessage(message)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {

                                dialog.cancel();
                            }
                        }).show();

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Locale.setDefault changes the default for the whole process, and updateConfiguration
     * replaces the resources' configuration with a fresh one whose locale is set. Screens already
     * shown keep their text until they are recreated, for example through restartActivity.
     */
    public static void setLanguage(Activity activity){
        if(LANGUAGE.equalsIgnoreCase("English")){
            final Locale locale = new Locale("en", "US"); // English
            Locale.setDefault(locale);
            final Configuration config = new Configuration();
            config.locale = locale;
            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        }
        if(LANGUAGE.equalsIgnoreCase("Arabic")){
            final Locale locale = new Locale("ar", "EG"); // Arabic
            Locale.setDefault(locale);
            final Configuration config = new Configuration();
            config.locale = locale;
            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        }
    }

    /**
     * Uses the app's default preferences file, which is separate from "prefs_login", so a key
     * written here is not visible to getPreferences.
     */
    public static void setDefaults(String key, String value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getDefaults(String key, Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // A missing key returns null here, unlike getPreferences, which returns "0".
        return preferences.getString(key, null);
    }

}
