package com.daldaria.widgets.loadlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldaria.R;

/**
 * Layer that LoadLayout shows when a load failed. A tap anywhere on it asks the listener to
 * load again.
 */
public class RefreshLoadView extends LinearLayout {

    public interface OnRefreshListener {
        void onLayoutRefreshLoad();
    }

    private OnRefreshListener onRefreshListener;

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public RefreshLoadView(Context context) {
        super(context);
        // Transparent like NoDataView, so the screen beneath shows around the text.
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(context);
        textView.setText(R.string.refresh_load_failure);
        textView.setTextColor(getResources().getColor(R.color.refresh_load_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshListener != null) onRefreshListener.onLayoutRefreshLoad();
            }
        });
    }
}
