/*
 * Exercises the app's sync paths against the sample database and the stub server: exporting
 * pending rows to a shared zip, the sync centre's upload, download, survey and slip buttons,
 * encrypted backups, pending photo uploads, the background service started by a button or at boot,
 * token renewal, and the sign-outs after refused uploads or an inactive account. Before each test,
 * setUp clears two static lists in UtilsAddress and signs in through AppTestSupport, leaving
 * DBManager.db open for the SQL that seeds and checks rows. Work runs off the main thread and
 * reports back through the paused main looper, so waitFor sleeps in real time, idles the looper
 * and treats an SQLiteException as not yet done. Rows with IsAPD=1 or IsapdIsVoted=1 are counted
 * as pending, and one reads a single value back from a query.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import net.lingala.zip4j.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data export, the sync centre, pending photos, the background service, token refresh
 *  and the service's sign-out, on the sample database and the stub server. The main thread is never
 *  held for 5 s (see waitFor). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class SyncTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // surveyList and updateDataArrayList are static, so without clearing they would keep the
        // entries an earlier test loaded.
        UtilsAddress.surveyList.clear();
        UtilsAddress.updateDataArrayList.clear();
        // The tests run SQL on DBManager.db straight after this, so signing in must leave the
        // sample database open.
        AppTestSupport.signedIn(app);
    }

    @Test
    public void dataExportZipsThePendingRowsAndOffersToShareThem() throws Exception {
        // A pending voter with no date of birth or influence on file, and a complaint remark in Hindi.
        DBManager.db.execSQL("update VoterMaster set DOB=null, InfluenceID=null where BoothID=1 and VoterSrNo=3");
        // A Hindi remark checks that non-ASCII text survives into Complaints.json as UTF-8.
        DBManager.db.execSQL("update Complaints set Remark='सड़क की बत्ती खराब है' where VoterID='ABC0000011'");
        Activity export = open(home(), R.id.btn_upload, DataExportToJsonFile.class);
        export.findViewById(R.id.btn_export).performClick();

        // The export ends by starting a chooser whose wrapped intent carries the zip as
        // EXTRA_STREAM.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File zip = new File(uri.getPath());
        // The zip sits under Downloads/JanmatSangrah and is named after the signed-in mobile and
        // today's date in ddMMyyyy.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "JanmatSangrah/"
                + AppTestSupport.MOBILE + "-" + new SimpleDateFormat("ddMMyyyy").format(new Date()) + ".zip"), zip);
        try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(zip)) {
            TreeSet<String> names = new TreeSet<>();
            z.stream().forEach(e -> names.add(e.getName()));
            // A TreeSet sorts the entry names, so the order inside the zip does not matter;
            // "VosterMaster.json" is the name the export writes.
            assertEquals("[Complaints.json, IsVoted.json, SurveyAns.json, VosterMaster.json, VoterParchiSend.json]", names.toString());
            String complaints = new String(z.getInputStream(z.getEntry("Complaints.json")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(complaints, complaints.contains("\"VoterID\":\"ABC0000011\"") && complaints.contains("\"ondate\":\"10Jan2024\"")
                    && complaints.contains("\"Remark\":\"सड़क की बत्ती खराब है\""));
            String voters = new String(z.getInputStream(z.getEntry("VosterMaster.json")).readAllBytes(), StandardCharsets.UTF_8);
            // Voters 2 and 3 are pending and exported while voter 1 is not, and the null DOB comes
            // out as an empty string.
            assertTrue(voters, voters.contains("\"VoterSrNo\":\"2\"") && voters.contains("\"VoterSrNo\":\"3\"") && !voters.contains("\"VoterSrNo\":\"1\"")
                    && voters.contains("\"DOB\":\"\""));
        }
    }

    @Test
    public void syncCentreUploadsThePendingRowsAndDownloadsTheServiceData() throws Exception {
        // A pending voter with no date of birth or influence on file.
        DBManager.db.execSQL("update VoterMaster set DOB=null, InfluenceID=null where BoothID=1 and VoterSrNo=3");
        UploadData sync = open(home(), R.id.btn_dataupload, UploadData.class);
        // Before the upload the screen shows 6 pending rows and 1 pending slip.
        assertEquals("6", ((TextView) sync.findViewById(R.id.tv_total_panding)).getText().toString());
        assertEquals("1", ((TextView) sync.findViewById(R.id.tv_total_parchi_panding)).getText().toString());

        sync.findViewById(R.id.btn_dataload).performClick();
        // The rows are posted off the main thread, while the dialog shows.
        idle();
        // After a single idle the ProgressDialog is still showing, so the posting has not run to
        // the end on the main thread.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // The success message starts with a space, so it is matched exactly.
        waitFor("upload finished", () -> dialogSays(" Successfully Update"));
        assertFalse(progress.isShowing());
        // Success leaves no pending row in any of the four tables.
        assertEquals("0", one("select (select count(*) from VoterMaster where IsAPD=1 or IsapdIsVoted=1) + (select count(*) from VoterParchiSend where IsAPD=1)"
                + " + (select count(*) from SurveyAns where IsAPD=1) + (select count(*) from Complaints where IsAPD=1)"));

        // A complaint recorded after the upload, still to be sent when the download runs.
        DBManager.db.execSQL("insert into Complaints values(1,3,3,'Road Repair',101,'','20Jan2024','ABC0000003','Amit Sharma','Potholes','9000000003','1 - Govt. Sr. Sec. School Room 1','',1)");
        // Another device's change to voter 2 of booth 2, held by the service for the assembly.
        AppTestSupport.stub("/WebServiceJson_new2_json.aspx?Type=uploaddatavoter&vid=1&citywardid=101&BoothID=2&VoterSrNo=2&mobile=9000000077&caste=2&status=Positive");
        // The download is done when "lastuUdateDate" no longer reads "0", its value before any
        // download.
        sync.findViewById(R.id.btn_dataupload).performClick();
        waitFor("download finished", () -> !Comman.getPreferences(app, "lastuUdateDate").equals("0"));
        // The stub's change to booth 2 voter 2 is written over the local row.
        assertEquals("9000000077|2|Positive", one("select MobileNumber||'|'||CasteID||'|'||Status from VoterMaster where BoothID=2 and VoterSrNo=2"));
        assertEquals("Water supply|Irregular|OBC", one("select (select SurveyName from Survey where SurveyId=2)||'|'||(select OptionName from SurveyOption where OptionID=4)"
                + "||'|'||(select CasteName from Caste where CasteID=2)"));
        // The complaint added after the upload keeps its own date and IsAPD 1, while the uploaded
        // one now has IsAPD 2.
        assertEquals("ABC0000003|20Jan2024|1,ABC0000011|10Jan2024|2", one("select group_concat(VoterID||'|'||OnDate||'|'||IsAPD) from (select * from Complaints order by VoterID)"));
        assertEquals("2", one("select Ans from SurveyAns where SurveyId=1 and BoothId=1 and VoterSno='ABC0000001'"));
    }

    @Test
    public void syncCentreSendsSurveysAndSlipsByTheirOwnButtons() throws Exception {
        UploadData sync = Robolectric.buildActivity(UploadData.class).setup().get();
        // Each button sends only its own table: surveys and slips drop to 0 pending while the 2
        // pending voters remain.
        sync.findViewById(R.id.btn_dataload_survey).performClick();
        sync.findViewById(R.id.btn_dataload_parchi).performClick();
        assertEquals("0|0|2", one("select (select count(*) from SurveyAns where IsAPD=1)||'|'||(select count(*) from VoterParchiSend where IsAPD=1)"
                + "||'|'||(select count(*) from VoterMaster where IsAPD=1 or IsapdIsVoted=1)"));
        // Once its rows are sent, each button hides itself.
        assertEquals(View.GONE, sync.findViewById(R.id.btn_dataload_survey).getVisibility());
        assertEquals(View.GONE, sync.findViewById(R.id.btn_dataload_parchi).getVisibility());
    }

    @Test
    public void syncCentreBacksUpOpensPendingPhotosAndLogsOut() throws Exception {
        // Every row is marked as sent, so none counts as pending when the screen opens.
        for (String table : new String[]{"VoterMaster", "VoterParchiSend", "SurveyAns", "Complaints"}) DBManager.db.execSQL("update " + table + " set IsAPD=2");
        UploadData sync = Robolectric.buildActivity(UploadData.class).setup().get();

        File folder = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        folder.mkdirs();
        // Six old backups: i=1 makes "old 6.zip" with the earliest modified time, i=6 makes "old
        // 1.zip" with the latest.
        for (int i = 1; i <= 6; i++) {
            File old = new File(folder, "old " + (7 - i) + ".zip");
            old.createNewFile();
            old.setLastModified(1000000L * i);
        }
        sync.findViewById(R.id.btn_backup).performClick();
        waitFor("backup finished", () -> dialogSays("Successfully Database Extract"));
        // The new backup pushes out only the oldest file, so the folder still holds six.
        assertFalse(new File(folder, "old 6.zip").exists());
        assertEquals(6, folder.list().length);
        File[] zips = folder.listFiles((dir, name) -> !name.startsWith("old"));
        assertEquals(1, zips.length);
        // The backup is an encrypted zip holding ElectionDBls, opened here with the password the
        // test passes.
        try (ZipFile zip = new ZipFile(zips[0], "BACKUP_ZIP_PASSWORD".toCharArray())) {
            assertTrue(zip.isEncrypted());
            assertEquals("ElectionDBls", zip.getFileHeaders().get(0).getFileName());
        }
        // "BackupDate" holds the backup's file name without ".zip".
        assertEquals(zips[0].getName(), Comman.getPreferences(app, "BackupDate") + ".zip");

        sync.findViewById(R.id.btn_image_pending).performClick();
        assertEquals(PendingImageUpload.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The refresh button asks for confirmation; the positive button signs out, starting Login
        // and resetting "Pin", "VolunteeID" and "CityWardID" to "0".
        sync.findViewById(R.id.btn_refresh).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0|0|0", Comman.getPreferences(app, "Pin") + "|" + Comman.getPreferences(app, "VolunteeID") + "|" + Comman.getPreferences(app, "CityWardID"));
    }

    @Test
    public void backupThatCannotBeWrittenIsNotReportedAsDone() throws Exception {
        for (String table : new String[]{"VoterMaster", "VoterParchiSend", "SurveyAns", "Complaints"}) DBManager.db.execSQL("update " + table + " set IsAPD=2");
        // A file holds the backup folder's name, so no backup can be written there.
        File folder = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        // Only the parent is created, so createNewFile can put a plain file where the backup
        // folder would be.
        folder.getParentFile().mkdirs();
        // True means nothing stood at that path before.
        assertTrue(folder.createNewFile());
        UploadData sync = Robolectric.buildActivity(UploadData.class).setup().get();

        sync.findViewById(R.id.btn_backup).performClick();
        waitFor("backup failed", () -> "Data Backup failed".equals(ShadowToast.getTextOfLatestToast()));
        // The failure gives a toast, no success alert, and "BackupDate" keeps "0".
        assertFalse(dialogSays("Successfully Database Extract"));
        assertEquals("0", Comman.getPreferences(app, "BackupDate"));
    }

    @Test
    public void pendingPhotosUploadOneThenAllAndAreRenamedSent() throws Exception {
        // Pending photos are named with "Nu.jpg" in DCIM/Smart Volunteer; a sent one is renamed
        // with "Au.jpg".
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Smart Volunteer");
        dir.mkdirs();
        for (String name : new String[]{"ABC0000001_1Nu.jpg", "ABC0000006_1Nu.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        PendingImageUpload photos = Robolectric.buildActivity(PendingImageUpload.class).setup().get();
        ListView list = photos.findViewById(R.id.listView);
        // Runs the posted work so the list has laid out its two rows before they are read.
        idle();
        assertEquals(2, list.getChildCount());

        String first = ((TextView) list.getChildAt(0).findViewById(R.id.tv_image_name)).getText().toString();
        String second = ((TextView) list.getChildAt(1).findViewById(R.id.tv_image_name)).getText().toString();
        // The row button uploads only its own photo, which is renamed once sent while the other
        // stays pending.
        list.getChildAt(0).findViewById(R.id.btn_more).performClick();
        list.getAdapter().getView(1, null, list); // a scroll draws the other row while the upload runs
        waitFor("one photo sent", () -> new File(dir, first.replace("Nu.jpg", "Au.jpg")).exists());
        assertEquals("Image Successfully Uploaded.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, second).exists());

        // With the service down, Upload All says the photo was not sent, and it stays pending.
        String url = UtilsAddress.main_url;
        // Port 1 answers nothing, so every request of Upload All fails and the photo keeps its
        // pending name.
        UtilsAddress.main_url = UNREACHABLE;
        photos.findViewById(R.id.btn_all).performClick();
        waitFor("upload failed", () -> "Image not Uploaded.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(dir, second).exists());
        // The real address is restored before the final Upload All.
        UtilsAddress.main_url = url;

        photos.findViewById(R.id.btn_all).performClick();
        // The screen finishes once no photo is left, after the toast saying so.
        waitFor("all photos sent", photos::isFinishing);
        assertEquals("No more image pending to upload", ShadowToast.getTextOfLatestToast());
        assertEquals("[ABC0000001_1Au.jpg, ABC0000006_1Au.jpg]", new TreeSet<>(java.util.Arrays.asList(dir.list())).toString());
    }

    @Test
    public void backgroundServiceStartedByButtonOrBootSyncsEachRound() throws Exception {
        // The home screen's export button starts MyTestService, and so does the boot receiver
        // below.
        home().findViewById(R.id.btn_export).performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MyTestService.class.getName(), intent.getComponent().getClassName());
        new BootUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        intent = shadowOf(app).getNextStartedService();
        assertEquals(MyTestService.class.getName(), intent.getComponent().getClassName());
        // The boot starts a new process: no activity has run there, and the stored token has expired.
        UtilsAddress.main_url = null;
        UtilsAddress.setActivity(null);
        UtilsAddress.setClientkey("");
        UtilsAddress.setToken("");
        UtilsAddress.setTokenexpiry("");
        // The stored expiry, in dd/MM/yyyy HH:mm:ss, is long past, so the service must renew the
        // token before posting, as checked below.
        Comman.SetPreferences(app, "Token", "stale");
        Comman.SetPreferences(app, "tokenexpiry", "01/01/2020 10:00:00");
        // A pending voter with no date of birth or influence on file.
        DBManager.db.execSQL("update VoterMaster set DOB=null, InfluenceID=null where BoothID=1 and VoterSrNo=3");

        // The stub holds another device's change to booth 3 voter 2 for the round to download.
        AppTestSupport.stub("/WebServiceJson_new2_json.aspx?Type=uploaddatavoter&vid=1&citywardid=101&BoothID=3&VoterSrNo=2&mobile=9000000088&caste=4&status=Neutral");
        // Flags 0 and start id 1 stand for a plain start command.
        ServiceController<MyTestService> service = Robolectric.buildService(MyTestService.class, intent).create().startCommand(0, 1);
        try {
            // A round starts 10 s after the start command.
            waitFor("a round synced", () -> "ABC0000011".equals(one("select VoterID from Complaints"))
                    && "9000000088".equals(one("select MobileNumber from VoterMaster where BoothID=3 and VoterSrNo=2"))
                    && "ST".equals(one("select CasteName from Caste where CasteID=4")));
            // After a round every pending row has been sent, the complaint keeps its date and the
            // token is no longer "stale".
            assertEquals("0", one("select (select count(*) from VoterMaster where IsAPD=1 or IsapdIsVoted=1) + (select count(*) from VoterParchiSend where IsAPD=1)"
                    + " + (select count(*) from SurveyAns where IsAPD=1) + (select count(*) from Complaints where IsAPD=1)"));
            assertEquals("10Jan2024", one("select OnDate from Complaints"));
            assertNotEquals("stale", Comman.getPreferences(app, "Token"));
        } finally {
            // The service is torn down in finally so its rounds stop even when an assertion fails.
            service.destroy();
        }
    }

    @Test
    public void unreachableServiceLeavesTheRowsPendingAndKeepsTheSignInAndTheLists() throws Exception {
        // Every request goes to the unreachable port, as with the service down.
        UtilsAddress.main_url = UNREACHABLE;
        UploadData sync = Robolectric.buildActivity(UploadData.class).setup().get();
        sync.findViewById(R.id.btn_dataload).performClick();
        waitFor("upload failed", () -> dialogSays("Update not complete, please try again"));
        // The failed upload leaves both pending voters pending.
        assertEquals("2", one("select count(*) from VoterMaster where IsAPD=1"));

        sync.findViewById(R.id.btn_dataupload).performClick();
        // The wait dialog is captured right after the click; the download is over once it hides.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor("download failed", () -> !wait.isShowing());
        // A failed download keeps the sign-in and starts no screen.
        assertEquals("1", Comman.getPreferences(app, "VolunteeID"));
        assertNull(shadowOf(app).getNextStartedActivity());

        ServiceController<MyTestService> service = Robolectric.buildService(MyTestService.class).create().startCommand(0, 1);
        try {
            waitFor("a round ran", () -> !Comman.getPreferences(app, "lastuUdateDate").equals("0"));
            // The round failed, yet the lists keep their 2 surveys, 5 options and 4 castes.
            assertEquals("2|5|4", one("select (select count(*) from Survey)||'|'||(select count(*) from SurveyOption)||'|'||(select count(*) from Caste)"));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void serviceSignsOutWhenTheServiceRefusesItsUploads() throws Exception {
        // A token the service never issued, not yet expired by the app's clock: the posts are refused.
        UtilsAddress.setToken("unknown");
        // The expiry is one day ahead (86,400,000 ms), so the app sees a valid token and posts
        // with it without renewing.
        UtilsAddress.setTokenexpiry(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L)));
        ServiceController<MyTestService> service = Robolectric.buildService(MyTestService.class).create().startCommand(0, 1);
        try {
            waitFor("signed out", () -> Comman.getPreferences(app, "VolunteeID").equals("0"));
            // Sign-out resets "Pin" and "CityWardID" to "0" and sets "firsttime" to "1".
            assertEquals("0|0|1", Comman.getPreferences(app, "Pin") + "|" + Comman.getPreferences(app, "CityWardID") + "|" + Comman.getPreferences(app, "firsttime"));
            // The service stops itself and starts Login.
            assertEquals(MyTestService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void expiredTokenIsRenewedBeforeThePost() throws Exception {
        Comman.SetPreferences(app, "Token", "stale");
        Comman.SetPreferences(app, "tokenexpiry", "01/01/2020 10:00:00");
        // The sync centre is opened from the home screen with the expired token already stored.
        UploadData sync = open(home(), R.id.btn_dataupload, UploadData.class);

        sync.findViewById(R.id.btn_dataload).performClick();
        waitFor("upload finished", () -> dialogSays(" Successfully Update"));
        assertEquals("0", one("select count(*) from VoterMaster where IsAPD=1"));
        // The renewed token and expiry are held in UtilsAddress and written back to the
        // preferences.
        assertNotEquals("stale", UtilsAddress.getToken());
        assertEquals(UtilsAddress.getToken(), Comman.getPreferences(app, "Token"));
        assertEquals(UtilsAddress.getTokenexpiry(), Comman.getPreferences(app, "tokenexpiry"));
    }

    @Test
    public void inactiveVolunteerIsSignedOutByTheService() throws Exception {
        // Volunteer 2 is the one the stub service reports as inactive.
        Comman.SetPreferences(app, "VolunteeID", "2");
        UploadData sync = Robolectric.buildActivity(UploadData.class).setup().get();

        sync.findViewById(R.id.btn_dataupload).performClick();
        waitFor("signed out", () -> Comman.getPreferences(app, "VolunteeID").equals("0"));
        // A download for an inactive volunteer resets "Pin", "VolunteeCode" and "CityWardID" to
        // "0", stops the service and starts Login.
        assertEquals("0|0|0", Comman.getPreferences(app, "Pin") + "|" + Comman.getPreferences(app, "VolunteeCode") + "|" + Comman.getPreferences(app, "CityWardID"));
        assertEquals(MyTestService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // --- helpers ---

    /** The service's address on a port where nothing answers: each request fails as with the service down. */
    private static final String UNREACHABLE = AppTestSupport.HOST + ":1/WebServiceJson_new2_json.aspx?";

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks button on from and builds the activity it starts, which must be of type. */
    private <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        // Starts are recorded on the application, so the next one is read there whichever activity
        // made it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static boolean dialogSays(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into "null", so the check returns false instead
        // of throwing.
        return dialog != null && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    /**
     * Runs only the tasks already due; the clock does not move.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for at most 30 s (a service round alone waits 10 s). A pass
     *  of the looper must take less than 5 s, the time after which Android reports that the app does not answer. */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of a 50 ms sleep, 30 s in all, each followed by one pass of the main
        // looper.
        for (int i = 0; i < 600 && !holds(done); i++) {
            Thread.sleep(50);
            long start = System.nanoTime();
            idle();
            // A pass of 5 s or more fails the test, since the main thread would have been held
            // that long.
            assertTrue("main thread held while waiting for " + what, System.nanoTime() - start < 5_000_000_000L);
        }
        assertTrue(what, holds(done));
    }

    /** False, not an error, while a service round drops and recreates a table that done reads. */
    private static boolean holds(BooleanSupplier done) {
        try {
            // An SQLiteException here counts as not yet done, so waitFor keeps polling.
            return done.getAsBoolean();
        } catch (SQLiteException tableBeingReplaced) {
            return false;
        }
    }

    /** The first column of the first row as text, or null. */
    private static String one(String sql) {
        // The cursor is closed even when reading the value throws; an empty result makes
        // moveToFirst false.
        try (Cursor c = DBManager.db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
