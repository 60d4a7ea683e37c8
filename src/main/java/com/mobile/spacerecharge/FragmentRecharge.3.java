package com.mobile.spacerecharge;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

// Sets up the utility menu grid, shows its matching layout, and opens the chosen utility screen.
public class FragmentRecharge extends Fragment {

    private static Context contfrggrech;
    private GridView gv;
    private LinearLayout linlayrecharge, linlayutility, linlaydth;
    private ListView lvlastut;
    private TextView txtlinedth;
    private TextView txtlineele;
    private TextView txtlinerecharge;
    private String[] menuItemsHome;
    private Integer[] mThumbIdsfinal;

    /**
     * Switches the screen to the utility tab and fills the grid with the utility menu. The
     * previous tab's underline and layout are hidden.
     */
    protected void methodUtility() {
        txtlinerecharge.setVisibility(View.INVISIBLE);
        txtlinedth.setVisibility(View.INVISIBLE);
        txtlineele.setVisibility(View.VISIBLE);
        linlayrecharge.setVisibility(View.GONE);
        linlaydth.setVisibility(View.GONE);
        linlayutility.setVisibility(View.VISIBLE);
        // The array is replaced by its comma-split form. Click positions below index this new
        // array, so it must stay the same array handed to the adapter.
        menuItemsHome = Apputils.arrayToString(menuItemsHome).split(",");
        final MenuArrayAdapter adapter = new MenuArrayAdapter(contfrggrech, menuItemsHome, mThumbIdsfinal, "");
        gv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The position comes from the grid, so it is only valid while the adapter still
                // holds this same menuItemsHome.
                String s = menuItemsHome[position];
                // Matching ignores case, so "FasTAg" also matches "FASTAG". A label matching none
                // of these branches makes the click do nothing.
                if (s.equalsIgnoreCase("Electricity")) {
                    // getActivity() returns null if the fragment is detached, and this line would
                    // then throw. The host activity is finished before the next screen starts, so
                    // Back does not return to it.
                    getActivity().finish();
                    Intent i = new Intent(contfrggrech, UtilityActivity.class);
                    startActivity(i);
                } else if (s.equalsIgnoreCase("GAS")) {
                    getActivity().finish();
                    Intent i = new Intent(contfrggrech, UtilityGASActivity.class);
                    startActivity(i);
                } else if (s.equalsIgnoreCase("Postpaid")) {
                    getActivity().finish();
                    Intent i = new Intent(contfrggrech, UtilityPostpaidActivity.class);
                    startActivity(i);
                } else if (s.equalsIgnoreCase("Water")) {
                    getActivity().finish();
                    Intent i = new Intent(contfrggrech, UtilityWaterActivity.class);
                    startActivity(i);
                } else if (s.equalsIgnoreCase("Insurance")) {
                    getActivity().finish();
                    Intent i = new Intent(contfrggrech, UtilityInsuranceActivity.class);
                    startActivity(i);
                } else if (s.equalsIgnoreCase("Broadband")) {
                    getActivity().finish();
                    Intent i = new Intent(contfrggrech, UtilityBroadbandActivity.class);
                    startActivity(i);
                } else if (s.equalsIgnoreCase("FasTAg")) {
                    getActivity().finish();
                    Intent i = new Intent(contfrggrech, UtilityFastagActivity.class);
                    startActivity(i);
                }
            }
        });
        methodLastlist(lvlastut, "BillPayment");
    }

}
