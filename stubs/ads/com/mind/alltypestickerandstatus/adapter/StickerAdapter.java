/*
 * Stand-in for the ad library's native-ad wrapper: it shows the wrapped adapter's items unchanged,
 * in their order, and inserts no ad.
 */
package com.mind.alltypestickerandstatus.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mind.alltypestickerandstatus.adlib.AdSettings;
import com.mind.alltypestickerandstatus.util.SBApp;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;

    private StickerAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);
    }

    public static class Builder {
        private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;

        private Builder(RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped) {
            this.wrapped = wrapped;
        }

        public static Builder newBuilder(Context context, String adId, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter,
                                         AdSettings adSettings, SBApp app) {
            return new Builder(adapter);
        }

        public void setOption(boolean option) {
        }

        public void setColumns(int columns) {
        }

        public StickerAdapter build() {
            return new StickerAdapter(wrapped);
        }
    }
}
