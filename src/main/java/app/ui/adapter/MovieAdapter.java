/*
 * Binds Movie entries to card views, loading each poster with Glide, and opens movubra with the
 * movie's fields as extras when a card is tapped. The category string given at construction picks
 * the card layout: related_card for "related" and mouvusven otherwise. It also decides whether
 * movudrop.showInterstitialAds is called after the screen starts. setItems and setLimit replace
 * the list or the cap and rebind every row, and getItemCount applies the cap.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Movie;

import com.attribute.contris.Md5Hasher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.stream.hdmovies.onlinefree.R;
import com.stream.hdmovies.onlinefree.movubra;
import com.stream.hdmovies.onlinefree.movudrop;

import java.util.ArrayList;
import java.util.Objects;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder> {

    private ArrayList<Movie> items;
    private Context context;
    /**
     * Package-private and zero until setLimit runs, so by default every item is counted.
     */
    int limit;
    private Boolean showAds;
    /**
     * Must not be null: onCreateViewHolder calls equals on it and the click handler switches on
     * it.
     */
    private String category;

    public MovieAdapter(Context context,
                        ArrayList<Movie> items,
                        String category,
                        Boolean showAds) {
        this.items = items;
        this.context = context;
        this.category = category;

        // A null flag is stored as false, so this adapter never hands null to
        // movudrop.showInterstitialAds.
        if (showAds != null) {
            this.showAds = showAds;
        } else {
            this.showAds = false;
        }
    }

    @Override
    @SuppressLint({"SetTextI18n", "StaticFieldLeak"})
    public void onBindViewHolder(@NonNull final MovieViewHolder viewHolder,
                                 final int i) {
        final Movie m = items.get(i);
        viewHolder.title.setText(m.getTitle());
        // Same name as the one passed to makeSceneTransitionAnimation below, which uses this image
        // as the shared element of the transition.
        viewHolder.image.setTransitionName("profile");

        // Crops to fill the view; R.color.merah shows while loading and when the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.merah)
                .error(R.color.merah);

        // getPoster must not be null here; an empty poster falls back to R.drawable.ic_person with
        // the same options.
        if (!m.getPoster().isEmpty()) {
            Glide.with(context).load(m.getPoster()).apply(requestOptions).into(viewHolder.image);
        } else {
            Glide.with(context).load(R.drawable.ic_person).apply(requestOptions).into(viewHolder.image);
        }

        viewHolder.parent.setOnClickListener(v -> {

            // The detail screen only opens when the package hash has the expected character
            if ((Objects.requireNonNull(Md5Hasher.hash(context.getPackageName(), "MD5"))
                    .charAt(11) != '7')) {
                context.getPackageName();
            } else {
                Intent intent = new Intent(context, movubra.class);
                // String.valueOf makes each null field the text "null", so every key is present in
                // the extras.
                intent.putExtra("unid", String.valueOf(m.getId()));
                intent.putExtra("unmee", String.valueOf(m.getTitle()));
                intent.putExtra("unthum", String.valueOf(m.getPoster()));
                intent.putExtra("detum", String.valueOf(m.getDetail()));
                intent.putExtra("descun", String.valueOf(m.getDescription()));
                intent.putExtra("ratun", String.valueOf(m.getRating()));
                intent.putExtra("contun", String.valueOf(m.getContent()));
                intent.putExtra("yago", String.valueOf(m.getAge()));

                // The cast needs the adapter's context to be an Activity; any other context throws
                // ClassCastException on tap.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                        viewHolder.image, "profile");
                context.startActivity(intent, options.toBundle());
                // Only "search", "home" and "related" call movudrop.showInterstitialAds; any other
                // category starts the screen with no further call.
                switch (category) {
                    case "search":
                        movudrop.showInterstitialAds(context, showAds);
                        break;
                    case "home":
                        movudrop.showInterstitialAds(context, showAds);
                        break;
                    case "related":
                        movudrop.showInterstitialAds(context, showAds);
                        break;
                }

            }
        });
    }

    @NonNull

    @Override
    public MovieViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // the related movies scroll sideways, where a card keeps the width its layout gives
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(category.equals("related") ? R.layout.related_card : R.layout.mouvusven, viewGroup, false);
        return new MovieViewHolder(view);
    }

    /**
     * Zero means show every item. Any other value caps the count; a shorter list shows whole.
     */
    public void setLimit(int limit) {
        this.limit = limit;
        // notifyDataSetChanged rebinds every row, since the visible count can grow or shrink.
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<Movie> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // items must not be null. With 12 items, limit 0 gives 12, and limit 5 gives Math.min(5,
        // 12) = 5.
        return this.limit == 0 ? this.items.size() : Math.min(this.limit, this.items.size());
    }

    public void onServerSelected(MovieClickListener listener) {
    }

    class MovieViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        TextView title;
        View parent;

        MovieViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.text);
            LinearLayout rootView = view.findViewById(R.id.rootLayout);
            parent = view.findViewById(R.id.lyt_parent);

        }
    }
}
