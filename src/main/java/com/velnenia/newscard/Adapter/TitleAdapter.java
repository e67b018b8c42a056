/*
 * Base for the title lists. Each subclass picks a row layout and the id of the TextView inside it.
 * The adapter binds each item's "title" into that view and sends taps to the subclass's
 * onItemClick with the item and its current position. The caller's list is kept by reference, so
 * later changes to it show once the adapter is notified.
 */
package com.velnenia.newscard.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * A list of JSON items shown by their "title", one row each; a tap hands the item on to
 * onItemClick.
 */
public abstract class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.ViewHolder> {

    private final LinkedList<JSONObject> items;
    private final int rowLayout;
    private final int titleId;

    TitleAdapter(LinkedList<JSONObject> items, int rowLayout, int titleId) {
        this.items = items;
        this.rowLayout = rowLayout;
        this.titleId = titleId;
    }

    abstract void onItemClick(Context context, JSONObject item, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false), titleId);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A missing title shows as an empty string.
        holder.title.setText(items.get(position).optString("title"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row is bound, so the
                // item still matches if rows have shifted since binding.
                int position = holder.getAdapterPosition();
                onItemClick(v.getContext(), items.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView, int titleId) {
            super(itemView);
            title = (TextView) itemView.findViewById(titleId);
        }
    }
}
