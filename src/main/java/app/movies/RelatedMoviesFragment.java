/*
 * Shows a sideways-scrolling grid of related movies that the caller hands to newInstance. The list
 * and the adult flag travel in the fragment's arguments and are read back in onCreateView, which
 * builds a MovieAdapter in "related" mode, sets its limit to 15 and animates the first layout.
 */
package app.movies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stream.hdmovies.onlinefree.R;

import app.model.Movie;
import app.ui.adapter.MovieAdapter;
import app.ui.adapter.MovieClickListener;

import java.util.ArrayList;

public class RelatedMoviesFragment extends Fragment {
    public RecyclerView recyclerView;
    ArrayList<Movie> relatedMovies;
    MovieAdapter adapter;
    public Boolean showAdult = false;

    public static RelatedMoviesFragment newInstance(ArrayList<Movie> movies, Boolean showAdult)
    {
        RelatedMoviesFragment relatedMoviesFragment = new RelatedMoviesFragment();
        // The movies and flag go into the arguments, which a re-created fragment gets back.
        Bundle args = new Bundle();
        args.putSerializable("movies", movies);
        args.putBoolean("showAdult", showAdult);
        relatedMoviesFragment.setArguments(args);
        return relatedMoviesFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = layoutInflater.inflate(R.layout.mouvutwntytri, viewGroup, false);
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // With HORIZONTAL orientation the span count of 3 is the number of rows, and the grid
        // scrolls sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.HORIZONTAL, false));
        // Unchecked cast: the arguments hold whatever list newInstance stored under this key.
        relatedMovies = (ArrayList<Movie>) getArguments().getSerializable("movies");
        showAdult = getArguments().getBoolean("showAdult");
        adapter = new MovieAdapter(getContext(), relatedMovies, "related", showAdult);
        adapter.setLimit(15);
        recyclerView.setAdapter(adapter);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        this.adapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();


        // The listener passed here overrides no method.
        adapter.onServerSelected(new MovieClickListener() {


        });
        return view;
    }
}
