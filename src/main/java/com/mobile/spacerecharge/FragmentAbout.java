/*
 * Builds the about screen and sets one scrolling news line to the HTML saved under newsmsg. It
 * also records page number 9 in Apputils.pagepos, a shared static value that other screens can
 * read.
 */
package com.mobile.spacerecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentAbout extends Fragment {
    private View rootView;
    private Context contMainabt;
    private TextView textnews;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.about, container, false);
        Apputils.pagepos=9;
        // container must be non-null here, because its context is also used to read the
        // preferences below.
        contMainabt=container.getContext();
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        textnews = (TextView) rootView.findViewById(R.id.textnews);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contMainabt);

        // Marquee scrolling needs single-line text, horizontal scrolling and the selected state
        // together; a repeat limit of -1 repeats it without end.
        textnews.setVisibility(View.VISIBLE);
        textnews.setSelected(true);
        textnews.setSingleLine(true);
        textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textnews.setMarqueeRepeatLimit(-1);
        textnews.setHorizontallyScrolling(true);
        textnews.setFocusableInTouchMode(true);

        String msgg = prefs.getString("newsmsg", "");
        // An empty newsmsg leaves the line blank.
        textnews.setText(Html.fromHtml(msgg));

        return rootView;
    }

}
