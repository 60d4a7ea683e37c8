package com.mobile.spacerecharge;

import androidx.fragment.app.Fragment;

public class FragmentUtilityMenus extends Fragment {
}
