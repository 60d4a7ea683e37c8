/*
 * Shows a grid of seven utility bill tiles and, on a tap, opens the matching bill activity in
 * place of the host activity. Two parallel arrays feed the grid: the icon at index i and the label
 * at index i make one tile. The tap handler reads the label at the tapped position and chooses the
 * activity by comparing that label, ignoring case, with fixed strings.
 */
package com.mobile.spacerecharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

/**
 * The "Utility" menu: the grid of the bill screens, as FragmentRecharge's utility tab builds it.
 */
public class FragmentUtilityMenus extends Fragment {
    private View rootView;
    private Context contfrgutil;

    /**
     * Icons pair with menuItemsHome by index, but only the label decides where a tap leads, so
     * reordering the icons alone changes the pictures and not the targets.
     */
    private Integer[] mThumbIdsfinal = {R.drawable.lightbulb, R.drawable.gastank, R.drawable.mainrecharge, R.drawable.water, R.drawable.broadband, R.drawable.fastag, R.drawable.iconinsurance};
    /**
     * Each label has a matching branch in onItemClick, so next is set for every tile; renaming a
     * label means changing its string there too.
     */
    private String[] menuItemsHome = {"Electricity", "GAS", "Postpaid", "Water", "Broadband", "FasTag", "Insurance"};

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.utilitymenus, container, false);
        Apputils.pagepos = 1;
        // The parent container's context is kept for the Intent built on tap.
        contfrgutil = container.getContext();

        GridView gv = (GridView) rootView.findViewById(R.id.gridView1);
        final MenuArrayAdapter adapter = new MenuArrayAdapter(contfrgutil, menuItemsHome, mThumbIdsfinal, "");
        gv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The adapter was built from menuItemsHome, so the grid position indexes it
                // directly; for example, position 2 gives "Postpaid".
                String s = menuItemsHome[position];
                Class<?> next = null;
                if (s.equalsIgnoreCase("Electricity")) {
                    next = UtilityActivity.class;
                } else if (s.equalsIgnoreCase("GAS")) {
                    next = UtilityGASActivity.class;
                } else if (s.equalsIgnoreCase("Postpaid")) {
                    next = UtilityPostpaidActivity.class;
                } else if (s.equalsIgnoreCase("Water")) {
                    next = UtilityWaterActivity.class;
                } else if (s.equalsIgnoreCase("Insurance")) {
                    next = UtilityInsuranceActivity.class;
                } else if (s.equalsIgnoreCase("Broadband")) {
                    next = UtilityBroadbandActivity.class;
                } else if (s.equalsIgnoreCase("FasTag")) {
                    next = UtilityFastagActivity.class;
                }
                // the home screen is finished first, as FragmentRecharge's utility tab does
                getActivity().finish();
                startActivity(new Intent(contfrgutil, next));
            }
        });

        return rootView;
    }
}
