/*
 * Robolectric tests for the home screen and the screens it leads to. They check the title,
 * assembly name and logo, that every grid tile and shortcut button starts the expected activity,
 * and that each target opens without finishing. They also cover Setting's online switch and delete
 * button, and the contents of the poll day, complaint, family and plot lists. open builds an
 * activity and idles for about a second. next pops the intent it started. assertOpens checks an
 * intent against a short spec and opens it. texts flattens a view tree's visible text into one
 * string for comparison.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.calbevia.janmatsangrah.util.Comman;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and what it opens, Settings, and the screens that were missing. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeTest {
    /**
     * Robolectric's application, used as the Context for intents and preferences.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The returned database handle is not kept. Tests that change data go through DBManager.db
        // instead.
        AppTestSupport.signedIn(app);
    }

    /** Starts the intent's activity and lets its work on the main looper and in AsyncTasks run. */
    private Activity open(Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Twenty rounds of a 50 ms real sleep and a main looper drain, so results posted from
        // other threads are delivered before the test inspects the screen.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Every text shown on the screen, one after another. */
    private static String texts(View view) {
        // A TextView contributes its own text plus "|" and is not descended into. Buttons,
        // EditTexts and Switches count as text this way. A view that is neither a TextView nor a
        // ViewGroup adds nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so two list rows give, for example, "Complaint
            // ID:1|Water Supply|Complaint ID:2|Street Light|".
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void homeShowsVolunteerLogoAndTilesAndEveryTileAndButtonOpensItsScreen() throws Exception {
        MainActivity home = (MainActivity) open(new Intent(app, MainActivity.class));
        // The title combines the signed-in volunteer's name with their mobile number in brackets.
        assertEquals("Ramesh Kumar(9876543210)", home.getSupportActionBar().getTitle());
        assertEquals("Sanganer", ((TextView) home.findViewById(R.id.tv_vidhansabha_name)).getText().toString());
        // The logo must be a decoded bitmap 8 pixels wide, loaded from the signed-in data.
        assertEquals(8, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.company_logo)).getDrawable()).getBitmap().getWidth());

        Map<String, String> tiles = new LinkedHashMap<>();
        tiles.put("VOTER LIST", "VoterList");
        tiles.put("SEARCH VOTER", "Search yes");
        tiles.put("E-VOTER PARCHI SEND", "Search no");
        tiles.put("DASHBOARD", "DashBoard");
        tiles.put("ADVANCE SEARCH", "AdvanceSearchActivity");
        tiles.put("FAMILY WISE VOTER LIST", "FamilyWiseVoterListActivity");
        tiles.put("OUR VOTERS", "OurVoters");
        tiles.put("POLL DAY", "PollDay");
        tiles.put("ELECTION OFFICER", "ElectionOfficerActivity");
        tiles.put("OVER ALL REPORT", "OverallReport");
        tiles.put("Complaints", "ComplaintList");
        tiles.put("EVENTS", "Eventss");
        tiles.put("NOTIFICATIONS", "PushNotification");
        tiles.put("Settings", "Setting");
        tiles.put("Data Export", "DataExportToJsonFile");
        tiles.put("EXIT", null);
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> shown = new ArrayList<>();
        // Each tile is bound into a fresh holder and clicked. Every click that starts a screen is
        // popped at once, so the queue stays aligned with the tiles.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView tile = holder.itemView.findViewById(R.id.btn_page_name);
            shown.add(tile.getText().toString());
            tile.performClick();
            if (tiles.get(tile.getText().toString()) != null) assertOpens(tiles.get(tile.getText().toString()), next(home));
        }
        // The tiles shown must be exactly these, in this order. EXIT comes last.
        assertEquals(new ArrayList<>(tiles.keySet()), shown);
        // EXIT started nothing and finished the home screen.
        assertNull(next(home));
        assertTrue(home.isFinishing());

        // A new home screen is needed because the previous one is finishing.
        home = (MainActivity) open(new Intent(app, MainActivity.class));
        // buttons and opens are parallel arrays: index i of one is checked against index i of the
        // other.
        int[] buttons = {R.id.btn_Parchi, R.id.btn_voter_search, R.id.btn_voter_list, R.id.btn_Dashboard, R.id.btn_our_voters,
                R.id.btn_pol_day, R.id.btn_notification, R.id.btn_upload, R.id.btn_setteng, R.id.btn_over_all};
        String[] opens = {"Search no", "Search yes", "VoterList", "DashBoard", "OurVoters",
                "PollDay", "PushNotification", "DataExportToJsonFile", "Setting", "OverallReport"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertOpens(opens[i], next(home));
        }
        home.findViewById(R.id.btn_share).performClick();
        assertEquals(Intent.ACTION_SEND, next(home).getAction());
        home.findViewById(R.id.btn_export).performClick();
        // The export button starts a service rather than an activity.
        assertEquals(MyTestService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        home.findViewById(R.id.btn_logout).performClick();
        assertTrue(home.isFinishing());

        // With the Associate table empty, the home screen must still open and not finish.
        DBManager.db.execSQL("DELETE FROM Associate");
        assertFalse(open(new Intent(app, MainActivity.class)).isFinishing());
    }

    /** "Search yes" means Search with extra state=yes. The screen must open without failing. */
    private void assertOpens(String screen, Intent intent) throws Exception {
        // For "Search yes", s[0] is the class name "Search" and s[1] is the expected "state" extra
        // "yes". The whole spec string is the failure message.
        String[] s = screen.split(" ");
        assertEquals(screen, "com.calbevia.janmatsangrah." + s[0], intent.getComponent().getClassName());
        if (s.length > 1) assertEquals(s[1], intent.getStringExtra("state"));
        // Opening the target also proves the screen starts without throwing.
        assertFalse(screen, open(intent).isFinishing());
    }

    @Test
    public void settingStoresOnlineAndDeleteOpensLogin() throws Exception {
        Setting setting = (Setting) open(new Intent(app, Setting.class));
        ((Switch) setting.findViewById(R.id.switch_online)).setChecked(true);
        assertEquals("online", Comman.getPreferences(app, "online"));
        setting.findViewById(R.id.btn_del).performClick();
        // Delete resets VolunteeID to "0", starts Login and finishes Setting.
        assertEquals("0", Comman.getPreferences(app, "VolunteeID"));
        assertEquals(Login.class.getName(), next(setting).getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void pollDayListsTheVoters() throws Exception {
        MainActivity home = (MainActivity) open(new Intent(app, MainActivity.class));
        home.findViewById(R.id.btn_pol_day).performClick();
        PollDay pollDay = (PollDay) open(next(home));
        RecyclerView rv = pollDay.findViewById(R.id.lv_poll_day);
        assertEquals(12, rv.getAdapter().getItemCount());
        // The first row reads serial 1, the voter's name, then the voter ID.
        assertTrue(texts(rv).startsWith("1|रमेश शर्मा|ABC0000001|"));
    }

    @Test
    public void complaintListShowsTheComplaints() throws Exception {
        ComplaintList list = (ComplaintList) open(new Intent(app, ComplaintList.class));
        ListView lv = list.findViewById(R.id.lv_complaints);
        assertEquals(2, lv.getAdapter().getCount());
        // Each complaint row contributes its ID label followed by the complaint name.
        assertEquals("Complaint ID:1|Water Supply|Complaint ID:2|Street Light|", texts(lv));
    }

    @Test
    public void memberButtonOpensThePlotsMembers() throws Exception {
        // Family heads of booth 1, with ward "0".
        Activity families = open(new Intent(app, ViewFamilyWiseVoterListActivity.class).putExtra("boothID", "1").putExtra("ward_no", "0"));
        RecyclerView rv = families.findViewById(R.id.lv_voter_list);
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(0));
        rv.getAdapter().bindViewHolder(holder, 0);
        // The first head's more button opens the plot list for that family.
        holder.itemView.findViewById(R.id.btn_more).performClick();
        PlotwiseVoterListActivity plot = (PlotwiseVoterListActivity) open(next(families));
        ListView lv = plot.findViewById(R.id.lv_plot_voter_list);
        assertEquals(3, lv.getAdapter().getCount());
        assertTrue(texts(lv), texts(lv).matches(".*रमेश शर्मा.*सुनीता शर्मा.*अमित शर्मा.*"));
        // The title holds the plot number and the member count, separated by two spaces.
        assertEquals("Plot No-12  Total Record-3", plot.getSupportActionBar().getTitle());
    }

    @Test
    public void helpOpensFromTheVoterListMenu() throws Exception {
        // Gives each of these four preference keys the value "0" before ViewVoterList starts.
        for (String p : new String[]{"selLocation", "selBooth", "selColony", "gender"}) Comman.SetPreferences(app, p, "0");
        AppCompatActivity list = (AppCompatActivity) open(new Intent(app, ViewVoterList.class));
        // The voter list's settings menu item opens the help screen.
        shadowOf(list).clickMenuItem(R.id.action_settings);
        Activity help = open(next(list));
        assertTrue(help instanceof Help);
    }
}
