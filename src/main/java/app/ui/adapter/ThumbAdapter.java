/*
 * Binds Category entries to image cards from R.layout.mouvusventin, showing the title and loading
 * the image with Glide. Tapping a card starts movuarea with which, title and image as extras. It
 * then calls movudrop.showInterstitialAds with the stored showAds flag.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Category;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.stream.hdmovies.onlinefree.R;
import com.stream.hdmovies.onlinefree.movuarea;
import com.stream.hdmovies.onlinefree.movudrop;

import java.util.ArrayList;

public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbViewHolder> {

    private ArrayList<Category> items;
    private Context context;
    /**
     * Stored as given, null included.
     */
    private Boolean showAds;

    public ThumbAdapter(Context context, ArrayList<Category> items, Boolean showAds) {
        this.items = items;
        this.context = context;
        this.showAds = showAds;
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbViewHolder viewHolder, int i) {
        final Category category = items.get(i);
        viewHolder.title.setText(category.getTitle());
        // R.drawable.ic_person serves as placeholder and error image for a non-empty image load.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_person)
                .error(R.drawable.ic_person);

        // getImage must not be null; an empty image loads R.drawable.ic_person directly, without
        // the crop options.
        if (!category.getImage().isEmpty()) {
            Glide.with(context).load(category.getImage()).apply(options).into(viewHolder.image);
        } else {
            Glide.with(context).load(R.drawable.ic_person).into(viewHolder.image);
        }

        viewHolder.root.setOnClickListener(v -> {
            Intent intent = new Intent(context, movuarea.class);
            // A null which arrives as the text "null". image is already known to be non-null,
            // since the isEmpty check above would have thrown otherwise.
            intent.putExtra("which", String.valueOf(category.getWhich()));
            intent.putExtra("title", category.getTitle());
            intent.putExtra("image", category.getImage());
            // No FLAG_ACTIVITY_NEW_TASK is set here, unlike CategoryAdapter, so the context should
            // be an Activity.
            context.startActivity(intent);

            movudrop.showInterstitialAds(context,showAds);
        });
    }

    @NonNull
    @Override
    public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.mouvusventin, viewGroup, false);
        return new ThumbViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    public void onServerSelected(MovieClickListener listener){}

    public class ThumbViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public View root;

        /**
         * Each id must exist in R.layout.mouvusventin; a missing R.id.rootLayout leaves root null,
         * and onBindViewHolder then throws on setOnClickListener.
         */
        private ThumbViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.text);
            root = view.findViewById(R.id.rootLayout);
        }

    }

}
