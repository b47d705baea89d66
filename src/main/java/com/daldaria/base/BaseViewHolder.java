package com.daldaria.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Holder of a BaseListAdapter row. A click on the row reaches onItemClick with the adapter
 * position.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, getAdapterPosition());
            }
        });
    }

    /**
     * Full bind of the row.
     */
    public abstract void onBindViewHolder(int position);

    /**
     * Bind with payloads (notifyItemChanged with a payload); by default a full bind.
     */
    protected void onBindViewHolder(int position, List<Object> payloads) {
        onBindViewHolder(position);
    }

    public abstract void onItemClick(View view, int position);
}
