/*
 * Shows a grid of movies for the category passed in the "which" extra and loads it page by page
 * from a remote JSON service, with a floating menu that re-sorts by rating, views or year.
 * onCreate builds the first request URL from decoded string resources, tokens and the page number,
 * and hands it to LoadMoviesTask. That task parses the "kalbe" array into Movie objects, appends
 * them to movies and calls showMovies. When "which" is "09090909", the list comes straight from
 * movubra.relatedMovies, with no network, paging or sort menu. movies, page, isLoading and
 * sortOrder are shared between the scroll listener, the sort handlers and the task, and resetList
 * must run before each new sort request.
 */
package com.stream.hdmovies.onlinefree;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.MenuItemCompat;

import app.ui.adapter.MovieClickListener;
import app.ui.adapter.MovieAdapter;
import app.model.Movie;
import app.model.ViewFader;
import app.core.db.DatabaseHelper;

import com.attribute.contris.StringDecoder;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request URL is a chain of decoded resource strings with which, page, two tokens, the
 * package name and pageSize between them. Sorted requests add the srt resource and then the sort
 * string.
 */
public class movuarea extends AppCompatActivity {

    /**
     * First-page URL, built once in onCreate with page 0 and no sort suffix. Only loadMovies uses
     * it.
     */
    String searchUrl;
    public RecyclerView recyclerView;
    /**
     * Receives every parsed page in turn, so the adapter is always given the whole list so far.
     * resetList swaps in a new list object, which LoadMoviesTask uses to spot stale answers.
     */
    ArrayList<Movie> movies;
    CardView rateCard, yearCard;
    /**
     * Starts as "default", or is set to the rating, viewed or years resource string. The scroll
     * listener compares against those strings to pick the URL suffix, and "default" matches none
     * of them.
     */
    String sortOrder;
    String title;

    DatabaseHelper database;

    /**
     * Static, so every instance of this screen shares the value and the latest onCreate overwrites
     * it. The scroll listener and loadMovies read it, and "09090909" switches to the
     * related-movies mode.
     */
    public static String which;

    LinearLayoutManager layoutManager;
    /**
     * Keeps the scroll listener from starting a second page request while one is pending. It is
     * set before page is incremented and cleared in showMovies once page is above 0, or when
     * resetList starts a new sort.
     */
    private boolean isLoading;
    /**
     * Zero-based page index sent as "&p=". A value of 0 makes showMovies build a fresh adapter,
     * and any higher value only refreshes the existing one.
     */
    private int page;
    /**
     * Whether the sort menu is shown. toggleFab flips it, and the backdrop and sort choices close
     * the menu through it.
     */
    private boolean fabMenuOpen;

    CardView viewCard;
    /**
     * Set to 2 in onCreate and written into every request URL after the cd resource segment.
     */
    int pageSize;
    private View rateLayout, yearLayout, viewLayout, backDrop;
    FloatingActionButton fabRate, fabView, fabYear,fabAdd;
    LinearLayout fabContainer;
    MovieAdapter adapter;

    private LinearLayout bannerLayout;
    private LinearLayout bannerLayout2;
    private LinearLayout progressLayout;
    private LinearLayout notFoundLayout;


