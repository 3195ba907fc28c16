/*
 * Robolectric tests for the voter screens: the voter list, voter details and slip sending, voter
 * update, voter photo and area survey. Each screen runs as a real activity against the signed-in
 * test database. open() builds the activity named by an intent and idles the paused main looper.
 * Later screens are reached by opening the intent the previous screen started, so each test
 * follows the app's own navigation. Helpers flatten query results, bind RecyclerView rows
 * directly, drive date pickers and poll for background work. Some tests change static state such
 * as Comman preferences and UtilsAddress.main_url along the way.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevia.janmatsangrah.util.Comman;
import com.calbevia.janmatsangrah.util.UtilsAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voter list, voter details and slips, voter update, voter photo and area survey. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VoterJobsTest {
    Application app;
    SQLiteDatabase db;

    /**
     * AppTestSupport.signedIn returns the database the assertions query. Comman.viewvoterlist is a
     * static field that outlives a test, so it is cleared here to keep one test's list from
     * reaching the next.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = AppTestSupport.signedIn(app);
        Comman.viewvoterlist = null;
    }

    /**
     * The class is loaded from the intent's component, so this works both for intents built by a
     * test and for intents taken from getNextStartedActivity. An intent with no explicit component
     * cannot be opened. setup() takes the activity through create, start and resume. idle() then
     * runs what was posted, because the PAUSED looper runs nothing on its own.
     */
    private Activity open(Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        idle();
        return a;
    }

    private Intent voter(Class<?> screen, String srNo, String booth, String voterId) {
        return new Intent(app, screen).putExtra("VoterSrNo", srNo).putExtra("BoothID", booth).putExtra("voterid", voterId);
    }

    /**
     * Advances the paused main looper's clock by 200 ms and runs every task due in that window,
     * including short delayed posts.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Lets background tasks and the main looper run until done holds (at most 10 s). */
    private void await(BooleanSupplier done) throws Exception {
        // Up to 200 rounds of 50 ms give 10 s of real time for background threads. Each idle()
        // runs the callbacks those threads posted back to the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // The final check fails the test when the condition never held, instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    /**
     * idle() runs the screen's selection handling, which goes through the looper, before the test
     * reads the result.
     */
    private void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        idle();
    }

    /**
     * Joins columns with "|" and rows with ";". Two rows (a,b) and (c,d) give "a|b;c|d", and no
     * rows give "". A SQL NULL comes out as the text "null", because StringBuilder appends it that
     * way.
     */
    private String query(String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) s.append(i > 0 ? "|" : s.length() > 0 ? ";" : "").append(c.getString(i));
        }
        c.close();
        return s.toString();
    }

    /**
     * Creates and binds a fresh holder instead of reading laid-out children. This lets any adapter
     * position be read even when it is not on screen.
     */
    private View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Returns the voter IDs in adapter order, one per item, read through row().
     */
    private List<String> voterIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ids.add(((TextView) row(list, i).findViewById(R.id.tv_voter_id)).getText().toString());
        }
        return ids;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The width of the picture an ImageView shows (the layout's placeholder is wider). */
    private int width(ImageView view) {
        // Any drawable that is not a BitmapDrawable makes this cast throw.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /**
     * The button is expected to show a DatePickerDialog as the latest dialog. Months are
     * zero-based as in Calendar, so (2010, 4, 15) appears as 15/05/2010.
     */
    private void pickDate(Activity a, int button, int year, int month, int day) {
        a.findViewById(button).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void voterListChoosesStationBoothColonyThenFiltersCallsAndOpensDetails() throws Exception {
        MainActivity home = (MainActivity) open(new Intent(app, MainActivity.class));
        home.findViewById(R.id.btn_voter_list).performClick();
        VoterList choose = (VoterList) open(shadowOf(home).getNextStartedActivity());
        // Picking the first station fills the booth spinner with "All Booth" plus one booth, and
        // the colony spinner with three entries.
        select(choose, R.id.spinner, 1);
        Spinner booths = choose.findViewById(R.id.spinner1), colonies = choose.findViewById(R.id.spinner2);
        assertEquals(2, booths.getCount());
        assertEquals("All Booth", booths.getItemAtPosition(0));
        assertEquals("3 - Community Hall Pratap Nagar", booths.getItemAtPosition(1));
        assertEquals(3, colonies.getCount());
        // With colony position 2 selected, the opened list holds a single voter.
        select(choose, R.id.spinner2, 2);
        choose.findViewById(R.id.btn_show).performClick();
        ViewVoterList list = (ViewVoterList) open(shadowOf(choose).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.lv_voter_list);
        assertEquals(List.of("ABC0000012"), voterIds(rows));

        // Going back to station 0 and choosing booth 1 refills the colonies. Colony 0 then shows
        // all five voters of that booth.
        select(choose, R.id.spinner, 0);
        select(choose, R.id.spinner1, 1);
        assertEquals(List.of("All Colonies", "Shiv Colony", "Ganesh Nagar"),
                List.of(colonies.getItemAtPosition(0), colonies.getItemAtPosition(1), colonies.getItemAtPosition(2)));
        select(choose, R.id.spinner2, 0);
        choose.findViewById(R.id.btn_show).performClick();
        list = (ViewVoterList) open(shadowOf(choose).getNextStartedActivity());
        rows = list.findViewById(R.id.lv_voter_list);
        assertEquals(List.of("ABC0000001", "ABC0000002", "ABC0000003", "ABC0000004", "ABC0000005"), voterIds(rows));
        // Party position 3 matches nobody, so the screen toasts and empties the list. Position 2
        // keeps one voter, and position 0 brings all back before searching.
        select(list, R.id.sp_party, 3);
        assertEquals("No Records", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), voterIds(rows));
        select(list, R.id.sp_party, 2);
        assertEquals(List.of("ABC0000004"), voterIds(rows));
        select(list, R.id.sp_party, 0);
        // The search view lives in the toolbar's menu. setQuery with submit false filters as
        // typed, and the filtering may finish later, so await polls the item count.
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        search.setQuery("0003", false);
        // rows is reassigned above, so the lambda needs this effectively final copy.
        RecyclerView shown = rows;
        await(() -> shown.getAdapter().getItemCount() == 1);
        assertEquals(List.of("ABC0000003"), voterIds(rows));
        // After layout, child 0 is a view that earlier held a voter with status and slip markers.
        // Rebinding it for this voter must hide both markers and clear the row background.
        idle();
        View reused = rows.getChildAt(0);   // showed Ramesh: Positive, slip sent
        assertEquals("ABC0000003", ((TextView) reused.findViewById(R.id.tv_voter_id)).getText().toString());
        assertEquals(View.GONE, reused.findViewById(R.id.iv_status).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.iv_voterparchi).getVisibility());
        assertNull(reused.findViewById(R.id.ll_top).getBackground());

        View amit = row(rows, 0);
        // The call button starts ACTION_CALL with a tel: URI of the voter's mobile number.
        amit.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000003", call.getDataString());
        // The more button opens VoterDetails for the same voter.
        amit.findViewById(R.id.btn_more).performClick();
        VoterDetails details = (VoterDetails) open(shadowOf(list).getNextStartedActivity());
        assertEquals("ABC0000003", text(details, R.id.tv_voter_id));
        assertEquals("अमित शर्मा", text(details, R.id.tv_name));
    }

    @Test
    public void voterDetailsFindsTheVoterSendsTheSlipAndOpensItsTabs() throws Exception {
        VoterDetails details = (VoterDetails) open(voter(VoterDetails.class, "2", "3", null));
        assertEquals("ABC0000011", text(details, R.id.tv_voter_id));
        assertEquals("स्त्री ", text(details, R.id.tv_gender));
        assertEquals("Pratap Nagar", text(details, R.id.tv_colony));

        // An unknown voter ID produces a toast and finishes the screen.
        details = (VoterDetails) open(new Intent(app, VoterDetails.class).putExtra("voterid", "XYZ0000099"));
        assertEquals("Voter ID Not Valid", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());

        // The mobile and voterparchi extras show the slip-sending panel. WhatsApp gets a link with
        // the +91 prefix. The send is recorded in VoterParchiSend, and VoterMaster gets IsVPR 2
        // and IsAPD 1.
        details = (VoterDetails) open(voter(VoterDetails.class, "2", "1", "ABC0000002")
                .putExtra("mobile", "9111111111").putExtra("voterparchi", "voterparchi"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_send_voterparchi).getVisibility());
        details.findViewById(R.id.ll_whatsapp).performClick();
        Intent sent = shadowOf(details).getNextStartedActivity();
        assertTrue(sent.getDataString().startsWith("https://api.whatsapp.com/send?phone=+919111111111&text=वोटर पर्ची"));
        assertTrue(sent.getDataString().endsWith("Please vote on polling day."));
        assertEquals("9111111111|1", query("select MobileNumber, IsAPD from VoterParchiSend where VoterID='ABC0000002'"));
        assertEquals("2|1", query("select IsVPR, IsAPD from VoterMaster where VoterID='ABC0000002'"));

        details = (VoterDetails) open(voter(VoterDetails.class, "4", "1", "ABC0000004")
                .putExtra("mobile", "9444444444").putExtra("voterparchi", "voterparchi"));
        shadowOf(app).checkActivities(true);   // no SMS app
        details.findViewById(R.id.ll_sms).performClick();
        assertEquals("SMS app not Installed", ShadowToast.getTextOfLatestToast());
        // A failed SMS send leaves the voter row at "0|2" with nothing recorded.
        assertEquals("0|2", query("select IsVPR, IsAPD from VoterMaster where VoterID='ABC0000004'"));
        // With activity checks off again, the SMS intent starts, and the same records as the
        // WhatsApp path are written.
        shadowOf(app).checkActivities(false);
        details.findViewById(R.id.ll_sms).performClick();
        sent = shadowOf(details).getNextStartedActivity();
        assertEquals("smsto:9444444444", sent.getDataString());
        assertTrue(sent.getStringExtra("sms_body").contains("नाम  = मोहन लाल"));
        assertEquals("9444444444|1", query("select MobileNumber, IsAPD from VoterParchiSend where VoterID='ABC0000004'"));
        assertEquals("2|1", query("select IsVPR, IsAPD from VoterMaster where VoterID='ABC0000004'"));

        // Only the voter ID is given here. The serial 3 and booth 1 checked below come from the
        // voter lookup.
        details = (VoterDetails) open(new Intent(app, VoterDetails.class).putExtra("voterid", "ABC0000003"));
        int[] tabs = {R.id.ll_voter_update, R.id.ll_survey_update, R.id.ll_voter_complaints, R.id.ll_voter_photo, R.id.ll_send_parchi};
        Class<?>[] screens = {VoterUpDate.class, AreaSurvey.class, NewComplaint.class, VoterPhoto.class, VoterParchi.class};
        // Each tab opens its own screen and passes on the serial, booth and voter ID.
        for (int i = 0; i < tabs.length; i++) {
            details.findViewById(tabs[i]).performClick();
            Intent tab = shadowOf(details).getNextStartedActivity();
            assertEquals(screens[i].getName(), tab.getComponent().getClassName());
            assertEquals("3|1|ABC0000003", tab.getStringExtra("VoterSrNo") + "|" + tab.getStringExtra("BoothID") + "|" + tab.getStringExtra("voterid"));
        }
    }

    @Test
    public void voterUpdateSavesOfflineKeepsPickersApartAndSendsOnline() throws Exception {
        VoterUpDate update = (VoterUpDate) open(voter(VoterUpDate.class, "2", "1", "ABC0000002"));
        // The birth-date field starts empty. The picker is then opened and dismissed without a
        // choice before the real picks.
        assertEquals("", text(update, R.id.et_date));
        update.findViewById(R.id.btn_date).performClick();
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        // Month index 4 is May, so the anniversary field shows 15/05/2010.
        pickDate(update, R.id.btn_doa_date, 2010, 4, 15);
        assertEquals("15/05/2010", text(update, R.id.et_doa_date));
        // A birth date five years back is refused with a toast. The refusal leaves both date
        // fields as they were.
        pickDate(update, R.id.btn_date, Calendar.getInstance().get(Calendar.YEAR) - 5, 0, 1);
        assertEquals("18 plus eligible only", ShadowToast.getTextOfLatestToast());
        assertEquals("15/05/2010", text(update, R.id.et_doa_date));
        assertEquals("", text(update, R.id.et_date));
        // A birth date of today minus 18 years plus one day is one day short of 18, so it is
        // refused. Moving it back one day makes it exactly 18, which is accepted and shown as
        // dd/MM/yyyy.
        Calendar dob = Calendar.getInstance();
        dob.add(Calendar.YEAR, -18);
        dob.add(Calendar.DAY_OF_MONTH, 1);
        ShadowToast.reset();
        pickDate(update, R.id.btn_date, dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
        assertEquals("18 plus eligible only", ShadowToast.getTextOfLatestToast());
        dob.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(update, R.id.btn_date, dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
        String born = new java.text.SimpleDateFormat("dd/MM/yyyy").format(dob.getTime());
        assertEquals(born, text(update, R.id.et_date));

        ((EditText) update.findViewById(R.id.et_mob)).setText("9222222222");
        ((EditText) update.findViewById(R.id.et_age)).setText("49");
        select(update, R.id.spinner1, 3);
        select(update, R.id.spinner2, 1);
        select(update, R.id.spinner_designation, 2);
        select(update, R.id.spinner_inf1, 1);
        // Choosing a first influence enables the second influence spinner.
        assertTrue(update.findViewById(R.id.spinner_inf2).isEnabled());
        select(update, R.id.spinner_inf2, 3);
        update.findViewById(R.id.btn_update).performClick();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Updation Successfully Done.", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The spinner positions chosen above are stored as caste 3, status Positive, designation
        // Ward Member with ID 2, and influences "1,3". The save also sets IsAPD 1.
        assertEquals("9222222222|49|" + born + "|15/05/2010|3|Positive|Ward Member|2|1,3|1", query("select MobileNumber, Age, DOB, DOA, CasteID, Status,"
                + " Designation, DesignationID, InfluenceID, IsAPD from VoterMaster where VoterID='ABC0000002'"));

        // After the UserRightsInternal row for PageID 19 is deleted, the caste section is hidden
        // while the mobile section stays. The "online" preference sends the update through the web
        // service.
        db.execSQL("delete from UserRightsInternal where PageID=19");
        Comman.SetPreferences(app, "online", "online");
        update = (VoterUpDate) open(voter(VoterUpDate.class, "4", "1", "ABC0000004"));
        assertEquals(View.GONE, update.findViewById(R.id.ll_caste).getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(R.id.ll_mobile).getVisibility());
        ((EditText) update.findViewById(R.id.et_mob)).setText("9333333333");
        ((EditText) update.findViewById(R.id.et_age)).setText("");
        select(update, R.id.spinner2, 0);
        update.findViewById(R.id.btn_update).performClick();
        // Waits for a new alert dialog that is neither the earlier success dialog nor the progress
        // dialog shown during the request.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != done && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("9333333333|0|1", query("select MobileNumber, Status, IsAPD from VoterMaster where VoterID='ABC0000004'"));
        // The text AppTestSupport.stub returns for the updatedb request path must carry serial 4
        // and the new mobile number.
        String download = AppTestSupport.stub("/WebServiceJson_new2_json.aspx?Type=updatedb&vid=1&citywardid=101");
        assertTrue(download, download.contains("\"VoterSrNo\":\"4\"") && download.contains("9333333333"));
        UtilsAddress.main_url = "http://127.0.0.1:1/WebServiceJson_new2_json.aspx?";   // the service cannot be reached
        update.findViewById(R.id.btn_update).performClick();
        // An unreachable service yields an "Updation Failed" toast.
        await(() -> "Updation Failed".equals(ShadowToast.getTextOfLatestToast()));
        // main_url is static, so it is pointed back at the test host for later tests.
        UtilsAddress.main_url = AppTestSupport.HOST + "/WebServiceJson_new2_json.aspx?";

        // With VolunteeID set to 2, pressing update finishes the screen and starts Login. The Pin
        // and CityWardID preferences are reset to "0".
        Comman.SetPreferences(app, "VolunteeID", "2");
        update = (VoterUpDate) open(voter(VoterUpDate.class, "5", "1", "ABC0000005"));
        update.findViewById(R.id.btn_update).performClick();
        VoterUpDate signedOut = update;
        await(signedOut::isFinishing);
        Intent login = shadowOf(update).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals("0|0", Comman.getPreferences(app, "Pin") + "|" + Comman.getPreferences(app, "CityWardID"));
    }

    /** A gallery whose every pick is the given file. */
    private void gallery(File picked) {
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(columns);
                c.addRow(new Object[]{picked.getPath()});
                return c;
            }
            public String getType(Uri uri) { return "image/jpeg"; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    @Test
    public void voterPhotoPickedIsNamedForTheVoterUploadedAndServedBack() throws Exception {
        // A 64 by 64 blue JPEG is written to external storage to stand as the gallery pick.
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        gallery(picked);
        String photoHost = "http://photos.example/images/VOTERIMAGES/";

        VoterPhoto photo = (VoterPhoto) open(voter(VoterPhoto.class, "3", "1", "ABC0000003"));
        photo.findViewById(R.id.ll_add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.From_Galary).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result URI resolves through the registered provider to the picked file's path.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picture is moved into folder_path under a name built from the voter ID and serial,
        // so the original no longer exists. The preview is shown 8 pixels wide, against the
        // 64-pixel source.
        File named = new File(Comman.getPreferences(app, "folder_path"), "ABC0000003_3Nu.jpg");
        assertTrue(named.exists());
        assertFalse(picked.exists());
        assertEquals(8, width(photo.findViewById(R.id.iv_photo)));

        // Before saving, the photo host has no image under this name. After the upload it exists,
        // while the name ending in _4 stays absent.
        assertFalse(VoterPhoto.exists(photoHost + "V_101_1_3.jpg"));
        photo.findViewById(R.id.save).performClick();
        await(() -> "Image Successfully Uploaded.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(VoterPhoto.exists(photoHost + "V_101_1_3.jpg"));
        assertFalse(VoterPhoto.exists(photoHost + "V_101_1_4.jpg"));

        // Deleting the local copy means the reopened screen must load the picture back from the
        // photo host.
        assertTrue(named.delete());
        VoterPhoto shown = (VoterPhoto) open(voter(VoterPhoto.class, "3", "1", "ABC0000003"));
        await(() -> width(shown.findViewById(R.id.iv_photo)) == 8);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // a picture that cannot be read decodes to null, as on a device
    public void voterPhotoWithNoPictureFolderSaysTheFailuresAndUploadsNothing() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertTrue(dcim.delete());   // storage that cannot be written: the picture folder cannot be made
        // DCIM now points at /proc, where no picture folder can be created.
        java.nio.file.Files.createSymbolicLink(dcim.toPath(), java.nio.file.Paths.get("/proc"));
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        // The empty file cannot be decoded. The screen reports it and leaves the file where it
        // was.
        assertTrue(picked.createNewFile());
        gallery(picked);

        VoterPhoto photo = (VoterPhoto) open(voter(VoterPhoto.class, "3", "1", "ABC0000003"));
        photo.findViewById(R.id.ll_add_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.From_Galary).performClick();
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        idle();
        assertEquals("Picture could not be loaded.", ShadowToast.getTextOfLatestToast());
        assertTrue(picked.exists());
        // Saving with no picture reports "Image not Uploaded." and puts nothing on the photo host.
        photo.findViewById(R.id.save).performClick();
        await(() -> "Image not Uploaded.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(VoterPhoto.exists("http://photos.example/images/VOTERIMAGES/V_101_1_3.jpg"));
    }

    @Test
    public void areaSurveyShowsStoredAnswersAndStoresOrChangesATap() throws Exception {
        // Each answer's RadioButton uses the answer ID as its view ID: 2 and 3 for the road
        // question, 4 and 5 for water. Stored answers appear already checked.
        AreaSurvey survey = (AreaSurvey) open(voter(AreaSurvey.class, "1", "1", "ABC0000001"));
        ListView list = survey.findViewById(R.id.lv_survey);
        assertEquals(2, list.getAdapter().getCount());
        View road = list.getAdapter().getView(0, null, list), water = list.getAdapter().getView(1, null, list);
        assertEquals("Road condition in your area", ((TextView) road.findViewById(R.id.tv_survey_Q)).getText().toString());
        assertTrue(((RadioButton) road.findViewById(2)).isChecked());
        assertTrue(((RadioButton) water.findViewById(4)).isChecked());
        // Tapping another answer overwrites the stored row with answer 3 and IsAPD 1.
        road.findViewById(3).performClick();
        assertEquals("3|1", query("select Ans, IsAPD from SurveyAns where VoterSno='ABC0000001' and SurveyId=1"));

        // Voter ABC0000002 has no stored water answer. Tapping answer 5 inserts a row with survey
        // 2 and booth 1.
        survey = (AreaSurvey) open(voter(AreaSurvey.class, "2", "1", "ABC0000002"));
        list = survey.findViewById(R.id.lv_survey);
        water = list.getAdapter().getView(1, null, list);
        assertFalse(((RadioButton) water.findViewById(5)).isChecked());
        water.findViewById(5).performClick();
        assertEquals("2|5|1|1", query("select SurveyId, Ans, BoothId, IsAPD from SurveyAns where VoterSno='ABC0000002'"));
        // Reopening the screen checks the answer just stored.
        survey = (AreaSurvey) open(voter(AreaSurvey.class, "2", "1", "ABC0000002"));
        list = survey.findViewById(R.id.lv_survey);
        assertTrue(((RadioButton) list.getAdapter().getView(1, null, list).findViewById(5)).isChecked());
    }
}
