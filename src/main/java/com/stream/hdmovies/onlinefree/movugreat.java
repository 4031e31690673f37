/*
 * Runs first: with a network it requests the settings, without one it shows the retry dialog. The
 * background task fetches the answer; onPostExecute parses the "kalbe" object, fills the static
 * configs list and the showAdult, adsEnabled and adapterOption switches that later screens read,
 * replaces the stored sections, stores each ad value, then starts movudrop and finishes itself. A
 * missing or mistyped key raises JSONException and shows the retry dialog instead of the home
 * screen.
 */
package com.stream.hdmovies.onlinefree;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.core.db.DatabaseHelper;
import app.model.ConfigModel;
import app.model.Movie;

import com.attribute.contris.AppUtils;
import com.attribute.contris.StringDecoder;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen. It loads the app's settings from the server, stores the home sections and the ad
 * values, and opens the home screen with the ad switches as extras.
 */
public class movugreat extends AppCompatActivity {

    /**
     * Null until a settings answer is parsed; each parse puts a new list with one element here.
     */
    public static ArrayList<ConfigModel> configs;
    /**
     * These switches are read directly by the other screens and stay false until a settings answer
     * sets them.
     */
    public static Boolean showAdult = false;
    public static Boolean adsEnabled = false;
    public static Boolean adapterOption = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an active, connected network no request is made and only the dialog shows.
        if (AppUtils.isNetworkAvailable(this)) {
            // Same address scheme as the other screens, with the getconf resource as the endpoint
            // and no movie id.
            new SettingsLoadTask().execute(StringDecoder.decode(getString(R.string.surf), "sususapi") + StringDecoder.decode(getString(R.string.getconf), "sususapi") + StringDecoder.decode(getString(R.string.javac), "sususapi") + JavacTokenProvider.getToken() + StringDecoder.decode(getString(R.string.emu), "sususapi") + EmulatorTokenProvider.getToken() + StringDecoder.decode(getString(R.string.paknam), "sususapi") + StringDecoder.decode(getString(R.string.getPackageName), "sususapi") + StringDecoder.decode(getString(R.string.cd), "sususapi") + 2);
        } else {
            showErrorDialog();
        }
    }

    /**
     * OK starts this screen again with the same intent.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prob));
        builder.setMessage(getString(R.string.probdet));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            // Starting the same intent and finishing this one reruns the network check and the
            // request.
            startActivity(getIntent());
            finish();
        });
        builder.create().show();
    }

    @SuppressLint("StaticFieldLeak")
    private class SettingsLoadTask extends AsyncTask<String, Void, String> {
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
            // A failed fetch returns null, so both network errors and an empty body end here.
            if (response == null || response.length() == 0) {
                showErrorDialog();
                return;
            }
            try {
                JSONObject datasJson = new JSONObject(response).getJSONObject("kalbe");
                // Only the first config entry is read; an empty array throws and leads to the
                // dialog.
                JSONObject config = datasJson.getJSONArray("config").getJSONObject(0);

                ConfigModel configModel = new ConfigModel();
                configModel.setAlertTitle(config.getString("alert_title"));
                configModel.setAlertMessage(config.getString("alert_message"));
                configModel.setRateUrl(config.getString("rate_url"));
                configModel.setGdprHtml(config.getString("gdpr"));
                configModel.setTermsHtml(config.getString("terms"));
                configModel.setIndexHtml(config.getString("index"));
                configs = new ArrayList<>();
                configs.add(configModel);
                // The switches are set before the menu and ads are parsed, so if a later key is
                // missing they keep the new values while the dialog shows.
                showAdult = config.getBoolean("adult");
                adsEnabled = config.getBoolean("ads");
                adapterOption = config.getBoolean("adapter");

                ArrayList<Movie> sections = new ArrayList<>();
                JSONArray menu = datasJson.getJSONArray("menu");
                for (int i = 0; i < menu.length(); i++) {
                    Movie section = new Movie();
                    // The section title goes in poster and its number in year, the layout
                    // DatabaseHelper uses for sections.
                    section.setPoster(menu.getJSONObject(i).getString("title"));
                    section.setYear(menu.getJSONObject(i).getInt("section"));
                    sections.add(section);
                }
                DatabaseHelper database = new DatabaseHelper(getBaseContext());
                // Replaces every stored section in one transaction.
                database.saveSections(sections);
                JSONArray ads = datasJson.getJSONArray("ads");
                for (int i = 0; i < ads.length(); i++) {
                    // Stored by name; a later entry with the same name overwrites an earlier one.
                    database.saveAdValue(ads.getJSONObject(i).getString("name"), ads.getJSONObject(i).getString("value"));
                }
                database.close();

                Intent intent = new Intent(movugreat.this, movudrop.class);
                // The five ad switches are read from the config again here; a missing one throws
                // and shows the dialog.
                intent.putExtra("statusads", config.getBoolean("statusads"));
                intent.putExtra("statusbanner", config.getBoolean("statusbanner"));
                intent.putExtra("intrhome", config.getBoolean("intrhome"));
                intent.putExtra("admo", config.getBoolean("admo"));
                intent.putExtra("fbad", config.getBoolean("fbad"));
                startActivity(intent);
                // Finishing removes the start screen, so Back from the home screen does not return
                // to it.
                finish();
            } catch (JSONException e) {
                Log.w("movugreat", "onPostExecute: " + e);
                showErrorDialog();
            }
        }
    }
}
