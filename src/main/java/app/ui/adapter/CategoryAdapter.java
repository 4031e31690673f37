/*
 * Binds a list of Category entries to rows built from R.layout.mouvuon, showing each title as
 * text. Tapping a row starts movuarea with the category's which and title as extras. It then calls
 * movudrop.showInterstitialAds with the showAds flag the adapter was built with.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Category;

import com.stream.hdmovies.onlinefree.R;
import com.stream.hdmovies.onlinefree.movuarea;
import com.stream.hdmovies.onlinefree.movudrop;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private ArrayList<Category> items;
    private Context context;
    /**
     * Stored as given, null included, and passed on at each row click.
     */
    private Boolean showAds;

    public CategoryAdapter(Context context, ArrayList<Category> items, Boolean showAds) {
        this.items = items;
        this.context = context;
        this.showAds = showAds;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryAdapter.CategoryViewHolder viewHolder, int i) {
        // Final so the click listener captures the entry bound at this position; a later rebind
        // replaces the listener along with it.
        final Category category = items.get(i);
        viewHolder.label.setText(category.getTitle());
        viewHolder.root.setOnClickListener(v -> {
            Intent intent = new Intent(context, movuarea.class);
            // String.valueOf turns a null which into the text "null", so the extra is never
            // absent.
            intent.putExtra("which", String.valueOf(category.getWhich()));
            intent.putExtra("title", category.getTitle());
            // NEW_TASK lets startActivity run from a context that is not an Activity, such as the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            movudrop.showInterstitialAds(context,showAds);

        });
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.mouvuon, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    public void onServerSelected(MovieClickListener listener){}

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView label;
        private LinearLayout root;

        private CategoryViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.cat_text);
            root = view.findViewById(R.id.rootLayout);
        }

    }

}