    /**
     * The views must be looked up before the sort listeners and the first load, because those
     * handlers and setLoading use the fields directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Integrity check: close the app when the package name's MD5 does not match
        String packageName = getApplicationContext().getPackageName();
        String md5Signature = com.attribute.contris.Md5Hasher.hash(packageName, "MD5");
        if (md5Signature.charAt(12) != '4') {
            finishAffinity();
        }
        // Starting state: no request pending, first page, menu closed.
        this.isLoading = false;
        this.page = 0;
        this.pageSize = 2;
        this.fabMenuOpen = false;
        setContentView(R.layout.mouvutwntyon);


        Intent intent = getIntent();
        // which and title must both be present. title.length() is read later without a null check.
        which = intent.getStringExtra("which");
        title = intent.getStringExtra("title");
        intent.getStringExtra("image");

        database = new DatabaseHelper(getBaseContext());
        database.getAdValue("IDS");
        database.getAdValue("BANNER");
        database.getAdValue("ID");
        database.getAdValue("BANNERFB");
        database.getAdValue("STATUS");
        getString(R.string.getPackageName);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arr_left);
            setTitle(title);
        }

        movies = new ArrayList<>();
        recyclerView = findViewById(R.id.vertical_courses_list);
        notFoundLayout =  findViewById(R.id.lyt_not_found);
        SpinKitView spinKitView =  findViewById(R.id.spin_kit);
        progressLayout =  findViewById(R.id.progrez);

        this.backDrop = findViewById(R.id.back_drop);
        this.fabContainer = findViewById(R.id.fab);
        this.fabRate = findViewById(R.id.fab_rate);
        this.fabView = findViewById(R.id.fab_view);
        this.fabYear = findViewById(R.id.fab_year);
        this.fabAdd = findViewById(R.id.fab_add);
        this.rateLayout = findViewById(R.id.lyt_rate);
        this.viewLayout = findViewById(R.id.lyt_view);
        this.yearLayout = findViewById(R.id.lyt_year);
        this.rateCard = findViewById(R.id.cr_rate);
        this.viewCard = findViewById(R.id.cr_view);
        this.yearCard = findViewById(R.id.cr_year);
        this.bannerLayout =  findViewById(R.id.bannerss);
        bannerLayout2 =  findViewById(R.id.bannerss2);

        // Matches none of the sort resource strings, so scrolling uses the unsorted URL form until
        // a sort is picked.
        sortOrder = "default";

        movudrop.loadBannerAds(this,bannerLayout,bannerLayout2);

        // Built with page still 0, so it always asks for the first page. The cd segment and
        // pageSize appear twice here.
        searchUrl = StringDecoder.decode(getString(R.string.surf), "sususapi")
                + StringDecoder.decode(getString(R.string.getsear), "sususapi") + which + "&p=" + page
                + StringDecoder.decode(getString(R.string.javac), "sususapi") + JavacTokenProvider.getToken()
                + StringDecoder.decode(getString(R.string.emu), "sususapi") + EmulatorTokenProvider.getToken()
                + StringDecoder.decode(getString(R.string.paknam), "sususapi") + StringDecoder.decode(getString(R.string.getPackageName), "sususapi")
                + StringDecoder.decode(getString(R.string.cd), "sususapi") + pageSize + StringDecoder.decode(getString(R.string.cd), "sususapi") + pageSize;


        // "09090909" marks the related-movies list, which has no sort menu
        if (!Objects.equals(which, "09090909")) {
            // With a title of four characters or fewer, for example "2021", the year option is
            // hidden. toggleFab repeats the same length test so it never fades that option back
            // in.
            if (title.length() <= 4) {
                yearLayout.setVisibility(View.GONE);

            }

            ViewFader.prepare(this.viewLayout);
            ViewFader.prepare(this.yearLayout);
            ViewFader.prepare(this.rateLayout);

            // The add button only opens and closes the menu. Picking a sort is what starts a
            // request.
            this.fabAdd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    movuarea.this.toggleFab(view);
                }
            });

            // A tap on the backdrop closes the open menu the same way the add button does, by
            // rotating fabAdd back.
            this.backDrop.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    movuarea.this.toggleFab(movuarea.this.fabAdd);
                }
            });

            this.fabRate.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    Log.w("movuarea", "clickrate: ");
                    // sortOrder is set before resetList and the fetch, so later scroll pages keep
                    // the same sort suffix. resetList runs before the fetch so the URL carries
                    // page 0 and the new task captures the fresh list.
                    sortOrder = getString(R.string.rating);
                    movuarea.this.resetList();
                    fetchByRating();
                }
            });

            this.fabView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sortOrder = getString(R.string.viewed);
                    movuarea.this.resetList();
                    fetchByViewed();
                }
            });

            this.fabYear.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sortOrder = getString(R.string.years);
                    movuarea.this.resetList();
                    fetchByYear();
                }
            });
            // The cards start the same sorts as the matching buttons, so both routes go through
            // resetList first.
            this.yearCard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sortOrder = getString(R.string.years);
                    movuarea.this.resetList();
                    fetchByYear();
                }
            });

            this.viewCard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sortOrder = getString(R.string.viewed);
                    movuarea.this.resetList();
                    fetchByViewed();
                }
            });
            this.rateCard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sortOrder = getString(R.string.rating);
                    movuarea.this.resetList();
                    fetchByRating();
                }
            });

        } else {
            // Related lists offer no sorting, so the whole floating menu is hidden.
            fabContainer.setVisibility(View.GONE);

        }

        getResources().getInteger(R.integer.number_col);
        recyclerView.setHasFixedSize(true);
        // As many 120 dp columns as fit across the screen.
        int columns = com.attribute.contris.AppUtils.calculateColumns(getApplicationContext(), 120.0F);
        layoutManager = new GridLayoutManager(this, columns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new com.attribute.contris.GridSpacingDecoration(this, R.dimen.offsets));

        // Shows the progress view before the first load. For the related list, showMovies hides it
        // again straight away.
        setLoading(true);
        Log.w("movuarea", "onCreate: "+which);

        loadMovies();

        // Loads the next page when the list is scrolled to its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the last visible item reaches the end, the sum meets the count. With 20
                // items, first visible 14 and 6 visible, 14 + 6 >= 20 starts a load. On an empty
                // list the first position is -1 and the count is 0, so -1 + 0 >= 0 is false and
                // nothing loads.
                int firstVisibleItem = movuarea.this.layoutManager.findFirstVisibleItemPosition();
                int itemCount = movuarea.this.layoutManager.getItemCount();
                int visibleItemCount = movuarea.this.layoutManager.getChildCount();
                movuarea.this.layoutManager.findLastVisibleItemPosition();

                // The related list is loaded in one piece, so scrolling never asks for more.
                if (Objects.equals(movuarea.which, "09090909")) {
                } else if (!movuarea.this.isLoading && firstVisibleItem + visibleItemCount >= itemCount && visibleItemCount >= 0) {
                    // The flag is raised and the page advanced before the URL is built, so the URL
                    // carries the new page number and further scroll events are ignored until
                    // showMovies clears the flag.
                    movuarea.this.isLoading = true;
                    movuarea.this.page++;
                    if (movuarea.this.sortOrder.equals(getString(R.string.viewed))) {
                        new LoadMoviesTask().execute(new String[]{
                                StringDecoder.decode(movuarea.this.getString(R.string.surf), "sususapi") +
                                        StringDecoder.decode(movuarea.this.getString(R.string.getsear), "sususapi") +
                                        movuarea.which + "&p=" + movuarea.this.page +
                                        StringDecoder.decode(movuarea.this.getString(R.string.javac), "sususapi") +
                                        JavacTokenProvider.getToken() +
                                        StringDecoder.decode(movuarea.this.getString(R.string.emu), "sususapi") +
                                        EmulatorTokenProvider.getToken() +
                                        StringDecoder.decode(movuarea.this.getString(R.string.paknam), "sususapi") +
                                        StringDecoder.decode(movuarea.this.getString(R.string.getPackageName), "sususapi") +
                                        StringDecoder.decode(movuarea.this.getString(R.string.cd), "sususapi") +
                                        movuarea.this.pageSize + StringDecoder.decode(movuarea.this.getString(R.string.cd), "sususapi") +
                                        movuarea.this.pageSize + movuarea.this.getString(R.string.srt) +
                                        movuarea.this.getString(R.string.viewed)
                        });

                    } else if (movuarea.this.sortOrder.equals(movuarea.this.getString(R.string.rating))) {
                        new LoadMoviesTask().execute(new String[]{
                                StringDecoder.decode(movuarea.this.getString(R.string.surf), "sususapi") +
                                        StringDecoder.decode(movuarea.this.getString(R.string.getsear), "sususapi") +
                                        movuarea.which + "&p=" + movuarea.this.page +
                                        StringDecoder.decode(movuarea.this.getString(R.string.javac), "sususapi") +
                                        JavacTokenProvider.getToken() +
                                        StringDecoder.decode(movuarea.this.getString(R.string.emu), "sususapi") +
                                        EmulatorTokenProvider.getToken() +
                                        StringDecoder.decode(movuarea.this.getString(R.string.paknam), "sususapi") +
                                        StringDecoder.decode(movuarea.this.getString(R.string.getPackageName), "sususapi") +
                                        StringDecoder.decode(movuarea.this.getString(R.string.cd), "sususapi") +
                                        movuarea.this.pageSize + StringDecoder.decode(movuarea.this.getString(R.string.cd), "sususapi") +
                                        movuarea.this.pageSize + movuarea.this.getString(R.string.srt) +
                                        movuarea.this.getString(R.string.rating)
                        });
                    } else if (movuarea.this.sortOrder.equals(movuarea.this.getString(R.string.years))) {
                        new LoadMoviesTask().execute(new String[]{
                                StringDecoder.decode(movuarea.this.getString(R.string.surf), "sususapi") +
                                        StringDecoder.decode(movuarea.this.getString(R.string.getsear), "sususapi") +
                                        movuarea.which + "&p=" + movuarea.this.page +
                                        StringDecoder.decode(movuarea.this.getString(R.string.javac), "sususapi") +
                                        JavacTokenProvider.getToken() +
                                        StringDecoder.decode(movuarea.this.getString(R.string.emu), "sususapi") +
                                        EmulatorTokenProvider.getToken() + StringDecoder.decode(movuarea.this.getString(R.string.paknam), "sususapi") +
                                        StringDecoder.decode(movuarea.this.getString(R.string.getPackageName), "sususapi") +
                                        StringDecoder.decode(movuarea.this.getString(R.string.cd), "sususapi") +
                                        movuarea.this.pageSize + StringDecoder.decode(movuarea.this.getString(R.string.cd), "sususapi") +
                                        movuarea.this.pageSize + movuarea.this.getString(R.string.srt) +
                                        movuarea.this.getString(R.string.years)
                        });
                    } else {
                        // Used while sortOrder is still "default". This form ends after a single
                        // pageSize, with no srt or sort segment.
                        new LoadMoviesTask().execute(new String[]{
                                StringDecoder.decode(movuarea.this.getString(R.string.surf), "sususapi") +
                                        StringDecoder.decode(movuarea.this.getString(R.string.getsear), "sususapi") +
                                        movuarea.which + "&p=" + movuarea.this.page +
                                        StringDecoder.decode(movuarea.this.getString(R.string.javac), "sususapi") +
                                        JavacTokenProvider.getToken() +
                                        StringDecoder.decode(movuarea.this.getString(R.string.emu), "sususapi") +
                                        EmulatorTokenProvider.getToken() +
                                        StringDecoder.decode(movuarea.this.getString(R.string.paknam), "sususapi") +
                                        StringDecoder.decode(movuarea.this.getString(R.string.getPackageName), "sususapi") +
                                        StringDecoder.decode(movuarea.this.getString(R.string.cd), "sususapi") +
                                         movuarea.this.pageSize
                        });
                    }
                }
            }
        });




    }

    /**
     * In related mode, movies becomes the same list object as movubra.relatedMovies, with no copy,
     * and is shown at once. Otherwise the first page is fetched from searchUrl.
     */
    private void loadMovies() {
        if (Objects.equals(which, "09090909")) {
            movies = movubra.relatedMovies;
            showMovies();
        } else {
            new LoadMoviesTask().execute(searchUrl);
        }
    }

