/*
 * Walks OPAccountSetupActivity through its fragment steps under Robolectric, against a local
 * server from TestSupport. Helpers treat the newest fragment in the support fragment manager as
 * the current step and look up views inside it, and waitFor uses TestSupport.idleUntil until the
 * expected step class is on top. The tests cover the full language, number, PIN and finish flow,
 * refused input, skipping setup once account_setup_done is set, migrating a stored sign-in,
 * editing the number, and starting over after a 403.
 */
package com.dradavik.setup;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradavik.TestSupport;
import com.dradavik.bean.OPSettingInfo;
import com.dradavik.bean.OPUserInfo;
import com.dradavik.delivery.MainActivity;
import com.dradavik.delivery.R;
import com.dradavik.delivery.ShareDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OPAccountSetupActivityTest {

    private Application context;
    private StandInServer server;
    private OPAccountSetupActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private OPAccountSetupActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume, so its first fragment is in
        // place before the test looks.
        ActivityController<OPAccountSetupActivity> controller = Robolectric.buildActivity(OPAccountSetupActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * The last fragment in the manager's list is taken as the step on screen. An empty list would
     * throw here.
     */
    private Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /**
     * Views are searched only inside the top fragment's view, so the same id in an earlier step is
     * not matched.
     */
    private View view(int id) {
        return top().getView().findViewById(id);
    }

    private void waitFor(Class<? extends Fragment> step) throws Exception {
        // Waiting first and then asserting the class makes a step that never appears fail as a
        // plain class mismatch.
        TestSupport.idleUntil(() -> step.isInstance(top()));
        assertEquals(step, top().getClass());
    }

    private void pickLanguage(String name) throws Exception {
        ListView languages = (ListView) view(R.id.language_list);
        // Clicks every row whose item equals the name, passing its child view, position and id.
        // Choosing a language moves on to the number step.
        for (int i = 0; i < languages.getCount(); i++) {
            if (name.equals(languages.getItemAtPosition(i))) {
                languages.performItemClick(languages.getChildAt(i), i, i);
            }
        }
        waitFor(OPMobileFragment.class);
    }


    @Test
    public void theWholeSetupEndsOnTheMainScreen() throws Exception {
        // With no stored flag and no extras the activity opens at the language step, which lists
        // four languages.
        start(new Intent(context, OPAccountSetupActivity.class));
        waitFor(OPLanguageFragment.class);
        assertEquals(4, ((ListView) view(R.id.language_list)).getCount());
        pickLanguage("Bahasa Indonesia");
        // Picking Indonesian stores the language code id, and the next step's labels switch to
        // that language as step 2 of 3.
        assertEquals("id", OPSettingInfo.getLanguage(context));
        assertEquals("Langkah 2 dari 3", ((TextView) view(R.id.step_label)).getText().toString());

        ((EditText) view(R.id.mobile_number)).setText("6591110001");
        view(R.id.continue_button).performClick();
        waitFor(OPCodeFragment.class);
        // The PIN step asks for the phone permission itself, so the answer comes back to it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied phone permission only shows a toast, and the flow still goes on to PIN entry.
        assertEquals("Akses telepon tidak diberikan", ShadowToast.getTextOfLatestToast());

        ((EditText) view(R.id.confirmation_code)).setText("1234");
        view(R.id.continue_button).performClick();
        waitFor(OPFinishFragment.class);
        assertEquals("Akun Anda sudah siap. Anda siap mengirim.", ((TextView) view(R.id.message_label)).getText().toString());
        // A correct PIN stores the server's user id, 501.
        assertEquals("501", OPUserInfo.getUserId(context));
        // The PIN is kept only as a hash it can be checked against.
        assertNotEquals("1234", OPUserInfo.getPassword(context));
        assertTrue(OPUserInfo.isPassword(context, "1234"));
        // Finishing starts MainActivity, sets the account_setup_done flag and closes setup.
        view(R.id.finish_button).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.started(activity).getComponent().getClassName());
        assertTrue(ShareDataUtils.getSharedBooleanData(context, "OpenPortSP", "account_setup_done"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPinAnUnknownNumberAndAnEmptyNumberAreRefused() throws Exception {
        start(new Intent(context, OPAccountSetupActivity.class));
        // An empty number is refused locally with a toast, and the number step stays on top.
        waitFor(OPLanguageFragment.class);
        pickLanguage("English");
        view(R.id.continue_button).performClick();
        assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());
        assertEquals(OPMobileFragment.class, top().getClass());

        ((EditText) view(R.id.mobile_number)).setText("6500000000");
        view(R.id.continue_button).performClick();
        waitFor(OPCodeFragment.class);
        ((EditText) view(R.id.confirmation_code)).setText("1234");
        view(R.id.continue_button).performClick();
        TestSupport.idleUntil(() -> "This phone number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This phone number is not registered", ShadowToast.getTextOfLatestToast());

        // Back leaves the PIN step and returns to the number step.
        activity.onBackPressed();
        TestSupport.idleUntil(() -> top() instanceof OPMobileFragment);
        ((EditText) view(R.id.mobile_number)).setText("6591110001");
        view(R.id.continue_button).performClick();
        waitFor(OPCodeFragment.class);
        ((EditText) view(R.id.confirmation_code)).setText("9999");
        // A wrong PIN for a registered number shows a toast and keeps the PIN step on top.
        view(R.id.continue_button).performClick();
        TestSupport.idleUntil(() -> "Wrong PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertEquals(OPCodeFragment.class, top().getClass());
    }

    @Test
    public void aSetUpDriverStartsOnTheMainScreen() {
        // With the done flag already set, no step is shown: MainActivity is started and the
        // activity finishes.
        ShareDataUtils.setSharedBooleanData(context, "OpenPortSP", "account_setup_done", true);
        start(new Intent(context, OPAccountSetupActivity.class));
        assertEquals(MainActivity.class.getName(), TestSupport.started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoredSignInIsMigratedOrSentBackToTheLanguageStep() throws Exception {
        // A login flag, phone and token stored under the older keys send the activity to the
        // migration step instead of the language step.
        OPSettingInfo.setLanguage(context, "en");
        ShareDataUtils.setSharedStringData(context, "OpenPortSP", "isLogin", "false");
        ShareDataUtils.setSharedStringData(context, "OpenPortSP", "phoneNumber", "6591110002");
        ShareDataUtils.setSharedStringData(context, "OpenPortSP", "token", "migrate-token-502");
        start(new Intent(context, OPAccountSetupActivity.class));
        waitFor(OPMigrateFragment.class);
        // The migration step asks for the phone permission itself, so the answer comes back to it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Phone access was not granted", ShadowToast.getTextOfLatestToast());
        // Waits for the continue button to become enabled. By then the moved-account message shows
        // and the user name from the server's reply is stored.
        TestSupport.idleUntil(() -> view(R.id.continue_button).isEnabled());
        assertEquals("Your account has been moved.", ((TextView) view(R.id.setup_status_label)).getText().toString());
        assertEquals("Siti Lim", OPUserInfo.getUserName(context));
        view(R.id.continue_button).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.started(activity).getComponent().getClassName());

        // With the flag cleared and a token the server refuses, the migration step is tried again
        // and then falls back to the language step.
        ShareDataUtils.setSharedBooleanData(context, "OpenPortSP", "account_setup_done", false);
        ShareDataUtils.setSharedStringData(context, "OpenPortSP", "token", "revoked");
        start(new Intent(context, OPAccountSetupActivity.class));
        waitFor(OPMigrateFragment.class);
        waitFor(OPLanguageFragment.class);
    }

    @Test
    public void editingTheNumberStartsAtTheNumberAndOnlyClosesSetup() throws Exception {
        OPSettingInfo.setLanguage(context, "en");
        // The editPhoneNumber extra starts at the number step of a two-step flow.
        start(new Intent(context, OPAccountSetupActivity.class).putExtra("editPhoneNumber", "1"));
        waitFor(OPMobileFragment.class);
        assertEquals("Step 1 of 2", ((TextView) view(R.id.step_label)).getText().toString());
        ((EditText) view(R.id.mobile_number)).setText("6591110002");
        view(R.id.continue_button).performClick();
        waitFor(OPCodeFragment.class);
        ((EditText) view(R.id.confirmation_code)).setText("5678");
        view(R.id.continue_button).performClick();
        waitFor(OPFinishFragment.class);
        // In this mode, finishing closes setup without starting another activity and keeps the new
        // number.
        view(R.id.finish_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, TestSupport.started(activity));
        assertEquals("6591110002", OPUserInfo.getPhoneNumber(context));
    }

    @Test
    public void aSignedOutDriverStartsAtTheLanguageStep() throws Exception {
        // The status_403 extra wins over the done flag, and setup restarts at the language step.
        ShareDataUtils.setSharedBooleanData(context, "OpenPortSP", "account_setup_done", true);
        start(new Intent(context, OPAccountSetupActivity.class).putExtra("status_403", "403"));
        waitFor(OPLanguageFragment.class);
    }
}
