/*
 * Robolectric tests that drive the complaint, voter slip, poll day, birthday greeting, push
 * message and notification list screens against the database prepared by AppTestSupport.signedIn.
 * They check what each screen writes to SQLite and which intents it starts. Each screen is started
 * with open, which builds the activity and then repeatedly idles the paused main looper so that
 * posted and background work can finish. next pops the intent a screen started, so the tests chain
 * one screen into the next. The shared db handle both sets up cases and is read back through one,
 * which flattens result rows into strings compared against literals.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevia.janmatsangrah.util.UtilsAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Complaints, voter slips, poll day, greetings, push messages and the notification list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ComplaintSlipEventTest {
    /**
     * Robolectric's application, used as the Context for every intent built here.
     */
    Application app;
    /**
     * Handle returned by AppTestSupport.signedIn. Tests read it through one and also write to it
     * to set up cases, such as moving a date of birth or emptying ComplaintName.
     */
    SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // The application must be fetched before signedIn runs, because signedIn prepares the
        // database and sign-in state on it.
        app = RuntimeEnvironment.getApplication();
        db = AppTestSupport.signedIn(app);
        // Clears toasts recorded earlier, so getTextOfLatestToast only sees toasts raised in this
        // test.
        ShadowToast.reset();
    }

    /**
     * Runs 20 rounds of a 25 ms real sleep followed by draining the paused main looper, about half
     * a second in all. The sleep gives work on other threads time to post back, and the idle runs
     * what they posted.
     */
    private void idle() throws Exception {
        // In PAUSED mode nothing queued on the main looper runs until it is idled. A single idle
        // can miss results that arrive later from a worker thread, hence the loop.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Activity open(Intent intent) throws Exception {
        // The activity class comes from the intent's component, so the intent must be explicit.
        // setup() takes the activity through create, start and resume before idling.
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        idle();
        return a;
    }

    private Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private Intent voter(Class<?> screen, String srNo, String booth, String voterId) {
        // All three extras are strings: the serial number, the booth and the voter ID that the
        // voter screens read.
        return new Intent(app, screen).putExtra("VoterSrNo", srNo).putExtra("BoothID", booth).putExtra("voterid", voterId);
    }

    /**
     * Joins the columns of a row with "|" and the rows with ";". A result of two one-column rows
     * holding 2 and 0 becomes "2;0", and an empty result becomes "".
     */
    private String one(String sql, String... args) {
        // try-with-resources closes the cursor even when an assertion later fails, so repeated
        // queries do not leak cursors.
        try (Cursor c = db.rawQuery(sql, args)) {
            StringBuilder row = new StringBuilder();
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) row.append(i > 0 ? "|" : "").append(c.getString(i));
                // isLast is checked after the row is written, so no trailing ";" is added. The
                // expected literals in the tests depend on this exact format.
                row.append(c.isLast() ? "" : ";");
            }
            return row.toString();
        }
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idles after the click because saves, lookups and dialogs triggered by a button may complete
     * asynchronously.
     */
    private void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        idle();
    }

    private void pick(Activity a, int spinner, int position) throws Exception {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Idling lets the spinner's selection callback run before the next step reads or saves the
        // form.
        idle();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Confirms the latest dialog with its positive button and returns the message of the dialog it leaves. */
    private String confirm() throws Exception {
        // Throws if no dialog has been shown yet.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click may close one dialog and show another, so the latest dialog is fetched again
        // only after idling.
        idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void complaintForAVoterIsStoredWithTheAssemblyAndListedForThatVoter() throws Exception {
        // Voter 3 in booth 1. VoterDetails reads these extras to load the voter.
        Activity details = open(voter(VoterDetails.class, "3", "1", "ABC0000003"));
        click(details, R.id.ll_voter_complaints);
        Activity complaint = open(next(details));
        Spinner types = complaint.findViewById(R.id.spinner);
        assertEquals(3, types.getCount());
        // Mobile number and name are prefilled from the voter's record, not typed.
        assertEquals("9000000003", ((EditText) complaint.findViewById(R.id.et_mob)).getText().toString());
        assertEquals("Amit Sharma", ((EditText) complaint.findViewById(R.id.et_voter_name)).getText().toString());
        pick(complaint, R.id.spinner, 1);
        type(complaint, R.id.et_remark, "Light off for a week");
        click(complaint, R.id.btn_save);
        assertEquals("Your Complaint Successfully Registered", confirm());
        // The stored row also carries the voter's serial and booth, ward 101, the booth's display
        // name and IsAPD 1.
        assertEquals("1|3|2|Street Light|101|ABC0000003|Amit Sharma|Light off for a week|9000000003|1 - Govt. Sr. Sec. School Room 1|1",
                one("Select BoothID,VoterSNo,ComplaintID,Complaint,Citywardid,VoterID,VoterName,Remark,VoterContact,BoothName,IsAPD"
                        + " From Complaints where VoterID = ?", "ABC0000003"));

        // The complaint-list button passes only this voter's ID, so the list opened below holds
        // just the one complaint saved above.
        click(complaint, R.id.btn_complaint);
        Intent list = next(complaint);
        assertEquals("ABC0000003", list.getStringExtra("voterid"));
        ListView rows = open(list).findViewById(R.id.lv_complaints);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Street Light", text(row, R.id.et_voter_complaint));
        // The ID is shown with the "Complaint ID:" prefix.
        assertEquals("Complaint ID:2", text(row, R.id.et_voter_complaint_id));
    }

    @Test
    public void complaintListOpensAFreeComplaintThatRefusesShortMobileOrEmptyNameAndIsListedOnReturn() throws Exception {
        // A controller is kept here, unlike open, so the list can later be paused and resumed.
        ActivityController<ComplaintList> listScreen = Robolectric.buildActivity(ComplaintList.class).setup();
        idle();
        ComplaintList list = listScreen.get();
        ListView rows = list.findViewById(R.id.lv_complaints);
        // The seeded database already holds two complaints.
        assertEquals(2, rows.getAdapter().getCount());
        click(list, R.id.btn_create_complaint);
        Activity create = open(next(list));
        pick(create, R.id.spinner1, 2);
        pick(create, R.id.spinner, 2);
        type(create, R.id.et_voter_name, "Kailash Chand");
        // A five-digit mobile number is refused with the same toast as a missing name.
        type(create, R.id.et_mob, "98290");
        type(create, R.id.et_remark, "Potholes near the school");
        click(create, R.id.btn_save);
        assertEquals("Please Enter Name/Mobile Number/Complaint", ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_mob, "9829012345");
        type(create, R.id.et_voter_name, "");
        ShadowToast.reset();
        click(create, R.id.btn_save);
        assertEquals("Please Enter Name/Mobile Number/Complaint", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt wrote a row; the count is still the two seeded complaints.
        assertEquals("2", one("Select count(*) From Complaints"));

        type(create, R.id.et_voter_name, "Kailash Chand");
        click(create, R.id.btn_save);
        assertEquals("Your Complaint Successfully Registered", confirm());
        assertEquals("3|3|Road Repair|101|Kailash Chand|9829012345|Potholes near the school|3 - Community Hall Pratap Nagar|1",
                one("Select BoothID,ComplaintID,Complaint,Citywardid,VoterName,VoterContact,Remark,BoothName,IsAPD"
                        + " From Complaints where VoterName = ?", "Kailash Chand"));
        // Pausing and resuming makes the list reload. The same ListView now counts the new third
        // complaint.
        listScreen.pause().resume();
        assertEquals(3, rows.getAdapter().getCount());

        // Emptying ComplaintName leaves the new screen with no complaint type to select. With a
        // name and a valid mobile but no type and no remark, saving is still refused.
        db.execSQL("Delete From ComplaintName");
        create = open(new Intent(app, CreateComplaint.class));
        type(create, R.id.et_voter_name, "Kailash Chand");
        type(create, R.id.et_mob, "9829012345");
        ShadowToast.reset();
        click(create, R.id.btn_save);
        assertEquals("Please Enter Name/Mobile Number/Complaint", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voterSlipWhoseLookupFailsSaysSoAndClosesOnOk() throws Exception {
        // Opened with no voter extras, so the lookup finds no slip.
        Activity slip = open(new Intent(app, VoterSlip.class));
        // Waits, up to 20 more idle rounds, while the latest dialog is still the progress dialog.
        // ProgressDialog is a subclass of AlertDialog, so the failure dialog only replaces it once
        // the lookup is done.
        for (int i = 0; i < 20 && ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog; i++) idle();
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Voter Slip Not Available", shadowOf(failed).getMessage().toString());
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing OK on the failure dialog finishes the slip screen.
        assertTrue(slip.isFinishing());
    }

    @Test
    public void voterSlipRefusesAShortNumberStoresTheNewMobileAndSendsBySmsOrWhatsApp() throws Exception {
        Activity details = open(voter(VoterDetails.class, "2", "1", "ABC0000002"));
        click(details, R.id.ll_send_parchi);
        Activity slip = open(next(details));
        type(slip, R.id.et_mobile, "91234");
        click(slip, R.id.btn_send);
        assertEquals("Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        assertNull(next(slip));
        type(slip, R.id.et_mobile, "9123456789");
        click(slip, R.id.btn_send);
        // The accepted number is written back to the voter's record with IsAPD set to 1.
        assertEquals("9123456789|1", one("Select MobileNumber,IsAPD From VoterMaster where VoterID = ?", "ABC0000002"));

        Intent slipMode = next(slip);
        // The "voterparchi" extra puts the send screen in slip mode: the top tab is hidden and the
        // slip send panel is shown.
        assertEquals("voterparchi", slipMode.getStringExtra("voterparchi"));
        Activity send = open(slipMode);
        assertEquals(View.GONE, send.findViewById(R.id.ll_top_tab).getVisibility());
        assertEquals(View.VISIBLE, send.findViewById(R.id.ll_send_voterparchi).getVisibility());
        click(send, R.id.ll_sms);
        Intent sms = next(send);
        // The SMS goes to the number typed on the slip screen, using the smsto scheme.
        assertEquals("smsto:9123456789", sms.getDataString());
        // The body holds the voter-ID line in Hindi and ends with the English reminder.
        assertTrue(sms.getStringExtra("sms_body").contains("वोटर आईडी  = ABC0000002"));
        assertTrue(sms.getStringExtra("sms_body").endsWith("Please vote on polling day."));
        // Sending records the slip in VoterParchiSend and sets the voter's IsVPR to 2.
        assertEquals("9123456789|1", one("Select MobileNumber,IsAPD From VoterParchiSend where VoterID = ?", "ABC0000002"));
        assertEquals("2", one("Select IsVPR From VoterMaster where VoterID = ?", "ABC0000002"));
        click(send, R.id.ll_whatsapp);
        // WhatsApp is opened through a web link that adds the +91 prefix to the stored number.
        assertTrue(next(send).getDataString().startsWith("https://api.whatsapp.com/send?phone=+919123456789&text="));
    }

    @Test
    public void familySlipsGoInOneMessageAndMarkEveryMember() throws Exception {
        // The extras name booth 1, plot 12 and the family's first voter, whose mobile 9000000001
        // later receives the SMS.
        Activity plot = open(new Intent(app, PlotwiseVoterListActivity.class).putExtra("boothID", "1").putExtra("ward_no", "1")
                .putExtra("plotno", "12").putExtra("srno", "1").putExtra("mobile", "9000000001").putExtra("voterid", "ABC0000001"));
        assertEquals(3, ((ListView) plot.findViewById(R.id.lv_plot_voter_list)).getAdapter().getCount());
        click(plot, R.id.btn_send_parchi);
        Intent toSlip = next(plot);
        // from_plot_list tells the slip screen to take the whole plot rather than a single voter.
        assertTrue(toSlip.getBooleanExtra("from_plot_list", false));
        Activity slip = open(toSlip);
        // The voter-ID field is prefilled with the comma-separated IDs of all three members, in
        // serial order.
        assertEquals("ABC0000001,ABC0000002,ABC0000003", ((EditText) slip.findViewById(R.id.et_voter_id)).getText().toString());
        click(slip, R.id.btn_send);
        Activity send = open(next(slip));
        String message = ((TextView) send.findViewById(R.id.tv_vp_text)).getText().toString();
        for (String id : new String[]{"ABC0000001", "ABC0000002", "ABC0000003"}) assertTrue(message.contains("वोटर आईडी  = " + id));
        // A single message lists every member's ID and states the slip count of 3.
        assertTrue(message.contains("वोटर पर्ची  3") && message.endsWith("Please vote on polling day."));

        // With checkActivities on, Robolectric only starts intents that a registered activity
        // resolves. No SMS app is registered, so the screen shows its fallback toast.
        shadowOf(app).checkActivities(true);   // no SMS app
        click(send, R.id.ll_sms);
        assertEquals("SMS app not Installed", ShadowToast.getTextOfLatestToast());
        // After the failed attempt, the second and third members are still not marked (IsVPR 0).
        assertEquals("2;0;0", one("Select IsVPR From VoterMaster where BoothID = 1 and Plotno = '12' order by VoterSrNo"));
        shadowOf(app).checkActivities(false);
        click(send, R.id.ll_sms);
        Intent sms = next(send);
        assertEquals("smsto:9000000001", sms.getDataString());
        // The SMS body is exactly the text shown on the send screen.
        assertEquals(message, sms.getStringExtra("sms_body"));
        // Every member now has a VoterParchiSend row. The first member's IsAPD reads 2 while the
        // other two read 1.
        assertEquals("ABC0000001|2;ABC0000002|1;ABC0000003|1", one("Select VoterID,IsAPD From VoterParchiSend where BoothID = 1 order by VoterID"));
        // A successful send sets IsVPR 2 and IsAPD 1 on all three members of plot 12.
        assertEquals("2|1;2|1;2|1", one("Select IsVPR,IsAPD From VoterMaster where BoothID = 1 and Plotno = '12' order by VoterSrNo"));
    }

    @Test
    public void pollDayFiltersByNameOrVoterIdAndMarksAVoteOnce() throws Exception {
        Activity poll = open(new Intent(app, PollDay.class));
        RecyclerView list = poll.findViewById(R.id.lv_poll_day);
        // All 12 seeded voters are listed before any filter is applied.
        assertEquals(12, list.getAdapter().getItemCount());
        EditText search = poll.findViewById(R.id.et_search);
        search.setText("ABC0000002");   // Sunita has voted: her row offers no mark
        idle();
        // The search box matches voter IDs as well as names.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.btn_vote).getVisibility());
        assertNull(list.getChildAt(0).getBackground());   // the row showed Ramesh in his Positive colour
        search.setText("अमित");         // the same row view now shows Amit, who has not voted
        idle();
        View row = list.getChildAt(0);
        assertEquals("ABC0000003", text(row, R.id.tv_voter_id));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_vote).getVisibility());
        row.findViewById(R.id.btn_vote).performClick();
        idle();
        assertEquals("Thanks For Vote", ShadowToast.getTextOfLatestToast());
        // Marking a vote sets IsVoted, IsapdIsVoted and IsAPD to 1 on the voter's record.
        assertEquals("1|1|1", one("Select IsVoted,IsapdIsVoted,IsAPD From VoterMaster where VoterID = ?", "ABC0000003"));
        // The list is cleared and searched again so the row is rebuilt from the updated record.
        // The vote button is then hidden, so a vote can be marked only once.
        search.setText("");
        idle();
        search.setText("ABC0000003");
        idle();
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.btn_vote).getVisibility());
    }

    @Test
    public void birthdayGreetingGoesFromTheEventListToAnEditableMessage() throws Exception {
        // Writes today's day and month into voter ABC0000005's date of birth, so the birthday list
        // always has a birthday today whatever day the test runs.
        String today = new SimpleDateFormat("dd/MM").format(new Date());
        db.execSQL("Update VoterMaster set DOB = ? where VoterID = ?", new Object[]{today + "/1961", "ABC0000005"});
        Activity events = open(new Intent(app, Eventss.class));
        click(events, R.id.btn_birthday);
        Activity eventList = open(next(events));
        RecyclerView list = eventList.findViewById(R.id.my_recycler_view);
        View kamla = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Binds every position into a fresh holder, so each item is checked whether or not the
            // RecyclerView has laid it out.
            RecyclerView.ViewHolder vh = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(vh, i);
            if (text(vh.itemView, R.id.tv_voter_id).equals("ABC0000005")) kamla = vh.itemView;
            else if (!today.equals("15/08") && text(vh.itemView, R.id.tv_voter_id).equals("ABC0000001"))
                assertEquals(View.GONE, vh.itemView.findViewById(R.id.ll_top).getVisibility());
        }
        // Fails with NullPointerException if ABC0000005 is not in the list.
        assertEquals(View.VISIBLE, kamla.findViewById(R.id.ll_top).getVisibility());
        assertEquals(View.VISIBLE, kamla.findViewById(R.id.btn_cake).getVisibility());
        // The more button opens the event screen for this voter.
        kamla.findViewById(R.id.btn_more).performClick();

        Activity event = open(next(eventList));
        View row = ((RecyclerView) event.findViewById(R.id.my_recycler_view)).getChildAt(0);
        // Age and gender shown for this voter on the event screen.
        assertEquals("63", text(row, R.id.tv_age));
        assertEquals("F", text(row, R.id.tv_gender));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_send_birthday).getVisibility());
        row.findViewById(R.id.ll_send_birthday).performClick();
        Intent toSlip = next(event);
        // The birthday send button passes the default greeting as the "text" extra.
        assertEquals("Happy birthday!", toSlip.getStringExtra("text"));

        Activity slip = open(toSlip);
        type(slip, R.id.et_mobile, "91111");
        click(slip, R.id.btn_send);
        assertEquals("Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        // The refused short number is not saved: the mobile number stays empty and IsAPD stays 0.
        assertEquals("|0", one("Select MobileNumber,IsAPD From VoterMaster where VoterID = ?", "ABC0000005"));
        type(slip, R.id.et_mobile, "9111111111");
        click(slip, R.id.btn_send);
        assertEquals("9111111111|1", one("Select MobileNumber,IsAPD From VoterMaster where VoterID = ?", "ABC0000005"));

        Intent toSend = next(slip);
        Activity send = open(toSend);
        assertEquals("Happy birthday!", ((EditText) send.findViewById(R.id.tv_msg)).getText().toString());
        type(send, R.id.tv_msg, "Happy birthday, Kamla ji!");
        shadowOf(app).checkActivities(true);   // no SMS app
        click(send, R.id.ll_sms);
        assertEquals("SMS app not Installed", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
        click(send, R.id.ll_sms);
        Intent sms = next(send);
        assertEquals("smsto:9111111111", sms.getDataString());
        // The edited text, not the default greeting, becomes the SMS body. It is read as a
        // CharSequence extra.
        assertEquals("Happy birthday, Kamla ji!", sms.getCharSequenceExtra("sms_body").toString());
        // A fresh send screen from the same intent shows the default greeting again. The WhatsApp
        // link therefore carries the unedited text.
        send = open(toSend);
        click(send, R.id.ll_whatsapp);
        assertEquals("https://api.whatsapp.com/send?phone=+919111111111&text=Happy birthday!", next(send).getDataString());
    }

    @Test
    public void pushMessageShowsANotificationThatOpensTheNotificationList() throws Exception {
        // Opening the home screen first lets the app's usual startup run before the address is
        // cleared.
        open(new Intent(app, MainActivity.class));
        // The push message starts a new process, where no activity has chosen the address.
        UtilsAddress.main_url = null;
        Intent gcm = new Intent(app, PushNotificationService.class).putExtra("from", "12345").putExtra("message", "Booth meeting at 6 PM");
        // startCommand(0, 1) passes flags 0 and start ID 1, delivering the intent as a push
        // message from sender "12345".
        Robolectric.buildService(PushNotificationService.class, gcm).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the service's public notifyID.
        Notification shown = shadowOf(manager).getNotification(PushNotificationService.notifyID);
        assertEquals("JANMAT SANGRAH", shadowOf(shown).getContentTitle().toString());
        assertEquals("Booth meeting at 6 PM", shadowOf(shown).getContentText().toString());
        assertEquals(PushNotification.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        ListView list = open(shadowOf(shown.contentIntent).getSavedIntent()).findViewById(R.id.lv_notification);
        // Two stored notifications are shown.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void notificationListShowsTheVolunteersMessagesNewestFirstWithTheirDates() throws Exception {
        ListView list = open(new Intent(app, PushNotification.class)).findViewById(R.id.lv_notification);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The later-dated message is listed first, with its date and time formatted as
        // day/month/year hours:minutes.
        assertEquals("Please upload all pending voter data before the weekend", text(first, R.id.tv_noti_msg));
        assertEquals("15/01/2025 18:00", text(first, R.id.tv_noti_date));
        assertEquals("10/01/2025 09:30", text(list.getAdapter().getView(1, null, list), R.id.tv_noti_date));
    }
}
