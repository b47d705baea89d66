/*
 * Shows notices two per page in a ViewFlipper. setData passes a non-blank list to setContent,
 * which inflates one page for each pair, fills a top and a bottom row, and wires each row's click
 * to the listener with that notice's title and link. The flipper comes from the inflated layout
 * and is looked up in onFinishInflate, so setData depends on that lookup having happened. Flipping
 * runs only when there is more than one page.
 */
package com.daldaria.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.daldaria.R;
import com.daldaria.model.bean.PublicNoticeDto;
import com.daldaria.util.CollectionUtil;

import java.util.List;

public class VerticalLoopBannerView extends LinearLayout {
    private OnLayoutClickListener listener;

    public void setListener(OnLayoutClickListener listener) {
        this.listener = listener;
    }

    public interface OnLayoutClickListener {
        void onTopClick(String title, String url);

        void onBottomClick(String title, String url);
    }

    private ViewFlipper flipper;

    public VerticalLoopBannerView(Context context) {
        this(context, null);
    }

    public VerticalLoopBannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalLoopBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated into this view itself, with dp_5 padding above and below it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_vertical_loop_banner, this, true);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = getResources().getDimensionPixelOffset(R.dimen.dp_5);
        setPadding(0, padding, 0, padding);
    }

    public void setData(List<PublicNoticeDto> noticeList) {
        // A list that CollectionUtil.isBlank rejects leaves the pages already shown in place.
        if (!CollectionUtil.isBlank(noticeList)) {
            setContent(noticeList);
        }
    }

    private void setContent(List<PublicNoticeDto> noticeList) {
        // Old pages are removed first, so repeated calls replace the content instead of appending
        // to it.
        flipper.removeAllViews();
        int size = noticeList.size();
        // Steps by two: 5 notices give pages at 0, 2 and 4, which makes three pages, the last one
        // with no bottom notice.
        for (int i = 0; i < size; i += 2) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.head_line_item, null);
            LinearLayout topLayout = contentView.findViewById(R.id.top_layout);
            TextView topTypeTv = contentView.findViewById(R.id.top_type_tv);
            TextView topContentTv = contentView.findViewById(R.id.top_content_tv);
            LinearLayout bottomLayout = contentView.findViewById(R.id.bottom_layout);
            TextView bottomTypeTv = contentView.findViewById(R.id.bottom_type_tv);
            TextView bottomContentTv = contentView.findViewById(R.id.bottom_content_tv);

            topTypeTv.setBackgroundResource(R.drawable.red_corner);
            final PublicNoticeDto topNotice = noticeList.get(i);
            topTypeTv.setText(topNotice.typeName);
            topContentTv.setText(topNotice.remark);
            // The click uses this iteration's final notice, so each row reports its own notice;
            // the listener must be set before any click.
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTopClick(topNotice.title, topNotice.linkUrl);
                }
            });

            // With an odd count the last page has no partner, and its bottom row is hidden.
            if (i + 1 < size) {
                bottomTypeTv.setBackgroundResource(R.drawable.red_corner);
                final PublicNoticeDto bottomNotice = noticeList.get(i + 1);
                bottomTypeTv.setText(bottomNotice.typeName);
                bottomContentTv.setText(bottomNotice.remark);
                bottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBottomClick(bottomNotice.title, bottomNotice.linkUrl);
                    }
                });
            } else {
                bottomLayout.setVisibility(View.GONE);
            }

            flipper.addView(contentView);
        }

        // Two notices or fewer fit on a single page, so flipping is stopped; more pages flip again.
        if (size <= 2) {
            flipper.setAutoStart(false);
            flipper.stopFlipping();
        } else {
            flipper.setAutoStart(true);
            flipper.startFlipping();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        flipper = findViewById(R.id.flipper);
    }
}
