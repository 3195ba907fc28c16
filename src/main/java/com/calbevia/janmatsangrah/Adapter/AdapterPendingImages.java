/*
 * Lists pending image files by name and uploads one when its row button is pressed. The click
 * parses the voter id and serial number out of the file name and hands them, with the path, to a
 * RegisterAsyncTask through static fields that the task copies when it is created. The task
 * decodes a downscaled bitmap, sends it Base64-encoded with the ward id from preferences, and
 * reads a Status from the JSON array reply. On "True" it renames the file, marks the button done
 * and drops the head entry of UtilsAddress.barray.
 */
package com.calbevia.janmatsangrah.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calbevia.janmatsangrah.R;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterPendingImages extends BaseAdapter
{
    /**
     * Paths of the image files, one per row; the constructor and updateResults replace this
     * reference with the list they are given rather than copying it.
     */
    ArrayList<String> imagelist = new ArrayList<String>();
    Activity activity;
    String responseJSON;
    QwebService jParser;
    String status;
    AdapterPendingImages adapterPendingImages;
    Button btn_more;
    /**
     * Static, so it holds the holder of whichever row getView touched last, shared by every
     * instance of this adapter.
     */
    public static ViewHolder viewHolder;
    public static String str_image, VoterID,VoterSrNo; public static File file;

    public AdapterPendingImages(Activity activity, ArrayList<String> imagesList)
    {
        this.activity = activity;
        this.imagelist = imagesList;
    }

    @Override
    public int getCount()
    {
        return imagelist.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position, not the path; a caller that needs the path reads imagelist.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return imagelist.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {

        if (view == null)
        {
            view = LayoutInflater.from(activity).inflate(R.layout.list_pending_images, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.tv_image_name = (TextView) view.findViewById(R.id.tv_image_name);
            viewHolder.btn_more = (Button) view.findViewById(R.id.btn_more);

            // The holder and the list are stored under resource-id keys so that a recycled row can
            // recover its holder in the else branch.
            view.setTag(R.string.tag_viewHolder, viewHolder);
            view.setTag(R.string.tag_arraylist, imagelist);
        } else
        {
            viewHolder = (ViewHolder) view.getTag(R.string.tag_viewHolder);
        }

         // str_image and file are static and shared. Rendering any later row overwrites them, so
         // the click handler below sets them again for its own position, and the task keeps
         // its own copies.
         str_image = imagelist.get(position);
         file = new File(str_image);
        // Only the file name is shown; the directory part of the path is dropped.
        viewHolder.tv_image_name.setText(file.getName());



        // Set on every getView call because a recycled row must act on its new position, not the
        // one it was inflated for.
        viewHolder.btn_more.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                str_image = imagelist.get(position);

                file = new File(str_image);
                System.out.println("file name.."+file.getName());
                // File name is <VoterID>_<VoterSrNo>Nu.jpg; "__" inside the voter id is kept out of the split
                String sp[]=file.getName().replace("__","$").split("_");
                // Example: "AB__12_345Nu.jpg" becomes "AB$12_345Nu.jpg" and splits into "AB$12"
                // and "345Nu.jpg", giving VoterID "AB__12" and, once the suffix is removed,
                // VoterSrNo "345".
                VoterID=sp[0].replace("$","__");
                VoterSrNo=sp[1];
                VoterSrNo=VoterSrNo.replace("Nu.jpg","");
               // The task captures file, str_image, VoterID and VoterSrNo at this point.
               new RegisterAsyncTask((Button) v).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

        return view;
    }


    public void updateResults(ArrayList<String> results)
    {
        // Replaces the backing list; its size is what getCount and getViewTypeCount report
        // afterwards.
        imagelist = results;
        //Triggers the list update
        notifyDataSetChanged();
    }



    public String getStringImage(Bitmap bmp)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 60 does not change the output; Base64.DEFAULT
        // also wraps lines, so the encoded string contains newlines.
        bmp.compress(Bitmap.CompressFormat.PNG, 60, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }


    /**
     * Returns a bitmap shrunk by a power of two so that neither side falls below 100 pixels, or
     * null when the file cannot be opened.
     */
    private Bitmap decodeFile(File f)
    {
        try
        {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The first pass only reads the dimensions into o; no pixels are allocated.
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);

            //The new size we want to scale to
            final int REQUIRED_SIZE = 100;

            //Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halves while both halves stay at least 100. Example: 1000x800 goes to 500x400,
            // 250x200, then 125x100 with scale 8; 62 is then below 100, so the loop stops and the
            // image decodes at about 125x100.
            while (true)
            {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e)
        {
        }
        // Reached only after a FileNotFoundException; getStringImage then throws on the null
        // bitmap inside doInBackground, and status stays unset.
        return null;
    }





    public static class ViewHolder
    {
        public TextView tv_sr_no, tv_voter_id, tv_image_name;
        public Button btn_more;
    }


    /**
     * Uploads the image that the static fields name when the task is created. The server's answer
     * is kept in status for onPostExecute.
     */
    public class RegisterAsyncTask extends AsyncTask<String, Process, String>
    {
        QwebService jParser;
        String responseJSON;
        String status;
        Button btn_more;
        /**
         * Copied at construction, so later getView calls or clicks that overwrite the statics do
         * not change which file this task uploads.
         */
        String str_image = AdapterPendingImages.str_image, VoterID = AdapterPendingImages.VoterID, VoterSrNo = AdapterPendingImages.VoterSrNo;
        File file = AdapterPendingImages.file;

        public RegisterAsyncTask(Button btn_more)
        {
            this.btn_more = btn_more;
        }

        @Override
        protected void onPreExecute()
        {
            btn_more.setText("Uploading");
        }

        @Override
        protected String doInBackground (String... params) {
            try {

                Bitmap bitmap = decodeFile(file);
                String encodedImage = getStringImage(bitmap);

                jParser = new QwebService();
                String url=UtilsAddress.main_url + "Type=addphoto&citywardid="+Comman.getPreferences(activity, "CityWardID")+"&VoterSrNo="+VoterSrNo+"&voterid="+VoterID;
                System.out.println("update photo..."+url);
                // The encoded image goes in the request body; the query carries the ward id,
                // serial number and voter id.
                responseJSON = QwebService.getResponseTextpost(url,encodedImage);
                System.out.println("responseJSON...."+responseJSON);

                JSONArray jsonarray = new JSONArray(responseJSON);
                // If the reply holds several objects, the last Status wins.
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    status = jsonobject.getString("Status");
                    System.out.println("Registration webservice url----" + url);
                    System.out.println("Registration webservice url without fb" + responseJSON);
                }

            } catch (Exception e) {
                // Any failure in decoding, the request or parsing is only printed, and status then
                // stays null.
                System.out.println("Error is---" + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            try
            {
                // A null status throws here and the catch resets the button to "Update"; any value
                // other than "True" leaves the button showing "Uploading".
                if (status.equals("True"))
                {
                    // Renaming to "Au.jpg" marks the image as uploaded
                    File to_path=new File(str_image.replace("Nu.jpg","Au.jpg"));
                    System.out.println("to_path.."+to_path);
                    file.renameTo(to_path);

                    Comman.showToast(activity, "Image Successfully Uploaded.");
                    btn_more.setText("Done.");
                    btn_more.setClickable(false);
                    btn_more.setBackgroundResource(R.color.colorAccent);

                    // Removes the head entry of the shared list on each successful upload, not an
                    // entry matched to this file.
                    UtilsAddress.barray.remove(0);
                }
            } catch (Exception e)
            {
                btn_more.setText("Update");
            }
        }

    }

}