    /**
     * On page 0 a new adapter is built over movies. It either shows the not-found view or runs the
     * fall-down layout animation. On later pages the existing adapter gets the grown list after a
     * one-second delay.
     */
    private void showMovies() {
        if (this.page == 0) {
            this.adapter = new MovieAdapter(movuarea.this, movies, "search", movugreat.adapterOption);
            this.recyclerView.setAdapter(this.adapter);

            if (adapter.getItemCount() == 0) {
                notFoundLayout.setVisibility(View.VISIBLE);

            } else {
                notFoundLayout.setVisibility(View.GONE);
            }

            setLoading(false);
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
            this.recyclerView.setLayoutAnimation(controller);
            adapter.notifyDataSetChanged();
            this.recyclerView.scheduleLayoutAnimation();

            adapter.onServerSelected(new MovieClickListener() {
            });
        } else {
            // The flag is cleared at once, before the delayed refresh. A scroll inside that second
            // can therefore already ask for the next page.
            movuarea.this.isLoading = false;
            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    adapter.setItems(movies);
                    adapter.notifyDataSetChanged();
                    setLoading(false);
                }
            }, 1000L);
        }
    }

    /**
     * Needed before each new sort. page 0 makes showMovies build a new adapter, and the new list
     * makes pending answers from the old sort get dropped. toggleFab here flips the menu, which
     * closes it when it was opened to pick the sort.
     */
    private void resetList() {

        movies = new ArrayList<>();
        toggleFab(fabAdd);
        page = 0;
        isLoading = false;

    }

    /**
     * The dialog cannot be cancelled. OK starts this screen again with the same intent, in place of
     * this one.
     */
    private void showErrorDialog() {
        // Shown when a request fails or returns an empty body. Failures therefore never fall
        // through to showMovies.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prob));
        builder.setMessage(getString(R.string.probdet));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            startActivity(getIntent());
            finish();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Fetches one URL off the main thread and parses the answer on the main thread. A task is
     * created per request, and the list field is fixed when the task is constructed, so a task has
     * to be created after resetList for the new sort to count as current.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadMoviesTask extends AsyncTask<String, Void, String> {
        // the list this answer belongs to; resetList replaces movies with a new one
        private final ArrayList<Movie> list = movies;

        /**
         * Only the first argument is used. An IOException becomes a null result, which
         * onPostExecute handles as a failure.
         */
        protected String doInBackground(String... strings) {
            try {
                return com.attribute.contris.AppUtils.fetchUrl(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the main thread before the fetch, so the progress view shows for every page, not
         * only the first.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("movuarea", "onPreExecute: "+which);
            setLoading(true);
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            JSONObject root;
            // the answer to a page asked for before a new sort is dropped
            if (list != movies) {
                return;
            }
            // A null response comes from an IOException in doInBackground. The not-found view and
            // the error dialog are shown, and showMovies is not called.
            if (response == null || response.length() == 0) {
                movuarea.this.notFoundLayout.setVisibility(View.VISIBLE);
                Log.w("movuarea", "onPostExecute: gagal" );
                showErrorDialog();
            }else {
                try {
                    root = new JSONObject(response);
                    // Each array element needs all eight keys. A missing key or a missing array
                    // throws JSONException, which ends the loop, keeps the movies already added
                    // and still goes on to showMovies.
                    JSONArray jsonArray = root.getJSONArray("kalbe");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        Movie movie = new Movie();
                        movie.setId(object.getString("unid"));
                        movie.setTitle(object.getString("unmee"));
                        movie.setRating(object.getString("ratun"));
                        movie.setContent(object.getString("contun"));
                        movie.setPoster(object.getString("unthum"));
                        movie.setDescription(object.getString("descun"));
                        movie.setDetail(object.getString("detum"));
                        movie.setAge(object.getString("yago"));

                        // Same object as list at this point, since the stale check above passed.
                        movies.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.w("movuarea", "onPostExecute: " + movies);
                showMovies();
            }
        }
    }



    /**
     * Requests the current page, which is 0 after resetList, sorted by the rating resource string.
     * Later pages of this sort come from the scroll listener.
     */
    private void fetchByRating() {
        new LoadMoviesTask().execute(new String[]{
                StringDecoder.decode(getString(R.string.surf), "sususapi") +
                        StringDecoder.decode(getString(R.string.getsear), "sususapi") +
                        which + "&p=" + page +
                        StringDecoder.decode(getString(R.string.javac), "sususapi") +
                        JavacTokenProvider.getToken() +
                        StringDecoder.decode(getString(R.string.emu), "sususapi") +
                        EmulatorTokenProvider.getToken() +
                        StringDecoder.decode(getString(R.string.paknam), "sususapi") +
                        StringDecoder.decode(getString(R.string.getPackageName), "sususapi") +
                        StringDecoder.decode(getString(R.string.cd), "sususapi") +
                        pageSize + StringDecoder.decode(getString(R.string.cd), "sususapi") +
                        pageSize + getString(R.string.srt) +
                        getString(R.string.rating)
        });
    }

    /**
     * Same URL shape as fetchByRating, with the viewed resource string as the sort value.
     */
    private void fetchByViewed() {
        new LoadMoviesTask().execute(new String[]{
                StringDecoder.decode(getString(R.string.surf), "sususapi") +
                        StringDecoder.decode(getString(R.string.getsear), "sususapi") +
                        which + "&p=" + page +
                        StringDecoder.decode(getString(R.string.javac), "sususapi") +
                        JavacTokenProvider.getToken() +
                        StringDecoder.decode(getString(R.string.emu), "sususapi") +
                        EmulatorTokenProvider.getToken() +
                        StringDecoder.decode(getString(R.string.paknam), "sususapi") +
                        StringDecoder.decode(getString(R.string.getPackageName), "sususapi") +
                        StringDecoder.decode(getString(R.string.cd), "sususapi") +
                        pageSize + StringDecoder.decode(getString(R.string.cd), "sususapi") +
                        pageSize + getString(R.string.srt) +
                        getString(R.string.viewed)
        });
    }

    /**
     * Same URL shape as fetchByRating, with the years resource string as the sort value.
     */
    private void fetchByYear() {
        new LoadMoviesTask().execute(new String[]{
                StringDecoder.decode(this.getString(R.string.surf), "sususapi") +
                        StringDecoder.decode(this.getString(R.string.getsear), "sususapi") +
                        which + "&p=" + this.page +
                        StringDecoder.decode(this.getString(R.string.javac), "sususapi") +
                        JavacTokenProvider.getToken() +
                        StringDecoder.decode(this.getString(R.string.emu), "sususapi") +
                        EmulatorTokenProvider.getToken() +
                        StringDecoder.decode(this.getString(R.string.paknam), "sususapi") +
                        StringDecoder.decode(this.getString(R.string.getPackageName), "sususapi") +
                        StringDecoder.decode(this.getString(R.string.cd), "sususapi") +
                        this.pageSize + StringDecoder.decode(this.getString(R.string.cd), "sususapi") +
                        this.pageSize + getString(R.string.srt) +
                        getString(R.string.years)
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search action opens a separate results screen rather than filtering this grid.
        getMenuInflater().inflate(R.menu.manuutamo, menu);

        MenuItem searchItem = menu.findItem(R.id.ibalpunsamo);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When the field loses focus, the action view collapses and the text is cleared,
                // so the next open starts empty.
                if (!hasFocus) {
                    MenuItemCompat.collapseActionView(searchItem);
                    searchView.setQuery("", false);
                }
            }
        });


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query travels in the "ibalpunsamo" extra. Returning false leaves the
                // SearchView's own submit handling in place, and clearFocus then fires the
                // collapse in the focus listener.
                Intent intent = new Intent(movuarea.this, movutra.class);
                intent.putExtra("ibalpunsamo", query);
                startActivity(intent);
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }

        });


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back button and does not navigate up.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The given view is rotated to match the new state. The rate and view options always fade, and
     * the year option fades only for titles longer than four characters, matching the hiding rule
     * in onCreate. The backdrop is shown only while the menu is open, so a tap outside closes it.
     */
    private void toggleFab(View view) {
        boolean open = !this.fabMenuOpen;
        ViewFader.rotate(view, open);
        this.fabMenuOpen = open;
        if (this.fabMenuOpen) {
            ViewFader.fadeIn(this.rateLayout);
            ViewFader.fadeIn(this.viewLayout);
            if (title.length() > 4) {
                ViewFader.fadeIn(this.yearLayout);
            }
            this.backDrop.setVisibility(View.VISIBLE);

        } else {
            ViewFader.fadeOut(this.rateLayout);
            ViewFader.fadeOut(this.viewLayout);
            if (title.length() > 4) {
                ViewFader.fadeOut(this.yearLayout);
            }
            this.backDrop.setVisibility(View.GONE);

        }


    }

    /**
     * Only toggles the progress view. isLoading, which gates paging, is kept separately.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            this.progressLayout.setVisibility(View.VISIBLE);
        } else {
            this.progressLayout.setVisibility(View.GONE);
        }
    }
}
