/*
 * Shows one category's movies in a paged grid, fetching each page from a server whose address is
 * assembled from decoded string resources, the category id, the page number, two token providers
 * and a column count. onCreate builds the grid and starts page 0, and a scroll listener starts the
 * next page once the end of the list comes into view. CategoryLoadTask fetches on a background
 * thread, then on the main thread parses the "kalbe" array into Movie objects appended to the
 * shared items list, and updateList hands that list to the adapter. A search submitted from the
 * toolbar opens movutra with the query.
 */
package com.stream.hdmovies.onlinefree;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MovieAdapter;
import app.ui.adapter.MovieClickListener;
import app.core.db.DatabaseHelper;
import app.model.Movie;

import com.attribute.contris.AppUtils;
import com.attribute.contris.GridSpacingDecoration;
import com.attribute.contris.Md5Hasher;
import com.attribute.contris.StringDecoder;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class movulra extends AppCompatActivity {

    public RecyclerView recyclerView;
    /**
     * Accumulates the movies of every page; the adapter is built over this same list, so appending
     * and notifying is enough to show a new page.
     */
    ArrayList<Movie> items;
    MovieAdapter adapter;
    ProgressDialog progressDialog;
    LinearLayoutManager layoutManager;
    /**
     * Zero-based page number sent as the p parameter; it is incremented before each further
     * request and never decremented, so a page whose fetch fails is not requested again by this
     * code.
     */
    int pageIndex = 0;
    String categoryId, title;
    /**
     * True from the moment a next-page request starts until its result reaches onPostExecute; the
     * scroll listener checks it so scrolling starts at most one page request at a time.
     */
    boolean loadingMore = false;
    DatabaseHelper database;
    private LinearLayout emptyView, bannerView, bannerView2;
    /**
     * Sent as the last parameter of every request URL; the grid's own column count is computed
     * separately in onCreate.
     */
    int columnCount = 2;

    /**
     * Called after every non-empty response, even when parsing threw or added nothing.
     */
    private void updateList() {
        // later pages grow the list the adapter already shows, so the grid keeps its place
        if (adapter == null) {
            adapter = new MovieAdapter(this, items, "home", movugreat.adsEnabled);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Decided from the adapter's count over the whole accumulated list, not from the latest
        // page alone.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The listener passed here overrides no methods.
        adapter.onServerSelected(new MovieClickListener() {
        });
    }

    /**
     * Dismisses only when the dialog is up, so both onPostExecute and onDestroy can call it
     * without checking first.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Skips showing while the activity is finishing or while a dialog is already up, so
     * overlapping requests share one dialog.
     */
    private void showProgress() {
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // close the app when the package name's hash does not match
        if (Md5Hasher.hash(getApplicationContext().getPackageName(), "MD5").substring(22, 23).compareTo("1") != 0) {
            finishAffinity();
        }

        setContentView(R.layout.mouvutwntyon);

        Intent i = getIntent();
        // Both extras come from the launching intent; Id is concatenated into every request URL,
        // so a missing extra appears there as the text null.
        categoryId = i.getStringExtra("Id");
        title = i.getStringExtra("name");
        database = new DatabaseHelper(getBaseContext());
        // The values these calls return are not kept.
        database.getAdValue("BANNER");
        database.getAdValue("BANNERFB");
        database.getAdValue("ID");
        database.getAdValue("STATUS");
        getString(R.string.getPackageName);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.merah));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arr_left);
            setTitle(title);
        }
        // Created before the first request starts, since onPostExecute appends to it.
        items = new ArrayList<>();
        // Must exist before the first task runs, because onPreExecute calls showProgress on it.
        progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
        emptyView = findViewById(R.id.lyt_not_found);
        SpinKitView progressBar = findViewById(R.id.spin_kit);
        recyclerView = findViewById(R.id.vertical_courses_list);
        bannerView = findViewById(R.id.bannerss);
        bannerView2 = findViewById(R.id.bannerss2);

        getResources().getInteger(R.integer.number_col);
        recyclerView.setHasFixedSize(true);
        // The grid's columns come from AppUtils.calculateColumns with 120.0F; the number_col
        // integer read above is discarded.
        int columns = AppUtils.calculateColumns(getApplicationContext(), 120.0F);
        layoutManager = new GridLayoutManager(this, columns);
        recyclerView.setLayoutManager(layoutManager);
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this,
                R.dimen.offsets);
        recyclerView.addItemDecoration(itemDecoration);
        movudrop.loadBannerAds(this , bannerView, bannerView2);
        // First page, with pageIndex still 0; decoded resource pieces alternate with the values
        // categoryId, pageIndex, the two provider tokens, the decoded package name resource and
        // columnCount, in that order.
        new CategoryLoadTask().execute(StringDecoder.decode(getString(R.string.surf),"sususapi") + StringDecoder.decode(getString(R.string.getcate),"sususapi")+ categoryId + "&p=" + pageIndex + StringDecoder.decode(getString(R.string.javac),"sususapi") + JavacTokenProvider.getToken() + StringDecoder.decode(getString(R.string.emu),"sususapi") + EmulatorTokenProvider.getToken() + StringDecoder.decode(getString(R.string.paknam),"sususapi") + StringDecoder.decode(getString(R.string.getPackageName),"sususapi") + StringDecoder.decode(getString(R.string.cd),"sususapi") + columnCount);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Near-end test: with 6 children visible starting at position 14 of 20 items, 14 +
                // 6 = 20 >= 20, so the next page is requested.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                int visibleItemCount = layoutManager.getChildCount();
                layoutManager.findLastVisibleItemPosition();

                if (!loadingMore) {
                    if ((firstVisibleItem + visibleItemCount >= totalItemCount) && visibleItemCount >= 0) {
                        // Set before the task starts so further scroll events during the request
                        // start no other page; onPostExecute clears it.
                        loadingMore = true;
                        // Incremented before the URL is built so the request asks for the
                        // following page.
                        pageIndex++;
                        new CategoryLoadTask().execute(StringDecoder.decode(getString(R.string.surf),"sususapi") + StringDecoder.decode(getString(R.string.getcate),"sususapi")+ categoryId + "&p=" + pageIndex + StringDecoder.decode(getString(R.string.javac),"sususapi") + JavacTokenProvider.getToken() + StringDecoder.decode(getString(R.string.emu),"sususapi") + EmulatorTokenProvider.getToken() + StringDecoder.decode(getString(R.string.paknam),"sususapi") + StringDecoder.decode(getString(R.string.getPackageName),"sususapi") + StringDecoder.decode(getString(R.string.cd),"sususapi") + columnCount);
                    }
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class CategoryLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                return AppUtils.fetchUrl(params[0]);
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // Cleared on every outcome, including an empty response or a parse error, so scrolling
            // can request again.
            hideProgress();
            loadingMore = false;

            // An empty or failed fetch shows the empty view and skips updateList, leaving the grid
            // as it was.
            if (response == null || response.length() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            try {
                JSONObject mainJson = new JSONObject(response);
                // Each element must carry all eight keys read below, because getString throws
                // JSONException when one is missing.
                JSONArray jsonArray  = mainJson.getJSONArray("kalbe");

                for (int i=0 ; i < jsonArray.length() ; i++) {
                    JSONObject json = jsonArray.getJSONObject(i);

                    Movie obj = new Movie();
                    obj.setId(json.getString("unid"));
                    obj.setTitle(json.getString("unmee"));
                    obj.setRating(json.getString("ratun"));
                    obj.setContent(json.getString("contun"));
                    obj.setPoster(json.getString("unthum"));
                    obj.setDescription(json.getString("descun"));
                    obj.setDetail(json.getString("detum"));
                    obj.setAge(json.getString("yago"));

                    // Appended one by one, so a JSONException partway through keeps the movies
                    // already added from earlier elements of this page.
                    items.add(obj);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse error so the empty view matches the list.
            updateList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.manuutamo, menu);
        final MenuItem searchItem = menu.findItem(R.id.ibalpunsamo);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Losing focus collapses the search box and clears its text without submitting.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {

                    MenuItemCompat.collapseActionView(searchItem);
                    searchView.setQuery("", false);

                }
            }
        });

        // Implement listening search button on keyboard.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String newText) {

                // Passes the query under ibalpunsamo, the extra movutra reads.
                Intent i = new Intent(movulra.this, movutra.class);
                i.putExtra("ibalpunsamo", newText);
                startActivity(i);
                searchView.clearFocus();
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // a page still on its way finds the dialog already gone
        hideProgress();
        super.onDestroy();
    }
}
