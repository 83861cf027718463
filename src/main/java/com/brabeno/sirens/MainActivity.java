/*
 * Shows a scrollable list of siren and alarm sounds, plays the tapped one on a loop, shares its
 * audio file, and runs a banner ad plus a timed full-screen ad. Row position is the shared key: it
 * indexes the sound list, the name list given to the inner adapter, and selectedPosition, which
 * the adapter reads while binding to draw the playing mark. Taps go from each ViewHolder through
 * the RecyclerViewClickListener interface back to the activity, which swaps the MediaPlayer and
 * flips the row marks. The full-screen ad cycle runs loadVideo, a 90-second timer and
 * showAdIfTimesUp, and restarts when an ad closes or fails to load.
 */
package com.brabeno.sirens;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.List;

public class MainActivity  extends AppCompatActivity implements RecyclerViewClickListener {

    private RecyclerView.Adapter rAdapter;
    private RecyclerView recyclerView;
    /**
     * Adapter position of the sound now playing, or null when nothing plays; set together with
     * player in recyclerViewListClicked.
     */
    private Integer selectedPosition;
    private MediaPlayer player;

    /**
     * Raw audio ids in row order; entry i must match entry i of generateValues, since both are
     * indexed by the same position (24 entries each).
     */
    private List<Integer> sounds = Arrays.asList(R.raw.standby,R.raw.wail,R.raw.yelp,R.raw.hilo,R.raw.ghostbusters_ecto1,
            R.raw.tripod, R.raw.access_denied, R.raw.air_siren_air_raid_alarm, R.raw.ambulance_siren, R.raw.chemical_alarm,
            R.raw.electromechanical_sound, R.raw.fare_alarm_sound, R.raw.fire_car, R.raw.for_a_horror_movie,
            R.raw.loud_siren_sound, R.raw.naval_sound, R.raw.nuclear_alert, R.raw.security_alarm, R.raw.reverse_gear,
            R.raw.signals_warning_dive_ping, R.raw.siren_sounds, R.raw.special_signals_s_s_u, R.raw.the_effect_of_a_police_siren,
            R.raw.the_sound_of_an_old_alarm);

