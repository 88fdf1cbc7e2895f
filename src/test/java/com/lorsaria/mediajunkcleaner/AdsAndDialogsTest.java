/*
 * Drives real activities and dialogs through Robolectric to check four things: the banner follows
 * the stored ads consent, the app-center dialog lists cached apps and opens one in the store, the
 * rate, update and message dialogs show their texts and call back, and the network interfaces
 * build the requests they declare. Each click is followed by settling the main looper. Dialogs are
 * read back through the shadow that records the latest one shown.
 */
package com.lorsaria.mediajunkcleaner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.lorsaria.mediajunkcleaner.activities.MainOptionActivity;
import com.lorsaria.mediajunkcleaner.activities.SplashActivity;
import com.lorsaria.mediajunkcleaner.datalayers.retrofit.ApiInterface;
import com.lorsaria.mediajunkcleaner.datalayers.retrofit.RetrofitProvider;
import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.utils.AdManager;
import com.lorsaria.mediajunkcleaner.utils.AppFileUtils;
import com.lorsaria.mediajunkcleaner.utils.DialogUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: ads, the app center, the dialogs and the server requests. */
public class AdsAndDialogsTest extends AppTestCase {

    /**
     * The cached app list: two entries whose names and package ids the app-center assertions look
     * for.
     */
    private static final String AD_DATA = "{\"data\":["
            + "{\"appName\":\"Photo Vault\",\"packageName\":\"com.example.vault\"},"
            + "{\"appName\":\"Keep Notes\",\"packageName\":\"com.example.notes\"}]}";

    /** The splash as the launcher starts it, with storage granted, and the main screen it opens. */
    private MainOptionActivity throughSplash() {
        // Without the storage grant the splash would not reach the main screen, and next would
        // find no started MainOptionActivity.
        grantStorage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the clock by 3.5 seconds in twenty steps, so the splash's delayed work runs
        // before its started activity is read.
        settle(3500);
        return next(splash, MainOptionActivity.class);
    }

    private static View shownDialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test when the latest dialog was already dismissed, so callers never read texts
        // from a closed dialog.
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private static void click(View view) {
        view.performClick();
        // Settling after each click runs what the click posted and lets the debouncing listener
        // accept the next click.
        settle(0);
    }

    @Test
    public void adsFollowTheConsentAndSplashGoesOnWhenTheInterstitialFails() throws Exception {
        RelativeLayout rlAds = (RelativeLayout) throughSplash().findViewById(R.id.rlAds);
        // No ads consent has been stored yet, so the ad container stays empty.
        assertEquals(0, rlAds.getChildCount());
        Field interstitial = AdManager.class.getDeclaredField("interstitialAd");
        interstitial.setAccessible(true);
        // The static interstitial is read by reflection; it is still null, yet the splash went on
        // to the main screen.
        assertNull(interstitial.get(null));

        // Storing consent before a second pass through the splash means the new main screen adds
        // exactly one banner view.
        AppPref.getInstance(app).setValue("ADS_CONSENT_SET_KEY", true);
        rlAds = (RelativeLayout) throughSplash().findViewById(R.id.rlAds);
        assertEquals(1, rlAds.getChildCount());
        assertTrue(rlAds.getChildAt(0) instanceof AdView);
    }

    @Test
    public void appCenterListsTheCachedAppsAndOpensOneInThePlayStore() {
        // With no active network, the first app-center click can only show the no-internet
        // message.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainOptionActivity main = Robolectric.buildActivity(MainOptionActivity.class).setup().get();
        click(main.findViewById(R.id.ivAppCenter));
        assertTrue(visibleTexts(shownDialogView()).contains(app.getString(R.string.label_no_internet)));

        // The network is still null here, so the second click lists apps from the written cache
        // alone.
        AppFileUtils.writeCachedData(app, AD_DATA);
        click(main.findViewById(R.id.ivAppCenter));
        RecyclerView rvAppCenter = (RecyclerView) shownDialogView().findViewById(R.id.rvAppCenter);
        // The list creates its rows only after a measure and layout pass; without one it has no
        // children to read.
        rvAppCenter.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rvAppCenter.layout(0, 0, 1080, 1920);
        // The order comes from a depth-first walk over visible texts: the dialog title, then each
        // app's name followed by its download label.
        assertEquals(Arrays.asList("App center", "Photo Vault", "Download", "Keep Notes", "Download"),
                visibleTexts(shownDialogView()));

        // Child 1 is the second row, so the confirmation question must name Keep Notes.
        click(rvAppCenter.getChildAt(1).findViewById(R.id.tvBtnDownLoad));
        View ask = shownDialogView();
        assertTrue(visibleTexts(ask).contains("Are you sure you want to open Keep Notes in the Play Store?"));
        click(ask.findViewById(R.id.tvYes));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Confirming opens a view intent for the store page built from the row's package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes", store.getDataString());
    }

