/*
 * Drives the app's start-up screens in Robolectric with a paused main looper: the splash delay and
 * its routing, the file browser and database opening, licence registration, setting and unlocking
 * the PIN, and login by password or OTP, including an OTP delivered by SMS broadcast. Before each
 * test, setUp grants the runtime permissions, resets the stub server and clears the static
 * DBManager.db, so no test inherits another's open database. Because the looper is paused, nothing
 * posted runs until a helper drives it: idle advances virtual time, while waitFor sleeps in real
 * time so requests to the stub server can finish on their own threads before the looper delivers
 * their results. waitForAlert and waitForStart build on waitFor to hand back the next alert
 * message or started activity.
 */
package com.calbevia.janmatsangrah;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, set-up and access: splash routing, picking the database, licence registration, PIN, unlock and login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartUpTest {
    /**
     * The four runtime permissions granted in setUp; the splash test later denies only the
     * location one to reach the refusal path.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With every permission already granted, the splash screen asks for nothing and its timer
        // runs straight on to routing.
        shadowOf(app).grantPermissions(PERMISSIONS);
        AppTestSupport.stub("/stub/reset");
        // DBManager.db is static and outlives a single test in the same JVM, so it is cleared here
        // and each test opens its own database.
        DBManager.db = null;
    }

    @Test
    public void splashRoutesOnStoredPinAndEndsOnRefusedPermission() {
        // With no PIN stored the splash routes to the file picker; after "1234" is stored under
        // "Pin" the same splash routes to PinLock instead.
        assertEquals(SelectFileActivity.class.getName(), afterSplash().getComponent().getClassName());
        Comman.SetPreferences(app, "Pin", "1234");
        assertEquals(PinLock.class.getName(), afterSplash().getComponent().getClassName());

        // Only location is denied, so that is the sole permission the splash requests and asked[0]
        // must be it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        shadowOf(app).getNextStartedActivity(); // the permission request itself
        // The refusal is reported back by hand; the splash must finish at once, and idling 3 s
        // afterwards, past the delay measured in afterSplash, shows that no delayed start still
        // fires.
        splash.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        idle(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Builds a fresh splash and returns the activity it starts: nothing has started after 2900 ms
     * of virtual time, and a start appears within the next 100 ms, which pins the routing delay
     * between 2.9 and 3 s.
     */
    private Intent afterSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(Duration.ofMillis(100));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void fileManagerBrowsesAndDbManagerOpensTheChosenFile() throws Exception {
        File db = AppTestSupport.sampleDbFile();
        File folder = new File(Environment.getExternalStorageDirectory(), "Backup");
        folder.mkdirs();
        new File(folder, "old.db").createNewFile();
        // notes.txt never appears in the root listing, which shows only the Backup folder and
        // ElectionDB.db.
        new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile();

        SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class).setup().get();
        select.findViewById(R.id.btn_selectFile).performClick();
        FileManagerActivity files = (FileManagerActivity) start(shadowOf(select).getNextStartedActivity());
        ListView list = files.findViewById(R.id.recycler_view);
        assertEquals("[Backup, ElectionDB.db]", items(list));
        // The adapter item is the bare folder name, while the drawn row adds a trailing slash, so
        // the row view is checked separately.
        assertEquals("Backup/", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // Clicking a folder replaces the list with its contents, and back returns to the parent
        // listing instead of closing the screen.
        list.performItemClick(null, 0, 0);
        assertEquals("[old.db]", items(list));
        files.onBackPressed();
        assertEquals("[Backup, ElectionDB.db]", items(list));

        // Position 1 is ElectionDB.db; choosing it raises a confirmation dialog, and only its
        // positive button passes the path on.
        list.performItemClick(null, 1, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive click posted, which starts the next activity with the path
        // under "m_curDir" and stores it as DB_PATH.
        idle(Duration.ZERO);
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(db.getPath(), open.getStringExtra("m_curDir"));
        assertEquals(db.getPath(), Comman.getPreferences(app, "DB_PATH"));

        DBManager manager = (DBManager) start(open);
        // DBManager opens a database whose path ends in "/ElectionDBls" rather than the chosen
        // path, then starts Registration.
        assertTrue(DBManager.db.getPath().endsWith("/ElectionDBls"));
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(Registration.class.getName(), next.getComponent().getClassName());
        start(next);
        // Registration, started on the opened database, stores the city name "Sanganer" under
        // "cityname".
        assertEquals("Sanganer", Comman.getPreferences(app, "cityname"));
    }

    @Test
    public void registrationSendsValidFormsAndTheLicenceServiceRefuses() throws Exception {
        AppTestSupport.openSampleDb(app);
        Registration reg = Robolectric.buildActivity(Registration.class).setup().get();
        // Validation runs field by field: a missing key is flagged first, then a mobile number
        // shorter than 10 digits.
        EditText key = reg.findViewById(R.id.et_key), name = reg.findViewById(R.id.et_name), mobile = reg.findViewById(R.id.et_mobileNo);
        Button send = reg.findViewById(R.id.btn_registration);
        name.setText("Ramesh Kumar");
        mobile.setText("9876543210");
        send.performClick();
        assertEquals("Please Enter key", key.getError().toString());
        key.setText("KEY-1");
        // Nine digits, one short of the minimum, so the mobile field is flagged and no request
        // dialog appears.
        mobile.setText("987654321");
        send.performClick();
        assertEquals("Please Enter minimum 10 digits", mobile.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        mobile.setText("9876543210");
        // A valid form is sent; the stub licence service refuses the key, so the refusal shows as
        // an alert and no screen is started.
        send.performClick();
        assertEquals("Invalid Licencekey  Key", waitForAlert());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void setPinSavesThePinAndShowsTheRefusedValidation() {
        SetPin setPin = Robolectric.buildActivity(SetPin.class).setup().get();
        EditText pin = setPin.findViewById(R.id.et_pin), confirm = setPin.findViewById(R.id.et_conf_pin);
        // A two-digit PIN fails the length check on the first field before the confirmation is
        // compared.
        pin.setText("12");
        confirm.setText("12");
        setPin.findViewById(R.id.Done).performClick();
        assertEquals(setPin.getString(R.string.error_invalid_password), pin.getError().toString());
        pin.setText("1234");
        // Digits swapped in the confirmation fail the match check on the second field; neither
        // failure stores anything, so "Pin" still reads "0".
        confirm.setText("1243");
        setPin.findViewById(R.id.Done).performClick();
        assertEquals(setPin.getString(R.string.error_invalid_pin), confirm.getError().toString());
        assertEquals("0", Comman.getPreferences(app, "Pin"));

        // Once both fields match, "1234" is stored before the follow-up request, so it stays saved
        // even though the service answers "Validation Failed" and no screen opens.
        confirm.setText("1234");
        setPin.findViewById(R.id.Done).performClick();
        assertEquals("1234", Comman.getPreferences(app, "Pin"));
        assertEquals("Validation Failed", waitForAlert());
        assertNull(shadowOf(setPin).getNextStartedActivity());
    }

    @Test
    public void pinLockClearsAWrongPinRefusesTheRightOneAndForgotPinOpensLogin() {
        Comman.SetPreferences(app, "Pin", "1234");
        Comman.SetPreferences(app, "username", "9876543210");
        PinLock lock = Robolectric.buildActivity(PinLock.class).setup().get();
        EditText pin = lock.findViewById(R.id.et_pin);
        // The PIN keys react to touch events, not clicks; 5678 against the stored 1234 gives a
        // toast and clears the field for a new try.
        for (int id : new int[]{R.id.iv_five, R.id.iv_six, R.id.iv_seven, R.id.iv_eight}) touch(lock.findViewById(id));
        assertEquals("Pin Not Proper", ShadowToast.getTextOfLatestToast());
        assertEquals("", pin.getText().toString());

        // The right PIN passes the local check and goes to the service, which refuses it, so the
        // lock screen stays put.
        for (int id : new int[]{R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four}) touch(lock.findViewById(id));
        assertEquals("Validation Failed", waitForAlert());
        assertNull(shadowOf(lock).getNextStartedActivity());

        // Forgot PIN resets both "Pin" and "username" to "0", starts Login and finishes the lock
        // screen.
        touch(lock.findViewById(R.id.iv_forgot_pin));
        assertEquals("0", Comman.getPreferences(app, "Pin"));
        assertEquals("0", Comman.getPreferences(app, "username"));
        assertEquals(Login.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void loginWithPasswordOrOtpOpensDbManagerOnTheChosenFile() throws Exception {
        File db = AppTestSupport.sampleDbFile();
        Comman.SetPreferences(app, "DB_PATH", db.getPath());
        Login login = openLogin();
        Spinner server = login.findViewById(R.id.spinner_server), state = login.findViewById(R.id.spinner_state),
                assembly = login.findViewById(R.id.spinner);
        // The spinners are filled when the screen opens: 4 servers, 2 states and 2 assemblies,
        // with "Sanganer" selected.
        assertEquals(4, server.getCount());
        assertEquals(2, state.getCount());
        assertEquals("Sanganer", assembly.getSelectedItem());
        assertEquals(2, assembly.getCount());

        EditText user = login.findViewById(R.id.et_user_id), password = login.findViewById(R.id.et_password);
        password.setText("pass123");
        // With no user id, the required-field error is set before any request is made, so no
        // dialog appears.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.error_field_required), user.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        user.setText(AppTestSupport.MOBILE);
        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password reaches the service, whose refusal shows as an alert.
        assertEquals("Invalid User ID or Password", waitForAlert());

        password.setText("pass123");
        login.findViewById(R.id.btn_login).performClick();
        // The right password starts DBManager on the stored DB_PATH, and VolunteeID "1" is saved
        // for this mobile.
        DBManager manager = (DBManager) start(waitForStart(login));
        assertEquals(db.getPath(), DBManager.DB_PATH);
        assertEquals("1", Comman.getPreferences(app, "VolunteeID"));
        assertEquals(Registration.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        // After the login, the "password" preference reads "0".
        assertEquals("0", Comman.getPreferences(app, "password"));

        login = openLogin();
        // OTP login: a second Login screen switches to OTP mode, asks the stub to send an OTP,
        // waits for the toast naming the mobile, then types the OTP read back from the stub
        // server.
        login.findViewById(R.id.btn_loginwith_otp).performClick();
        ((EditText) login.findViewById(R.id.et_user_id)).setText(AppTestSupport.MOBILE);
        login.findViewById(R.id.btn_send_otp).performClick();
        waitFor(() -> ("OTP sent to " + AppTestSupport.MOBILE).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_password)).setText(AppTestSupport.stub("/stub/otp?mobile=" + AppTestSupport.MOBILE));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(DBManager.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    @Test
    public void loginSendsAPasswordWithUrlCharactersAsTyped() {
        Login login = openLogin();
        ((EditText) login.findViewById(R.id.et_user_id)).setText("9876511111");
        ((EditText) login.findViewById(R.id.et_password)).setText("r&m#123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(DBManager.class.getName(), waitForStart(login).getComponent().getClassName());
        assertEquals("3", Comman.getPreferences(app, "VolunteeID"));
    }

    @Test
    public void otpSmsFromTheServiceLogsIn() {
        Login login = openLogin();
        login.findViewById(R.id.btn_loginwith_otp).performClick();
        ((EditText) login.findViewById(R.id.et_user_id)).setText(AppTestSupport.MOBILE);
        login.findViewById(R.id.btn_send_otp).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String otp = AppTestSupport.stub("/stub/otp?mobile=" + AppTestSupport.MOBILE);

        // The broadcast carries one PDU from an alphanumeric sender whose text contains the OTP in
        // the middle of a sentence.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("AD-JANMAT", "Dear volunteer your OTP is " + otp + " for login")})
                .putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        // After the broadcast is delivered, the app copies the OTP into the password field and
        // logs in without a click.
        idle(Duration.ZERO);
        assertEquals(otp, ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        assertEquals(DBManager.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    @Test
    public void otpScreenRefusesAShortOtpAndChecksTheSentOneWithTheService() {
        // This screen builds its request from UtilsAddress.main_url, so it is pointed at the stub
        // host first.
        UtilsAddress.main_url = AppTestSupport.HOST + "/WebServiceJson_new2_json.aspx?";
        OtpVerifyActivity screen = Robolectric.buildActivity(OtpVerifyActivity.class, new Intent(app, OtpVerifyActivity.class)
                .putExtra("Mobile", AppTestSupport.MOBILE).putExtra("CityWardID", "101")).setup().get();
        EditText otp = screen.findViewById(R.id.input_otp);
        // An empty OTP is flagged on the field with no request dialog.
        screen.findViewById(R.id.btn_verify).performClick();
        assertEquals("please enter 4 digits otp.", otp.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Asks the stub directly to send an OTP for this mobile and ward 101, so a real OTP exists
        // to read back and type.
        AppTestSupport.stub("/WebServiceJson_new2_json.aspx?Type=SendOTP&mobile=" + AppTestSupport.MOBILE + "&citywardid=101");
        otp.setText(AppTestSupport.stub("/stub/otp?mobile=" + AppTestSupport.MOBILE));
        screen.findViewById(R.id.btn_verify).performClick();
        // Done once the request dialog has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After verification the stub's OTP lookup answers "Not found\n" for this mobile, so the
        // check used up the OTP.
        assertEquals("Not found\n", AppTestSupport.stub("/stub/otp?mobile=" + AppTestSupport.MOBILE));
    }

    /** A GSM SMS-DELIVER pdu with an alphanumeric sender; text and sender are plain letters, digits, spaces and '-'. */
    private static byte[] smsPdu(String sender, String text) {
        // Both strings are packed as GSM 7-bit septets; the sender length is given in semi-octets,
        // e.g. "AD-JANMAT" packs into (9*7+7)/8 = 8 bytes, written as 16.
        byte[] from = pack(sender), body = pack(text);
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0);                        // no SMSC
        pdu.write(0x04);                     // SMS-DELIVER
        pdu.write(from.length * 2);          // sender length in semi-octets
        pdu.write(0xD0);                     // alphanumeric sender
        pdu.write(from, 0, from.length);
        pdu.write(0);                        // protocol id
        pdu.write(0);                        // GSM 7-bit
        // Seven bytes fill the timestamp field that comes before the user data length.
        pdu.write(new byte[]{0x52, 0x10, 0x71, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // For 7-bit text the user data length counts characters, not packed bytes.
        pdu.write(text.length());
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    /**
     * Character i starts at bit 7*i; its low bits go into byte bit/8 shifted by bit%8, and when
     * the offset is above 1 the high bits spill into the next byte, e.g. i=1 puts bit 0 of c into
     * the top of byte 0 and c>>1 into byte 1. Offsets 0 and 1 still fit all seven bits in one
     * byte.
     */
    private static byte[] pack(String s) {
        // Rounds 7*n bits up to whole bytes: 9 characters need 63 bits, so 8 bytes.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            int bit = i * 7, c = s.charAt(i);
            out[bit / 8] |= (byte) (c << (bit % 8));
            if (bit % 8 > 1) out[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
        }
        return out;
    }

    /**
     * Idles 100 ms of virtual time so work the screen posts during creation has run before the
     * test reads its views.
     */
    private Login openLogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        idle(Duration.ofMillis(100));
        return login;
    }

    /**
     * The intent is passed through so its extras, such as "m_curDir", reach the new activity; an
     * unknown class name throws.
     */
    private Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /**
     * Joins the adapter items as "[a, b]", e.g. "[Backup, ElectionDB.db]", so a whole listing is
     * checked with one string.
     */
    private static String items(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) s.append(i == 0 ? "" : ", ").append(list.getAdapter().getItem(i));
        return "[" + s + "]";
    }

    /**
     * Sends a down then an up event at (0, 0), the pair a touch listener on a key needs to see a
     * press.
     */
    private static void touch(View key) {
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Advances the paused main looper's clock by d, running each task due within it; Duration.ZERO
     * runs only tasks already due.
     */
    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /**
     * Up to 200 rounds of a 50 ms real sleep, about 10 s, each followed by an idle of the main
     * looper so results posted by background threads are delivered; on timeout the assertion fails
     * with "timed out".
     */
    private static void waitFor(BooleanSupplier done) {
        boolean ok = false;
        for (int i = 0; i < 200 && !(ok = done.getAsBoolean()); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", ok);
    }

    /**
     * Skips ProgressDialog, an AlertDialog subclass shown while requests run; the dialog is
     * dismissed and the shadow reset so the next call waits for a newer alert instead of returning
     * this one.
     */
    private static String waitForAlert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        ShadowAlertDialog.reset();
        return message;
    }

    private static Intent waitForStart(Activity activity) {
        // The lambda can only write to an effectively final holder, and getNextStartedActivity
        // consumes the start, so the value it returned is kept here.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
