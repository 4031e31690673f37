/*
 * Shows the favourites table as a grid of MovieAdapter cells. onCreate sets up the grid once and
 * hides the layout's floating button and progress view; onResume builds a new adapter from
 * DatabaseHelper.getFavourites, so a movie removed on the detail screen is gone when the user
 * comes back. The not-found view shows when the list is empty.
 */
package com.stream.hdmovies.onlinefree;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.db.DatabaseHelper;
import app.ui.adapter.MovieAdapter;

import com.attribute.contris.AppUtils;
import com.attribute.contris.GridSpacingDecoration;

/**
 * The favourite movies, as the detail screen stored them; read again each time the screen shows.
 */
public class movufavfav extends AppCompatActivity {

    RecyclerView recyclerView;
    DatabaseHelper database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mouvutwntyon);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arr_left);
            setTitle(getString(R.string.menu_favourites));
        }
        findViewById(R.id.fab).setVisibility(View.GONE);
        findViewById(R.id.progrez).setVisibility(View.GONE);

        database = new DatabaseHelper(getBaseContext());
        recyclerView = findViewById(R.id.vertical_courses_list);
        recyclerView.setHasFixedSize(true);
        // Columns of 120 dp: a screen 1080 px wide at density 3 is 360 dp, which gives 3 columns,
        // and never fewer than 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, AppUtils.calculateColumns(getApplicationContext(), 120.0F)));
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, R.dimen.offsets));
    }

    @Override
    public void onResume() {
        super.onResume();
        // adsEnabled is the switch the start screen read; the "home" argument is passed as it
        // stands.
        MovieAdapter adapter = new MovieAdapter(this, database.getFavourites(), "home", movugreat.adsEnabled);
        recyclerView.setAdapter(adapter);
        // Shown for an empty favourites table, hidden as soon as one row exists.
        findViewById(R.id.lyt_not_found).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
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
