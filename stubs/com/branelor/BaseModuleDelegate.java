// Stand-in for the host app's BaseModuleDelegate (the host app is not in this repository): what
// the host asks a module for the fragment of a page.
package com.branelor;

import android.content.Context;

public abstract class BaseModuleDelegate {

    public abstract FragmentInfo getPageFragmentInfo(Context context, PageInfo page);
}
