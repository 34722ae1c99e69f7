/*
 * Shows each SimilarApp's title in the platform's one-line list row and forwards taps to the
 * AppClickListener with the tapped position. The adapter has no other row types, so that position
 * indexes the apps list directly.
 */
package com.jaltatro.zepeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatro.zepeto.listener.AppClickListener;
import com.jaltatro.zepeto.model.SimilarApp;

import java.util.List;

/**
 * One cell per similar app, showing its title; a tap reports the cell's position.
 */
public class SimilarAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<SimilarApp> apps;
    private final AppClickListener listener;

    public SimilarAppsAdapter(Context context, List<SimilarApp> apps, AppClickListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of simple_list_item_1 is itself a TextView, which is why onBindViewHolder casts
        // itemView directly.
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(apps.get(position).getTitle());
        // The adapter position is read at tap time; the listener must index the same list, in the
        // same order, that was passed to this adapter.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
