/*
 * Builds a Movie from the intent extras, fills the detail views with it, then fetches the detail
 * answer in a background task. The answer's "kalbe" object fills the source, subtitle and related
 * lists that the buttons hand on: Play packs them into extras for movugras, and More publishes the
 * related list through the static relatedMovies for movuarea. The favourite button toggles the
 * movie's row in DatabaseHelper and relabels itself from the stored state. Until the answer
 * arrives the lists are empty and prior is 0, so a tap before then passes empty lists.
 */
package com.stream.hdmovies.onlinefree;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.db.DatabaseHelper;
import app.model.Movie;
import app.movies.RelatedMoviesFragment;

import com.attribute.contris.AppUtils;
import com.attribute.contris.StringDecoder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Movie detail. It shows the fields MovieAdapter sends, loads the movie's play sources and its
 * related movies, plays the movie and marks it as a favourite.
 */
public class movubra extends AppCompatActivity {

    /**
     * The related movies of the detail screen whose More was tapped last; movuarea shows them for
     * which "09090909".
     */
    public static ArrayList<Movie> relatedMovies;

    /**
     * Built only from the intent extras; addFavourite stores exactly these fields.
     */
    Movie movie;
    DatabaseHelper database;
    Button favouriteButton;
    /**
     * Parallel lists: entry i of servers, links and types describes one play source, so two
     * sources make each list two long.
     */
    ArrayList<String> servers = new ArrayList<>();
    ArrayList<String> links = new ArrayList<>();
    ArrayList<String> types = new ArrayList<>();
    /**
     * Subtitle names and addresses pair up by index in the same way.
     */
    ArrayList<String> subtitleNames = new ArrayList<>();
    ArrayList<String> subtitleUrls = new ArrayList<>();
    /**
     * Read from the answer's "prior"; stays 0 until then.
     */
    int prior;
    /** This screen's related movies, empty until the detail answer arrives. */
    ArrayList<Movie> related = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mouvubra);

        Intent intent = getIntent();
        movie = new Movie();
        movie.setId(intent.getStringExtra("unid"));
        movie.setTitle(intent.getStringExtra("unmee"));
        movie.setPoster(intent.getStringExtra("unthum"));
        movie.setDetail(intent.getStringExtra("detum"));
        movie.setDescription(intent.getStringExtra("descun"));
        movie.setRating(intent.getStringExtra("ratun"));
        movie.setContent(intent.getStringExtra("contun"));
        movie.setAge(intent.getStringExtra("yago"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arr_left);
            setTitle(movie.getTitle());
        }

        ((TextView) findViewById(R.id.text)).setText(movie.getTitle());
        ((TextView) findViewById(R.id.detail_rating)).setText(movie.getRating());
        ((TextView) findViewById(R.id.detail_description)).setText(movie.getDescription());
        ((TextView) findViewById(R.id.detail_detail)).setText(movie.getDetail());
        ((TextView) findViewById(R.id.detail_content)).setText(movie.getContent());
        ((TextView) findViewById(R.id.detail_age)).setText(movie.getAge());
        Glide.with(this).load(movie.getPoster())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_person).error(R.drawable.ic_person))
                .into((ImageView) findViewById(R.id.image));

        // Closed in onDestroy.
        database = new DatabaseHelper(getBaseContext());
        favouriteButton = findViewById(R.id.bt_favourite);
        // The label is set from the stored state before any tap, so a movie saved earlier opens as
        // a favourite.
        showFavourite();
        favouriteButton.setOnClickListener(v -> {
            // The database is asked on every tap instead of a cached flag, so a change made on the
            // favourites screen is respected.
            if (database.isFavourite(movie.getId())) {
                database.removeFavourite(movie.getId());
            } else {
                database.addFavourite(movie);
            }
            showFavourite();
        });

        findViewById(R.id.bt_play).setOnClickListener(v -> {
            Intent play = new Intent(movubra.this, movugras.class);
            play.putExtra("unid", movie.getId());
            play.putExtra("title", movie.getTitle());
            // The lists go out as they stand at the tap; after a failed or unfinished load they
            // are empty.
            play.putStringArrayListExtra("src", servers);
            play.putStringArrayListExtra("link", links);
            play.putStringArrayListExtra("type", types);
            play.putStringArrayListExtra("subs", subtitleNames);
            play.putStringArrayListExtra("subs_url", subtitleUrls);
            play.putExtra("prior", prior);
            startActivity(play);
        });

        findViewById(R.id.bt_more).setOnClickListener(v -> {
            // Assigns this screen's list itself, so the static holds the list of whichever detail
            // screen tapped More last.
            relatedMovies = related;
            Intent more = new Intent(movubra.this, movuarea.class);
            more.putExtra("which", "09090909");
            more.putExtra("title", movie.getTitle());
            startActivity(more);
        });

        // The address joins string resources, each passed through StringDecoder.decode with the
        // same key, with the movie id, the time in seconds from JavacTokenProvider, the emulator
        // flag "1" or "0", and a trailing 2.
        new DetailLoadTask().execute(StringDecoder.decode(getString(R.string.surf), "sususapi") + StringDecoder.decode(getString(R.string.getdet), "sususapi") + movie.getId() + StringDecoder.decode(getString(R.string.javac), "sususapi") + JavacTokenProvider.getToken() + StringDecoder.decode(getString(R.string.emu), "sususapi") + EmulatorTokenProvider.getToken() + StringDecoder.decode(getString(R.string.paknam), "sususapi") + StringDecoder.decode(getString(R.string.getPackageName), "sususapi") + StringDecoder.decode(getString(R.string.cd), "sususapi") + 2);
    }

    private void showFavourite() {
        favouriteButton.setText(database.isFavourite(movie.getId()) ? R.string.unfavourite : R.string.favourite);
    }

    /**
     * OK starts this screen again with the same intent, in place of this one.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prob));
        builder.setMessage(getString(R.string.probdet));
        builder.setCancelable(false);
        // Starting the same intent and finishing this one reruns onCreate, and with it the
        // request.
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            startActivity(getIntent());
            finish();
        });
        builder.create().show();
    }

    @SuppressLint("StaticFieldLeak")
    private class DetailLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Null on a network or server failure, which onPostExecute turns into the dialog.
                return AppUtils.fetchUrl(params[0]);
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A missing or empty answer shows the dialog and leaves the related section unset.
            if (response == null || response.length() == 0) {
                showErrorDialog();
                return;
            }
            try {
                // Every value read below lives under the "kalbe" object.
                JSONObject datasJson = new JSONObject(response).getJSONObject("kalbe");
                JSONArray sources = datasJson.getJSONArray("sources");
                for (int i = 0; i < sources.length(); i++) {
                    JSONObject source = sources.getJSONObject(i);
                    servers.add(source.getString("server"));
                    links.add(source.getString("link"));
                    types.add(source.getString("type"));
                }
                JSONArray subs = datasJson.getJSONArray("subs");
                for (int i = 0; i < subs.length(); i++) {
                    subtitleNames.add(subs.getJSONObject(i).getString("name"));
                    subtitleUrls.add(subs.getJSONObject(i).getString("url"));
                }
                // getInt throws when "prior" is missing, which also skips the related list.
                prior = datasJson.getInt("prior");

                // Each related entry uses the same keys as the intent extras this screen reads.
                JSONArray jsonArray = datasJson.getJSONArray("related");
                for (int i = 0; i < jsonArray.length(); i++) {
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
                    related.add(obj);
                }
            } catch (JSONException e) {
                // A missing key stops the parsing here: lists keep the entries read before it, no
                // dialog is shown, and the related fragment below still gets whatever related
                // holds.
                e.printStackTrace();
            }
            // The answer can arrive after the user has left; commitAllowingStateLoss lets the
            // commit go through even after the state was saved.
            if (!isFinishing()) {
                // movugreat.showAdult stays false unless the start screen read "adult" as true.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.related, RelatedMoviesFragment.newInstance(related, movugreat.showAdult))
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Releases the helper opened in onCreate.
        database.close();
        super.onDestroy();
    }
}
