/*
 * Sends blocking HTTP requests with the Apache HttpClient and returns the response body as one
 * string; the GET helpers drop line breaks. The GET helpers let IOException reach the caller,
 * while the POST helpers catch any exception from the request itself and then return an empty
 * string. getResponseTextpostnew and getResponseTextpostSurvey first check the token expiry held
 * in UtilsAddress. Once it has passed, they fetch a new token through getResponseTextwithHeader
 * and store it in UtilsAddress and, through Comman, in preferences; only then do they set the
 * clientkey and token headers, so the POST carries the refreshed token. The refresh reads
 * preferences through UtilsAddress.getActivity(), which must already hold a Context.
 */
package com.calbevia.janmatsangrah.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class QwebService {
    /**
     * Copied once, when the class is first loaded; later changes to UtilsAddress.token, clientkey
     * or tokenexpiry are not reflected in these fields.
     */
    public static String token_new= UtilsAddress.token;
    public static String clientkey_new= UtilsAddress.clientkey;
    public static String expiry_new= UtilsAddress.tokenexpiry;


    /**
     * A non-2xx status is only printed, and its body is still returned. An IOException from
     * connecting or reading is thrown to the caller.
     */
    public static String getResponseText(String urlString) throws IOException
    {
        HttpClient Client = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(urlString);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");


        HttpResponse response = Client.execute(httpget);
        System.out.println("GET Response Status:: " + response.getStatusLine().getStatusCode());

        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

        StringBuffer result = new StringBuffer();
        String line = "";
        while ((line = reader.readLine()) != null) {
            result.append(line);
        }
        reader.close();

        System.out.println(result.toString());
        return result.toString();
    }

    public static String getResponseTextwithHeader(String urlString,String token) throws IOException
    {
        HttpClient Client = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(urlString);
        // The token travels in a request header named "token", not in the query string.
        httpget.addHeader("token",token);


        HttpResponse response = Client.execute(httpget);
        System.out.println("GET Response Status:: " + response.getStatusLine().getStatusCode());


        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

        StringBuffer result = new StringBuffer();
        String line = "";
        while ((line = reader.readLine()) != null) {
            result.append(line);
        }
        reader.close();

        System.out.println(result.toString());
        return result.toString();
    }



    /**
     * Sends a form POST with photo=skey and ImageName set to the current millisecond count plus
     * ".jpg"; a clock value of 1234 gives "1234.jpg". The body is returned as-is. On any exception
     * the call only logs and returns "", because builder is appended to only after a successful
     * read.
     */
    public static String getResponseTextpost(String urlString,String skey) throws IOException
    {

        StringBuilder builder = new StringBuilder();
        System.out.println("skey.."+skey);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("photo", skey));
        nameValuePairs.add(new BasicNameValuePair("ImageName", System.currentTimeMillis() + ".jpg"));
        String responsess="";
        try {
            // Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(urlString);

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request

            HttpResponse response = httpclient.execute(httppost);

            responsess = EntityUtils.toString(response.getEntity());
            System.out.println("response.."+responsess);
            Log.v("log_tag", "In the try Loop" + responsess);
            builder.append(responsess);
        } catch (Exception e) {
            System.out.println("error.."+e);
            Log.v("log_tag", "Error in http connection " + e.toString());

        }
        return builder.toString();
    }


    /**
     * Sends the same form as getResponseTextpost plus varjson set to jsonArray.toString(). A null
     * jsonArray throws NullPointerException before anything is sent, because toString runs outside
     * the try.
     */
    public static String getResponseTextpostnew(String urlString,String skey, JSONArray jsonArray) throws IOException
    {

        StringBuilder builder = new StringBuilder();
        System.out.println("skey.."+skey);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("photo", skey));
        nameValuePairs.add(new BasicNameValuePair("ImageName", System.currentTimeMillis() + ".jpg"));
        nameValuePairs.add(new BasicNameValuePair("varjson", jsonArray.toString()));
        Log.d("QwebjsonArray",""+jsonArray.toString());
        // Create a new HttpClient and Post Header

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(urlString);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date strDate = new Date();
        try {
            System.out.println("UtilsAddress.getTokenexpiry().."+ UtilsAddress.getTokenexpiry());
            // The stored expiry must match dd/MM/yyyy HH:mm:ss, with a 24-hour clock. If it fails
            // to parse, strDate keeps the time at which it was created just above, so the check
            // below compares against roughly the moment of the call.
            strDate = sdf.parse( UtilsAddress.getTokenexpiry());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A refresh runs only when the current time is past the parsed expiry; an expiry one
        // second in the past triggers it.
        if (System.currentTimeMillis() > strDate.getTime()) {

            // token has expired, request a new one
            try {
                QwebService obj = new QwebService();
                // The URL is main_url with the query appended directly, carrying the client key
                // and the volunteer id read from "prefs_login" under "VolunteeID". An unset id is
                // sent as "0", the getPreferences default.
                String logopt = UtilsAddress.main_url + "Type=GenerateToken&clientkey=" + UtilsAddress.clientkey + "&vid=" + Comman.getPreferences(UtilsAddress.getActivity(), "VolunteeID");
                String strOTPResponse = obj.getResponseTextwithHeader(logopt, "YOUR_GENERATE_TOKEN_HERE");

                // The reply must be a JSON array of objects that each have Status, Output and
                // tokenexpiry. Each element overwrites the token and expiry both in memory and in
                // preferences, so the last one wins. Any failure is printed, and the POST still
                // goes out with the token already held.
                JSONArray ja_login = new JSONArray(strOTPResponse);
                for (int m = 0; m < ja_login.length(); m++) {
                    JSONObject jsonObjectlogin = ja_login.getJSONObject(m);
                    String Status = jsonObjectlogin.getString("Status");
                    String Output = jsonObjectlogin.getString("Output");
                    String expiry = jsonObjectlogin.getString("tokenexpiry");
                    UtilsAddress.token = Output;
                    UtilsAddress.tokenexpiry = expiry;
                    Comman.SetPreferences(UtilsAddress.getActivity(),"Token",Output);
                    Comman.SetPreferences(UtilsAddress.getActivity(),"tokenexpiry",expiry);

                }

            } catch (Exception e) {
                System.out.println("error..1" + e);
                e.printStackTrace();
            }
        }
        try {

            // The headers are read here, after the refresh, so a token obtained above is the one
            // sent.
            httppost.setHeader("clientkey", UtilsAddress.getClientkey());
            httppost.setHeader("token", UtilsAddress.getToken());
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse responsenew = httpclient.execute(httppost);

            String responsess = EntityUtils.toString(responsenew.getEntity());
            System.out.println("response.."+responsess);
            Log.v("log_tag", "In the try Loop" + responsess);
            builder.append(responsess);
        } catch (Exception e) {
            System.out.println("error.."+e);
            Log.v("log_tag", "Error in http connection " + e.toString());

        }
        return builder.toString();
    }


    /**
     * Sends the same form as getResponseTextpostnew, but with a token and client key supplied by
     * the caller, and never checks or refreshes the token.
     */
    public static String getResponseTextpostwithHeader(String urlString,String skey, JSONArray jsonArray,String token,String clientkey) throws IOException
    {

        StringBuilder builder = new StringBuilder();
        System.out.println("skey.."+skey);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("photo", skey));

        nameValuePairs.add(new BasicNameValuePair("ImageName", System.currentTimeMillis() + ".jpg"));
        nameValuePairs.add(new BasicNameValuePair("varjson", jsonArray.toString()));






        try {
            // Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(urlString);


            httppost.setHeader("clientkey", clientkey);
            httppost.setHeader("token", token);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse responsenew = httpclient.execute(httppost);

            String responsess = EntityUtils.toString(responsenew.getEntity());
            System.out.println("response.."+responsess);
            Log.v("log_tag", "In the try Loop" + responsess);
            builder.append(responsess);
        } catch (Exception e) {
            System.out.println("error.."+e);
            Log.v("log_tag", "Error in http connection " + e.toString());

        }
        return builder.toString();
    }





    /**
     * Posts only varjson, with no photo fields, and refreshes the token the same way as
     * getResponseTextpostnew before sending.
     */
    public static  String getResponseTextpostSurvey(String urlString,JSONArray jsonArray) throws IOException {
        StringBuilder builder = new StringBuilder();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("varjson", jsonArray.toString()));
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        Date strDate = new Date();
        try {
            // Parsed with the pattern dd/MM/yyyy hh:mm:ss, in which hh is the 1–12 hour field and
            // no am/pm marker is read.
            strDate = sdf.parse( UtilsAddress.getTokenexpiry());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (System.currentTimeMillis() > strDate.getTime()) {
            // token has expired, request a new one
            try {
                QwebService obj = new QwebService();
                String logopt = UtilsAddress.main_url + "Type=GenerateToken&clientkey=" + UtilsAddress.clientkey + "&vid=" + Comman.getPreferences(UtilsAddress.getActivity(), "VolunteeID");
                String strOTPResponse = obj.getResponseTextwithHeader(logopt, "YOUR_GENERATE_TOKEN_HERE");

                JSONArray ja_login = new JSONArray(strOTPResponse);
                for (int m = 0; m < ja_login.length(); m++) {
                    JSONObject jsonObjectlogin = ja_login.getJSONObject(m);
                    String Status = jsonObjectlogin.getString("Status");
                    String Output = jsonObjectlogin.getString("Output");
                    String expiry = jsonObjectlogin.getString("tokenexpiry");
                    UtilsAddress.token = Output;
                    UtilsAddress.tokenexpiry = expiry;
                    Comman.SetPreferences(UtilsAddress.getActivity(),"Token",Output);
                    Comman.SetPreferences(UtilsAddress.getActivity(),"tokenexpiry",expiry);

                }

            } catch (Exception e) {
                System.out.println("error..1" + e);
                e.printStackTrace();
            }
        }

        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(urlString);
            httppost.setHeader("clientkey", UtilsAddress.getClientkey());
            httppost.setHeader("token", UtilsAddress.getToken());
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse responsenew = httpclient.execute(httppost);
            String responsess = EntityUtils.toString(responsenew.getEntity());
            System.out.println("response.."+responsess);
            Log.v("log_tag", "In the try Loop" + responsess);
            builder.append(responsess);

        } catch (Exception e) {
            System.out.println("error.."+e);
            Log.v("log_tag", "Error in http connection " + e.toString());

        }
        // Returns "" when the request fails, because only a successful read appends to builder.
        return builder.toString();
    }

}
