package com.brabeno.sirens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Runs MainActivity as Robolectric launches it, on a screen tall enough for all 24 rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class MainActivityTest {
    private static final String[] NAMES = {"Standby", "Wail", "Yelp", "Hi-Lo", "Ghostbusters Ecto-1",
            "Tripod", "Access Denied", "Air Siren, Air Raid Alarm", "Ambulance Siren", "Chemical Alarm",
            "Electromechanical Sound", "Fare Alarm Sound", "Fire Car", "For a Horror Movie",
            "Loud Siren Sound", "Naval Sound", "Nuclear Alert", "Security Alarm", "Reverse Gear",
            "Signals Warning, Dive Ping", "Siren Sounds", "Special Signals SSU",
            "The Effect of a Police Siren", "The Sound of an Old Alarm"};

    private MainActivity activity;

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void launchListsTheNamesInOrderWithOddRowsStriped() {
        launch();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(NAMES.length, list.getAdapter().getItemCount());
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(NAMES[i], ((TextView) row(i).findViewById(R.id.name_text)).getText().toString());
            assertEquals(i % 2 == 0 ? 0f : 0.05f, row(i).findViewById(R.id.white_view).getAlpha(), 0f);
        }
        assertFalse(activity.getSupportActionBar().isShowing());
    }
}
