package com.stream.hdmovies.onlinefree;

import androidx.appcompat.app.AppCompatActivity;

import app.model.Movie;

import java.util.ArrayList;

public class movubra extends AppCompatActivity {

    public static ArrayList<Movie> relatedMovies;
}
