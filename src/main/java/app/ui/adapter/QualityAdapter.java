/*
 * Shows ServerOption names in rows from R.layout.mouvuthirtin, each with a radio button, and keeps
 * one selected position shared by all rows. A radio click stores that row's position and rebinds
 * the whole list. Binding then sets each radio from whether its position matches.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ServerOption;

import com.stream.hdmovies.onlinefree.R;

import java.util.List;

/**
 * Lists server options as radio rows, each with its name. Only the selected row's radio is checked.
 */
public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.QualityViewHolder> {

    private List<ServerOption> items;
    /**
     * Starts at 0, so the first row is checked before any click.
     */
    private int selected;

    public QualityAdapter(List<ServerOption> items, Context context) {
        this.items = items;

    }

    @Override
    public void onBindViewHolder(QualityViewHolder holder, int position) {
        ServerOption option = items.get(position);
        holder.name.setText(option.getName());
        holder.radio.setChecked(position == selected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public QualityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mouvuthirtin, parent, false);
        return new QualityViewHolder(v);
    }

    public class QualityViewHolder extends RecyclerView.ViewHolder {

        public RadioButton radio;
        public TextView name;

        public QualityViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tvName);
            radio = v.findViewById(R.id.rbQlt);
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // During a pending layout update getAdapterPosition returns
                    // RecyclerView.NO_POSITION, which matches no row, so every radio clears.
                    selected = getAdapterPosition();
                    // Rebinding every row, not just this one, is what unchecks the previously
                    // selected radio.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
