/*
 * Fetches the category list in a background task and splits it by whether the "image" text is
 * empty: entries with an image go to a grid of ThumbAdapter cells, the rest to a vertical
 * CategoryAdapter list. onCreate sets both views' layout managers and spacing; the adapters are
 * set only when the answer arrives. A failed or empty answer shows no dialog here: both lists stay
 * empty and the not-found view appears.
 */
package com.stream.hdmovies.onlinefree;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Category;
import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.ThumbAdapter;

import com.attribute.contris.AppUtils;
import com.attribute.contris.GridSpacingDecoration;
import com.attribute.contris.StringDecoder;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The category list: categories with an image as thumbnails, the others as labels. A tap opens
 * the category's movies.
 */
public class movugrid extends AppCompatActivity {

    /**
     * thumbView shows categories with an image, labelView those without.
     */
    RecyclerView thumbView, labelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mouvugrid);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arr_left);
            setTitle(getString(R.string.menu_categories));
        }

        thumbView = findViewById(R.id.thumbs);
        // Columns of 120 dp, at least one: 360 dp across gives 3.
        thumbView.setLayoutManager(new GridLayoutManager(this, AppUtils.calculateColumns(getApplicationContext(), 120.0F)));
        thumbView.addItemDecoration(new GridSpacingDecoration(this, R.dimen.offsets));
        labelView = findViewById(R.id.labels);
        labelView.setLayoutManager(new LinearLayoutManager(this));
        // The same margin on the single-column list, so neighbouring labels are separated by twice
        // the offset.
        labelView.addItemDecoration(new GridSpacingDecoration(this, R.dimen.offsets));

        // Same address scheme as the start screen, with getcats as the endpoint.
        new CategoriesLoadTask().execute(StringDecoder.decode(getString(R.string.surf), "sususapi") + StringDecoder.decode(getString(R.string.getcats), "sususapi") + StringDecoder.decode(getString(R.string.javac), "sususapi") + JavacTokenProvider.getToken() + StringDecoder.decode(getString(R.string.emu), "sususapi") + EmulatorTokenProvider.getToken() + StringDecoder.decode(getString(R.string.paknam), "sususapi") + StringDecoder.decode(getString(R.string.getPackageName), "sususapi") + StringDecoder.decode(getString(R.string.cd), "sususapi") + 2);
    }

    @SuppressLint("StaticFieldLeak")
    private class CategoriesLoadTask extends AsyncTask<String, Void, String> {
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
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            ArrayList<Category> thumbs = new ArrayList<>();
            ArrayList<Category> labels = new ArrayList<>();
            // A null or empty answer skips parsing, so both lists stay empty.
            if (response != null && response.length() != 0) {
                try {
                    // Here "kalbe" is an array of categories, not an object.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("kalbe");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        Category category = new Category();
                        category.setWhich(json.getString("which"));
                        category.setTitle(json.getString("title"));
                        // An empty image string sends the category to the label list, any other
                        // value to the thumbnails.
                        category.setImage(json.getString("image"));
                        (category.getImage().isEmpty() ? labels : thumbs).add(category);
                    }
                } catch (JSONException e) {
                    // Categories read before a missing key are kept and still shown.
                    e.printStackTrace();
                }
            }
            // Adapters are set even when the lists are empty, so the views never keep stale
            // content.
            thumbView.setAdapter(new ThumbAdapter(movugrid.this, thumbs, movugreat.adsEnabled));
            labelView.setAdapter(new CategoryAdapter(movugrid.this, labels, movugreat.adsEnabled));
            // The not-found view shows only when both lists are empty.
            findViewById(R.id.lyt_not_found).setVisibility(thumbs.isEmpty() && labels.isEmpty() ? View.VISIBLE : View.GONE);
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
}
