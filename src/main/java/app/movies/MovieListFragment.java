/*
 * Shows one section's movies in a grid, fetched as JSON pages from a remote address and extended
 * by scrolling. onCreateView builds the request address from the section number in the arguments,
 * starts the first FetchMoviesTask, and installs a scroll listener that asks for the next page
 * once the last item is on screen. Each task parses its answer into movieList and calls
 * displayData, which sets a new adapter for page 0 and refreshes the existing one after that. Sort
 * buttons in a fold-out panel replace movieList and restart from page 0; the shared fields page,
 * loadingMore and movieList tie these steps together.
 */
package app.movies;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.attribute.contris.AppUtils;
import com.attribute.contris.GridSpacingDecoration;
import com.attribute.contris.StringDecoder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.stream.hdmovies.onlinefree.EmulatorTokenProvider;
import com.stream.hdmovies.onlinefree.JavacTokenProvider;
import com.stream.hdmovies.onlinefree.R;
import com.stream.hdmovies.onlinefree.movugreat;

import app.model.Movie;
import app.model.ViewFader;
import app.ui.adapter.MovieAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListFragment extends Fragment {
    /**
     * Section index from the arguments; it ends every request address, so each instance lists one
     * section.
     */
    private int sectionNumber;
    private RecyclerView recyclerView;
    private GridSpacingDecoration itemDecoration;
    private LinearLayoutManager layoutManager;
    private ArrayList<Movie> movieList;
    /**
     * Address of the first, unsorted page; the sort loaders append a suffix to it, while later
     * pages are built afresh with the page number inside.
     */
    private String requestUrl;
    /**
     * Either "default" or one of the rating, viewed or years strings; the scroll listener compares
     * against it to pick the sort suffix for later pages.
     */
    private String currentFilter;
    private LinearLayout emptyLayout;
    private View backdrop;
    private LinearLayout progressLayout;
    private LinearLayout loadingLayout;
    private View yearLayout;
    private View viewLayout;
    private View rateLayout;
    private FloatingActionButton addButton;
    /**
     * Set when a scroll-triggered page request starts, and cleared when that page is shown, when
     * its request fails, or when a sort restarts the list. While it is set, scroll events request
     * nothing more.
     */
    private boolean loadingMore = false;
    /**
     * Whether the sort panel is open; toggleFilters flips it, so each call swaps the panel between
     * shown and hidden.
     */
    private boolean filterExpanded = false;
    private Activity activity;
    /**
     * Index of the last page asked for, starting at 0; displayData treats 0 as a fresh list and
     * anything higher as an appended page.
     */
    private int page = 0;
    /**
     * Copied from movugreat in onCreateView and passed to each adapter built here.
     */
    private Boolean showAdult = false;
    /**
     * Refers to the same dialog as loadingDialog, so onDestroy can close the spinner if it is
     * still up.
     */
    private DialogInterface progressDialog;
    private ProgressDialog loadingDialog;

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before the fragment goes so it is not left on screen; loadingDialog
        // still holds its own reference.
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * The section number goes into the arguments, which the system restores if it re-creates the
     * fragment, and onCreateView reads it from there.
     */
    public static MovieListFragment newInstance(int sectionNumber) {
        MovieListFragment movieListFragment = new MovieListFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        movieListFragment.setArguments(args);

        return movieListFragment;
    }

    /**
     * Starts a sort from scratch. A new list object makes any task still running drop its answer,
     * since each task compares its captured list with movieList. Setting page back to 0 makes the
     * next answer install a new adapter. The toggle call flips the panel, closing it when it was
     * open.
     */
    private void resetList() {
        movieList = new ArrayList<>();
        toggleFilters(addButton);
        page = 0;
        loadingMore = false;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each of the three sort loaders asks for page 0 with its sort suffix after the base address;
     * resetList must run first so the answer lands in an empty list with page at 0.
     */
    private void loadViewedList() {
        new FetchMoviesTask().execute(requestUrl + getString(R.string.srt) + getString(R.string.viewed));
    }

    private void loadYearList() {
        new FetchMoviesTask().execute(requestUrl + getString(R.string.srt) + getString(R.string.years));
    }

    private void loadRatingList() {
        new FetchMoviesTask().execute(requestUrl + getString(R.string.srt) + getString(R.string.rating));
    }

    private void setProgressVisible(boolean show) {
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the panel state, rotates the anchor to match and fades the three sort rows in or out.
     * The backdrop appears with the panel, and tapping it calls back here to close it.
     */
    private void toggleFilters(View anchor) {
        boolean newFilter = !this.filterExpanded;
        ViewFader.rotate(anchor, newFilter);
        this.filterExpanded = newFilter;
        if (filterExpanded) {
            ViewFader.fadeIn(rateLayout);
            ViewFader.fadeIn(viewLayout);
            ViewFader.fadeIn(yearLayout);
            this.backdrop.setVisibility(View.VISIBLE);
        } else {
            ViewFader.fadeOut(rateLayout);
            ViewFader.fadeOut(viewLayout);
            ViewFader.fadeOut(yearLayout);
            this.backdrop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Configures and shows the shared spinner unless it is already showing; the first task to
     * finish closes it.
     */
    private void showProgress() {
        if(!loadingDialog.isShowing()){
            loadingDialog.setMessage("Loading...");
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
    }
    /**
     * Called by every finished task, so later calls find the dialog closed and do nothing.
     */
    private void dismissProgress() {
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mouvuelev, container, false);

        showAdult = false;
        showAdult = movugreat.showAdult;

        // One dialog serves as both loadingDialog and progressDialog.
        loadingDialog = new ProgressDialog(getContext(), R.style.Dialog_Theme);
        progressDialog = loadingDialog;
        emptyLayout = rootView.findViewById(R.id.lyt_not_found);
        backdrop = rootView.findViewById(R.id.back_drop);
        recyclerView = rootView.findViewById(R.id.vertical_courses_list);
        progressLayout = rootView.findViewById(R.id.progrez);
        loadingLayout = rootView.findViewById(R.id.progrezz);

        FloatingActionButton fabRate = rootView.findViewById(R.id.fab_rate);
        FloatingActionButton fabViewed = rootView.findViewById(R.id.fab_view);
        FloatingActionButton fabYear = rootView.findViewById(R.id.fab_year);
        addButton = rootView.findViewById(R.id.fab_add);

        rateLayout = rootView.findViewById(R.id.lyt_rate);
        viewLayout = rootView.findViewById(R.id.lyt_view);
        yearLayout = rootView.findViewById(R.id.lyt_year);

        CardView rateCard = rootView.findViewById(R.id.cr_rate);
        CardView viewCard = rootView.findViewById(R.id.cr_view);
        CardView yearCard = rootView.findViewById(R.id.cr_year);

        // With the default filter, later pages are requested with no sort suffix.
        currentFilter = "default";
        if( isAdded() && getContext() != null) {
            itemDecoration = new GridSpacingDecoration(activity, R.dimen.offsets);
        }

        // Throws if the fragment was created without arguments; newInstance supplies them.
        sectionNumber = getArguments().getInt("section_number");
        Log.w("ContentValues", "fragment number: " + sectionNumber);

        // request address assembled from encoded resource parts
        requestUrl = (StringDecoder.decode(getString(R.string.surf), "sususapi") + StringDecoder.decode(getString(R.string.kiss), "sususapi") + StringDecoder.decode(getString(R.string.javac), "sususapi") + JavacTokenProvider.getToken() + StringDecoder.decode(getString(R.string.emu), "sususapi") + EmulatorTokenProvider.getToken()+ StringDecoder.decode(getString(R.string.paknam), "sususapi") + StringDecoder.decode(getString(R.string.getPackageName), "sususapi") + StringDecoder.decode(getString(R.string.cd), "sususapi") + 2 + StringDecoder.decode(getString(R.string.didi), "sususapi")  + sectionNumber);

        // Spinner shown before the first request; the first task's onPostExecute closes it.
        showProgress();

        // The three sort rows are prepared before the first toggleFilters call fades them.
        ViewFader.prepare(viewLayout);
        ViewFader.prepare(yearLayout);
        ViewFader.prepare(rateLayout);

        addButton.setOnClickListener(this::toggleFilters);

        backdrop.setOnClickListener(view -> toggleFilters(addButton));

        // Floating buttons and cards trigger the same three sorts; each sets currentFilter first
        // so later pages keep the sort, then resets the list and asks for page 0.
        fabRate.setOnClickListener(v -> {
            currentFilter = getString(R.string.rating);
            resetList();

            loadRatingList();
        });
        fabViewed.setOnClickListener(v -> {
            currentFilter = getString(R.string.viewed);
            resetList();

            loadViewedList();
        });
        fabYear.setOnClickListener(v -> {
            currentFilter = getString(R.string.years);
            resetList();

            loadYearList();
        });
        yearCard.setOnClickListener(v -> {
            currentFilter = getString(R.string.years);
            resetList();

            loadYearList();
        });
        viewCard.setOnClickListener(v -> {
            currentFilter = getString(R.string.viewed);
            resetList();

            loadViewedList();
        });
        rateCard.setOnClickListener(v -> {
            currentFilter = getString(R.string.rating);
            resetList();

            loadRatingList();
        });

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        int spanCount = AppUtils.calculateColumns(Objects.requireNonNull(getContext()), 120.0F);
        layoutManager = new GridLayoutManager(Objects.requireNonNull(getContext()), spanCount);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(itemDecoration);

        // The first task captures this list; a sort later replaces it with a new one.
        movieList = new ArrayList<>();

        // First page: the plain address with no sort suffix, while page is still 0.
        new FetchMoviesTask().execute(requestUrl);

        // loads the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                int visibleItemCount = layoutManager.getChildCount();

                // Stops while a page is loading or the last item is not yet on screen. Example:
                // first visible 18, 6 children, 24 items gives 24, not below 24, so page 1 is
                // asked for. With an empty list the first position is -1, and -1 + 0 < 0 returns.
                if (loadingMore || firstVisibleItem + visibleItemCount < totalItemCount) {
                    return;
                }

                // The flag is set before the request so scroll events in the meantime are ignored;
                // page moves to the number being requested.
                loadingMore = true;
                page = page + 1;

                // Later pages use a separately built address with the page number after the second
                // part and the current sort's suffix at the end; the default filter adds none.
                if (currentFilter.equals(getString(R.string.viewed))) {
                    new FetchMoviesTask().execute(StringDecoder.decode(getString(R.string.surf), "sususapi") + StringDecoder.decode(getString(R.string.kiss), "sususapi") + page + StringDecoder.decode(getString(R.string.javac), "sususapi") + JavacTokenProvider.getToken() + StringDecoder.decode(getString(R.string.emu), "sususapi") + EmulatorTokenProvider.getToken()+ StringDecoder.decode(getString(R.string.paknam), "sususapi") + StringDecoder.decode(getString(R.string.getPackageName), "sususapi") + StringDecoder.decode(getString(R.string.cd), "sususapi") + 2 + StringDecoder.decode(getString(R.string.cd), "sususapi") + 2 + StringDecoder.decode(getString(R.string.didi), "sususapi")  + sectionNumber + getString(R.string.srt) + getString(R.string.viewed));
                } else if (currentFilter.equals(getString(R.string.rating))) {
                    new FetchMoviesTask().execute(StringDecoder.decode(getString(R.string.surf), "sususapi") + StringDecoder.decode(getString(R.string.kiss), "sususapi") + page + StringDecoder.decode(getString(R.string.javac), "sususapi") + JavacTokenProvider.getToken() + StringDecoder.decode(getString(R.string.emu), "sususapi") + EmulatorTokenProvider.getToken()+ StringDecoder.decode(getString(R.string.paknam), "sususapi") + StringDecoder.decode(getString(R.string.getPackageName), "sususapi") + StringDecoder.decode(getString(R.string.cd), "sususapi") + 2 + StringDecoder.decode(getString(R.string.cd), "sususapi") + 2 + StringDecoder.decode(getString(R.string.didi), "sususapi")  + sectionNumber + getString(R.string.srt) + getString(R.string.rating));
                } else if (currentFilter.equals(getString(R.string.years))) {
                    new FetchMoviesTask().execute(StringDecoder.decode(getString(R.string.surf), "sususapi") + StringDecoder.decode(getString(R.string.kiss), "sususapi") + page + StringDecoder.decode(getString(R.string.javac), "sususapi") + JavacTokenProvider.getToken() + StringDecoder.decode(getString(R.string.emu), "sususapi") + EmulatorTokenProvider.getToken()+ StringDecoder.decode(getString(R.string.paknam), "sususapi") + StringDecoder.decode(getString(R.string.getPackageName), "sususapi") + StringDecoder.decode(getString(R.string.cd), "sususapi") + 2 + StringDecoder.decode(getString(R.string.cd), "sususapi") + 2 + StringDecoder.decode(getString(R.string.didi), "sususapi")  + sectionNumber + getString(R.string.srt) + getString(R.string.years));
                } else {
                    new FetchMoviesTask().execute(StringDecoder.decode(getString(R.string.surf), "sususapi") + StringDecoder.decode(getString(R.string.kiss), "sususapi") + page + StringDecoder.decode(getString(R.string.javac), "sususapi") + JavacTokenProvider.getToken() + StringDecoder.decode(getString(R.string.emu), "sususapi") + EmulatorTokenProvider.getToken()+ StringDecoder.decode(getString(R.string.paknam), "sususapi") + StringDecoder.decode(getString(R.string.getPackageName), "sususapi") + StringDecoder.decode(getString(R.string.cd), "sususapi") + 2 + StringDecoder.decode(getString(R.string.cd), "sususapi") + 2 + StringDecoder.decode(getString(R.string.didi), "sususapi")  + sectionNumber);
                }
            }
        });
        return rootView;
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchMoviesTask extends AsyncTask<String, Void, String> {
        // the list this answer belongs to; a sort replaces movieList with a new one
        private final ArrayList<Movie> list = movieList;

        /**
         * Runs off the main thread; an IOException yields null, which onPostExecute treats as a
         * failed request.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                return AppUtils.fetchUrl(params[0]);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            Log.w("ContentValues", "onPreExecute: ");

            // Shows the inline progress row for every request, scroll pages included.
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // The spinner closes even when the answer is dropped below.
            dismissProgress();
            // An answer for a list that a sort has replaced, or for a screen that is gone, is dropped.
            if (list != movieList || !isAdded()) {
                return;
            }
            // A null or empty response is logged and hides the progress row; a failed page is
            // asked for again at the next scroll.
            if (response != null && response.length() != 0) {
                try {
                    // Items are read from the "kalbe" array; each key is read with getString, so a
                    // missing key throws and ends the loop, keeping the movies added before that
                    // item.
                    JSONObject jsonBody = new JSONObject(response);
                    JSONArray movieArray = jsonBody.getJSONArray("kalbe");
                    for (int i = 0; i < movieArray.length(); i++) {
                        JSONObject movieObj = movieArray.getJSONObject(i);
                        Movie movie = new Movie();
                        movie.setId(movieObj.getString("unid"));
                        movie.setTitle(movieObj.getString("unmee"));
                        movie.setRating(movieObj.getString("ratun"));
                        movie.setContent(movieObj.getString("contun"));
                        movie.setPoster(movieObj.getString("unthum"));
                        movie.setDescription(movieObj.getString("descun"));
                        movie.setDetail(movieObj.getString("detum"));
                        movie.setAge(movieObj.getString("yago"));
                        // After the check above, movieList is the same list this task captured, so
                        // items go to the list the answer was meant for.
                        movieList.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute: " + movieList);
                // displayData runs even after a parse error, so a page whose body failed still
                // counts as loaded and page is not stepped back.
                displayData();

            } else {
                Log.w("ContentValues", "onPostExecute: gagal");
                setProgressVisible(false);
                // Only a scroll page is rolled back: page returns to the last shown number so the
                // next scroll asks for the same page again. A failed page 0 leaves loadingLayout
                // showing, since only displayData hides it.
                if (loadingMore) {
                    loadingMore = false;
                    page--;
                }
            }
        }
    }

    // the first page sets a new adapter, later pages refresh the items
    private void displayData() {
        // An empty list changes nothing, leaving the loading views as they are.
        if(!movieList.isEmpty()){
            MovieAdapter adapter = new MovieAdapter(getContext(), movieList, "home", showAdult);
            // For page 0 the new adapter replaces any old one and plays the fall-down animation;
            // the empty message follows the adapter's count rather than the list size.
            if (page == 0) {
                recyclerView.setAdapter(adapter);
                if (adapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                loadingLayout.setVisibility(View.GONE);

                setProgressVisible(false);
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(controller);
                recyclerView.scheduleLayoutAnimation();
            } else {
                // Later pages reuse the adapter already set and point it at the same grown list;
                // the adapter built above goes unused here. Clearing loadingMore lets the next
                // scroll fetch again.
                this.loadingMore = false;
                Log.w("ContentValues", "displayData: " + movieList.size());
                adapter = (MovieAdapter) recyclerView.getAdapter();
                adapter.setItems(movieList);
                adapter.notifyDataSetChanged();
                setProgressVisible(false);
            }

        }
    }

}
