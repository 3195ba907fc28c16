/*
 * Uploads pending voter photos stored under DCIM/Smart Volunteer. The activity lists every file
 * whose name ends in Nu.jpg, in any letter case, and shows them through AdapterPendingImages. On
 * the button press it runs RegisterAsyncTask, which walks the same imagelist. For each photo the
 * task shrinks and Base64-encodes it and posts it with the voter id and serial number parsed from
 * the file name. It renames the file to Au.jpg when the server answers Status True. When the task
 * ends, imagelist is compared with the disk to report the result, then rebuilt, so renamed files
 * drop out of the list.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.calbevia.janmatsangrah.Adapter.AdapterPendingImages;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingImageUpload extends AppCompatActivity {

    Activity activity;
    Button btn_all;
    AdapterPendingImages adapterVoterList;
    ListView listView;
    /**
     * Absolute paths of pending photos, filled by getFromSdcard and read by both the adapter and
     * the upload task; the result check after uploading relies on it still holding the paths from
     * before the upload.
     */
    ArrayList<String> imagelist = new ArrayList<String>();
    private static final String IMAGE_DIRECTORY_NAME = "Smart Volunteer";
    File[] listFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lifts thread-policy checks so disk or network work done on the main thread is not
        // flagged; it has to run before any such call in this activity.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_image_upload);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity = this;
        btn_all = findViewById(R.id.btn_all);

        btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task receives whatever button the adapter's static viewHolder holds at click
                // time, and relabels it while uploading.
                new RegisterAsyncTask(AdapterPendingImages.viewHolder.btn_more).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
        UtilsAddress.barray.clear();

        setBody();

    }

    @Override
    public void onBackPressed() {

        // The caller always gets RESULT_CANCELED, whether or not any photo was uploaded.
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        finish();
        return true;
    }

    private void setBody() {
        try {
            // getFromSdcard only appends, so clearing first keeps each reload from duplicating
            // entries.
            imagelist.clear();

            getFromSdcard();
            listView = findViewById(R.id.listView);
            AdapterPendingImages adapterVoterList = new AdapterPendingImages(activity, imagelist);


            listView.setAdapter(adapterVoterList);
        } catch (Exception e) {
            // Any exception while listing or binding lands here; a folder that does not exist
            // leaves an empty list instead, with no toast.
            Comman.showToast(activity, "No more image pending to upload");
            onBackPressed();
        }
    }

    public class RegisterAsyncTask extends AsyncTask<String, Process, String> {
        QwebService jParser;
        String status;
        ProgressDialog pDialog;
        Button btn_more;

        public RegisterAsyncTask(Button btn_more) {
            this.btn_more = btn_more;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(activity);

            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            btn_more.setText("Uploading");

        }

        @Override
        protected String doInBackground(String... strings) {
            // Photos go up one at a time; an exception on one is caught inside the loop, so the
            // remaining photos are still tried.
            for (int i = 0; i < imagelist.size(); i++) {

                try {


                    String spath = imagelist.get(i);
                    File file = new File(spath);
                    System.out.println("file name.." + file.getName());
                    // File names are <voterid>_<votersrno>Nu.jpg; a "__" inside the voter id is kept intact while splitting
                    String fileName = file.getName();
                    // Example: AB__12_345Nu.jpg becomes AB$12_345Nu.jpg, splits into AB$12 and
                    // 345Nu.jpg, and yields voterid AB__12 and votersrno 345.
                    String up = fileName.replace("__", "$");
                    String[] split = up.split("_");
                    String voterid = split[0].replace("$", "__");
                    String votersrno = split[1].replace("Nu.jpg", "");
                    Bitmap decodeFile = decodeFile(file);
                    String imgstr = getStringImage(decodeFile);


                    // citywardid comes from stored preferences; the encoded image is not in the
                    // URL but is passed separately to getResponseTextpost.
                    String url = UtilsAddress.main_url + "Type=addphoto&citywardid=" + Comman.getPreferences(activity, "CityWardID") + "&VoterSrNo=" + votersrno + "&voterid=" + voterid;
                    System.out.println("update photo..." + url);
                    String responseTextpost = QwebService.getResponseTextpost(url, imgstr);
                    System.out.println("responseJSON...." + responseTextpost);
                    // The reply has to parse as a JSON array of objects that each carry a Status
                    // string; anything else throws, and the photo keeps its pending name.
                    JSONArray jArray = new JSONArray(responseTextpost);
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject json = jArray.getJSONObject(j);
                        status = json.getString("Status");

                        System.out.println("Registration webservice url----" + url);
                        System.out.println("Registration webservice url without fb" + responseTextpost);


                        // Only the exact string True counts, and the rename it triggers is the
                        // sole record that this photo was accepted.
                        if (status.equals("True")) {
                            // Mark the image as uploaded by renaming it
                            String from_path = spath;
                            // Example: .../AB__12_345Nu.jpg becomes .../AB__12_345Au.jpg, which
                            // the Nu.jpg filter no longer lists.
                            String to_path = from_path.replace("Nu.jpg", "Au.jpg");
                            File from_file = new File(from_path);
                            File to_file = new File(to_path);
                            System.out.println("to_path.." + to_file);
                            from_file.renameTo(to_file);
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error is---" + e);
                    pDialog.dismiss();


                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {

                // A photo still under its pending name was not sent: the request failed, the answer
                // did not read, or the server refused it.
                boolean sent = true;
                // A renamed file no longer exists under its old path, so any path that still
                // exists marks a photo that was not sent; an empty list counts as sent.
                for (String path : imagelist) {
                    if (new File(path).exists()) {
                        sent = false;
                    }
                }
                Comman.showToast(activity, sent ? "Image Successfully Uploaded." : "Image not Uploaded.");
                AdapterPendingImages.viewHolder.btn_more.setClickable(false);
                AdapterPendingImages.viewHolder.btn_more.setText("Done");
                AdapterPendingImages.viewHolder.btn_more.setBackgroundResource(R.color.colorAccent);
                pDialog.dismiss();
                // Reloads the list from disk so uploaded photos disappear from it.
                setBody();

            } catch (Exception e) {
                // If anything above throws, the button is set back to Update.
                btn_more.setText("Update");
            }

        }
    }

    public void getFromSdcard() {
        int i = 0;
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), IMAGE_DIRECTORY_NAME);
        if (file.isDirectory()) {
            // Names ending in Nu.jpg match in any letter case, so renamed Au.jpg files are
            // skipped; if the folder cannot be read, listFiles yields null and the loop's
            // exception reaches the catch in setBody.
            listFile = file.listFiles(new MyFileNameFilter("Nu.jpg"));
            while (true) {
                if (i >= listFile.length) {
                    break;
                }
                imagelist.add(listFile[i].getAbsolutePath());
                i++;
            }
        }
    }

    public void updateResults(ArrayList<String> results) {
        imagelist = results;
    }

    public static class MyFileNameFilter implements FilenameFilter {
        private String ext;

        public MyFileNameFilter(String ext) {
            // The suffix is lowered once here so accept only has to lower each file name.
            this.ext = ext.toLowerCase();
        }

        @Override
        public boolean accept(File dir, String name) {
            return name.toLowerCase().endsWith(ext);
        }
    }


    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream ByteStream = new ByteArrayOutputStream();
        // Re-encodes the bitmap as PNG and returns it as Base64 text; Base64.DEFAULT inserts line
        // breaks into that text.
        bmp.compress(Bitmap.CompressFormat.PNG, 60, ByteStream);
        byte[] b = ByteStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    private Bitmap decodeFile(File f) {
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the
            // file is opened twice in all.
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            //The new size we want to scale to
            final int REQUIRED_SIZE = 100;

            //Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                // Halving stops before either side would drop under 100. Example: 1600x1200 halves
                // to 800x600, 400x300 and 200x150, giving scale 8; the next step would give 75 for
                // the height, so the loop stops.
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // With scale 8, the 1600x1200 photo is decoded at about 200x150.
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {
        }
        // Reached on IOException; a null bitmap makes getStringImage throw, which the upload loop
        // catches, leaving that photo pending.
        return null;
    }
}
