/*
 * Lists three fixed quality choices, 360, 720 and 1080, each paired with the same string "link",
 * in a vertical RecyclerView driven by QualityAdapter.
 */
package com.stream.hdmovies.onlinefree;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.QualityAdapter;
import app.model.ServerOption;

import java.util.ArrayList;
import java.util.List;

public class movumov extends AppCompatActivity {

    /**
     * Built fresh on each onCreate; the order added here is the order the list shows.
     */
    private List<ServerOption> buildQualityList() {
        List<ServerOption> list = new ArrayList<>();
        list.add(new ServerOption("360", "link"));
        list.add(new ServerOption("720", "link"));
        list.add(new ServerOption("1080", "link"));
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mouvutu);

        RecyclerView recyclerView = findViewById(R.id.rv2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new QualityAdapter(buildQualityList(), this));
    }
}
