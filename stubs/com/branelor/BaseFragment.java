// Stand-in for the host app's BaseFragment (the host app is not in this repository).
package com.branelor;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
