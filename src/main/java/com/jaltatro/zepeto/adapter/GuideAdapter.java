/*
 * Feeds a RecyclerView from one mixed list in which each element's runtime class picks the row:
 * AdMob UnifiedNativeAd objects, Audience Network NativeAd objects, and everything else handled as
 * a GuideEntry. getItemViewType and onBindViewHolder make the same instanceof checks in the same
 * order, so the view created for a type always matches the cast made when binding. Only entry rows
 * are clickable. They report the tapped adapter position to the AppClickListener, and that
 * position counts ad rows too.
 */
package com.jaltatro.zepeto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jaltatro.zepeto.R;
import com.jaltatro.zepeto.listener.AppClickListener;
import com.jaltatro.zepeto.model.GuideEntry;

import java.util.List;

/**
 * The main list: guide entries (title and image) mixed with AdMob and Audience Network native ads.
 */
public class GuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static final int ENTRY = 0, ADMOB_AD = 1, FAN_AD = 2;
    private final Context context;
    /**
     * The adapter keeps this reference and reads it on every call, so whoever changes the list
     * must call the notify methods. Any element that is not one of the two ad classes must be a
     * GuideEntry, or binding throws ClassCastException.
     */
    private final List<Object> items;
    private final AppClickListener listener;

    public GuideAdapter(Context context, List<Object> items, AppClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof UnifiedNativeAd) return ADMOB_AD;
        if (item instanceof NativeAd) return FAN_AD;
        return ENTRY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Ad rows start as empty containers. The AdMob view gets its ad in onBindViewHolder, and
        // the Audience Network frame gets a freshly rendered child there.
        if (viewType == ADMOB_AD) view = new UnifiedNativeAdView(context);
        else if (viewType == FAN_AD) view = new FrameLayout(context);
        else view = LayoutInflater.from(context).inflate(R.layout.item_guide, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view; all
        // lookups go through itemView.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof UnifiedNativeAd) {
            ((UnifiedNativeAdView) holder.itemView).setNativeAd((UnifiedNativeAd) item);
        } else if (item instanceof NativeAd) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // A recycled frame may still hold the ad view rendered for an earlier row, so it is
            // emptied before the new one is added.
            frame.removeAllViews();
            frame.addView(NativeAdView.render(context, (NativeAd) item));
        } else {
            GuideEntry entry = (GuideEntry) item;
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(entry.getTitle());
            Glide.with(context).load(entry.getImage()).into((ImageView) holder.itemView.findViewById(R.id.image));
            // The position is read when the tap happens, not captured at bind time, so it stays
            // right after items move. It counts ad rows, so with no ads in the list a tap on row 2
            // reports 2.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
