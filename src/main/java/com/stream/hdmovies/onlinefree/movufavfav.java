package com.stream.hdmovies.onlinefree;

import androidx.appcompat.app.AppCompatActivity;

public class movufavfav extends AppCompatActivity {
}
