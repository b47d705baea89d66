package com.daldaria.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with its rows' data; LoadMoreAdapterWrapper reads data to tell an empty
 * list from the end of a list.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<Object> data = new ArrayList<>();
}
