/*
 * Drives MainActivity under Robolectric and checks its sound list, playback, sharing and ad timing
 * through what the screen, the media player shadows, started intents and printed text show. Each
 * test calls launch() first, which sets up the media info and keeps the activity that the row(),
 * marker() and player() helpers read. Printed output is captured around every test because ad
 * events are observed only by counting or matching printed text. Time-based checks advance the
 * paused main looper's clock rather than sleeping.
 */
package com.brabeno.sirens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

/** Runs MainActivity as Robolectric launches it, on a screen tall enough for all 24 rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class MainActivityTest {
    /**
     * Expected row text, in adapter order; its length is also the expected item count.
     */
    private static final String[] NAMES = {"Standby", "Wail", "Yelp", "Hi-Lo", "Ghostbusters Ecto-1",
            "Tripod", "Access Denied", "Air Siren, Air Raid Alarm", "Ambulance Siren", "Chemical Alarm",
            "Electromechanical Sound", "Fare Alarm Sound", "Fire Car", "For a Horror Movie",
            "Loud Siren Sound", "Naval Sound", "Nuclear Alert", "Security Alarm", "Reverse Gear",
            "Signals Warning, Dive Ping", "Siren Sounds", "Special Signals SSU",
            "The Effect of a Police Siren", "The Sound of an Old Alarm"};

    // The activity reports ad events only by printing them.
    private final PrintStream stdout = System.out;
    /**
     * Collects everything printed during one test; interstitialsShown() and the banner test search
     * it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private MainActivity activity;

    @Before
    public void capturePrinted() {
        // Autoflush makes each printed line reach the buffer at once, so checks right after a
        // looper step see it.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restorePrinted() {
        System.setOut(stdout);
    }

    private ActivityController<MainActivity> launch() {
        // Gives every data source a 1000 ms duration and no preparation delay, so the shadow
        // player has the media info it needs to prepare any raw sound the activity picks.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        return screen;
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Returns null when the row is not laid out; the tall screen in the class config keeps all
        // rows bound, and the scrolling test idles the looper before reading a row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private float marker(int position) {
        return row(position).findViewById(R.id.selected_view).getAlpha();
    }

    private MediaPlayer player() {
        // Reads the activity's private player field; after a tap that stops playback it is
        // expected to be null.
        return ReflectionHelpers.getField(activity, "player");
    }

    private void waitSeconds(int seconds) {
        // Runs every task that falls due during the span, including delayed timers and posted ad
        // callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int interstitialsShown() {
        // Limit -1 keeps trailing empty pieces, so the piece count minus one equals the number of
        // matches: text ending in two "Interstitial opened" splits into 3 pieces, giving 2.
        return printed.toString().split("Interstitial opened", -1).length - 1;
    }

    @Test
    public void launchListsTheNamesInOrderWithOddRowsStriped() {
        launch();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(NAMES.length, list.getAdapter().getItemCount());
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(NAMES[i], ((TextView) row(i).findViewById(R.id.name_text)).getText().toString());
            // Even rows have a fully transparent overlay and odd rows 0.05, e.g. row 1 gives 0.05.
            assertEquals(i % 2 == 0 ? 0f : 0.05f, row(i).findViewById(R.id.white_view).getAlpha(), 0f);
        }
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void tapsPlayStopAndSwitchTheRowsOwnSound() {
        launch();
        row(3).performClick();
        MediaPlayer first = player();
        assertEquals(R.raw.hilo, shadowOf(first).getSourceResId());
        assertTrue(first.isPlaying() && first.isLooping());
        assertEquals(1f, marker(3), 0f);

        row(5).performClick();
        MediaPlayer second = player();
        // Tapping a second row must end the first player, not just pause it.
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(0f, marker(3), 0f);
        assertEquals(R.raw.tripod, shadowOf(second).getSourceResId());
        assertTrue(second.isPlaying() && second.isLooping());
        assertEquals(1f, marker(5), 0f);

        // A second tap on the playing row stops it and leaves no player.
        row(5).performClick();
        assertEquals(State.END, shadowOf(second).getState());
        assertEquals(0f, marker(5), 0f);
        assertNull(player());
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void aTapAfterThePlayingRowScrolledAwayStopsAndUnmarksIt() {
        launch();
        row(0).performClick();
        MediaPlayer first = player();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // On the 470dp screen row 0 leaves the layout; idling lets the list lay out row 23 before
        // it is tapped.
        list.scrollToPosition(23);
        waitSeconds(1);
        row(23).performClick();
        assertEquals(State.END, shadowOf(first).getState());
        list.scrollToPosition(0);
        waitSeconds(1);
        // The marker is checked after scrolling back, when row 0 is bound again.
        assertEquals(0f, marker(0), 0f);
    }

    @Test
    public void leavingTheScreenPausesTheSoundAndClosingItReleasesIt() {
        ActivityController<MainActivity> screen = launch();
        row(1).performClick();
        MediaPlayer playing = player();
        // stop() must pause and start() resume the same player; only destroy ends it.
        screen.stop();
        assertFalse(playing.isPlaying());
        screen.start();
        assertTrue(playing.isPlaying());
        screen.stop().destroy();
        assertEquals(State.END, shadowOf(playing).getState());
    }

    @Test
    public void shareSendsTheRowsOwnSoundThroughTheChooser() {
        launch();
        row(2).findViewById(R.id.image_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/ogg", send.getType());
        // The shared stream is the raw resource URI built from the package and the yelp resource
        // id.
        assertEquals(Uri.parse("android.resource://com.brabeno.sirens/raw/" + R.raw.yelp),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aFailedBannerLoadLoadsAgain() {
        // The first banner load then fails and the counter drops back to zero.
        AdView.failingLoads = 1;
        launch();
        // Expects the failure report followed directly by a loaded report, showing a second load
        // after the failure.
        assertTrue(printed.toString().contains("FAILED LOADING3LOADED"));
    }

    @Test
    public void interstitialShowsOnlyAfterEachNinetySeconds() {
        launch();
        // 89 s shows nothing and the 90th second shows one; the next one needs another full 90 s.
        waitSeconds(89);
        assertEquals(0, interstitialsShown());
        waitSeconds(1);
        assertEquals(1, interstitialsShown());
        waitSeconds(89);
        assertEquals(1, interstitialsShown());
        waitSeconds(1);
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void aFailedInterstitialLoadLoadsAgain() {
        // The first interstitial load fails, yet one must still show by 90 s, so a reload has to
        // happen.
        InterstitialAd.failingLoads = 1;
        launch();
        waitSeconds(90);
        assertTrue(interstitialsShown() > 0);
    }
}
