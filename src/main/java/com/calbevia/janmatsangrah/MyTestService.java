/*
 * Runs a started background service that, every ten seconds, uploads pending rows from the local
 * SQLite tables to a web service and then refreshes lookup tables and voter data from it. The loop
 * thread started in onStartCommand spawns one LocationListenerThread per round. That thread runs
 * the five uploads in a fixed order while holding the service's monitor, then posts
 * LocationUpdateRunnable to the main-thread Handler created in onCreate. That runnable either
 * signs the user out, when an upload reply refused a row, or starts the download AsyncTasks, two
 * of which queue further tasks from onPostExecute. Rows are tracked by an IsAPD flag, where 1
 * marks a row to upload and 2 a row the server accepted or supplied; flags such as isOut,
 * isRefresh and RefreshApp live in service fields shared by the upload threads and the tasks.
 */
package com.calbevia.janmatsangrah;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import com.calbevia.janmatsangrah.SetterGetter.SurveyListData;
import com.calbevia.janmatsangrah.SetterGetter.UpdateData;
import com.calbevia.janmatsangrah.checkinternetconnection.CheckInternetConection;
import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.QwebService;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTestService extends Service
{
	private static final String TAG = "HelloService";
	/**
	 * Created in onCreate, which runs on the main thread, so runOnUiThread posts through it to the
	 * main Looper.
	 */
	Handler handler;
	private Handler mHandler;
	/**
	 * Set true in onCreate and false in onDestroy; the loop thread reads it each round, so after
	 * onDestroy the loop keeps sleeping through its rounds but starts no more uploads.
	 */
	private boolean isRunning = false;

	@Override
	public void onCreate()
	{
		Log.i(TAG, "Service onCreate");

		// Handler() binds to the Looper of the calling thread, which here is the main thread.
		handler = new Handler();
		isRunning = true;

	}


	/**
	 * Written by the uploads: url1 by otherAllData and voteDone, url2 by voterparchi and survey.
	 */
	String url1,url2;
	String skey="";
	String output;


	/**
	 * Status of the last complaint element read by GetComplaintAsynTask.
	 */
	private String statuss;

	int totcnt,votecnt,totalComplaint,totalcnt;


	/**
	 * Isactive text from the latest upload reply element; every upload overwrites it, and in a
	 * refused element the value "0" sets isActive to 1.
	 */
	String Isactive;

	/**
	 * Restores the shared address state if needed, opens the database that the download tasks
	 * write to, and starts the round loop. START_STICKY asks the system to recreate the service
	 * after it is killed, and each onStartCommand call starts its own loop thread.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		getApplicationContext();
		// Started at boot, or recreated after a kill, in a process where no activity has run:
		// the address and the token come from the preferences, and the service is the Context
		// of a token refresh.
		if (UtilsAddress.main_url == null) {
			UtilsAddress.main_url = Comman.getPreferences(this, "main_url");
			UtilsAddress.setToken(Comman.getPreferences(this, "Token"));
			UtilsAddress.setClientkey(Comman.getPreferences(this, "clientkey"));
			UtilsAddress.setTokenexpiry(Comman.getPreferences(this, "tokenexpiry"));
			UtilsAddress.setActivity(this);
		}
		// The handle is kept in db and used by the download tasks that drop and recreate Survey,
		// SurveyOption and Caste; MODE_PRIVATE keeps the file to this app.
		MyTestService.this.db= MyTestService.this.openOrCreateDatabase("ElectionDBls", MODE_PRIVATE, null);



		Log.i(TAG, "Service onStartCommand");


		//Long running work is done on a separate thread to avoid ANR
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// 5,000,000 rounds of a 10 s sleep come to 50,000,000 s, about 579 days, before
				// the loop ends and calls stopSelf.
				for (int i = 0; i < 5000000; i++)
				{
					try
					{
						// The sleep comes before the isRunning check, so the first round starts
						// about ten seconds after onStartCommand; an interrupt is swallowed and
						// the round goes ahead.
						Thread.sleep(10000);
					}
					catch (Exception e) {}

					if (isRunning)
					{
						Log.i(TAG, "Service running");
						System.out.println("Service running");

						// Starts a new thread and returns at once, so a round that outlasts ten
						// seconds overlaps the next; the synchronized block in
						// LocationListenerThread keeps their uploads from running at the same
						// time.
						addLocationListener(i);
						System.out.println("Service running");
					}

				}
				//Stop service once it finishes its task
				stopSelf();

			}
		 }).start();
		
		
		return Service.START_STICKY;




	}

	/**
	 * Returns null, so clients can only start this service, not bind to it.
	 */
	@Override
	public IBinder onBind(Intent arg0)
	{
		Log.i(TAG, "Service onBind");
		return null;
	}

	@Override
	public void onDestroy()
	{

		// Only stops new rounds; a round thread already running finishes its uploads and still
		// posts its main-thread step.
		isRunning = false;

		Log.i(TAG, "Service onDestroy");

	}


	/**
	 * Posts to handler, which belongs to the main thread, so the Runnable runs there after the
	 * posting thread has moved on; handler is only set once onCreate has run.
	 */
	final void runOnUiThread(Runnable runnable) {
		handler.post(runnable);
	}

	/**
	 * Runs on the main thread through runOnUiThread, after the round's thread has posted the
	 * pending rows. It starts the downloads, which replace the local complaints only after
	 * complaintUpliad has sent them.
	 */
	class LocationUpdateRunnable implements Runnable {
		MyTestService.LocationListenerThread parent;

		LocationUpdateRunnable(MyTestService.LocationListenerThread thread) {
			this.parent = thread;
		}


		/**
		 * The four execute calls queue on AsyncTask's default serial executor, so the tasks run
		 * one after another in this order; GetSurveyListAsynTask later queues
		 * GetCasteListAsynTask, which in turn queues DownloadSurveyDataAsynTask.
		 */
		@Override
		public void run() {

			// An upload refused by the service signs out as updatedb's refusal does.
			if (isOut == 1) {
				signOut("1", "DataDawnload");
				return;
			}
			new GetSurveyListAsynTask().execute();
			new GetSurveyOptionListAsynTask().execute();
			new GetComplaintAsynTask().execute();
			new DownloadDataAsynTask().execute();
			String lastUpdate = DateFormat.getDateTimeInstance().format(new Date());

		}

	}

	/**
	 * The Status-false sign-out sets firsttime "1" and DataDawnload "DataDawnload"; the refresh
	 * one sets both to "0".
	 */
	private void signOut(String firsttime, String dataDawnload)
	{
		// stopService leads to onDestroy, which clears isRunning so the loop starts no further
		// rounds; the preference writes and the Login launch still follow in this call.
		stopService(new Intent(getApplicationContext(), MyTestService.class));

		// Pin, VolunteeID, VolunteeCode and CityWardID are reset to "0"; every upload and download
		// URL reads VolunteeID or CityWardID from these preferences.
		Comman.SetPreferences(getApplicationContext(),"Pin","0");
		Comman.SetPreferences(getApplicationContext(),"firsttime",firsttime);
		Comman.SetPreferences(getApplicationContext(),"DataDawnload",dataDawnload);


		Comman.SetPreferences(getApplicationContext(),"VolunteeID","0");
		Comman.SetPreferences(getApplicationContext(),"VolunteeCode","0");
		Comman.SetPreferences(getApplicationContext(),"CityWardID","0");

		Intent i = new Intent();
		i.setClass(getApplicationContext(), Login.class);
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application Context, and
		// CLEAR_TASK removes the task's existing activities so Login is left alone in it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		getApplicationContext().startActivity(i);
	}

	/**
	 * One thread per loop round. threadId carries that round's index. The uploads sleep and wait
	 * on the network, so they run on this thread, one round at a time, and not on the main thread.
	 */
	private class LocationListenerThread extends Thread {
		final MyTestService parent;
		final int threadId;

		LocationListenerThread(MyTestService service, int round) {
			parent = service;
			threadId = round;
		}

		@Override
		public void run() {
			// The uploads' new DBManager() is an Activity, whose Handler needs a Looper here.
			Looper.prepare();
			// Locking on the service serializes the uploads of overlapping rounds. The order
			// matters: otherAllData sends IsVoted "0" for pending voters before voteDone sends the
			// stored IsVoted, so the stored value is the later of the two the server gets in a
			// round.
			synchronized (parent) {
				parent.otherAllData();
				parent.voteDone();
				parent.survey();
				parent.voterparchi();
				parent.complaintUpliad();
			}
			// Posted after the lock is released, so the main thread starts the downloads while the
			// next round's thread may already be uploading.
			parent.runOnUiThread(new LocationUpdateRunnable(this));
		}
	}

	private void addLocationListener(int round) {
		MyTestService.LocationListenerThread loclThread = new MyTestService.LocationListenerThread(this, round);
		loclThread.start();
	}



	/**
	 * Formats the current time with the given SimpleDateFormat pattern in the default locale; for
	 * example "dd/MM/yyyy" gives day, month and four-digit year joined by slashes, and an invalid
	 * pattern throws IllegalArgumentException.
	 */
	public static String getToday(String format) {
		Date date = new Date();
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * Opened in onStartCommand and used by the download tasks, while several updates go through
	 * the static DBManager.db instead.
	 */
	public  SQLiteDatabase db;



	/**
	 * Number of pending SurveyAns rows found by the latest survey() call.
	 */
	int surveytotcnt;
	/**
	 * Uploads each VoterMaster row with IsAPD=1 to uploaddatavoternew and marks each row the reply
	 * accepts as IsAPD=2. With no connection at the start nothing is read or sent and the lastdat
	 * preference is left alone.
	 */
	final void otherAllData()
	{

		if (CheckInternetConection.isInternetConnection(getApplicationContext()))
		{

			JSONArray jsonArray = null;

			DBManager dbm = new DBManager();

			// Each row becomes one JSON object; a JSONException drops only that row from the
			// batch, leaving it at IsAPD=1 for the next round.
			Cursor data = dbm.loaddbquerywithContaxt(getApplicationContext(), "Select * from VoterMaster where IsAPD=1");
			data.getCount();
			JSONArray voterJsonArray = new JSONArray();

			while (data.moveToNext())
			{
				JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject.put("BoothID", data.getString(data.getColumnIndex("BoothID")));
					jsonObject.put("VoterSrNo", data.getString(data.getColumnIndex("VoterSrNo")));
					jsonObject.put("mobile", data.getString(data.getColumnIndex("MobileNumber")));
					jsonObject.put("caste", data.getString(data.getColumnIndex("CasteID")));
					jsonObject.put("Age", data.getString(data.getColumnIndex("Age")));
					jsonObject.put("DesignationID", data.getString(data.getColumnIndex("DesignationID")));
					// A NULL in InfluenceID, DOB, DOA or Status is sent as empty text.
					jsonObject.put("Influencer", Objects.toString(data.getString(data.getColumnIndex("InfluenceID")), "").replace(",","_"));
					// Slashes in the dates become underscores, so 12/05/1980 is sent as
					// 12_05_1980; DownloadDataAsynTask turns the underscores back into slashes
					// before storing DOB and DOA.
					jsonObject.put("DOB", Objects.toString(data.getString(data.getColumnIndex("DOB")), "").replace("/","_"));
					jsonObject.put("DOA",  Objects.toString(data.getString(data.getColumnIndex("DOA")), "").replace("/","_"));
					// versionCode is the text "1" here and IsVoted is sent as "0"; voteDone sends
					// the stored IsVoted later in the same round.
					jsonObject.put("versionCode", "1");
					jsonObject.put("IsVoted", "0");
					// Percent signs are stripped from Status, so 45% is sent as 45.
					jsonObject.put("status",  Objects.toString(data.getString(data.getColumnIndex("Status")), "").replace("%",""));

					voterJsonArray.put(jsonObject);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

			// The query is appended to main_url as it stands; with VolunteeID 7 and CityWardID 3
			// the tail reads Type=uploaddatavoternew&vid=7&citywardid=3.
			url1 = UtilsAddress.main_url +"Type="
					+ "uploaddatavoternew" + "&vid=" + Comman.getPreferences(getApplicationContext(), "VolunteeID")+"&citywardid="+Comman.getPreferences(getApplicationContext(),"CityWardID");
			System.out.println("url...uploaddatavoter2 " + url1);
			System.out.println("voterJsonArray...uploaddatavoter2 " + voterJsonArray);
			if (CheckInternetConection.isInternetConnection(getApplicationContext()))
			{
				try
				{

					// A one-second pause precedes each post; setThreadPolicy with permitAll lifts
					// the StrictMode checks for the current thread only.
					Thread.sleep(1000);
					StrictMode
							.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
									.permitAll().build());
					System.out.println("url....final" + url1);
					System.out.println("url....final" + url1);
					System.out.println(" UtilsAddress.getTokenexpiry()....final" + UtilsAddress.getTokenexpiry());



					// The array is posted even when no rows are pending, and whatever elements the
					// reply holds are still processed.
					String responseJSON = QwebService.getResponseTextpostnew(url1, skey, voterJsonArray);
					System.out.println("responseJSON...." + responseJSON);


					// A reply that is not a JSON array, an element missing Status, Isactive,
					// Result or RefreshApp, or a RefreshApp that is not an integer throws into the
					// catch below; elements before it keep their updates, and the remaining rows
					// stay at IsAPD=1 to be resent next round.
					JSONArray jsonArray2 = new JSONArray(responseJSON);


					for(int i=0;i<jsonArray2.length();i++)
					{
						JSONObject jsonObject = jsonArray2.getJSONObject(i);
						String   status = jsonObject.getString("Status");
						  Isactive = jsonObject.getString("Isactive");
						Result=jsonObject.getString("Result");
						RefreshApp=Integer.parseInt(jsonObject.getString("RefreshApp"));

						// Each element overwrites isRefresh, so after the loop it reflects the
						// last element's RefreshApp.
						if(RefreshApp==1)
						{
							isRefresh=1;
						}
						else
						{
							isRefresh=0;
						}


						if (status.equalsIgnoreCase("True"))
						{

							jsonArray = new JSONArray();
							// The server echoes VoterSrNo and BoothID, and sqlEscapeString quotes
							// them, so an element with VoterSrNo 12 and BoothID 3 runs the update
							// with VoterSrno = '12' and BoothID='3'.
							dbm.ExecQuerywithContaxt(getApplicationContext(),"update VoterMaster set IsAPD=2 where VoterSrno = "+DatabaseUtils.sqlEscapeString(jsonObject.getString("VoterSrNo"))+" and BoothID="+DatabaseUtils.sqlEscapeString(jsonObject.getString("BoothID")));

						} else
						{

							// A Status other than True sets isOut, which makes the next
							// LocationUpdateRunnable sign out instead of downloading; Isactive "0"
							// sets isActive to 1, anything else to 0.
							isOut=1;
							if(Isactive.equals("0"))
							{
								isActive=1;
							}
							else
							{
								isActive=0;
							}
						}

					}




				}
				catch (Exception e1)
				{

					System.out.println("error..1" + e1);
					e1.printStackTrace();

				}


			}

			// Written whenever the connection check at the start passed, even if the post failed;
			// voteDone and complaintUpliad write the same lastdat key later in the round.
			String lastUpdate = DateFormat.getDateTimeInstance().format(new Date());
			Comman.SetPreferences(getApplicationContext(), "lastdat", lastUpdate);
		}
	}

	/**
	 * Number of pending VoterParchiSend rows found by the latest voterparchi() call.
	 */
	int parchitotcnt;
	/**
	 * Sent as versionCode by most uploads and as a query parameter by the downloads; starts at -1.
	 */
	int versionCode=-1;
	/**
	 * isOut is set to 1 by any upload reply element whose Status is not True and is read by
	 * LocationUpdateRunnable; isRefresh follows RefreshApp in the upload replies.
	 */
	int isOut=0,isRefresh=0;
	Date d = null;
	Date d1 = null;
	String date = "";
	private String Result;

	int isActive;
	/**
	 * Written by the upload replies and by DownloadDataAsynTask's background step; that task's
	 * onPostExecute reads whatever value is there when it runs, and that value decides between
	 * applying the update rows and signing out.
	 */
	private int RefreshApp;

	/**
	 * Uploads VoterParchiSend rows with IsAPD=1 to SendSMSnew, marks the accepted ones IsAPD=2 and
	 * stamps parchi_lastdat; the flow matches otherAllData apart from the table, the fields and
	 * the post call.
	 */
	final void voterparchi()
	{

		if (CheckInternetConection.isInternetConnection(getApplicationContext()))
		{

			JSONArray jsonArray = null;

			DBManager dbm = new DBManager();
			JSONArray voterJsonArray = new JSONArray();

			Cursor data = dbm.loaddbquerywithContaxt(getApplicationContext(), "Select * from  VoterParchiSend where IsAPD=1");
			System.out.println("data.." + data);
			parchitotcnt = data.getCount();

			while (data.moveToNext())
			{
				JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject.put("BoothID", data.getString(data.getColumnIndex("BoothID")));
					// Slashes in VoterID become underscores for the request; the accept step
					// reverses this, so AB/123 travels as AB_123 and is matched back as AB/123.
					jsonObject.put("VoterID", data.getString(data.getColumnIndex("VoterID")).replace("/","_"));
					jsonObject.put("srno", data.getString(data.getColumnIndex("VoterSrNo")));
					jsonObject.put("mobileno", data.getString(data.getColumnIndex("MobileNumber")));
					jsonObject.put("voterparchisend", "no");
					jsonObject.put("versionCode", versionCode);

					voterJsonArray.put(jsonObject);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			url2 = UtilsAddress.main_url +"Type="
					+ "SendSMSnew" + "&vid=" + Comman.getPreferences(getApplicationContext(), "VolunteeID")+"&citywardid="+Comman.getPreferences(getApplicationContext(),"CityWardID");
			System.out.println("url...2 " + url2);
			System.out.println("voterJsonArray " + voterJsonArray);
			if (CheckInternetConection.isInternetConnection(getApplicationContext()))
			{
				try
				{

					Thread.sleep(1000);
					StrictMode
							.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
									.permitAll().build());
					QwebService jParser = new QwebService();
					System.out.println("url....final" + url2);


					// Posted through getResponseTextpostSurvey, which takes no key argument,
					// unlike the getResponseTextpostnew call in otherAllData.
					String responseJSON = QwebService.getResponseTextpostSurvey(url2, voterJsonArray);
					System.out.println("responseJSON...." + responseJSON);

					JSONArray jsonArray2 = new JSONArray(responseJSON);


					for(int i=0;i<jsonArray2.length();i++)
					{
						JSONObject jsonObject = jsonArray2.getJSONObject(i);
						String   status = jsonObject.getString("Status");
						Isactive = jsonObject.getString("Isactive");
						Result=jsonObject.getString("Result");
						RefreshApp=Integer.parseInt(jsonObject.getString("RefreshApp"));

						// Unlike otherAllData and voteDone, this method only raises isRefresh to 1
						// and does not reset it to 0.
						if(RefreshApp==1)
						{
							isRefresh=1;
						}


						if (status.equalsIgnoreCase("True"))
						{

							ArrayList<Object> archicArrayList = new ArrayList<Object>();
							jsonArray = new JSONArray(archicArrayList);


							// The row is matched on all three echoed values: VoterID with
							// underscores turned back into slashes, mobileno and srno.
							dbm.ExecQuerywithContaxt(getApplicationContext(),"update VoterParchiSend set IsAPD=2 where VoterID = "+DatabaseUtils.sqlEscapeString(jsonObject.getString("VoterID").replace("_","/"))+ " and MobileNumber="+DatabaseUtils.sqlEscapeString(jsonObject.getString("mobileno"))+" and VoterSrNo="+DatabaseUtils.sqlEscapeString(jsonObject.getString("srno")));

						} else
						{

							// Same refusal handling as otherAllData: isOut makes the next
							// main-thread step sign out.
							isOut=1;
							if(Isactive.equals("0"))
							{
								isActive=1;
							}
							else
							{
								isActive=0;
							}
						}

					}




				}
				catch (Exception e1)
				{

					System.out.println("error..1" + e1);
					e1.printStackTrace();

				}


			}

			String lastUpdate = DateFormat.getDateTimeInstance().format(new Date());
			// Uses its own parchi_lastdat key, written even when the post failed.
			Comman.SetPreferences(getApplicationContext(), "parchi_lastdat", lastUpdate);
		}
	}


	/**
	 * Uploads SurveyAns answers with IsAPD=1 to uploadcmpnew and marks each accepted one sent;
	 * replies are read for Status and Isactive only, so this method leaves isRefresh, Result and
	 * RefreshApp untouched.
	 */
	final void survey() {

		if (CheckInternetConection.isInternetConnection(getApplicationContext()))
		{

			JSONArray jsonArray = null;

			DBManager dbm = new DBManager();
			JSONArray voterJsonArray = new JSONArray();

			Cursor data = dbm.loaddbquerywithContaxt(getApplicationContext(), "Select * from  SurveyAns where IsAPD=1");
			System.out.println("data.." + data);
			surveytotcnt = data.getCount();

			while (data.moveToNext()) {
				try {
					JSONObject jsonObject = new JSONObject();

					jsonObject.put("BoothID", data.getString(data.getColumnIndex("BoothId")));
					jsonObject.put("VoterSrNo", data.getString(data.getColumnIndex("VoterSno")));
					jsonObject.put("SurveyId", data.getString(data.getColumnIndex("SurveyId")));
					jsonObject.put("ans", data.getString(data.getColumnIndex("Ans")));
					jsonObject.put("versionCode", versionCode);


					voterJsonArray.put(jsonObject);
					// Logs the whole array built so far after each row, so three rows produce log
					// lines holding one, two and three objects.
					Log.d("NEW_jsonObject_Survey", voterJsonArray.toString());

				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}

			url2 = UtilsAddress.main_url + "Type="
					+ "uploadcmpnew" + "&vid=" + Comman.getPreferences(getApplicationContext(), "VolunteeID")+"&citywardid="+Comman.getPreferences(getApplicationContext(),"CityWardID");
			System.out.println("url...2 " + url2);

			if (CheckInternetConection.isInternetConnection(getApplicationContext()))
			{
				try
				{

					Thread.sleep(1000);
					StrictMode
							.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
									.permitAll().build());
					QwebService jParser = new QwebService();
					System.out.println("url....final" + url2);


					String responseJSON = QwebService.getResponseTextpostSurvey(url2, voterJsonArray);
					System.out.println("responseJSON...." + responseJSON);
					System.out.println("responseJSON...." + responseJSON);

					// A reply that is not an array, or an element missing Status or Isactive, ends
					// the loop in the catch; answers not yet marked stay at IsAPD=1 and are sent
					// again next round.
					JSONArray jsonArray2 = new JSONArray(responseJSON);


					for(int i=0;i<jsonArray2.length();i++)
					{
						JSONObject jsonObject = jsonArray2.getJSONObject(i);
						String status = jsonObject.getString("Status");
						Isactive = jsonObject.getString("Isactive");

						if (status.equalsIgnoreCase("True"))
						{

							jsonArray = new JSONArray();



							// The server echoes the accepted answer's voter, booth and survey, so
							// only that answer is marked sent.
							DBManager.db.execSQL("update SurveyAns set IsAPD=2 where VoterSno = ? and BoothId = ? and SurveyId = ?", new Object[]{jsonObject.getString("VoterSrNo"), jsonObject.getString("BoothID"), jsonObject.getString("SurveyId")});

						} else
						{

							// Same refusal handling as otherAllData.
							isOut=1;
							if(Isactive.equals("0"))
							{
								isActive=1;
							}
							else
							{
								isActive=0;
							}
						}

					}




				}
				catch (Exception e1)
				{

					System.out.println("error..1" + e1);
					e1.printStackTrace();

				}


			}

			String lastUpdate = DateFormat.getDateTimeInstance().format(new Date());
			// survey_lastdat is stamped once the connection check at the start passed, whatever
			// the reply.
			Comman.SetPreferences(getApplicationContext(), "survey_lastdat", lastUpdate);
		}
	}
	/**
	 * Uploads the stored IsVoted of VoterMaster rows flagged IsapdIsVoted=1 to
	 * uploaddatavoterisvotednew; an accepted row gets IsAPD=2 and IsapdIsVoted=0, so it leaves
	 * both this query and otherAllData's.
	 */
	final void voteDone()
	{

		if (CheckInternetConection.isInternetConnection(getApplicationContext()))
		{

			JSONArray jsonArray = null;
			DBManager dbm = new DBManager();

			Cursor data= dbm.loaddbquerywithContaxt(getApplicationContext(),"Select * from VoterMaster where IsapdIsVoted=1");
			data.getCount();

			JSONArray voterJsonArray = new JSONArray();

			while (data.moveToNext())
			{
				try
				{
					String votetype=data.getString(data.getColumnIndex("IsapdIsVoted"));

					// The flag is re-checked as the text "1" before the row is added; a row whose
					// flag reads otherwise is skipped.
					if(data.getString(data.getColumnIndex("IsapdIsVoted"))!=null && data.getString(data.getColumnIndex("IsapdIsVoted")).equalsIgnoreCase("1")) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("BoothID", data.getString(data.getColumnIndex("BoothID")));
						jsonObject.put("VoterSrNo", data.getString(data.getColumnIndex("VoterSrNo")));
						jsonObject.put("IsVoted", data.getString(data.getColumnIndex("IsVoted")));
						jsonObject.put("versionCode", versionCode);

						voterJsonArray.put(jsonObject);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			url1 = UtilsAddress.main_url +"Type="
					+ "uploaddatavoterisvotednew" + "&vid=" + Comman.getPreferences(getApplicationContext(), "VolunteeID")+"&citywardid="+Comman.getPreferences(getApplicationContext(),"CityWardID");
			System.out.println("url...uploaddatavoter1 " + url1);
			if (CheckInternetConection.isInternetConnection(getApplicationContext()))
			{
				try
				{

					Thread.sleep(1000);
					StrictMode
							.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
									.permitAll().build());
					System.out.println("url....final" + url1);

					String responseJSON = QwebService.getResponseTextpostSurvey(url1, voterJsonArray);
					System.out.println("responseJSON...." + responseJSON);


					JSONArray jsonArray2 = new JSONArray(responseJSON);


					for(int i=0;i<jsonArray2.length();i++)
					{
						JSONObject jsonObject = jsonArray2.getJSONObject(i);
						String status = jsonObject.getString("Status");
						Isactive = jsonObject.getString("Isactive");
						// RefreshApp is read with getString here too, so an element without it
						// throws into the catch and ends the loop.
						RefreshApp=Integer.parseInt(jsonObject.getString("RefreshApp"));

						if(RefreshApp==1)
						{
							isRefresh=1;
						}
						else
						{
							isRefresh=0;
						}

						if (status.equalsIgnoreCase("True")) {
							jsonArray = new JSONArray();



							// Only an accepting element clears IsapdIsVoted; a row without one
							// stays flagged and is sent again next round.
							dbm.ExecQuerywithContaxt(getApplicationContext(), "update VoterMaster set IsAPD=2,IsapdIsVoted=0 where VoterSrno = " + DatabaseUtils.sqlEscapeString(jsonObject.getString("VoterSrNo")) + " and BoothID=" + DatabaseUtils.sqlEscapeString(jsonObject.getString("BoothID")));

						}
						else {
							isOut=1;
							// Same refusal handling as otherAllData.
							if(Isactive.equals("0"))
							{
								isActive=1;
							}
							else
							{
								isActive=0;
							}

						}

					}




				}
				catch (Exception e1)
				{

					System.out.println("error..1" + e1);
					e1.printStackTrace();

				}


			}

			String lastUpdate = DateFormat.getDateTimeInstance().format(new Date());
			Comman.SetPreferences(getApplicationContext(), "lastdat", lastUpdate);
		}

	}






	/**
	 * Uploads Complaints rows with IsAPD=1 to SubmitComplaintVoternew and marks each accepted
	 * complaint IsAPD=2. It runs last under the lock, so the complaints this round accepted are
	 * already at IsAPD=2 when GetComplaintAsynTask deletes that set and copies in the server's
	 * list.
	 */
	final void complaintUpliad()
	{

		if (CheckInternetConection.isInternetConnection(getApplicationContext()))
		{

			JSONArray voterJsonArray = new JSONArray();
			JSONArray jsonArray = null;
			DBManager dbm=new DBManager();

			Cursor data= dbm.loaddbquerywithContaxt(getApplicationContext(),"Select * from Complaints where IsAPD=1");
			String tx=Comman.getPreferences(getApplicationContext(),"Remark");
			String tx2=Comman.getPreferences(getApplicationContext(),"VoterName");
			data.getCount();

			while (data.moveToNext())
			{

				String IsApd=data.getString(data.getColumnIndex("IsAPD"));
				String remark=data.getString(data.getColumnIndex("Remark"));

				try {
					// getBytes in UTF-8 read back as ISO-8859-1 turns each UTF-8 byte into one
					// character, so é, two bytes C3 A9, becomes Ã©; the text in the request then
					// carries the UTF-8 bytes one per character.
					remark = new String(remark.getBytes("UTF-8"), "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				String voterName=data.getString(data.getColumnIndex("VoterName"));

				try {
					voterName = new String(voterName.getBytes("UTF-8"), "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Re-checks IsAPD as the text "1"; the query has already selected only those rows.
				if(data.getString(data.getColumnIndex("IsAPD"))!=null && data.getString(data.getColumnIndex("IsAPD")).equalsIgnoreCase("1")) {
					try {
						JSONObject jsonObject = new JSONObject();

						// The key is spelled ComplainID, the same spelling the accept step reads
						// back.
						jsonObject.put("ComplainID", data.getString(data.getColumnIndex("ComplaintID")));
						jsonObject.put("BoothID", data.getString(data.getColumnIndex("BoothID")));
						jsonObject.put("VoterID", data.getString(data.getColumnIndex("VoterID")).replace("/", "_"));
						jsonObject.put("Name", voterName);
						jsonObject.put("ContactNo", data.getString(data.getColumnIndex("VoterContact")));
						jsonObject.put("Remark", remark);
						jsonObject.put("VoterSrNo", data.getString(data.getColumnIndex("VoterSNo")));
						jsonObject.put("ondate", data.getString(data.getColumnIndex("OnDate")));
						jsonObject.put("versionCode", versionCode);


						voterJsonArray.put(jsonObject);
						Log.d("NEW_jsonObject_Survey", voterJsonArray.toString());

					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// This URL uses VID in capitals, as the ComplaintReport download does; the other
			// uploads use vid.
			String url = UtilsAddress.main_url +"Type="
					+ "SubmitComplaintVoternew" + "&VID=" + Comman.getPreferences(getApplicationContext(), "VolunteeID")+"&citywardid="+Comman.getPreferences(getApplicationContext(),"CityWardID");
			System.out.println("url...complaintSubmit--- " + url);
			if (CheckInternetConection.isInternetConnection(getApplicationContext()))
			{
				try
				{

					Thread.sleep(1000);
					StrictMode
							.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
									.permitAll().build());
					System.out.println("url....final" + url);

					// Posted with skey through getResponseTextpostnew, as in otherAllData.
					String responseJSON = QwebService.getResponseTextpostnew(url, skey, voterJsonArray);
					System.out.println("responseJSON...." + responseJSON);


					JSONArray jsonArray2 = new JSONArray(responseJSON);


					for(int i=0;i<jsonArray2.length();i++)
					{
						JSONObject jsonObject = jsonArray2.getJSONObject(i);
						String status = jsonObject.getString("Status");
						Isactive = jsonObject.getString("Isactive");

						if (status.equalsIgnoreCase("True")) {
							jsonArray = new JSONArray();

							// The match uses the VoterSrNo, BoothID and ComplainID the server echoes
							// back, so only that voter's complaints of the accepted type are marked sent.
							DBManager.db.execSQL("update Complaints set IsAPD=2 where VoterSNo = ? and BoothID = ? and ComplaintID = ?", new Object[]{jsonObject.getString("VoterSrNo"), jsonObject.getString("BoothID"), jsonObject.getString("ComplainID")});

						}
						else {
							// Same refusal handling as otherAllData.
							isOut=1;
							if(Isactive.equals("0"))
							{
								isActive=1;
							}
							else
							{
								isActive=0;
							}

						}

					}




				}
				catch (Exception e1)
				{

					System.out.println("error..1" + e1);
					e1.printStackTrace();

				}


			}

			String lastUpdate = DateFormat.getDateTimeInstance().format(new Date());
			// Writes lastdat last in the round, after otherAllData and voteDone have written the
			// same key.
			Comman.SetPreferences(getApplicationContext(), "lastdat", lastUpdate);
		}
	}






	/**
	 * Downloads SurveyListOption for the ward and rebuilds the SurveyOption table from it;
	 * optString turns a missing key into empty text, which is stored as it is.
	 */
	class GetSurveyOptionListAsynTask extends AsyncTask<Void, Void, Void>
	{

		QwebService jParser;
		String responseJSON, SurveyID, SurveyOptionsID, SurveyOptionsName;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{

				jParser = new QwebService();

				// versionCode goes in the query, -1 unless changed.
				String url = UtilsAddress.main_url+ "Type="
						+ "SurveyListOption" + "&citywardid="
						+ Comman.getPreferences(MyTestService.this.getApplicationContext(), "CityWardID")+"&versionCode="+versionCode;
				System.out.println("SurveyList " + url);
				responseJSON = QwebService.getResponseText(url);
				System.out.println("getting compass  Response---" + responseJSON);


				JSONArray jsonArray = new JSONArray(responseJSON);
				// The table is replaced only once the answer reads as a list. If the request or
				// parse fails, SurveyOption keeps its rows until the next successful run.
				MyTestService.this.db.execSQL("drop table  IF   EXISTS SurveyOption");
				MyTestService.this.db.execSQL("CREATE TABLE IF NOT EXISTS SurveyOption" +
						"(SurveyId INT," +
						"OptionID INT," +
						"OptionName VARCHAR " +
						");");

				for (int i = 0; i < jsonArray.length(); i++)
				{

					JSONObject jsonObject = jsonArray.getJSONObject(i);

					SurveyID = jsonObject.optString("SurveyID");
					SurveyOptionsID = jsonObject.optString("SurveyOptionsID");
					SurveyOptionsName = jsonObject.optString("SurveyOptionsName");


					String Query = "INSERT INTO SurveyOption VALUES(?,?,?);";
					MyTestService.this.db.execSQL(Query, new Object[]{SurveyID, SurveyOptionsID, SurveyOptionsName});
				}

			}
			catch (Exception e)
			{
				System.out.println("error..1" + e);
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);

		}
	}

	/**
	 * Fetches surveydb answers for this volunteer and ward in the background and merges them into
	 * SurveyAns on the main thread in onPostExecute. GetCasteListAsynTask queues it, so it runs
	 * after the Survey and Caste tables have been rebuilt.
	 */
	class DownloadSurveyDataAsynTask extends AsyncTask<Void, Void, Void>
	{

		QwebService jParser;
		String responseJSON, LocationID, LocationName;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{

				jParser = new QwebService();


				// This request spells the parameter type in lower case, unlike the other Type=
				// URLs.
				String url = UtilsAddress.main_url+ "type="
						+ "surveydb" + "&vid="
						+ Comman.getPreferences(MyTestService.this.getApplicationContext(), "VolunteeID")+"&citywardid="+Comman.getPreferences(MyTestService.this.getApplicationContext(),"CityWardID");

				System.out.println("surveydb..."+url);
				responseJSON = QwebService.getResponseText(url);

				JSONArray jsonArray = new JSONArray(responseJSON);

				for (int i = 0; i < jsonArray.length(); i++)
				{
					SurveyListData sdListData1 = new SurveyListData();
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					sdListData1.setVoterSNo(jsonObject.optString("VoterSNo"));
					sdListData1.setSurveyId(jsonObject.optString("SurveyId"));
					sdListData1.setAns(jsonObject.optString("Ans"));
					sdListData1.setBoothID(jsonObject.optString("BoothID"));

					// Appended to the static UtilsAddress.surveyList; this class only adds to that
					// list, so onPostExecute walks every entry it holds, including ones added by
					// earlier runs.
					UtilsAddress.surveyList.add(sdListData1);

				}
			}
			catch (Exception e)
			{
				System.out.println("error..1" + e);
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);

			int i=0;

			for (i = 0; i < UtilsAddress.surveyList.size(); i++)
			{
				DBManager dbm=new DBManager();

				System.out.println("size.." + i + "1");

				int count=0;
				// A failed count or write goes to the empty catch, which skips that entry and
				// moves on to the next.
				try {

					 // A row is identified by SurveyId, BoothId and VoterSno; for survey 4, booth
					 // 3 and voter 12 the count over those three values decides between insert and
					 // update.
					 count=Integer.parseInt(dbm.getinfowhitContaxt(getApplicationContext(),"Select count(*) from SurveyAns " +
							" where SurveyId="+DatabaseUtils.sqlEscapeString(UtilsAddress.surveyList.get(i).getSurveyId())+" and BoothId = "+DatabaseUtils.sqlEscapeString(UtilsAddress.surveyList.get(i).getBoothID())+" and VoterSno = "+DatabaseUtils.sqlEscapeString(UtilsAddress.surveyList.get(i).getVoterSNo())));

					if(count==0)
					{
						// New answers are inserted with isAPD '2', so survey() does not upload
						// them back.
						dbm.ExecQuerywithContaxt(getApplicationContext(),"insert into SurveyAns (SurveyId,Ans,BoothId,VoterSno,isAPD)" +
								"   values ("+DatabaseUtils.sqlEscapeString(UtilsAddress.surveyList.get(i).getSurveyId())+","+DatabaseUtils.sqlEscapeString(UtilsAddress.surveyList.get(i).getAns())+","+DatabaseUtils.sqlEscapeString(UtilsAddress.surveyList.get(i).getBoothID())+","+DatabaseUtils.sqlEscapeString(UtilsAddress.surveyList.get(i).getVoterSNo())+",'2')");
					}
					else
					{
						// An existing row is overwritten with the server's answer and set to
						// IsAPD=2, including a row still pending at IsAPD=1.
						dbm.ExecQuerywithContaxt(getApplicationContext(),"Update SurveyAns Set IsAPD=2 ,BoothId="+DatabaseUtils.sqlEscapeString(UtilsAddress.surveyList.get(i).getBoothID())+",Ans="+DatabaseUtils.sqlEscapeString(UtilsAddress.surveyList.get(i).getAns())+",SurveyId="+DatabaseUtils.sqlEscapeString(UtilsAddress.surveyList.get(i).getSurveyId())+",VoterSno="+DatabaseUtils.sqlEscapeString(UtilsAddress.surveyList.get(i).getVoterSNo()) +
								" where SurveyId="+DatabaseUtils.sqlEscapeString(UtilsAddress.surveyList.get(i).getSurveyId())+" and BoothId = "+DatabaseUtils.sqlEscapeString(UtilsAddress.surveyList.get(i).getBoothID())+" and VoterSno = "+DatabaseUtils.sqlEscapeString(UtilsAddress.surveyList.get(i).getVoterSNo()));
					}

				} catch (Exception e)
				{
				}


			}

			// The loop exits once i reaches the list size, so the check passes unless the list
			// grew in between; lastuUdateDate is then written even for an empty list.
			if(i==UtilsAddress.surveyList.size())
			{
				String lastUpdate = DateFormat.getDateTimeInstance().format(new Date());
				Comman.SetPreferences(getApplicationContext(), "lastuUdateDate", lastUpdate);
			}

		}
	}



	/**
	 * Downloads CastList for the ward and replaces the Caste table once the reply parses as an
	 * array, so a failure leaves the old rows; onPostExecute queues DownloadSurveyDataAsynTask
	 * whether or not the download worked.
	 */
	class GetCasteListAsynTask extends AsyncTask<Void, Void, Void>
	{

		QwebService jParser;
		String responseJSON, CasteName, CasteID;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{

				jParser = new QwebService();

				String url = UtilsAddress.main_url + "Type="
						+ "CastList" + "&citywardid="
						+ Comman.getPreferences(MyTestService.this.getApplicationContext(), "CityWardID")+"&versionCode="+versionCode;
				System.out.println("CastList " + url);
				responseJSON = QwebService.getResponseText(url);
				System.out.println("getting compass  Response---" + responseJSON);


				JSONArray jsonArray = new JSONArray(responseJSON);
				MyTestService.this.db.execSQL("drop table  IF   EXISTS Caste");
				MyTestService.this.db.execSQL("CREATE TABLE IF NOT EXISTS Caste" +
						"(CasteName VARCHAR," +
						"CasteID INT" +
						");");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);

					CasteName = jsonObject.optString("CasteName");
					CasteID = jsonObject.optString("CasteID");


					String Query = "INSERT INTO Caste VALUES(?,?);";
					MyTestService.this.db.execSQL(Query, new Object[]{CasteName, CasteID});
				}

			}
			catch (Exception e)
			{
				System.out.println("error..1" + e);
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);

			new DownloadSurveyDataAsynTask().execute();

		}
	}

	/**
	 * Rebuilds the Survey table from SurveyList once the reply parses, then queues
	 * GetCasteListAsynTask, which starts the rest of the chain even after a failure here.
	 */
	class GetSurveyListAsynTask extends AsyncTask<Void, Void, Void>
	{

		QwebService jParser;
		String responseJSON, SurveyName, SurveyId;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{

				jParser = new QwebService();

				String url = UtilsAddress.main_url + "Type="
						+ "SurveyList" + "&citywardid="
						+ Comman.getPreferences(MyTestService.this.getApplicationContext(), "CityWardID")+"&versionCode="+versionCode;
				System.out.println("SurveyList " + url);
				responseJSON = QwebService.getResponseText(url);
				System.out.println("getting compass  Response---" + responseJSON);


				JSONArray jsonArray = new JSONArray(responseJSON);
				MyTestService.this.db.execSQL("drop table  IF   EXISTS Survey");
				MyTestService.this.db.execSQL("CREATE TABLE IF NOT EXISTS Survey" +
						"(SurveyName VARCHAR," +
						"SurveyId INT" +
						");");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);

					SurveyName = jsonObject.optString("SurveyName");
					SurveyId = jsonObject.optString("SurveyId");


					String Query = "INSERT INTO Survey VALUES(?,?);";
					MyTestService.this.db.execSQL(Query, new Object[]{SurveyName, SurveyId});
				}

			}
			catch (Exception e)
			{
				System.out.println("error..1" + e);
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);

			new GetCasteListAsynTask().execute();

		}
	}


	/**
	 * Downloads the ComplaintReport list into TempComplaints and then moves it into Complaints in
	 * place of the sent rows.
	 */
	class GetComplaintAsynTask extends AsyncTask<Void, Void, Void>
	{

		QwebService jParser;
		String responseJSON;
		private String VoterName,Remark,VoterContact,VoterId;
		private String VolunteerName,BoothName;
		String Citywardid,VolunteerID,BoothID;
		String ComplaintyName,OnDate,ComplantID,VoterSrNo;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{

				jParser = new QwebService();
				// TempComplaints is a staging table; its autoincrement ID keeps the download order
				// for the copy below.
				DBManager.db.execSQL("CREATE TABLE IF NOT EXISTS TempComplaints" +
						"(ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
						"BoothID INT,"  +
						"VoterSNo INT,"  +
						"ComplaintID int," +
						"Complaint VARCHAR," +
						"Citywardid INT," +
						"ComplaintType VARCHAR," +
						"OnDate VARCHAR " +
						",VoterID VARCHAR," +
						"VoterName VARCHAR," +
						"Remark VARCHAR," +
						"VoterContact VARCHAR," +
						"BoothName VARCHAR," +
						"VolunteerName VARCHAR," +
						"IsAPD INT" +
						");");

				String url = UtilsAddress.main_url+ "Type="
						+ "ComplaintReport" + "&VID="
						+ Comman.getPreferences(MyTestService.this.getApplicationContext(), "VolunteeID")

						+ "&citywardid="
						+ Comman.getPreferences(MyTestService.this.getApplicationContext(), "CityWardID")
						+"&versionCode="+versionCode;

				System.out.println("url...." + "ColonyListVolunteers " + url);
				responseJSON = QwebService.getResponseText(url);
				System.out.println("getting compass  Response---" + responseJSON);


				JSONArray jsonArray = new JSONArray(responseJSON);

				for (int i = 0; i < jsonArray.length(); i++)
				{

					JSONObject jsonObject = jsonArray.getJSONObject(i);

				    // Only elements with Status True are staged; statuss is a service field, so
				    // afterwards it holds the last element's value.
				    MyTestService.this.statuss=jsonObject.optString("Status");

					if(MyTestService.this.statuss.equalsIgnoreCase("True"))
					{


						ComplaintyName = jsonObject.optString("Complaint");
						OnDate = jsonObject.optString("OnDate");
						Citywardid = jsonObject.optString("cid");
						VolunteerID = jsonObject.optString("VolunteerID");
						VoterId = jsonObject.optString("VoterID");
						VoterName = jsonObject.optString("VoterName");
						VoterContact = jsonObject.optString("VoterContact");
						Remark = jsonObject.optString("Remarks");
						BoothName = jsonObject.optString("BoothName");
						VolunteerName = jsonObject.optString("VolunteerName");

						// BoothID, VoterSNo, ComplaintID and ComplaintType are stored as empty
						// text and IsAPD as 2; the nine placeholders take Complaint, Citywardid
						// from cid, OnDate, VoterID, VoterName, Remark from Remarks, VoterContact,
						// BoothName and VolunteerName, in that order.
						String Query = "INSERT INTO TempComplaints " +
								"(BoothID ," +
								"VoterSNo ," +
								"ComplaintID ," +
								"Complaint ," +
								"Citywardid ," +
								"ComplaintType ," +
								"OnDate " +
								" ," +
								"VoterID ," +
								"VoterName ," +
								"Remark ," +
								"VoterContact ," +
								"BoothName ," +
								"VolunteerName ," +
								"IsAPD)" +
								" " +

								" " +
								"VALUES('','','',?,?,'',?,?,?,?,?,?,?,'2');";
						DBManager.db.execSQL(Query, new Object[]{ComplaintyName, Citywardid, OnDate, VoterId,
								VoterName, Remark, VoterContact, BoothName, VolunteerName});

					}

				}

				// Any non-empty array triggers the replace, even if no element had Status "True".
				// In that case only the unsent complaints are left. An empty array keeps the
				// existing rows.
				if (jsonArray.length() > 0) {


					// Only the sent complaints (IsAPD=2) are replaced. Rows still at IsAPD=1, which
					// complaintUpliad has not sent yet, are kept.
					DBManager.db.execSQL("Delete From Complaints where IsAPD=2");

					// Copies the staged rows in ID order with IsAPD 2, so they count as sent and
					// complaintUpliad does not upload them.
					DBManager.db.execSQL(""
							+ "INSERT INTO Complaints " +
							"" +
							"(BoothID ," +
							"VoterSNo ," +
							"ComplaintID ," +
							"Complaint ," +
							"Citywardid ," +
							"ComplaintType ," +
							"OnDate " +
							" ," +
							"VoterID ," +
							"VoterName ," +
							"Remark ," +
							"VoterContact ," +
							"BoothName ," +
							"VolunteerName ," +
							"IsAPD)" +
							" " +
							"select BoothID ," +
							"VoterSNo ," +
							"ComplaintID ," +
							"Complaint ," +
							"Citywardid ," +
							"ComplaintType ," +
							"OnDate " +
							" ," +
							"VoterID ," +
							"VoterName ," +
							"Remark ," +
							"VoterContact ," +
							"BoothName ," +
							"VolunteerName ," +
							"IsAPD " +
							"from TempComplaints order by ID");

					// Clearing the stage after the copy keeps the next run from copying these rows
					// again; rows staged before an exception are not cleared and are copied along
					// with the next non-empty download.
					DBManager.db.execSQL("Delete From TempComplaints");

				}



			}
			catch (Exception e)
			{
				System.out.println("error..1" + e);
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
		}
	}

	/**
	 * Fetches updatedb rows for this volunteer in the background, collects the accepted ones, and
	 * in onPostExecute either applies them to VoterMaster or signs out.
	 */
	class DownloadDataAsynTask extends AsyncTask<Void, Void, Void>
	{

		QwebService jParser;
		String responseJSON,loginStatus;
		String output;String Isactive;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				jParser = new QwebService();
				Log.d("VolunteeIDDDDDDDDDDDDD", Comman.getPreferences(getApplicationContext(), "VolunteeID"));
				String url = UtilsAddress.main_url + "Type="			+ "updatedb" + "&vid="
						 + Comman.getPreferences(getApplicationContext(), "VolunteeID")
						+ "&citywardid="
						+ Comman.getPreferences(getApplicationContext(), "CityWardID")
						+"&versionCode="+versionCode;

				System.out.println("updatedb..." + url);
				responseJSON = QwebService.getResponseText(url);



				JSONArray jsonArray = new JSONArray(responseJSON);

				// loginStatus, output and Isactive end up holding the last element's values;
				// RefreshApp is the service field, so this overwrites what the uploads wrote, and
				// optInt gives 0 when the key is missing.
				for (int i = 0; i < jsonArray.length(); i++)
				{
					if (jsonArray.length() > 0)
					{
						UpdateData updateData = new UpdateData();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						loginStatus=jsonObject.optString("Status");
						 output=jsonObject.optString("Result");
						 Isactive=jsonObject.optString("Isactive");
						RefreshApp =jsonObject.optInt("RefreshApp");
						Log.d("RefreshAppJson",""+RefreshApp);


						if (loginStatus.equalsIgnoreCase("True"))
						{



							updateData.setBoothid(jsonObject.optString("BoothID"));
							updateData.setCastid(jsonObject.optString("CasteID"));
							updateData.setIsVoted(jsonObject.optString("IsVoted"));
							updateData.setMobile(jsonObject.optString("mobile"));
							updateData.setStatus(jsonObject.optString("Status"));
							updateData.setPartyStatus(jsonObject.optString("Status1"));

							updateData.setVotersrno(jsonObject.optString("VoterSrNo"));
							updateData.setIsCMP(jsonObject.optString("IsCMP"));
							updateData.setIsVPR(jsonObject.optString("IsVPR"));
							updateData.setIsAPD(jsonObject.optString("IsAPD"));
							updateData.setIsAPPD(jsonObject.optString("IsAPPD"));
							updateData.setDesignationID(jsonObject.optString("Designation"));
							updateData.setInfluenceID(jsonObject.optString("Influencer"));
							updateData.setDOB(jsonObject.optString("DOB"));
							updateData.setDOA(jsonObject.optString("DOA"));


							// Appended to the static UtilsAddress.updateDataArrayList; this class
							// only adds to it, so onPostExecute applies every row the list holds.
							UtilsAddress.updateDataArrayList.add(updateData);


						}
					}

				}

			}
			catch (Exception e)
			{
				System.out.println("error..1" + e);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);

			try
			{
				// This test is case-sensitive, unlike equalsIgnoreCase in doInBackground; if no
				// element was read, loginStatus is null and the NullPointerException goes to the
				// empty catch, so a failed download neither applies rows nor signs out.
				if (loginStatus.equals("True"))
				{
					Log.d("RefreshApp",""+MyTestService.this.RefreshApp);

					// RefreshApp 0 applies the rows; any other value signs out with firsttime and
					// DataDawnload set to "0" and ends the process.
					if(MyTestService.this.RefreshApp==0)
					{
						Log.d("firsttime2",Comman.getPreferences(getApplicationContext(),"firsttime"));
						Log.d("RefreshAppIN",""+MyTestService.this.RefreshApp+ Comman.getPreferences(getApplicationContext(), "VolunteeID"));
						DBManager dbm = new DBManager();
						int i=0;
						for (i = 0; i < UtilsAddress.updateDataArrayList.size(); i++) {

							System.out.println("size.." + i + "1");
							// The SET list names IsAPD twice and SQLite keeps only the rightmost
							// assignment, so IsAPD takes the server's value, not 2. DOB and DOA
							// get their slashes back, and the WHERE needs VoterSrNo, BoothID and
							// IsAPPD all to match, so 12, 3 and 0 update only the row holding all
							// three.
							dbm.ExecQuerywithContaxt(getApplicationContext(), "Update VoterMaster Set " +
									"IsAPD=2 ," +
									"CasteID=" + DatabaseUtils.sqlEscapeString(UtilsAddress.updateDataArrayList.get(i).getCastid()) + "," +
									"Status=" + DatabaseUtils.sqlEscapeString(UtilsAddress.updateDataArrayList.get(i).getPartyStatus()) + "," +
									"IsVoted=" + DatabaseUtils.sqlEscapeString(UtilsAddress.updateDataArrayList.get(i).getIsVoted()) + "," +
									"IsAPD=" + DatabaseUtils.sqlEscapeString(UtilsAddress.updateDataArrayList.get(i).getIsAPD()) + "," +
									"IsCMP=" + DatabaseUtils.sqlEscapeString(UtilsAddress.updateDataArrayList.get(i).getIsCMP()) + "," +
									"IsVPR=" + DatabaseUtils.sqlEscapeString(UtilsAddress.updateDataArrayList.get(i).getIsVPR()) + " " +
									",MobileNumber=" + DatabaseUtils.sqlEscapeString(UtilsAddress.updateDataArrayList.get(i).getMobile()) + " " +
									",DOB=" + DatabaseUtils.sqlEscapeString(UtilsAddress.updateDataArrayList.get(i).getDOB().replace("_","/")) + " " +
									",DOA=" + DatabaseUtils.sqlEscapeString(UtilsAddress.updateDataArrayList.get(i).getDOA().replace("_","/")) + " " +
									",DesignationID=" + DatabaseUtils.sqlEscapeString(UtilsAddress.updateDataArrayList.get(i).getDesignationID()) + " " +
									",InfluenceID=" + DatabaseUtils.sqlEscapeString(UtilsAddress.updateDataArrayList.get(i).getInfluenceID()) + " " +
									"where  VoterSrNo=" + DatabaseUtils.sqlEscapeString(UtilsAddress.updateDataArrayList.get(i).getVotersrno()) + " and BoothID=" + DatabaseUtils.sqlEscapeString(UtilsAddress.updateDataArrayList.get(i).getBoothid()) + " and IsAPPD=" + DatabaseUtils.sqlEscapeString(UtilsAddress.updateDataArrayList.get(i).getIsAPPD()));

						}
					}
					else
					{



						Log.d("VolunteeIDRefreshApp", Comman.getPreferences(getApplicationContext(), "VolunteeID"));


						Log.d("firsttime1",Comman.getPreferences(getApplicationContext(),"firsttime"));

						// The preferences are reset to "0". Any upload that runs afterwards
						// builds URLs with vid=0 and citywardid=0.
						signOut("0", "0");
						Log.d("firsttime11",Comman.getPreferences(getApplicationContext(),"firsttime"));
						// killProcess ends this process, taking the loop thread and any running
						// round with it.
						android.os.Process.killProcess(android.os.Process.myPid());

					}




				}
				else
				{
					// A last Status other than True signs out with firsttime "1" and DataDawnload
					// "DataDawnload", then ends the process.
					signOut("1", "DataDawnload");
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}catch (Exception e)
			{

			}

		}
	}

}
