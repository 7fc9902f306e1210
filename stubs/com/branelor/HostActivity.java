// Stand-in for the host app's launcher (the host app is not in this repository): it sets the
// host's values, asks the module's ModuleDelegate for the page's fragment and shows it.
package com.branelor;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.branelor.modules.scqrgenerator.ModuleDelegate;

public class HostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfo.getInstance().setPublisherId("branelor");
        AppInfo.getInstance().setAppId("qrapp");
        AppConfig.getInstance().setStoragePath(getFilesDir().getAbsolutePath() + "/storage");

        if (savedInstanceState == null) {
            FragmentInfo info = new ModuleDelegate().getPageFragmentInfo(this, new PageInfo("qrpage", "scqrgenerator"));
            Fragment fragment = Fragment.instantiate(this, info.getClassName(), info.getArguments());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