    @Test
    public void rateUpdateAndMessageDialogsShowTheirTextsAndAct() {
        Activity activity = Robolectric.buildActivity(MainOptionActivity.class).setup().get();
        List<String> calls = new ArrayList<>();

        // The callback records "rate", so the list shows which buttons called back.
        DialogUtils.showRateAppDialog(activity, v -> calls.add("rate"));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList(app.getString(R.string.label_rate_title), "No, thanks", "Later", "Rate now"),
                visibleTexts(shownDialogView()));
        // Later dismisses the dialog without the callback, which is why only one "rate" appears at
        // the next check.
        click(rate.findViewById(R.id.tvLater));
        assertFalse(rate.isShowing());
        DialogUtils.showRateAppDialog(activity, v -> calls.add("rate"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvRateNow));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("rate"), calls);

        DialogUtils.showUpdateCheckDialog(activity);
        Dialog update = ShadowDialog.getLatestDialog();
        // A width above zero means the window was given a fixed pixel width; the match-parent and
        // wrap-content constants are both negative.
        assertTrue(update.getWindow().getAttributes().width > 0);
        assertTrue(visibleTexts(shownDialogView()).contains(app.getString(R.string.label_update_available)));
        click(update.findViewById(R.id.tvUpdateNow));
        assertFalse(update.isShowing());
        // The update button opens the store page for the app's own package.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        DialogUtils.showMessageDialog(activity, "Scan done", v -> calls.add("ok"));
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(shownDialogView()).contains("Scan done"));
        // Cancel closes the message dialog without calling back; only the OK click adds "ok".
        click(message.findViewById(R.id.btnDialogCancel));
        assertFalse(message.isShowing());
        DialogUtils.showMessageDialog(activity, "Scan done", v -> calls.add("ok"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk));
        assertEquals(Arrays.asList("rate", "ok"), calls);
    }

    @Test
    public void serverRequestsAreBuiltAsTheInterfaceDeclares() throws Exception {
        // request() builds the HTTP request without sending it, so the test checks the method and
        // URL offline; the space in the key is encoded as %20.
        Request ads = RetrofitProvider.createAdService(ApiInterface.class).getServerAdsUsingAppKey("key 1").request();
        assertEquals("GET", ads.method());
        assertEquals("https://ads.example/app/getAds?appKey=key%201", ads.url().toString());

        HashMap<String, Object> query = new HashMap<>();
        query.put("appName", "Media Junk Cleaner");
        Request consent = RetrofitProvider.createConsentService(ApiInterface.class).getConsent(query).request();
        assertEquals("https://consent.example:8081/consent/privacy-policy?appName=Media%20Junk%20Cleaner",
                consent.url().toString());

        HashMap<String, Object> selection = new HashMap<>();
        selection.put("personalised", false);
        // The selection map is sent as the JSON request body, not in the query string.
        Request post = RetrofitProvider.createConsentService(ApiInterface.class).postSelection(selection).request();
        assertEquals("POST", post.method());
        assertEquals("https://consent.example:8081/consent/policy-button", post.url().toString());
        Buffer body = new Buffer();
        // Writes the body into a buffer to compare its exact serialized form, including the
        // unquoted boolean.
        post.body().writeTo(body);
        assertEquals("{\"personalised\":false}", body.readUtf8());
    }
}
