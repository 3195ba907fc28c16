/*
 * Shows one voter's photo and lets the user replace it and upload it. On start, a background task
 * looks for a local image named after the voter in the saved gallery folder. If none is found and
 * the device is online, it downloads the image from a fixed photo server. A popup lets the user
 * take a photo with the camera or pick one from the gallery; the image is moved to a
 * voter-specific file name, decoded at reduced size, shown and kept as Base64 text. The save
 * button posts that text to the web service. Preferences "folder_path" and "galleryPath" carry
 * directory paths between the picker code, the result handler and the loader task.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calbevia.janmatsangrah.checkinternetconnection.CheckInternetConection;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class VoterPhoto extends AppCompatActivity {

    /**
     * Holds the current instance so the static getOutputMediaFile and the inner tasks can reach
     * preferences, dialogs and the content resolver; it is reassigned on every onCreate.
     */
    static Activity activity;
    /**
     * Base64 text of the picture the user picked in this session, set by previewCapturedImage or
     * the gallery branch of onActivityResult and sent by RegisterAsyncTask; the loader task never
     * fills it, so it stays null until a new picture is chosen.
     */
    String str_image;
    LinearLayout ll_voter_detail, ll_add_photo, ll_voter_update, ll_survey_update, ll_voter_photo, ll_voter_complaints;
    private ImageView iv_photo;
    Button save;
    private static Uri pickedImage;

    String VoterSrNo, BoothID, voterid,VolunteeID,voterid_photo;
    Bundle bundle_With_image = new Bundle();

    /**
     * Subfolder created under the public DCIM directory; it is also used as the log tag when
     * creating the folder fails.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Smart Volunteer";
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Request code that sends a result to the gallery branch of onActivityResult; 100 is used for
     * the camera.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE1 = 200;
    private static Bitmap bitmap;
    /**
     * Target of the camera capture, set before the picker is launched and read back when the
     * result arrives; being static, it is shared by every instance of this screen.
     */
    private static Uri fileUri;
    private File root;
    private ArrayList<File> fileList = new ArrayList<File>();
    private static boolean pickerOpened;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voter_photo);
        activity = this;
        VoterSrNo = getIntent().getStringExtra("VoterSrNo");
        BoothID = getIntent().getStringExtra("BoothID");
        voterid = getIntent().getStringExtra("voterid");
        // The volunteer id comes from saved preferences rather than the intent, so it reflects
        // whoever is logged in.
        VolunteeID = Comman.getPreferences(activity, "VolunteeID");
        // Reads the same "voterid" extra as voterid; this copy builds the local photo file names
        // and is forwarded to other screens as "voterid_photo".
        voterid_photo = getIntent().getStringExtra("voterid");
        setbody();
    }

    private void setbody() {
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        ll_add_photo = (LinearLayout) findViewById(R.id.ll_add_photo);
        ll_voter_detail = (LinearLayout) findViewById(R.id.ll_voter_detail);
        ll_voter_update = (LinearLayout) findViewById(R.id.ll_voter_update);
        ll_survey_update = (LinearLayout) findViewById(R.id.ll_survey_update);
        ll_voter_photo = (LinearLayout) findViewById(R.id.ll_voter_photo);
        ll_voter_complaints = (LinearLayout) findViewById(R.id.ll_voter_complaints);
        save=(Button)findViewById(R.id.save);
        // Starts loading any existing photo as soon as the views are bound; the task reads the
        // "galleryPath" preference left by an earlier pick.
        new UploadphotogAsynTask().execute();

        // Each navigation panel passes the same four voter extras to its target screen and
        // finishes this one, so pressing back there does not return here.
        ll_voter_detail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent();
                detail.setClass(activity, VoterDetails.class);
                detail.putExtra("VoterSrNo", VoterSrNo);
                detail.putExtra("BoothID", BoothID);
                detail.putExtra("voterid", voterid);
                detail.putExtra("voterid_photo", voterid_photo);
                activity.startActivity(detail);
                activity.finish();
            }
        });
        ll_voter_complaints.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent();
                detail.setClass(activity, NewComplaint.class);
                detail.putExtra("VoterSrNo", VoterSrNo);
                detail.putExtra("BoothID", BoothID);
                detail.putExtra("voterid", voterid);
                detail.putExtra("voterid_photo", voterid_photo);
                activity.startActivity(detail);
                activity.finish();
            }
        });
        ll_survey_update.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent();
                detail.setClass(activity, AreaSurvey.class);
                detail.putExtra("VoterSrNo", VoterSrNo);
                detail.putExtra("BoothID", BoothID);
                detail.putExtra("voterid", voterid);
                detail.putExtra("voterid_photo", voterid_photo);
                activity.startActivity(detail);
                activity.finish();
            }
        });
        ll_voter_update.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent();
                detail.setClass(activity, VoterUpDate.class);
                detail.putExtra("VoterSrNo", VoterSrNo);
                detail.putExtra("BoothID", BoothID);
                detail.putExtra("voterid", voterid);
                detail.putExtra("voterid_photo", voterid_photo);
                activity.startActivity(detail);
                activity.finish();
            }
        });

        ll_add_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });

        // Uploads whatever str_image holds at the moment of the click; no check is made that a
        // picture was chosen.
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new RegisterAsyncTask().execute();
            }
        });
    }

    /**
     * Checking device has camera hardware or not
     * */
    private boolean isDeviceSupportCamera() {
        if (activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Builds a titleless, centred popup with camera, gallery and cancel choices. Each choice
     * dismisses the popup, except the camera choice on a device without a camera, which shows a
     * toast and leaves the popup open.
     */
    private void openDialog() {
        final Dialog dialogMapMain = new Dialog(activity);
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.camera_pop_xml);
        Window window = dialogMapMain.getWindow();
        window.setGravity(Gravity.CENTER);
        dialogMapMain.setCanceledOnTouchOutside(true);
        dialogMapMain.show();

        LinearLayout lv_Cancel = (LinearLayout) dialogMapMain.findViewById(R.id.cancel);
        LinearLayout lv_camera = (LinearLayout) dialogMapMain.findViewById(R.id.From_Camera);
        LinearLayout lv_gallery = (LinearLayout) dialogMapMain.findViewById(R.id.From_Galary);
        dialogMapMain.setCancelable(true);
        lv_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerOpened = true;
                // if device support camera?
                if (isDeviceSupportCamera()) {
                    Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Also records "folder_path" as a side effect. The value is null when the DCIM
                    // subfolder cannot be created.
                    fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                    intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(intentPicture,
                            CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                    dialogMapMain.dismiss();
                } else {
                    Toast.makeText(activity,
                            "Sorry! Your device doesn't support camera",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        lv_gallery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pickerOpened = true;
                Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The gallery path does not write to this URI, and onActivityResult overwrites it.
                // The call matters for its side effect of saving "folder_path", which becomes the
                // destination folder for the picked image.
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                startActivityForResult(intent,CAMERA_CAPTURE_IMAGE_REQUEST_CODE1);
                dialogMapMain.dismiss();
            }
        });
        lv_Cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMapMain.dismiss();

            }
        });
    }

    /**
     * Display image from a path to ImageView
     */
    private void previewCapturedImage() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at one eighth of the width and height; for example, a 4000x3000 photo
            // becomes 500x375, one sixty-fourth of the pixels.
            options.inSampleSize = 8;
            // Example: voter id "AB/123" with serial "45" gives "AB__123_45Nu". Slashes are
            // replaced so the id cannot add path segments; UploadphotogAsynTask rebuilds exactly
            // this name.
            String filname=voterid_photo.replace("/","__") + "_" + VoterSrNo + "Nu";
            File f = new File(fileUri.getPath());
            // Removes the file name from the full path to get the directory, then appends the
            // voter-specific name plus ".jpg".
            String newFilePath = f.getPath().replace(f.getName(), "")+ filname + ".jpg";
            // Stores the directory with its trailing separator, so the loader task can append the
            // file name directly.
            Comman.SetPreferences(activity,"galleryPath",f.getPath().replace(f.getName(), ""));
            File nf = new File(newFilePath);
            // Renames the timestamped capture in place to the voter-specific name, which is where
            // the loader task looks the next time this screen opens.
            f.renameTo(nf);
            bitmap = BitmapFactory.decodeFile(nf.getPath(), options);
            str_image=getStringImage(bitmap);
            iv_photo.setImageBitmap(bitmap);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
    /**
     * Resolves a content URI to a file path through the MediaStore DATA column. It returns null
     * for a null uri and falls back to the URI's own path when the query returns no cursor.
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return uri.getPath();}

    /**
     * PNG is lossless, so Android ignores the quality argument of 30. Base64.DEFAULT output
     * contains line breaks, and the web service receives it in that form.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 30, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // if the result is capturing Image
        if (resultCode != activity.RESULT_CANCELED) {
            if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
                if (resultCode == activity.RESULT_OK) {
                    previewCapturedImage();
                }
            } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE1
                    && resultCode == RESULT_OK) {
                if (data != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    fileUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Looks up the picked item's file path in the MediaStore DATA column so the
                    // file itself can be moved.
                    Cursor cursor = getContentResolver().query(fileUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    // Wraps the plain path in a Uri so that getPath below returns it unchanged.
                    fileUri = Uri.parse(picturePath);
                    String filname=voterid_photo.replace("/","__") + "_" + VoterSrNo + "Nu";
                    File f = new File(fileUri.getPath());
                    String newFilePath = f.getPath().replace(f.getName(), "")+ filname + ".jpg";
                    // Unlike the camera branch, the picked file is moved into "folder_path", the
                    // DCIM subfolder, rather than renamed in place; the original gallery file no
                    // longer stays at its old location.
                    String filePath = Comman.getPreferences(activity,"folder_path")+"/"+ filname + ".jpg";
                    File nf=new File(filePath);
                    File n=new File(fileUri.getPath());
                    n.renameTo(nf);
                    // Points the loader task at the destination folder, with a trailing separator.
                    Comman.SetPreferences(activity,"galleryPath",nf.getPath().replace(nf.getName(), ""));
                    bitmap = BitmapFactory.decodeFile(nf.getPath(), options);
                    // No bitmap when the picture could not be moved into the folder.
                    if (bitmap == null) {
                        Comman.showToast(activity, "Picture could not be loaded.");
                        return;
                    }
                    str_image=getStringImage(bitmap);
                    iv_photo.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Creating file uri to store image
     */
    public Uri getOutputMediaFileUri(int type) {
        // Returns null when getOutputMediaFile cannot create the directory or the type is not
        // MEDIA_TYPE_IMAGE.
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * returning image
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                IMAGE_DIRECTORY_NAME);
        // Saves the folder path on every call, before the folder is known to exist, so the
        // preference is set even when the mkdirs call below fails.
        Comman.SetPreferences(activity,"folder_path",mediaStorageDir.getPath());
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        // Only MEDIA_TYPE_IMAGE, value 1, produces a file; any other type returns null.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Sends a HEAD request and returns true only for HTTP 200. Redirects are not followed, so a
     * redirect response counts as absent. Any exception, such as a malformed URL or no network,
     * gives false. setFollowRedirects is a static setting and applies to every HttpURLConnection
     * in the process.
     */
    public static boolean exists(String URLName){
        try {
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con =
                    (HttpURLConnection) new URL(URLName).openConnection();
            con.setRequestMethod("HEAD");
            return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Runs off the main thread to find the voter's photo and show it. Its own bitmap field shadows
     * the activity's static bitmap, so loading here never changes what previewCapturedImage set.
     */
    class UploadphotogAsynTask extends AsyncTask<Void, Void, Bitmap> {
        private ProgressDialog pDialog;
        QwebService jParser;
        String responseJSON,LocationID,LocationName;
        File file;
        Bitmap bitmap;

        /**
         * Built when the task is constructed; for example, ward "7", booth "12" and serial "45"
         * give "V_7_12_45.jpg".
         */
        String photo_name = "V_"+Comman.getPreferences(activity,"CityWardID")+"_"+BoothID+"_"+VoterSrNo+".jpg";
        File uploadedfile;
        String str_url=" http://photos.example/images/VOTERIMAGES/"+photo_name;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // The two local candidates differ only in their "Nu" or "Au" suffix and sit in the
                // saved galleryPath folder.
                file = new File(Comman.getPreferences(activity,"galleryPath")+voterid_photo.replace("/","__") + "_" + VoterSrNo + "Nu"+".jpg");
                uploadedfile = new File(Comman.getPreferences(activity,"galleryPath")+voterid_photo.replace("/","__") + "_" + VoterSrNo + "Au"+".jpg");
                // The "Au" file is decoded first, at full size. If the "Nu" file also exists, the
                // next block overwrites bitmap, so the "Nu" file wins.
                if (uploadedfile.exists()) {
                    System.out.println("step..00");
                    bitmap = BitmapFactory.decodeFile(uploadedfile.getAbsolutePath());
                    System.out.println("path.."+uploadedfile.getAbsolutePath());
                    System.out.println("str_image.."+str_image);
                }
               if(file.exists()){
                    System.out.println("step..0");
                    System.out.println("file.."+file);
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    System.out.println("path.."+file.getAbsolutePath());
                    System.out.println("str_image.."+str_image);
                    System.out.println("path.."+file.getPath());
                }
               else if(  CheckInternetConection.isInternetConnection(getApplicationContext()) && file.exists()==false && exists(str_url)==true) {
                    System.out.println("step..1"+str_url);
                    try {
                        String str=" http://photos.example/images/VOTERIMAGES/"+photo_name;
                        InputStream in = new URL(str).openStream();
                        bitmap = BitmapFactory.decodeStream(in);
                        System.out.println("step..");
                    } catch (Exception ex) {
                        System.out.println("error..1"+ex);
                        ex.printStackTrace();
                    }
                    }
            } catch (Exception e) {
                System.out.println("error..2"+e);
                e.printStackTrace();
                pDialog.dismiss();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try {
                // When nothing was found, bitmap is null and this call throws; the catch below
                // then closes the dialog, so the progress dialog is dismissed in both cases.
                if(!bitmap.equals(null)) {
                    iv_photo.setImageBitmap(bitmap);
                    pDialog.dismiss();
                }
            } catch (Exception localException) {
                pDialog.dismiss();
            }
        }
    }
    /**
     * Posts str_image as the request body to the "addphoto" service type, with ward, booth, serial
     * and volunteer ids in the query. It then reads "Status" from the JSON array reply, where the
     * last element's value wins.
     */
    public class RegisterAsyncTask extends AsyncTask<String, Process, String> {
        QwebService jParser;
        String responseJSON, Status;
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String data = str_image;
                jParser = new QwebService();
                String passurl = UtilsAddress.main_url + "Type=addphoto&citywardid=" + Comman.getPreferences(activity, "CityWardID")+"&VoterSrNo="+VoterSrNo+"&vid="+VolunteeID+"&BoothID="+BoothID;
                System.out.println("update photo..." + passurl);
                responseJSON = QwebService.getResponseTextpost(passurl, data);

                System.out.println("responseJSON...." + responseJSON);
                // A failed request or a reply that is not a JSON array leaves Status null, which
                // the toast reports as not uploaded.
                JSONArray jsonMainArr = new JSONArray(responseJSON);
                for (int i = 0; i < jsonMainArr.length(); i++) {
                    Status = jsonMainArr.getJSONObject(i).getString("Status");
                    System.out.println("Registration webservice url----" + passurl);
                    System.out.println("Registration webservice url without fb" + responseJSON);
                }
            } catch (Exception e) {
                System.out.println("Error is---" + e);
                pDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String allContactList) {
            try {
                pDialog.dismiss();
                // Only the exact text "True" counts as success; any other value, including null or
                // "true", shows the failure message.
                Comman.showToast(activity, "True".equals(Status) ? "Image Successfully Uploaded." : "Image not Uploaded.");
            } catch (Exception e) {
            }
        }
    }
}