    private InterstitialAd mInterstitialAd;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity, and the
     * timer's runnable runs on the UI thread.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Set by the timer and cleared after a show; the full-screen ad appears only when this flag is
     * true and an ad has loaded.
     */
    private boolean timeToAd;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, getString(R.string.admob_app_id));
        mAdView = findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                System.out.print("LOADED");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.print("FAILED LOADING" + errorCode);
                // A failed banner load requests a new banner at once, so the banner keeps retrying
                // until one loads.
                mAdView.loadAd(new AdRequest.Builder().build());
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        mInterstitialAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Whichever finishes second, the load or the 90-second timer, triggers the show:
                // here the load finishes after the timer.
                showAdIfTimesUp();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                System.out.print("Interstitial opened");
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Closing the shown ad starts the next cycle: a new request and a new 90-second
                // wait.
                loadVideo();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                loadVideo();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        loadVideo();


        getSupportActionBar().hide();
        // The activity is both the context and the click listener, so row taps come back to
        // recyclerViewListClicked and onClickShare.
        rAdapter = new RecyclerAdapter(generateValues(), MainActivity.this, this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(rAdapter);
    }

    /**
     * Requests a fresh full-screen ad and starts its 90-second countdown in parallel.
     */
    public void loadVideo(){
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        setupAdTime();
    }

    public void setupAdTime(){
        runnable = new Runnable() {
            @Override
            public void run() {
                timeToAd = true;
                showAdIfTimesUp();
            }
        };

        // 90 * 1000 ms is 90000 ms, so the flag turns on a minute and a half after each loadVideo
        // call.
        handler.postDelayed(runnable,90 * 1000);

    }

    public void showAdIfTimesUp(){
        // Both conditions are needed: the timer alone may fire before the ad loads, in which case
        // the load callback shows it later.
        if(timeToAd && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            timeToAd = false;
        }
    }

    @Override
    public void recyclerViewListClicked(View view, int position) {
        // Before anything new plays, the old row's mark is flipped off and its player stopped and
        // released.
        if (selectedPosition != null) {
            RecyclerAdapter.ViewHolder viewHolder = (RecyclerAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            // The playing row may be scrolled out of view; it is then rebound unmarked.
            if (viewHolder != null) {
                viewHolder.changeSelectedState();
            } else {
                rAdapter.notifyItemChanged(selectedPosition);
            }

            player.stop();
            player.release();
            player = null;

            // tapping the playing sound again stops it
            if (selectedPosition == position) {
                selectedPosition = null;
                return;
            }
        }
        selectedPosition = position;

        // create returns a prepared player, so start can follow at once; looping keeps the sound
        // going until the next tap.
        player = MediaPlayer.create(MainActivity.this, sounds.get(position));
        player.setLooping(true);
        player.start();
        RecyclerAdapter.ViewHolder viewHolder = (RecyclerAdapter.ViewHolder)recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        // The new row's mark was 0 after binding, so the flip sets it to 1.
        viewHolder.changeSelectedState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sound paused by onStop() plays on when the screen returns.
        if (player != null) {
            player.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            // Pausing instead of releasing keeps the player prepared so onStart can resume the
            // same sound.
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    /**
     * String ids for the row names, in the same order as the sounds list.
     */
    private List<Integer> generateValues() {
        return Arrays.asList(R.string.Standby,R.string.Wail,R.string.Yelp,R.string.Hilo,R.string.GhostbustersEcto1,
                R.string.Tripod, R.string.AccessDenied, R.string.AirSirenAirRaidAlarm, R.string.AmbulanceSiren, R.string.ChemicalAlarm,
                R.string.ElectromechanicalSound, R.string.FareAlarmSound, R.string.FireCar, R.string.ForAHorrorMovie,
                R.string.LoudSirenSound, R.string.NavalSound, R.string.NuclearAlert, R.string.SecurityAlarm, R.string.ReverseGear,
                R.string.SignalsWarningDivePing, R.string.SirenSounds, R.string.SpecialSignalsSSU, R.string.TheEffectOfAPoliceSiren,
                R.string.TheSoundOfAnOldAlarm);
    }

    @Override
    public void onClickShare(View view, int position) {
        // The URI joins the package name with the numeric raw resource id of the row's sound.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + sounds.get(position));
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("audio/ogg");
        startActivity(Intent.createChooser(intent, "Share audio File"));
    }

    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        List<Integer> values;
        private Context context;
        private RecyclerViewClickListener itemListener;

        public RecyclerAdapter(List<Integer> values, Context context, RecyclerViewClickListener itemListener) {
            this.values = values;
            this.context = context;
            this.itemListener = itemListener;
        }

        /**
         * Returning the position gives every row its own view type, so a holder is reused only for
         * the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener{

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                itemView.findViewById(R.id.image_button).setOnClickListener(this);
            }


            @Override
            public void onClick(View view) {
                // The row and its share button share this listener; comparing against the row's id
                // tells which was tapped.
                if (view.getId() == itemView.getId()) {
                    itemListener.recyclerViewListClicked(view, this.getLayoutPosition());
                }
                else {
                    // onClickShare uses only the position to pick the file.
                    itemListener.onClickShare(findViewById(R.id.image_button), this.getLayoutPosition());
                }
            }

            public void changeSelectedState() {
                View v = itemView.findViewById(R.id.selected_view);
                // Toggles the playing mark: alpha 1 becomes 0, any other value becomes 1.
                v.setAlpha(v.getAlpha() == 1 ? 0 : 1);
            }
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            View v = holder.itemView;
            // Zebra striping: even rows get no white overlay, odd rows a faint one, e.g. row 3
            // gets alpha 0.05.
            if (position % 2 == 0) {
                v.findViewById(R.id.white_view).setAlpha(0);
            } else {
                v.findViewById(R.id.white_view).setAlpha(0.05f);
            }
            // equals on the boxed position is false when selectedPosition is null, so rows rebound
            // off screen are marked only if they are playing.
            v.findViewById(R.id.selected_view).setAlpha(Integer.valueOf(position).equals(selectedPosition) ? 1 : 0);
            TextView soundName = v.findViewById(R.id.name_text);
            soundName.setText(getString(values.get(position)));
        }


        @Override
        public int getItemCount() {

            // One row per name id, 24 in all, matching the sounds list.
            return values.size();
        }
    }
}
