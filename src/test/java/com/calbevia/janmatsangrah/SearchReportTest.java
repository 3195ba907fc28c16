/*
 * Robolectric tests for the voter search screens, advance search, our voters, family lists,
 * election officers, the overall survey report and the dashboard. Most tests fill a form, check
 * the toast that refuses bad input, and then compare the voter IDs that reach the result screen
 * through its public list field, in order. settle advances the paused main looper in 100 ms steps
 * with short real sleeps between them. click checks which screen a view starts and opens it.
 * search types into the action bar's SearchView. Some tests first change rows in DBManager.db or
 * shared preferences to set up a case.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevia.janmatsangrah.SetterGetter.VoterListData;
import com.calbevia.janmatsangrah.util.Comman;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Searches, advance search, our voters, family lists, officers, overall report, dashboard. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchReportTest {
    /**
     * Robolectric's application, used as the Context for intents and preferences.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Result ignored. Tests that change data use the static DBManager.db.
        AppTestSupport.signedIn(app);
    }

    private static void settle() throws Exception {
        // Ten rounds of a 20 ms real sleep, each followed by idleMainLooper, which advances the
        // looper clock by 100 ms and runs what has come due. Delayed posts within about one second
        // of looper time are therefore run, as well as results posted from other threads.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private Activity open(Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        settle();
        return a;
    }

    private Activity open(Class<? extends Activity> screen) throws Exception {
        return open(new Intent(app, screen));
    }

    /** Clicks the view and opens the screen it starts, checking which one that is. */
    private Activity click(Activity a, int id, Class<? extends Activity> expected) throws Exception {
        a.findViewById(id).performClick();
        // Throws NullPointerException when the click starts nothing. Tests that expect no start
        // call getNextStartedActivity themselves.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(next);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void select(Activity a, int id, int position) throws Exception {
        ((Spinner) a.findViewById(id)).setSelection(position);
        // Settling lets the selection callback and any work it starts run before the form is read.
        settle();
    }

    /** Types the query into the search box of the screen's action bar and returns the rows shown. */
    private static RecyclerView search(Activity a, String query) throws Exception {
        Toolbar bar = a.findViewById(R.id.action_bar);
        ((SearchView) bar.getMenu().findItem(R.id.search).getActionView()).setQuery(query, false);
        settle();
        // Returns the result list view, whose first child the tests read after filtering.
        return a.findViewById(R.id.lv_voter_list);
    }

    private static List<String> ids(List<VoterListData> list) {
        List<String> ids = new ArrayList<>();
        // Keeps list order, so the assertions also check the order of results.
        for (VoterListData v : list) ids.add(v.getVoterID());
        return ids;
    }

    @Test
    public void searchByIdNameAndDesignation() throws Exception {
        MainActivity home = (MainActivity) open(MainActivity.class);
        Activity search = click(home, R.id.btn_voter_search, Search.class);
        assertEquals(View.VISIBLE, search.findViewById(R.id.btn_search_by_designation).getVisibility());

        Activity byId = click(search, R.id.btn_search_by_id, NewVoterParchi.class);
        type(byId, R.id.et_voter_id, "ABC0000006");
        byId.findViewById(R.id.btn_show).performClick();
        Intent details = shadowOf(byId).getNextStartedActivity();
        assertEquals(VoterDetails.class.getName(), details.getComponent().getClassName());
        // The typed ID is passed to VoterDetails in the "voterid" extra.
        assertEquals("ABC0000006", details.getStringExtra("voterid"));

        Activity byName = click(search, R.id.btn_search_by_name, SearchByName.class);
        byName.findViewById(R.id.btn_show).performClick();
        // An empty name is refused before anything is started.
        assertEquals("Enter VoterName", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(byName).getNextStartedActivity());
        type(byName, R.id.et_voter_name, "Sharma");
        select(byName, R.id.spinner, 1);
        type(byName, R.id.et_age_from, "20");
        type(byName, R.id.et_age_to, "30");
        ViewVoterList list = (ViewVoterList) click(byName, R.id.btn_show, ViewVoterList.class);
        // Name "Sharma", spinner position 1 and ages 20 to 30 leave only ABC0000003.
        assertEquals(Arrays.asList("ABC0000003"), ids(list.Voterlist));

        // Gives ABC0000003 designation 2 so the designation search below has a match.
        DBManager.db.execSQL("UPDATE VoterMaster SET DesignationID=2 WHERE VoterID='ABC0000003'");
        Activity byDesignation = click(search, R.id.btn_search_by_designation, DesignationSearch.class);
        select(byDesignation, R.id.spinner_designation, 1);
        type(byDesignation, R.id.et_age_from, "18");
        type(byDesignation, R.id.et_age_to, "30");
        list = (ViewVoterList) click(byDesignation, R.id.btn_show, ViewVoterList.class);
        assertEquals(Arrays.asList("ABC0000003"), ids(list.Voterlist));

        // Without the PageID 18 right, the Search screen hides the designation button.
        DBManager.db.execSQL("DELETE FROM UserRightsInternal WHERE PageID=18");
        search = open(new Intent(app, Search.class).putExtra("state", "yes"));
        assertEquals(View.GONE, search.findViewById(R.id.btn_search_by_designation).getVisibility());
    }

    @Test
    public void advanceSearchRulesSuggestionsAndNewVoters() throws Exception {
        Activity form = open(AdvanceSearchActivity.class);
        AutoCompleteTextView booth = form.findViewById(R.id.tv_booth);
        booth.setText("Gov");
        settle();
        // "Gov" suggests two booths and "Nag" three colonies.
        assertEquals(2, booth.getAdapter().getCount());
        AutoCompleteTextView colony = form.findViewById(R.id.tv_colony);
        colony.setText("Nag");
        settle();
        assertEquals(3, colony.getAdapter().getCount());

        booth.setText("");
        colony.setText("");
        type(form, R.id.et_voter_name, "Sharma");
        form.findViewById(R.id.btn_search).performClick();
        // Only the name is filled, so the two-field rule refuses the search.
        assertEquals("Fill atleast two fields", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_voter_name, "Sh");
        type(form, R.id.et_plot, "12");
        form.findViewById(R.id.btn_search).performClick();
        // A two-letter name is refused even though two fields are filled.
        assertEquals("VoterName should be atleast 3 characters", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_voter_name, "");
        type(form, R.id.et_plot, "");
        booth.setText("Go");
        colony.setText("Ram");
        form.findViewById(R.id.btn_search).performClick();
        // A two-letter booth is refused. The expected message keeps its leading space.
        assertEquals(" Booth Name should be atleast 3 characters", ShadowToast.getTextOfLatestToast());
        // None of the three refused searches started a screen.
        assertNull(shadowOf(form).getNextStartedActivity());

        booth.setText("Govt");
        // The new-voters checkbox narrows the search on booth "Govt" to voter ABC0000009.
        form.findViewById(R.id.cb_newVoters).performClick();
        AdvanceVoterListViewActivity result = (AdvanceVoterListViewActivity) click(form, R.id.btn_search,
                AdvanceVoterListViewActivity.class);
        assertEquals(Arrays.asList("ABC0000009"), ids(result.voterListModelsList));
        // The toolbar title shows the result count.
        assertEquals("Total Record-1", ((Toolbar) result.findViewById(R.id.toolbar)).getTitle());

        form = open(AdvanceSearchActivity.class);
        type(form, R.id.et_voter_id, "ABC0000004");
        // A voter ID alone is enough to search, even though other searches need two fields.
        result = (AdvanceVoterListViewActivity) click(form, R.id.btn_search, AdvanceVoterListViewActivity.class);
        assertEquals(Arrays.asList("ABC0000004"), ids(result.voterListModelsList));

        form = open(AdvanceSearchActivity.class);
        type(form, R.id.et_voter_name, "Sharma");
        type(form, R.id.et_ageF, "24");
        type(form, R.id.et_ageT, "48");
        result = (AdvanceVoterListViewActivity) click(form, R.id.btn_search, AdvanceVoterListViewActivity.class);
        // Name "Sharma" with ages 24 to 48 gives two voters, in this order.
        assertEquals(Arrays.asList("ABC0000002", "ABC0000003"), ids(result.voterListModelsList));
        // Filtering on "0003" keeps only ABC0000003. The row view is reused from a voter who has
        // voted, and its vote-done icon must be hidden again.
        RecyclerView rows = search(result, "0003");
        assertEquals("ABC0000003", text(rows.getChildAt(0), R.id.tv_voter_id));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.iv_votedone).getVisibility());   // showed Sunita, voted
    }

    @Test
    public void ourVotersByPlaceAndStatus() throws Exception {
        // The "gender" preference is set to "2" before OurVoters opens.
        Comman.SetPreferences(app, "gender", "2");
        Activity our = open(OurVoters.class);
        ViewVoterList list = (ViewVoterList) click(our, R.id.btn_show, ViewVoterList.class);
        assertEquals(Arrays.asList("ABC0000001", "ABC0000006"), ids(list.Voterlist));
    }

    @Test
    public void familyWiseListNeedsABoothAndOpensAPlot() throws Exception {
        Activity form = open(FamilyWiseVoterListActivity.class);
        form.findViewById(R.id.btn_show).performClick();
        // Show is refused until a booth is chosen.
        assertEquals("Select atleast one booth", ShadowToast.getTextOfLatestToast());
        select(form, R.id.sp_booth_list, 1);
        ViewFamilyWiseVoterListActivity heads = (ViewFamilyWiseVoterListActivity) click(form, R.id.btn_show,
                ViewFamilyWiseVoterListActivity.class);
        // Booth position 1 gives two family heads.
        assertEquals(Arrays.asList("ABC0000001", "ABC0000004"), ids(heads.voterListModelsList));
        RecyclerView rows = heads.findViewById(R.id.lv_voter_list);
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);
        TextView members = row.itemView.findViewById(R.id.btn_more);
        // The member button shows the family's size.
        assertEquals("3", members.getText().toString());
        members.performClick();
        Intent next = shadowOf(heads).getNextStartedActivity();
        assertEquals(PlotwiseVoterListActivity.class.getName(), next.getComponent().getClassName());
        Activity plot = open(next);
        // The plot screen's list field is static and is read through the class. It holds the three
        // members in order.
        assertEquals(Arrays.asList("ABC0000001", "ABC0000002", "ABC0000003"), ids(PlotwiseVoterListActivity.voterListModelsList));
        assertEquals(3, ((ListView) plot.findViewById(R.id.lv_plot_voter_list)).getAdapter().getCount());
        rows = search(heads, "0004");
        assertEquals("ABC0000004", text(rows.getChildAt(0), R.id.tv_voter_id));
        // The row view is reused from a voter with a mobile number, and its mobile icon must be
        // hidden for ABC0000004.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.iv_mobile).getVisibility());   // showed Ramesh's mobile

        select(heads, R.id.sp_party, 3);
        // Party position 3 matches no head: the list empties, a toast says so, and the title shows
        // a count of 0.
        assertEquals("No Records", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals("Total Record-0", ((Toolbar) heads.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void electionOfficersOfABoothOrAllWithCall() throws Exception {
        Activity officers = open(ElectionOfficerActivity.class);
        officers.findViewById(R.id.btn_show).performClick();
        LinearLayout cells = officers.findViewById(R.id.ll_officer_view);
        // Showing without a booth selected lists four officer cells.
        assertEquals(4, cells.getChildCount());
        select(officers, R.id.sp_booth_list, 1);
        officers.findViewById(R.id.btn_show).performClick();
        // Booth position 1 narrows the list to two cells.
        assertEquals(2, cells.getChildCount());
        assertEquals("Dinesh Yadav", ((TextView) cells.getChildAt(1).findViewById(R.id.tv_of_name)).getText().toString());
        cells.getChildAt(1).findViewById(R.id.img_call).performClick();
        Intent call = shadowOf(officers).getNextStartedActivity();
        // The call icon starts a direct call to the officer's number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9100000004", call.getDataString());
    }

    @Test
    public void overallSurveyReportKeepsTheChosenSurvey() throws Exception {
        // Adds surveys 3 to 6, so the survey spinner has enough entries to select position 5.
        for (int i = 3; i <= 6; i++) DBManager.db.execSQL("INSERT INTO Survey VALUES('Survey " + i + "'," + i + ")");
        Activity report = open(OverallReport.class);
        // Report position 3 shows the survey panel.
        select(report, R.id.spinner_report, 3);
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_survey).getVisibility());
        select(report, R.id.spinner_survey, 5);
        // Switching to report 0 and back again comes before the final survey choice. The result
        // below therefore reflects survey position 1, chosen after the panel was hidden and shown
        // again.
        select(report, R.id.spinner_report, 0);
        select(report, R.id.spinner_report, 3);
        select(report, R.id.spinner_survey, 1);
        report.findViewById(R.id.btn_show).performClick();
        // A survey report also needs Yes or No before it can be shown.
        assertEquals("Please Select Yes or No", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.radioButton_yes).performClick();
        ViewVoterList list = (ViewVoterList) click(report, R.id.btn_show, ViewVoterList.class);
        // Answering Yes for the chosen survey gives only ABC0000001.
        assertEquals(Arrays.asList("ABC0000001"), ids(list.Voterlist));
    }

    @Test
    public void dashboardCountsRowsAndBoothDetails() throws Exception {
        Comman.SetPreferences(app, "PkgID", "4");
        DBManager.db.execSQL("DELETE FROM UserRightsInternal WHERE PageID=17");
        Activity dash = click(open(MainActivity.class), R.id.btn_Dashboard, DashBoard.class);
        int[] views = {R.id.tv_total_voters, R.id.tv_total_newvoters, R.id.tv_total_male, R.id.tv_total_female,
                R.id.tv_total_polling_station, R.id.tv_total_booth, R.id.tv_total_colony, R.id.tv_total_mob_updates,
                R.id.tv_total_caste_update, R.id.tv_total_status, R.id.tv_total_desi_updates, R.id.tv_dob_status,
                R.id.tv_doa_status, R.id.tv_influence, R.id.tv_total_app_download, R.id.tv_total_vote_done,
                R.id.tv_vparchi, R.id.tv_total_survey, R.id.tv_total_plots, R.id.tv_total_Complaints};
        // Index-aligned with views: each TextView must show the count at the same index.
        String[] counts = {"12", "2", "6", "6", "2", "3", "5", "5", "8", "5", "2", "5", "3", "2", "2", "2", "2", "2", "6", "2"};
        for (int i = 0; i < views.length; i++) {
            assertEquals(counts[i], ((TextView) dash.findViewById(views[i])).getText().toString());
        }
        assertEquals(View.GONE, dash.findViewById(R.id.ll_mobile).getVisibility());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.ll_caste).getVisibility());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.ll_survey).getVisibility());
        assertEquals(View.GONE, dash.findViewById(R.id.ll_vote_done).getVisibility());

        Activity booths = click(dash, R.id.btn_booth_detail, BoothDetailActivity.class);
        RecyclerView rows = booths.findViewById(R.id.recycler_view);
        // Three booths are listed.
        assertEquals(3, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);
        // Booth 1 has 5 voters: 3 male and 2 female.
        assertEquals("1 5 3 2", text(row.itemView, R.id.tv_booth_no) + " " + text(row.itemView, R.id.tv_total_voter)
                + " " + text(row.itemView, R.id.tv_male) + " " + text(row.itemView, R.id.tv_female));
    }

    private static String text(View v, int id) {
        // Throws ClassCastException when the id does not belong to a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
