/*
 * Drives the change-password and retrieve-password screens under Robolectric against a local
 * server that TestSupport starts and registers a user on. It then checks toasts, whether each
 * screen finishes, and what the server and the local store hold afterwards. Each test types into
 * fields with type and presses a button through save, which runs the looper until the expected
 * toast shows or, when no toast is given, until the activity is finishing. setUp resets singletons
 * first so that stored password, email and server state cannot carry over from one test to the
 * next, and tearDown stops the server.
 */
package com.dradavik.delivery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dradavik.TestSupport;
import com.dradavik.bean.OPUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {

    private Application context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(context);
        TestSupport.register(context, "6591110001", "1234");
        // The password registered on the server and the one stored locally are both 1234, so the
        // two copies agree at the start of each test.
        OPUserInfo.setPassword(context, "1234");
        // This stored email is the one address the retrieve test later expects to succeed with.
        ShareDataUtils.setSharedStringData(context, "OpenPortSP", "emailAddress", "amir@fleet.test");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks the button and then waits. A null toast means success is expected, so it waits for
     * the activity to finish instead of waiting for a message. Either way it returns the latest
     * toast text, which on success is whatever the screen last showed, such as the sent-password
     * confirmation.
     */
    private static String save(Activity activity, int button, String toast) throws Exception {
        activity.findViewById(button).performClick();
        // The wait compares with equals on the expected text rather than accepting any toast,
        // because a toast from an earlier step stays the latest one until the new one appears.
        TestSupport.idleUntil(() -> toast == null ? activity.isFinishing() : toast.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changePasswordChecksLocallyThenOnTheServer() throws Exception {
        Activity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(screen, R.id.edt_oldpassword, "9999");
        // An old password of 9999 against the stored 1234 is rejected before any other field is
        // looked at.
        assertEquals("The old password is not correct", save(screen, R.id.btn_change_save, "The old password is not correct"));
        type(screen, R.id.edt_oldpassword, "1234");
        // Once the old password matches, an empty new password is the next rule that fails.
        assertEquals("Please enter a new password", save(screen, R.id.btn_change_save, "Please enter a new password"));
        type(screen, R.id.edt_newpassword, "abcd");
        type(screen, R.id.edt_surepassword, "abce");
        // A new password of abcd with a confirmation of abce fails the match check.
        assertEquals("The passwords do not match", save(screen, R.id.btn_change_save, "The passwords do not match"));

        type(screen, R.id.edt_surepassword, "abcd");
        save(screen, R.id.btn_change_save, null);
        assertTrue(screen.isFinishing());
        // After success the new password is held both in the local store and on the server record
        // for the registered number.
        assertTrue(OPUserInfo.isPassword(context, "abcd"));
        assertEquals("abcd", server.user("6591110001").getString("password"));

        // The server refuses an old password it does not hold: the screen stays to say so.
        Activity again = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(again, R.id.edt_oldpassword, "abcd");
        type(again, R.id.edt_newpassword, "efgh");
        type(again, R.id.edt_surepassword, "efgh");
        // Changing the server's copy after the screen is built lets the local old-password check
        // on abcd pass while the server refuses the request.
        server.user("6591110001").put("password", "changed-elsewhere");
        save(again, R.id.btn_change_save, "The old password is not correct");
        assertFalse(again.isFinishing());
        // After the refusal the save button is enabled again, so the user can retry without
        // reopening the screen.
        assertTrue(again.findViewById(R.id.btn_change_save).isEnabled());
    }

    @Test
    public void retrievePasswordChecksTheEmailThenAsksTheServer() throws Exception {
        // The phone number arrives as an intent extra, and the refusal messages below echo it
        // together with the typed email.
        Activity screen = Robolectric.buildActivity(RetrievePasswordActivity.class,
                new Intent(context, RetrievePasswordActivity.class).putExtra("phoneNumber", "6591110001")).setup().get();
        assertEquals("Please enter your email address", save(screen, R.id.btn_save, "Please enter your email address"));
        type(screen, R.id.edt_email, "amir-at-mail");
        // An input with no @ fails the local format check before any request is made.
        assertEquals("Please enter a valid email address", save(screen, R.id.btn_save, "Please enter a valid email address"));
        type(screen, R.id.edt_email, "siti@fleet.test");
        String refused = "Unable to reset the password for 6591110001/siti@fleet.test combination";
        // A well-formed address that does not belong to the account is refused with the
        // number/email message, and the screen stays open.
        assertEquals(refused, save(screen, R.id.btn_save, refused));
        assertFalse(screen.isFinishing());
        // A longer top-level domain and a plus sign are an address the server decides on.
        type(screen, R.id.edt_email, "amir+ops@fleet.delivery");
        String refusedToo = "Unable to reset the password for 6591110001/amir+ops@fleet.delivery combination";
        assertEquals(refusedToo, save(screen, R.id.btn_save, refusedToo));

        type(screen, R.id.edt_email, "amir@fleet.test");
        // On success the returned text is the confirmation toast naming the address, and the
        // screen finishes.
        assertEquals("A new password was sent to amir@fleet.test", save(screen, R.id.btn_save, null));
        assertTrue(screen.isFinishing());
        // The first message posted to the server's /mail endpoint is addressed to the account's
        // stored email.
        assertEquals("amir@fleet.test", server.received("/mail").get(0).getString("to"));
    }
}
