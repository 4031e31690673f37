package com.stream.hdmovies.onlinefree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.e0;
import com.google.android.exoplayer2.f0;
import com.google.android.exoplayer2.j;
import com.google.android.exoplayer2.n0.g;
import com.google.android.exoplayer2.n0.l;
import com.google.android.exoplayer2.n0.n;
import com.google.android.exoplayer2.n0.r;
import com.google.android.exoplayer2.o0.b0;
import com.google.android.exoplayer2.o0.h;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.b_2;
import com.google.android.exoplayer2.source.p;
import com.google.android.exoplayer2.source.w;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.a_2;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.x;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class movugras extends Activity {

    private static final l bandwidthMeter = new l();

    private boolean linkFetchStarted;
    private boolean needsLinkFetch = true;
    private boolean linkFetchOk = true;
    private boolean hdFetchStarted;
    public static ArrayList<HttpCookie> cookies = new ArrayList<HttpCookie>();

    private boolean needsHdFallback = true;
    boolean allowCrossProtocolRedirects = true;
    private boolean needsHdFetch = true;
    int priorSource, responseCode;

    private long exitTime;
    private long lastPlayStartTime;
    int sourceType = 2;

    private Handler handler;

    private SimpleExoPlayerView playerView;
    ImageView serverButton, ccButton, qualityButton;
    private DefaultTrackSelector trackSelector;
    private p mergedSource;
    private e0 player;

    private boolean playWhenReady;
    private int resumeWindow;
    private long resumePosition;
    private com.google.android.exoplayer2.p loadControl;
    private TrackGroupArray lastTrackGroups;

    private SpinKitView loadingView;
    TextView titleView;
    String userAgent;
    protected String httpUserAgent;

    String currentServer, selectedQuality, currentLink, currentUrl, currentSubtitleUrl, movieId, movieTitle;
    String selectedSubtitleUrl;
    ArrayList<String> servers;
    ArrayList<String> serverLinks;
    ArrayList<String> subtitleNames;
    ArrayList<String> qualities;
    ArrayList<String> links;
    ArrayList<String> subtitleUrls;

    //data sources
    n mediaSourceFactory;
    com.google.android.exoplayer2.n0.p dataSourceFactory;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String hash = Md5Hasher.a(getApplicationContext().getPackageName(),"MD5");
        char hashSig0 = hash.charAt(12);
        if (hashSig0 != '4') {
            finishAffinity();
        }

        setContentView(R.layout.mouvutwntyfo);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        subtitleNames = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        subtitleUrls = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        qualities = new ArrayList<>();
        servers = new ArrayList<>();
        new ArrayList<>();
        serverLinks = new ArrayList<>();

        handler = new Handler();

        new Handler();
        createDataSourceFactory(true);
        userAgent = b0.a(this.getApplicationContext(), "exoplayer2example");

        movieId = getIntent().getStringExtra("unid");
        movieTitle = getIntent().getStringExtra("title");
        subtitleNames= getIntent().getStringArrayListExtra("subs");
        subtitleUrls= getIntent().getStringArrayListExtra("subs_url");
        servers= getIntent().getStringArrayListExtra("src");
        ArrayList<String> tipe = getIntent().getStringArrayListExtra("type");
        serverLinks = getIntent().getStringArrayListExtra("link");
        priorSource = getIntent().getIntExtra("prior",0);
        Log.w("exo", ": prior dan unid " + priorSource+movieId);
        loadingView = (SpinKitView) findViewById(R.id.spin_kit);
        titleView = (TextView) findViewById(R.id.title_movie);
        ccButton =findViewById(R.id.iv_cc);
        serverButton =findViewById(R.id.iv_server);
        qualityButton =findViewById(R.id.iv_quality);
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        playWhenReady=true;
        new f0.c_2();
        playerView.requestFocus();
        titleView.setText(movieTitle);
        if(subtitleNames ==null || subtitleNames.isEmpty()){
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
        showMessage(R.string.loadmo);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onNewIntent(Intent intent) {
        Log.w("exo", "New Intent");
        playWhenReady = true;
    }
    @Override
    public void onPause() {
        super.onPause();
        if (b0.a <= 23) {
            releasePlayer();
            Log.w("exo", "onPause : Release Player");
        }else{
            if (player != null) {
                player.a(false);
            }
        }
    }
    @Override
    public void onResume() {
        if (b0.a > 23) {
            if (player==null){
                super.onResume();
                startPlayback();
            }else{
                if (b0.a >= 24 || player == null) {
                    if (player != null) {
                        player.a(true);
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
        if (b0.a > 23) {
            releasePlayer();
            Log.w("exo", "Release onStop ");
        }
    }

    private class PlayerEventListener extends x.a_2 {

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            // 1 idle, 2 buffering, 3 ready, 4 ended
            if (playbackState == 2) {
                loadingView.setVisibility(View.VISIBLE);
            } else if (playbackState == 1) {
                loadingView.setVisibility(View.VISIBLE);
            }  else if (playbackState == 4) {

                stopPlayback();
                finish();
            } else if(playbackState == 3){

                loadingView.setVisibility(View.INVISIBLE);
            }
        }
        @Override
        public void c(int reason) {
            if (playbackErrored) {
                saveResumePosition();
            }
        }
        @Override
        public void a(com.google.android.exoplayer2.h e) {

            Log.w("exo", "onplay error");
            needsHdFetch=true;
            needsHdFallback=true;
            linkFetchOk=true;
            needsLinkFetch=true;

            String errorString = null;
            if (e.b == 1) {
                Exception cause = e.a();
                if (cause instanceof com.google.android.exoplayer2.k0.b_2.a_2) {
                    com.google.android.exoplayer2.k0.b_2.a_2 decoderError = (com.google.android.exoplayer2.k0.b_2.a_2) cause;
                    if (decoderError.d == null
                            && !(decoderError.getCause() instanceof com.google.android.exoplayer2.k0.d_2.c_2)) {
                        if (decoderError.c) {
                            errorString = getString(R.string.paijokambang, decoderError.b);
                        } else {
                            errorString = getString(R.string.kokituangsz, decoderError.b);
                        }
                    }
                }
            }
            if (errorString != null) {
                showToast(errorString);
            }

            playbackErrored = true;

            if (isBehindLiveWindow(e)) {

                clearResumePosition();
                Log.w("exo", "Clear Resume Position");
                loadingView.setVisibility(View.VISIBLE);
                reinitializeSource();
            } else {
                if(AppUtils.a(movugras.this))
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
        public void a(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.f trackSelections) {
            if (trackGroups != lastTrackGroups) {
                com.google.android.exoplayer2.trackselection.d_2.a_2 mappedTrackInfo = trackSelector.a();
                if (mappedTrackInfo != null) {
                    // renderer types 2 (video) and 1 (audio) with support level 1
                    if (mappedTrackInfo.d(2) == 1) {
                        showMessage(R.string.sariagden);

                    }
                    if (mappedTrackInfo.d(1) == 1) {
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

        needsHdFallback=true;
        needsLinkFetch=true;
        needsHdFetch=true;
        linkFetchOk=true;

        Log.w("exo", "array src "+servers);
        Log.w("exo", "array link "+serverLinks);
        Log.w("exo", "initial quality: "+qualities);
        releasePlayer();
        Log.w("exo", "initial: Release Player");
        if(subtitleNames .size()==1){
            ccButton.setVisibility(View.GONE);
        }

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
        if (player != null) {
            playWhenReady = true;
            saveResumePosition();
            player.a();
            player = null;
            trackSelector = null;
        }
    }

    private void initializePlayer(){

        Log.w("exo", currentUrl);
        Log.w("exo", "reload: URL " +currentLink);
        Log.w("exo", "reload: Release Player");
        // Release Player
        releasePlayer();
        a_2.a_3 videoTrackSelectionFactory = new a_2.a_3(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        loadControl = new com.google.android.exoplayer2.e_2();
        lastTrackGroups = null;
        new h(trackSelector);
        player = j.a(movugras.this,  trackSelector, loadControl);
        //Panggil Play Playback
        preparePlayback();

    }

    private void showQualityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(movugras.this,R.style.MyAlertDialogStyle);
        ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(this,R.layout.listitem);
        builder.setTitle(R.string.qual);
        for (int i = 0; i < qualities.size(); i++) {
            arrayadapter.add(qualities.get(i));

        }

        builder.setAdapter(arrayadapter, (dialog, which) -> {
            String strName = arrayadapter.getItem(which);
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
            String strName = arrayadapter.getItem(which);
            Log.d("TAG", String.valueOf(which));
            for (int j=0;j<servers.size();j++){
                if (which==j){
                    Log.d("TAG", servers.get(j));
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
            String strName = arrayadapter.getItem(which);
            Log.d("TAG", String.valueOf(which));
            for (int j=0;j<subtitleNames.size();j++){
                if (which==j){
                    Log.d("TAG", subtitleNames.get(j));
                    if(!selectedSubtitleUrl.equals(subtitleUrls.get(j))){
                        currentSubtitleUrl=subtitleUrls.get(j);
                        selectedSubtitleUrl=subtitleUrls.get(j);
                        saveResumePosition();
                        preparePlayback();
                        loadingView.setVisibility(View.VISIBLE);
                    }else{
                        showMessage(R.string.selecsu);
                    }


                }
            }

        });
        builder.show();
    }
    private void saveResumePosition() {
        resumeWindow = player.C();
        resumePosition = Math.max(0, player.r());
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
            responseCode = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (needsLinkFetch) {
                String newUrl = StringDecoder.a(getString(R.string.googe), "sususapi")+ currentLink+StringDecoder.a(getString(R.string.googe2), "sususapi");

                HttpURLConnection urlConnection = null;
                try{
                    URL url = new URL(newUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    responseCode = urlConnection.getResponseCode();
                }catch (Exception e){

                }

                finally {
                    if (urlConnection!=null){
                        urlConnection.disconnect();
                    }
                }
                if(responseCode ==200){
                    Log.w("exo", "respon code " + responseCode);
                    String s = new PlayLinkParser().a(newUrl, "play");
                    if(s!=null && !s.isEmpty()){
                        String[] arr = s.split(",");
                        String[] strings = null;
                        for(String item : arr){
                            strings =item.split(Pattern.quote("|"));
                            qualities.add(strings[0]);
                            String str = strings[1].replace("\\u003d","=");
                            String str1 = str.replace("\\u0026","&");
                            String str2 = str1.replace("%2C",",");
                            strings[1]=str2;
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
                        currentUrl = StringDecoder.a(String.valueOf(R.string.ngoq), "sususapi");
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
                String s = StringDecoder.a(getString(R.string.goog), "sususapi");
                String videoUrl = s+currentLink;

                String value = new Md5Hasher().b(videoUrl);

                links.add(videoUrl+StringDecoder.a(getString(R.string.conf), "sususapi")+ value);
                qualities.add(getString(R.string.hd));
                selectedQuality=getString(R.string.hd);
                needsHdFetch = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);
            if (needsHdFallback){
                new Handler().postDelayed((Runnable) () -> {
                    if(links!=null && !links.isEmpty()){
                        currentUrl = links.get(0);
                        loadingView.setVisibility(View.VISIBLE);
                        reinitializeSource();
                    }
                    else{
                        setApiLink(currentLink);
                    }

                }, 1000);

                needsHdFallback=false;
            }


        }
    }
    private void reinitializeSource(){
        Log.w("exo", "changes: URL " + currentUrl);
        Log.w("exo", "changes: URL id " + currentLink);
        dataSourceFactory = new com.google.android.exoplayer2.n0.p(userAgent,
                bandwidthMeter, 8000, 8000, allowCrossProtocolRedirects/* allow cross protocol redirects */);

        CookieManager cookieManager = new CookieManager();
        for (HttpCookie cookie : cookies) {
            cookieManager.getCookieStore().add(null, cookie);
        }
        String cookies = TextUtils.join(";", cookieManager.getCookieStore().getCookies());
        dataSourceFactory.a("Cookie", cookies);
        mediaSourceFactory =
                new n(getBaseContext(), bandwidthMeter, dataSourceFactory);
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
                return AppUtils.a(urls[0]);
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
    private g.a_2 createDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /** Returns a factory for HTTP data sources. */
    public r.c_2 buildHttpDataSourceFactory( com.google.android.exoplayer2.n0.w<? super g>
                                                    listener) {
        return new com.google.android.exoplayer2.n0.p(httpUserAgent, listener);
    }

    /** Returns a data source factory built on the HTTP data source factory. */
    public g.a_2 buildDataSourceFactory(com.google.android.exoplayer2.n0.w<?
            super g> listener) {
        return new n(this, listener, buildHttpDataSourceFactory(listener));
    }

    private void preparePlayback() {

        Log.w("exo", "callthis: URL " + currentUrl);
        //Data Video as mergedSource
        com.google.android.exoplayer2.source.k
                basicVideoSource = new com.google.android.exoplayer2.source.k(
                        Uri.parse(currentUrl),
                        mediaSourceFactory, new com.google.android.exoplayer2.j0.c_2(),
                        handler, null);
        playerView.getSubtitleView()
                .setStyle(new com.google.android.exoplayer2.m0.a_2(-1, -16777216,
                        0, 2, -16777216,
                        null));

        w subSource = new
                w(Uri.parse(currentSubtitleUrl),
                        mediaSourceFactory,
                        Format.a(null,
                                "application/x-subrip",
                                -1,  "en"),
                        -9223372036854775807L,2);
        mergedSource = new p(basicVideoSource, subSource);


        com.google.android.exoplayer2.source.a0.j dashvideoSource = new com.google.android.exoplayer2.source.a0.j(
                Uri.parse(currentUrl), mediaSourceFactory, handler, null);
        boolean haveStartPosition = resumeWindow != -1;
        if (haveStartPosition) {
            player.a(resumeWindow, resumePosition);
        }
        if(currentServer.equals(getString(R.string.tv))){
            player.a(dashvideoSource);
        }else{
            player.a(mergedSource, !haveStartPosition, false);
        }

        Log.w("exo", "callthis : player " +playWhenReady);
        playerView.setPlayer(player);
        player.a(playWhenReady);
        player.a(new com.stream.hdmovies.onlinefree.PlayerEventListener());
        playbackErrored=false;

        //Track Play Video
        String codedUrl = StringDecoder.a(getString(R.string.surf), "sususapi")
                +StringDecoder.a(getString(R.string.getview), "sususapi")
                +currentLink
                +StringDecoder.a(getString(R.string.mvid), "sususapi")
                + movieId
                +StringDecoder.a(getString(R.string.javac), "sususapi")
                +JavacTokenProvider.a()
                +StringDecoder.a(getString(R.string.emu), "sususapi")
                +EmulatorTokenProvider.a()
                +StringDecoder.a(getString(R.string.paknam), "sususapi")
                +StringDecoder.a(getString(R.string.getPackageName), "sususapi")
                +StringDecoder.a(getString(R.string.cd), "sususapi")
                + sourceType;
        new UrlFetchTask().execute(codedUrl);
        lastPlayStartTime = System.currentTimeMillis();
    }

    private void setApiLink(String link) {
        qualities = new ArrayList<>();
        links = new ArrayList<>();
        qualities.add(getString(R.string.hd));
        String s = StringDecoder.a(getString(R.string.apis), "sususapi");
        String s2 = StringDecoder.a(getString(R.string.apis2), "sususapi");
        links.add(s+link+s2);
        currentUrl = links.get(0);
        getString(R.string.ap);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        reinitializeSource();
    }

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

    public void stopPlayback() {
        if (player != null) {
            clearResumePosition();
            player.b();
            player.a(false);
            player.a();
            player = null;
            trackSelector = null;
        }
    }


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

    private void showRetryDialog(){

        saveResumePosition();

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




    private void clearResumePosition() {
        Log.w("exo", "sedang Clear Resume Position");
        resumeWindow = -1;
        resumePosition = -9223372036854775807L;
    }

    private void handlePlayerError(){
        needsHdFetch=true;
        needsHdFallback=true;
        linkFetchOk=true;
        needsLinkFetch=true;
        Log.w("exo", "onPlayerError: nonaktif link "+ currentLink);
        String codedUrl2 = StringDecoder.a(getString(R.string.surf), "sususapi")
                +StringDecoder.a(getString(R.string.getlink), "sususapi")
                +currentLink
                +StringDecoder.a(getString(R.string.code), "sususapi")
                +responseCode
                +StringDecoder.a(getString(R.string.javac), "sususapi")
                +JavacTokenProvider.a()
                +StringDecoder.a(getString(R.string.emu), "sususapi")
                +EmulatorTokenProvider.a()
                +StringDecoder.a(getString(R.string.paknam), "sususapi")
                +StringDecoder.a(getString(R.string.getPackageName), "sususapi")
                +StringDecoder.a(getString(R.string.cd), "sususapi")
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
    private static boolean isBehindLiveWindow( com.google.android.exoplayer2.h e) {
        if (e.b != 0) {
            return false;
        }
        Throwable cause = e.b();
        while (cause != null) {
            if (cause instanceof b_2) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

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
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
    private void showMessage(int messageId) {
        showToast(getString(messageId));
    }





}
