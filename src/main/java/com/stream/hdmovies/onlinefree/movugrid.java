package com.stream.hdmovies.onlinefree;

import androidx.appcompat.app.AppCompatActivity;

public class movugrid extends AppCompatActivity {
}
