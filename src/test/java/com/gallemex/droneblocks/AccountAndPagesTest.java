/*
 * Robolectric tests that drive the shared MainScreen helper. They cover Google sign-in started
 * from the page's login call, with a successful and a cancelled result, and sign-out from the
 * page. They also check the enroll screen's bold text and link, the help button, and the page's
 * fallback to the bundled HTML when loading fails.
 */
package com.gallemex.droneblocks;

import static com.gallemex.droneblocks.DroneLog.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Sign-in and out from the page, the enroll screen, help, and the page fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndPagesTest {
    private final MainScreen screen = new MainScreen();

    private WebView webView() {
        return screen.activity.findViewById(R.id.webView);
    }

    /**
     * The page's Android.login(), answered by the sign-in screen with the given result.
     */
    private void logIn(int resultCode, Intent data) {
        // Starting signed out means the assertions see only what this sign-in does, not a user
        // left by an earlier test.
        FirebaseAuth.getInstance().signOut();
        screen.canvas().login();
        // Idling the main looper runs whatever the page's call queued, so the sign-in activity has
        // been started before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertTrue(signIn.intent.getComponent().getClassName().endsWith("SignInHubActivity"));
        // The result is delivered as if the sign-in activity had finished, and the looper is idled
        // again so the activity's result handling runs.
        shadowOf(screen.activity).receiveResult(signIn.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGoogleAccountSignsInAndItsTokenReachesThePageUntilLogout() {
        GoogleSignInAccount account = GoogleSignInAccount.zaa("42", "id-token-42", "pilot@mail.example",
                "Pilot", null, null, null, Long.MAX_VALUE / 2000, "42", Collections.emptySet());
        // A successful sign-in result, built from the account and a success status in the extras
        // the sign-in result is read from.
        Intent data = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        logIn(Activity.RESULT_OK, data);
        // The token reaches the page asynchronously, so the last evaluated script is polled
        // instead of checked once.
        waitUntil(() -> "loginFromAndroid('id-token-42');".equals(shadowOf(webView()).getLastEvaluatedJavascript()));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        screen.canvas().logout();
        // Sign-out also completes asynchronously, hence the wait.
        waitUntil(() -> FirebaseAuth.getInstance().getCurrentUser() == null);
    }

    @Test
    public void aCancelledSignInReachesNeitherFirebaseNorThePage() {
        logIn(Activity.RESULT_CANCELED, null);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Null means no script was evaluated on the page at all, not just no login script.
        assertNull(shadowOf(webView()).getLastEvaluatedJavascript());
    }

    @Test
    public void enrollBoldsItsOfferAndOpensTheMembershipPage() {
        EnrollActivity enroll = Robolectric.buildActivity(EnrollActivity.class).setup().get();
        Button button = enroll.findViewById(R.id.btn_enroll);
        Spanned text = (Spanned) button.getText();
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // The single bold span must start at the first character and end, exclusive, at index 15.
        assertEquals(0, text.getSpanStart(bold[0]));
        assertEquals(15, text.getSpanEnd(bold[0]));

        button.performClick();
        Intent browser = shadowOf(enroll).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(enroll.getString(R.string.url_membership), browser.getDataString());
    }

    @Test
    public void helpOpensTheSupportPage() {
        screen.telemetry.requireView().findViewById(R.id.helpButton).performClick();
        Intent browser = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://support.example/community", browser.getDataString());
    }

    @Test
    public void aPageThatFailsToLoadIsReplacedByTheBundledOne() throws Exception {
        WebView webView = webView();
        // Fakes a host-lookup error for the URL that was loading, as the WebViewClient would
        // receive it.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup failed",
                shadowOf(webView).getLastLoadedUrl());
        assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
        // read() returns -1 for an empty asset, so a positive first byte shows the bundled page
        // has content.
        assertTrue(screen.activity.getAssets().open("index.html").read() > 0);
    }
}
