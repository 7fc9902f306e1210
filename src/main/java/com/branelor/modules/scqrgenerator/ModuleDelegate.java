/*
 * Builds the fragment description for a module page: it names a per-page history database from the
 * publisher, app and page ids and passes it, with the page and module ids, as arguments to the
 * start page fragment.
 */
package com.branelor.modules.scqrgenerator;

import android.content.Context;
import android.os.Bundle;

import com.branelor.AppInfo;
import com.branelor.BaseModuleDelegate;
import com.branelor.FragmentInfo;
import com.branelor.PageInfo;
import com.branelor.modules.scqrgenerator.ui.fragments.StartPageFragment;

public class ModuleDelegate extends BaseModuleDelegate {
    @Override
    public FragmentInfo getPageFragmentInfo(Context context, PageInfo page) {
        AppInfo appInfo = AppInfo.getInstance();
        // one history database per app and page
        String dbName = appInfo.getPublisherId() + "_" + appInfo.getAppId() + "_" + page.getId() + "_QrItems.db";
        // OptionAdapter sends on the same three keys when it opens the option screen.
        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putString("PAGE_ID", page.getId());
        fragmentArguments.putString("MODULE_ID", page.getModuleId());
        fragmentArguments.putString("DATA_BASE_NAME", dbName);
        return new FragmentInfo(StartPageFragment.class.getName(), fragmentArguments);
    }
}
