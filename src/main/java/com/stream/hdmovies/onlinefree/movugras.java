package com.stream.hdmovies.onlinefree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.attribute.contris.AppUtils;
import com.attribute.contris.Md5Hasher;
import com.attribute.contris.PlayLinkParser;
import com.attribute.contris.StringDecoder;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.Player;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class movugras extends Activity {

    /**
     * One meter shared by every factory this class builds, static so all instances feed the same
     * bandwidth estimate.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    private boolean linkFetchStarted;
    /**
     * Gates the network work in LinkFetchTask.doInBackground; cleared after one run and set true
     * again by startPlayback, showServerDialog, onPlayerError and handlePlayerError, so each
     * attempt fetches once.
     */
    private boolean needsLinkFetch = true;
    /**
     * Gates the body of LinkFetchTask.onPostExecute; set false when a fetch yields no links, and
     * back to true at the start of the next attempt.
     */
    private boolean linkFetchOk = true;
    private boolean hdFetchStarted;
    /**
     * Whatever this list holds when reinitializeSource runs is sent as the Cookie header of every
     * media request; static, so it is shared by all instances.
     */
    public static ArrayList<HttpCookie> cookies = new ArrayList<HttpCookie>();

    /**
     * Lets HdFetchTask.onPostExecute schedule its delayed playback only once per attempt.
     */
    private boolean needsHdFallback = true;
    boolean allowCrossProtocolRedirects = true;
    /**
     * Lets HdFetchTask.doInBackground rebuild the single HD link only once per attempt.
     */
    private boolean needsHdFetch = true;
    /**
     * priorSource comes from the "prior" extra (default 0) and picks HdFetchTask when 0,
     * LinkFetchTask otherwise; responseCode is the last LinkFetchTask status, 0 when no connection
     * answered, and is included in the error report.
     */
    int priorSource, responseCode;

    private long exitTime;
    /**
     * Set at the end of each preparePlayback; the exit dialog measures from it.
     */
    private long lastPlayStartTime;
    /**
     * Appended as the last value of both report URLs.
     */
    int sourceType = 2;

    private Handler handler;

    private PlayerView playerView;
    ImageView serverButton, ccButton, qualityButton;
    private DefaultTrackSelector trackSelector;
    private MergingMediaSource mergedSource;
    private SimpleExoPlayer player;

    private boolean playWhenReady;
    /**
     * Starts at 0, not -1, so the first prepare seeks to window 0 at position 0; -1 means no saved
     * position.
     */
    private int resumeWindow;
    private long resumePosition;
    private com.google.android.exoplayer2.LoadControl loadControl;
    /**
     * Reset to null for each new player so the first onTracksChanged of that player always checks
     * track support.
     */
    private TrackGroupArray lastTrackGroups;

    private SpinKitView loadingView;
    TextView titleView;
    String userAgent;
    protected String httpUserAgent;

    /**
     * currentServer is matched against string resources to pick how a link is played; currentLink
     * is that server's raw link; currentUrl is the media URL actually prepared; currentSubtitleUrl
     * is what the next prepare loads, while selectedSubtitleUrl is the user's choice, copied over
     * in saveResumePosition.
     */
    String currentServer, selectedQuality, currentLink, currentUrl, currentSubtitleUrl, movieId, movieTitle;
    String selectedSubtitleUrl;
    /**
     * servers and serverLinks are read by the same index, as are qualities and links; the dialogs
     * and handlePlayerError rely on that pairing.
     */
    ArrayList<String> servers;
    ArrayList<String> serverLinks;
    ArrayList<String> subtitleNames;
    ArrayList<String> qualities;
    ArrayList<String> links;
    ArrayList<String> subtitleUrls;

    //data sources
    DefaultDataSourceFactory mediaSourceFactory;
    /**
     * Rebuilt on every reinitializeSource so the current cookies and user agent apply to the new
     * player.
     */
    com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory dataSourceFactory;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The player view sees keys first so its controller can react; the activity handles only
        // what it declines.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of finishing at once.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hashes the package name and calls finishAffinity, closing this activity and those
        // beneath it in the task, unless the character at index 12 of the hash is '4'.
        String hash = Md5Hasher.hash(getApplicationContext().getPackageName(),"MD5");
        char hashSig0 = hash.charAt(12);
        if (hashSig0 != '4') {
            finishAffinity();
        }

        setContentView(R.layout.mouvutwntyfo);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        subtitleNames = new ArrayList<>();
        subtitleUrls = new ArrayList<>();
        qualities = new ArrayList<>();
        servers = new ArrayList<>();
        serverLinks = new ArrayList<>();

        handler = new Handler();

        createDataSourceFactory(true);
        userAgent = Util.getUserAgent(this.getApplicationContext(), "exoplayer2example");

        // getStringArrayListExtra returns null for a missing extra, so these replace the empty
        // lists made above with whatever the Intent carries.
        movieId = getIntent().getStringExtra("unid");
        movieTitle = getIntent().getStringExtra("title");
        subtitleNames= getIntent().getStringArrayListExtra("subs");
        subtitleUrls= getIntent().getStringArrayListExtra("subs_url");
        servers= getIntent().getStringArrayListExtra("src");
        ArrayList<String> tipe = getIntent().getStringArrayListExtra("type");
        serverLinks = getIntent().getStringArrayListExtra("link");
        priorSource = getIntent().getIntExtra("prior",0);
        Log.w("exo", ": prior dan unid " + priorSource+movieId);
        loadingView = findViewById(R.id.spin_kit);
        titleView = findViewById(R.id.title_movie);
        ccButton =findViewById(R.id.iv_cc);
        serverButton =findViewById(R.id.iv_server);
        qualityButton =findViewById(R.id.iv_quality);
        playerView = findViewById(R.id.player_view);
        playWhenReady=true;
        playerView.requestFocus();
        titleView.setText(movieTitle);
        if(subtitleNames ==null || subtitleNames.isEmpty()){
            subtitleNames = new ArrayList<>();
            currentSubtitleUrl="https://";
            selectedSubtitleUrl="https://";
        }else{
            int val=-1;
            for (int i=0;i<subtitleNames.size();i++){
                if (subtitleNames.get(i).toUpperCase().equals("ENGLISH")){val=i;}
            }
            if (val==-1){ val=0 ;}
            currentSubtitleUrl=subtitleUrls.get(val);
            selectedSubtitleUrl=subtitleUrls.get(val);
        }
        Log.w("exo", "subs "+currentSubtitleUrl);
        Log.w("exo", "subs2 "+selectedSubtitleUrl);
        Log.w("exo", "initial pertama ");
        qualityButton.setOnClickListener(v -> showQualityDialog());
        serverButton.setOnClickListener(v -> showServerDialog());
        ccButton.setOnClickListener(v -> showSubtitleDialog());
        // Playback is not started here; onResume calls startPlayback.
        showMessage(R.string.loadmo);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onNewIntent(Intent intent) {
        Log.w("exo", "New Intent");
        // Only makes the next player start playing; the new Intent's extras are not read.
        playWhenReady = true;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Up to API 23 the player is released on pause and rebuilt in onResume; from 24 it is only
        // paused here and released in onStop, so it stays visible while paused.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
            Log.w("exo", "onPause : Release Player");
        }else{
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }
    }
    @Override
    public void onResume() {
        // From API 24 a player is only built when onStop released it, otherwise the existing one
        // resumes; up to 23 onPause always released it, so startPlayback runs every time. In both
        // cases the new player seeks to the position releasePlayer saved.
        if (Util.SDK_INT > 23) {
            if (player==null){
                super.onResume();
                startPlayback();
            }else{
                if (Util.SDK_INT >= 24 || player == null) {
                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                }
            }
        }else{
            super.onResume();
            startPlayback();
        }
        super.onResume();

    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
        // The API 24+ counterpart of the release in onPause.
        if (Util.SDK_INT > 23) {
            releasePlayer();
            Log.w("exo", "Release onStop ");
        }
    }

    /**
     * A fresh instance is added to each player built in preparePlayback.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The spinner shows while buffering or idle and hides when ready; at the end of the
            // media the player is torn down and the screen closes.
            if (playbackState == Player.STATE_BUFFERING) {
                loadingView.setVisibility(View.VISIBLE);
            } else if (playbackState == Player.STATE_IDLE) {
                loadingView.setVisibility(View.VISIBLE);
            }  else if (playbackState == Player.STATE_ENDED) {

                stopPlayback();
                finish();
            } else if(playbackState == Player.STATE_READY){

                loadingView.setVisibility(View.INVISIBLE);
            }
        }
        @Override
        public void onPositionDiscontinuity(int reason) {
            // playbackErrored is true from onPlayerError until the next preparePlayback, so
            // positions are saved only on discontinuities after an error.
            if (playbackErrored) {
                saveResumePosition();
            }
        }
        @Override
        public void onPlayerError(ExoPlaybackException e) {

            Log.w("exo", "onplay error");
            // Reset so that whichever fetch task runs next does its work again.
            needsHdFetch=true;
            needsHdFallback=true;
            linkFetchOk=true;
            needsLinkFetch=true;

            String errorString = null;
            // A message is built only for a decoder that failed to initialise with no codec found
            // and not because the codec query failed; the secure-decoder flag picks the string,
            // with the MIME type as its argument.
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) {
                    com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException decoderError = (com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderError.codecInfo == null
                            && !(decoderError.getCause() instanceof com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException)) {
                        if (decoderError.secureDecoderRequired) {
                            errorString = getString(R.string.paijokambang, decoderError.mimeType);
                        } else {
                            errorString = getString(R.string.kokituangsz, decoderError.mimeType);
                        }
                    }
                }
            }
            if (errorString != null) {
                showToast(errorString);
            }

            playbackErrored = true;

            // When playback fell behind the live window, the saved position is dropped and the
            // same URL is rebuilt, so the new player starts at the default position.
            if (isBehindLiveWindow(e)) {

                clearResumePosition();
                Log.w("exo", "Clear Resume Position");
                loadingView.setVisibility(View.VISIBLE);
                reinitializeSource();
            } else {
                // With a network the failing server is reported and skipped; without one, a retry
                // dialog appears after 2000 ms, which leaves the current server in place.
                if(AppUtils.isNetworkAvailable(movugras.this))
                {
                    showMessage(R.string.changeserz);
                    handlePlayerError();
                }else{
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        showRetryDialog();

                    },2000);
                }

            }
        }
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
            // Groups are compared by reference, so the support check runs once per new set of
            // tracks; a toast warns when video or audio tracks exist but no renderer supports
            // them.
            if (trackGroups != lastTrackGroups) {
                MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showMessage(R.string.sariagden);

                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showMessage(R.string.maemoside);
                    }
                }
                lastTrackGroups = trackGroups;
            }
        }}


    private void showExitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(movugras.this,R.style.MyAlertDialogStyle);
        builder.setMessage(getString(R.string.exit)).setTitle(getString(R.string.exits)).setCancelable(true)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Example: playback prepared at t, Yes pressed at t + 301000 ms
                                // gives 301 s, at least 300, so RESULT_OK with "editTextValue" =
                                // "OK" is returned; at 299 s no result is set. If no prepare ever
                                // ran, lastPlayStartTime is 0 and the difference always passes.
                                exitTime = System.currentTimeMillis();
                                long timeDiff = exitTime - lastPlayStartTime;
                                long timeDiffSeconds = timeDiff / 1000;
                                if (timeDiffSeconds >= 300) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("editTextValue", "OK");
                                    setResult(RESULT_OK, returnIntent);
                                }

                                stopPlayback();
                                finish();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        AlertDialog alert1 = builder.create();
        alert1.show();
    }

    private void startPlayback() {

        // Every new attempt starts with all fetch gates open.
        needsHdFallback=true;
        needsLinkFetch=true;
        needsHdFetch=true;
        linkFetchOk=true;

        Log.w("exo", "array src "+servers);
        Log.w("exo", "array link "+serverLinks);
        Log.w("exo", "initial quality: "+qualities);
        // Saves the position of any running player so the new one resumes there.
        releasePlayer();
        Log.w("exo", "initial: Release Player");
        // The subtitle button hides only when exactly one subtitle is listed.
        if(subtitleNames .size()==1){
            ccButton.setVisibility(View.GONE);
        }

        // handlePlayerError removes failed servers, so index 0 is the first server still left.
        if (!servers.isEmpty()){
            loadingView.setVisibility(View.VISIBLE);
            currentLink=serverLinks.get(0);
            currentServer =servers.get(0);
            playServerLink(0);
        }else{
            showBrokenLinkDialog();
        }

    }

    private void releasePlayer() {
        // The position is saved before release, and playWhenReady is set so the next player plays
        // on its own.
        if (player != null) {
            playWhenReady = true;
            saveResumePosition();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Needs mediaSourceFactory set by reinitializeSource first, because preparePlayback reads it;
     * the release here does nothing when the caller already released.
     */
    private void initializePlayer(){

        Log.w("exo", currentUrl);
        Log.w("exo", "reload: URL " +currentLink);
        Log.w("exo", "reload: Release Player");
        // Release Player
        releasePlayer();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        loadControl = new com.google.android.exoplayer2.DefaultLoadControl();
        lastTrackGroups = null;
        player = new SimpleExoPlayer.Builder(movugras.this).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        //Panggil Play Playback
        preparePlayback();

    }

    /**
     * The clicked row index maps directly into qualities and links. Choosing the current quality
     * only shows a message; any other choice switches currentUrl and rebuilds the player, which
     * resumes at the position releasePlayer saves.
     */
    private void showQualityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(movugras.this,R.style.MyAlertDialogStyle);
        ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(this,R.layout.listitem);
        builder.setTitle(R.string.qual);
        for (int i = 0; i < qualities.size(); i++) {
            arrayadapter.add(qualities.get(i));

        }

        builder.setAdapter(arrayadapter, (dialog, which) -> {
            Log.d("TAG", String.valueOf(which));
            for (int j=0;j<qualities.size();j++){
                if (which==j){
                    Log.d("TAG", qualities.get(j));
                    if(!selectedQuality.equals(qualities.get(j))){
                        currentUrl=links.get(j);
                        selectedQuality=qualities.get(j);
                        loadingView.setVisibility(View.VISIBLE);

                        releasePlayer();
                        Log.w("exo", "initial akan reload ");
                        reinitializeSource();
                    }else{
                        showMessage(R.string.selec);
                    }


                }
            }

        });
        builder.show();
    }

    /**
     * The gates are reset when the dialog opens, before any choice is made.
     */
    private void showServerDialog() {
        needsHdFallback=true;
        needsLinkFetch=true;
        needsHdFetch=true;
        linkFetchOk=true;
        AlertDialog.Builder builder = new AlertDialog.Builder(movugras.this,R.style.MyAlertDialogStyle);
        ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(this,R.layout.listitem);
        builder.setTitle(R.string.serv);
        for (int i = 0; i < servers.size(); i++) {
            arrayadapter.add(servers.get(i));

        }

        builder.setAdapter(arrayadapter, (dialog, which) -> {
            Log.d("TAG", String.valueOf(which));
            for (int j=0;j<servers.size();j++){
                if (which==j){
                    Log.d("TAG", servers.get(j));
                    // The released player's position is saved, so the new server's stream resumes
                    // at the same point in preparePlayback.
                    if(!currentServer.equals(servers.get(j))){
                        releasePlayer();
                        Log.w("exo", "Show server : release player ");
                        currentLink=serverLinks.get(j);
                        currentServer = servers.get(j);
                        playServerLink(j);
                    }else{
                        showMessage(R.string.selecser);
                    }
                }
            }

        });
        builder.show();
    }

    private void showSubtitleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(movugras.this,R.style.MyAlertDialogStyle);
        ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(this,R.layout.listitem);
        builder.setTitle(R.string.subse);
        for (int i = 0; i < subtitleNames.size(); i++) {
                arrayadapter.add(subtitleNames.get(i));

        }

        builder.setAdapter(arrayadapter, (dialog, which) -> {
            Log.d("TAG", String.valueOf(which));
            for (int j=0;j<subtitleNames.size();j++){
                if (which==j){
                    Log.d("TAG", subtitleNames.get(j));
                    // The choice is compared by URL, so two names sharing one URL count as the
                    // same subtitle.
                    if(!selectedSubtitleUrl.equals(subtitleUrls.get(j))){
                        currentSubtitleUrl=subtitleUrls.get(j);
                        selectedSubtitleUrl=subtitleUrls.get(j);
                        // a new player takes the subtitle at the position the old one leaves; one
                        // that is not made yet takes it when it is
                        if (player != null) {
                            reinitializeSource();
                        }
                        loadingView.setVisibility(View.VISIBLE);
                    }else{
                        showMessage(R.string.selecsu);
                    }


                }
            }

        });
        builder.show();
    }
    /**
     * Requires a non-null player; Math.max keeps a negative position at 0. It also commits the
     * chosen subtitle so the next prepare loads it.
     */
    private void saveResumePosition() {
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = Math.max(0, player.getCurrentPosition());
        currentSubtitleUrl= selectedSubtitleUrl;
    }

    @SuppressLint("StaticFieldLeak")
    private class LinkFetchTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("exo", "onPreExecute gas myxx");
            loadingView.setVisibility(View.VISIBLE);
            qualities = new ArrayList<>();
            links = new ArrayList<>();
            linkFetchStarted = true;
            // Reset so that a connection that never answers leaves 0, which is the code
            // handlePlayerError reports.
            responseCode = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (needsLinkFetch) {
                String newUrl = StringDecoder.decode(getString(R.string.googe), "sususapi")+ currentLink+StringDecoder.decode(getString(R.string.googe2), "sususapi");

                HttpURLConnection urlConnection = null;
                try{
                    URL url = new URL(newUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Any exception is dropped here; responseCode then stays 0 and no parsing is
                    // done.
                    responseCode = urlConnection.getResponseCode();
                }catch (Exception e){

                }

                finally {
                    if (urlConnection!=null){
                        urlConnection.disconnect();
                    }
                }
                // Only a 200 status leads to parsing.
                if(responseCode ==200){
                    Log.w("exo", "respon code " + responseCode);
                    String s = new PlayLinkParser().parse(newUrl, "play");
                    if(s!=null && !s.isEmpty()){
                        String[] arr = s.split(",");
                        String[] strings = null;
                        for(String item : arr){
                            // Pattern.quote is needed because a bare "|" is regex alternation and
                            // would split between every character.
                            strings =item.split(Pattern.quote("|"));
                            qualities.add(strings[0]);
                            strings[1]=strings[1].replace("\\u003d","=").replace("\\u0026","&").replace("%2C",",");
                            links.add(strings[1]);
                        }
                    }
                }
                needsLinkFetch = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(linkFetchOk){
                Log.w("exo", "onPostExecute: myxx link "+ links);
                Log.w("exo", "onPostExecute:  myxx quality "+ qualities);
                if(links!=null && !links.isEmpty()){
                    if(qualities!=null && !qualities.isEmpty()){
                        int val=-1;
                        // Labels are rewritten in place, and the entry that was "22" becomes the
                        // default. Example: ["18","22","37"] becomes ["360","720","1080"] with val
                        // 1, so links[1] plays; with no "22", index 0 plays.
                        for (int i = 0; i< qualities.size(); i++) {
                            if (qualities.get(i).equals("37")){
                                qualities.set(i,"1080");
                            }
                            if (qualities.get(i).equals("22")){
                                qualities.set(i,"720");
                                val=i;
                            }
                            if (qualities.get(i).equals("18")){
                                qualities.set(i,"360");
                            }
                            if (qualities.get(i).equals("59")){
                                qualities.set(i,"480");
                            }
                        }
                        if(val==-1){val=0;}

                        currentUrl = links.get(val);
                        selectedQuality = qualities.get(val);
                    }else{
                        currentUrl = StringDecoder.decode(getString(R.string.ngoq), "sususapi");
                        selectedQuality = getString(R.string.hd);
                    }
                    loadingView.setVisibility(View.VISIBLE);
                    reinitializeSource();
                }
                else{
                    Log.w("exo", "onPostExecute: myxx link rusak "+ currentLink);
                    linkFetchOk=false;
                    handlePlayerError();
                }
            }

        }
    }

    @SuppressLint("StaticFieldLeak")
    private class  HdFetchTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("exo", "onPreExecute gas myzz");

            loadingView.setVisibility(View.VISIBLE);
            hdFetchStarted = true;
        }
        @Override
        protected Void doInBackground(Void... params1) {
            if (needsHdFetch) {
                qualities = new ArrayList<>();
                links = new ArrayList<>();
                String s = StringDecoder.decode(getString(R.string.goog), "sususapi");
                String videoUrl = s+currentLink;

                String value = Md5Hasher.hash(videoUrl, "MD5");

                links.add(videoUrl+StringDecoder.decode(getString(R.string.conf), "sususapi")+ value);
                qualities.add(getString(R.string.hd));
                selectedQuality=getString(R.string.hd);
                needsHdFetch = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);
            // When no link is present, setApiLink builds one from currentLink instead.
            if (needsHdFallback){
                new Handler().postDelayed(() -> {
                    if(links!=null && !links.isEmpty()){
                        currentUrl = links.get(0);
                        loadingView.setVisibility(View.VISIBLE);
                        reinitializeSource();
                    }
                    else{
                        setApiLink(currentLink);
                    }

                }, 1000);

                // Cleared at once rather than inside the delayed block, so a second run within
                // that second schedules nothing.
                needsHdFallback=false;
            }


        }
    }
    /**
     * Every stream change passes through here. It makes a new HTTP factory with the shared meter,
     * default timeouts and cross-protocol redirects allowed, attaches the cookies, wraps it for
     * preparePlayback, then builds a new player.
     */
    private void reinitializeSource(){
        Log.w("exo", "changes: URL " + currentUrl);
        Log.w("exo", "changes: URL id " + currentLink);
        dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(userAgent,
                bandwidthMeter, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                allowCrossProtocolRedirects);

        CookieManager cookieManager = new CookieManager();
        for (HttpCookie cookie : cookies) {
            // CookieStore.add accepts a null URI; the store is used only to gather the cookies and
            // join their string forms with ';'.
            cookieManager.getCookieStore().add(null, cookie);
        }
        // This local name hides the static cookies list for the rest of the method.
        String cookies = TextUtils.join(";", cookieManager.getCookieStore().getCookies());
        dataSourceFactory.getDefaultRequestProperties().set("Cookie", cookies);
        mediaSourceFactory =
                new DefaultDataSourceFactory(getBaseContext(), bandwidthMeter, dataSourceFactory);
        initializePlayer();

    }

    private boolean playbackErrored;
    @SuppressLint("StaticFieldLeak")
    private class UrlFetchTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return AppUtils.fetchUrl(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String apiElement) {
            super.onPostExecute(apiElement);

        }
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #bandwidthMeter} as a listener to the new
     *     DataSource factory.
     * @return A new DataSource factory.
     */
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /** Returns a factory for HTTP data sources. */
    public HttpDataSource.Factory buildHttpDataSourceFactory( com.google.android.exoplayer2.upstream.TransferListener
                                                    listener) {
        // Uses httpUserAgent, a different field from the userAgent that reinitializeSource passes
        // to its factory.
        return new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(httpUserAgent, listener);
    }

    /** Returns a data source factory built on the HTTP data source factory. */
    public DataSource.Factory buildDataSourceFactory(com.google.android.exoplayer2.upstream.TransferListener listener) {
        return new DefaultDataSourceFactory(this, listener, buildHttpDataSourceFactory(listener));
    }

    /**
     * Builds the media from currentUrl and currentSubtitleUrl, seeks to any saved position,
     * prepares, starts playback, attaches a new listener, then sends a report and records the
     * start time. Relies on mediaSourceFactory and a new player from the two methods before it.
     */
    private void preparePlayback() {

        Log.w("exo", "callthis: URL " + currentUrl);
        //Data Video as mergedSource
        com.google.android.exoplayer2.source.ProgressiveMediaSource
                basicVideoSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(
                        mediaSourceFactory, new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory())
                        .createMediaSource(Uri.parse(currentUrl));
        // White text on a black background with a transparent window and a black drop shadow; a
        // null typeface means the default.
        playerView.getSubtitleView()
                .setStyle(new CaptionStyleCompat(Color.WHITE, Color.BLACK,
                        Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW, Color.BLACK,
                        null));

        SingleSampleMediaSource subSource = new
                SingleSampleMediaSource.Factory(mediaSourceFactory)
                        .setLoadErrorHandlingPolicy(new com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy(2))
                        .createMediaSource(Uri.parse(currentSubtitleUrl),
                        Format.createTextSampleFormat(null,
                                "application/x-subrip",
                                Format.NO_VALUE,  "en"),
                        C.TIME_UNSET);
        // Video and subtitle play as one source, so a failing subtitle load also reaches
        // onPlayerError.
        mergedSource = new MergingMediaSource(basicVideoSource, subSource);


        com.google.android.exoplayer2.source.hls.HlsMediaSource hlsVideoSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(
                mediaSourceFactory).createMediaSource(Uri.parse(currentUrl));
        // Example: after clearResumePosition (window -1) there is no seek and prepare resets the
        // position; with window 0 and position 90000, the player seeks to 90 s and prepare keeps
        // it.
        boolean haveStartPosition = resumeWindow != -1;
        if (haveStartPosition) {
            player.seekTo(resumeWindow, resumePosition);
        }
        // Only the server whose name equals the tv string plays as HLS, and then without a
        // subtitle.
        if(currentServer.equals(getString(R.string.tv))){
            player.prepare(hlsVideoSource);
        }else{
            player.prepare(mergedSource, !haveStartPosition, false);
        }

        Log.w("exo", "callthis : player " +playWhenReady);
        playerView.setPlayer(player);
        player.setPlayWhenReady(playWhenReady);
        player.addListener(new PlayerEventListener());
        playbackErrored=false;

        //Track Play Video
        String codedUrl = StringDecoder.decode(getString(R.string.surf), "sususapi")
                +StringDecoder.decode(getString(R.string.getview), "sususapi")
                +currentLink
                +StringDecoder.decode(getString(R.string.mvid), "sususapi")
                + movieId
                +StringDecoder.decode(getString(R.string.javac), "sususapi")
                +JavacTokenProvider.getToken()
                +StringDecoder.decode(getString(R.string.emu), "sususapi")
                +EmulatorTokenProvider.getToken()
                +StringDecoder.decode(getString(R.string.paknam), "sususapi")
                +StringDecoder.decode(getString(R.string.getPackageName), "sususapi")
                +StringDecoder.decode(getString(R.string.cd), "sususapi")
                + sourceType;
        new UrlFetchTask().execute(codedUrl);
        lastPlayStartTime = System.currentTimeMillis();
    }

    /**
     * Wraps link between two decoded pieces to make the single HD entry, then plays it.
     */
    private void setApiLink(String link) {
        qualities = new ArrayList<>();
        links = new ArrayList<>();
        qualities.add(getString(R.string.hd));
        String s = StringDecoder.decode(getString(R.string.apis), "sususapi");
        String s2 = StringDecoder.decode(getString(R.string.apis2), "sususapi");
        links.add(s+link+s2);
        currentUrl = links.get(0);
        getString(R.string.ap);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        reinitializeSource();
    }

    /**
     * Plays link unchanged as the single HD entry; for this server preparePlayback later uses the
     * HLS source.
     */
    private void setTvLink(String link){
        qualities = new ArrayList<>();
        links = new ArrayList<>();
        qualities.add(getString(R.string.hd));
        links.add(link);
        currentUrl = links.get(0);
        getString(R.string.tv);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        reinitializeSource();
    }

    /**
     * Plays link unchanged as the single HD entry, through the merged progressive and subtitle
     * source.
     */
    private void setOlLink(String link){
        qualities = new ArrayList<>();
        links = new ArrayList<>();
        qualities.add(getString(R.string.hd));
        links.add(link);
        currentUrl = links.get(0);
        getString(R.string.ol);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        reinitializeSource();
    }

    /**
     * Same as setOlLink: link unchanged, single HD entry.
     */
    private void setSvLink(String link){
        qualities = new ArrayList<>();
        links = new ArrayList<>();
        qualities.add(getString(R.string.hd));
        links.add(link);
        currentUrl = links.get(0);
        getString(R.string.sv);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        reinitializeSource();
    }
    /**
     * Same as setOlLink: link unchanged, single HD entry.
     */
    private void setMdLink(String link){
        qualities = new ArrayList<>();
        links = new ArrayList<>();
        qualities.add(getString(R.string.hd));
        links.add(link);
        currentUrl = links.get(0);
        getString(R.string.md);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        reinitializeSource();

    }
    /**
     * Needs a link of at least two characters. For the three known endings it offers the same link
     * with each lower ending, and plays the 720p entry when present, else the first.
     */
    private void setItagLink(String link){
        qualities = new ArrayList<>();
        links = new ArrayList<>();

                loadingView.setVisibility(View.VISIBLE);
                char[] chars = link.toCharArray();
                StringBuilder linkTemp;
                // the last two characters select the available qualities
                String input = "" + chars[chars.length-2] + chars[chars.length-1];
                switch (input){
                    case "37":
                        qualities.add("1080p");
                        qualities.add("720p");
                        qualities.add("360p");
                        linkTemp = new StringBuilder();
                        // The prefix is every character except the last two. Example: "abc37"
                        // gives "abc37", "abc22" and "abc18" for 1080p, 720p and 360p, and "abc22"
                        // is played.
                        for(int j=0;j<chars.length-2;j++){
                            linkTemp.append(chars[j]);
                        }
                        links.add(linkTemp+"37");
                        links.add(linkTemp+"22");
                        links.add(linkTemp+"18");
                        break;
                    case "22":
                        qualities.add("720p");
                        qualities.add("360p");
                        linkTemp = new StringBuilder();
                        for(int j=0;j<chars.length-2;j++){
                            linkTemp.append(chars[j]);
                        }
                        links.add(linkTemp+"22");
                        links.add(linkTemp+"18");
                        break;
                    case "18":
                        qualities.add("360p");
                        linkTemp = new StringBuilder();
                        for(int j=0;j<chars.length-2;j++){
                            linkTemp.append(chars[j]);
                        }
                        links.add(linkTemp+"18");
                        break;
                    default:
                        qualities.add(getString(R.string.hd));
                        links.add(link);
                        break;
                }
                // Only the "37" and "22" endings add "720p"; the "18" ending and the default case
                // play their single entry.
                int val=-1;
                for (int i = 0; i< qualities.size(); i++) {
                    if (qualities.get(i).equalsIgnoreCase("720p")){
                        val=i;
                    }
                }
                if(val==-1){val=0;}

                currentUrl = links.get(val);
                getString(R.string.ph);
                selectedQuality = qualities.get(val);
                loadingView.setVisibility(View.VISIBLE);
                reinitializeSource();

    }

    /**
     * Unlike releasePlayer, this clears the resume position first, so any later player starts from
     * the beginning.
     */
    public void stopPlayback() {
        if (player != null) {
            clearResumePosition();
            player.stop();
            player.setPlayWhenReady(false);
            player.release();
            player = null;
            trackSelector = null;
        }
    }


    /**
     * Callers set currentServer and currentLink first. Servers whose names match a string resource
     * get their link directly; any other server goes through a fetch task chosen by priorSource,
     * which reads currentLink.
     */
    private void playServerLink(int rawIndex){

        if(currentServer.equals(getString(R.string.ph))){
            setItagLink(serverLinks.get(rawIndex));
        }else if(currentServer.equals(getString(R.string.sv))){
            setSvLink(serverLinks.get(rawIndex));
        }else if(currentServer.equals(getString(R.string.ol))){
            setOlLink(serverLinks.get(rawIndex));
        }else if(currentServer.equals(getString(R.string.md))){
            setMdLink(serverLinks.get(rawIndex));
        }else if(currentServer.equals(getString(R.string.tv))){
            setTvLink(serverLinks.get(rawIndex));
        }else if(priorSource==0){
            new HdFetchTask().execute();
        }else{
            new LinkFetchTask().execute();
        }

    }

    /**
     * Not cancelable. Retry rebuilds the player on currentUrl at the saved position; Exit tears
     * down and closes.
     */
    private void showRetryDialog(){

        // the player is gone if the screen stopped while the dialog waited
        if (player != null) {
            saveResumePosition();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(movugras.this,R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.prob));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.probdet2));
        builder.setPositiveButton("Retry", (dialog, which) -> {
            dialog.dismiss();
            reinitializeSource();
        });

        builder.setNegativeButton("Exit", (dialog, which) -> {
            dialog.dismiss();
            stopPlayback();
            finish();
        });


        AlertDialog alert1 = builder.create();
        alert1.show();

    }




    /**
     * The -1 window is the "no saved position" value that preparePlayback checks.
     */
    private void clearResumePosition() {
        Log.w("exo", "sedang Clear Resume Position");
        resumeWindow = -1;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Reports the failing link with responseCode, then drops the current server by value and its
     * link. With more than one server the rest play from the first; with exactly one the
     * broken-link dialog shows; with none nothing more happens. Example: servers [A,B,C] with A
     * failing become [B,C], and B plays.
     */
    private void handlePlayerError(){
        needsHdFetch=true;
        needsHdFallback=true;
        linkFetchOk=true;
        needsLinkFetch=true;
        Log.w("exo", "onPlayerError: nonaktif link "+ currentLink);
        String codedUrl2 = StringDecoder.decode(getString(R.string.surf), "sususapi")
                +StringDecoder.decode(getString(R.string.getlink), "sususapi")
                +currentLink
                +StringDecoder.decode(getString(R.string.code), "sususapi")
                +responseCode
                +StringDecoder.decode(getString(R.string.javac), "sususapi")
                +JavacTokenProvider.getToken()
                +StringDecoder.decode(getString(R.string.emu), "sususapi")
                +EmulatorTokenProvider.getToken()
                +StringDecoder.decode(getString(R.string.paknam), "sususapi")
                +StringDecoder.decode(getString(R.string.getPackageName), "sususapi")
                +StringDecoder.decode(getString(R.string.cd), "sususapi")
                + sourceType;
        new UrlFetchTask().execute(codedUrl2);
        if (servers.size() > 1) {

            Log.w("exo", "onPlayerError: src size "+ servers);
            if (qualities != null && !qualities.isEmpty()){
                Log.w("exo", "onPlayerError: clear film quality");
                qualities.clear();
            }
            if (links != null && !links.isEmpty()){
                Log.w("exo", "onPlayerError: clear film link");
                links.clear();
            }

            Log.w("exo", "onPlayerError: prior "+ priorSource);
            // remove(Object) removes the first equal entry, matching by name and by link rather
            // than by index.
            servers.remove(currentServer);
            Log.w("exo", "onPlayerError: remove src "+ currentServer);
            serverLinks.remove(currentLink);
            Log.w("exo", "onPlayerError: remove link "+ currentLink);
            loadingView.setVisibility(View.VISIBLE);
            startPlayback();

        } else if(servers.size()==1){
            Log.w("exo", "onPlayerError: src size =1 "+ servers);
            servers.remove(currentServer);
            serverLinks.remove(currentLink);
            qualities.clear();
            links.clear();
            showBrokenLinkDialog();
        }
    }
    /**
     * Only source errors qualify; the cause chain is walked to its end looking for
     * BehindLiveWindowException.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Not cancelable, so the only way out is OK, which tears down the player and closes the
     * screen.
     */
    private void showBrokenLinkDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(movugras.this,R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.linker));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.brok));
        builder.setPositiveButton("OK", (dialog, which) -> {
            stopPlayback();
            dialog.dismiss();
            finish();
        });
        AlertDialog alert1 = builder.create();
        alert1.show();

    }

    private void showToast(String message) {
        // The application context is used so the toast does not hold this activity.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
    private void showMessage(int messageId) {
        showToast(getString(messageId));
    }





}
