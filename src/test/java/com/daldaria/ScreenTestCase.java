package com.daldaria;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Finds and reads the views of a launched screen. */
abstract class ScreenTestCase extends AppTestCase {

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** Texts of the view's TextViews, joined by "|". */
    static String texts(View root) {
        StringBuilder s = new StringBuilder();
        for (TextView t : all(root, TextView.class)) {
            s.append(s.length() == 0 ? "" : "|").append(t.getText());
        }
        return s.toString();
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Scrolls the list to the row and returns it, laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Visible layers of the list's LoadLayout: 0 loading, 1 no data, 2 failure (retry), 3 content. */
    static String layers(View list) {
        ViewGroup load = (ViewGroup) list.getParent().getParent().getParent();
        String s = "";
        for (int i = 0; i < 4; i++) {
            s += load.getChildAt(i).getVisibility() == View.VISIBLE ? i : "";
        }
        return s;
    }
}
