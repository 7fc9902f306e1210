/*
 * Shows the generator's start page. It reads the page id, module id and database name from the
 * arguments and lists seven localized content-kind labels in a RecyclerView through OptionAdapter,
 * which receives the same three values. The options menu adds a list action that opens
 * HistoryActivity, passing those values in a bundle under the "args" extra.
 */
package com.branelor.modules.scqrgenerator.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branelor.BaseFragment;
import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.adapters.OptionAdapter;
import com.branelor.modules.scqrgenerator.ui.activities.HistoryActivity;

import java.util.ArrayList;
import java.util.List;

public class StartPageFragment extends BaseFragment {

    //Page Data
    private String pageId;
    private String moduleId;
    private String databaseName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = this.getContext();
        // Sets the activity title only when a context is available.
        if (this.getContext() != null) getActivity().setTitle(getContext().getResources().getString(R.string.scqrgenerator_qr_code_generator));

        final View view = inflater.inflate(R.layout.scqrgenerator_start_page, container, false);

        //Read Data
        Bundle args = getArguments();
        if (args != null) {
            pageId = args.getString("PAGE_ID");
            moduleId = args.getString("MODULE_ID");
            databaseName = args.getString("DATA_BASE_NAME");
        }

        RecyclerView recyclerView = view.findViewById(R.id.rv_start_page);

        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // With nested scrolling off, the list scrolls as part of the enclosing NestedScrollView
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);

        // Labels are added in the order phone, text, email, SMS, profile, URL link and location;
        // without a context the adapter gets an empty list.
        List<String> stringList = new ArrayList<String>();
        if (context != null) {
            stringList.add(context.getResources().getString(R.string.scqrgenerator_phone));
            stringList.add(context.getResources().getString(R.string.scqrgenerator_text));
            stringList.add(context.getResources().getString(R.string.scqrgenerator_email));
            stringList.add(context.getResources().getString(R.string.scqrgenerator_sms));
            stringList.add(context.getResources().getString(R.string.scqrgenerator_profile));
            stringList.add(context.getResources().getString(R.string.scqrgenerator_url_link));
            stringList.add(context.getResources().getString(R.string.scqrgenerator_location));
        }

        // The adapter receives the ids and the database name so the options it shows can pass them
        // on.
        OptionAdapter optionAdapter = new OptionAdapter(this.getContext(), stringList, pageId, moduleId, databaseName);
        recyclerView.setAdapter(optionAdapter);

        //Scroll to top
        ImageView logoImageView = view.findViewById(R.id.iv_logo_start_page);
        NestedScrollView nestedScrollView = view.findViewById(R.id.scqrgenerator_start_page_scroll_list);
        // Scrolls the page so the logo's top edge is at the top of the view.
        nestedScrollView.scrollTo(0, logoImageView.getTop());

        return view;
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        //Init Menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.scqrgenerator_my_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_list) {
            // Uses the same keys that onCreateView reads, so the history screen works with the
            // same page, module and database.
            Bundle args = new Bundle();
            //Basic Data
            args.putString("PAGE_ID", pageId);
            args.putString("MODULE_ID", moduleId);
            args.putString("DATA_BASE_NAME", databaseName);

            Context context = this.getContext();
            Intent newintent = new Intent(context, HistoryActivity.class);
            // The ids travel as one nested bundle under the "args" extra, not as separate extras.
            newintent.putExtra("args", args);
            // Opens nothing when the fragment has no context, but still reports the item as
            // handled.
            if (context != null) context.startActivity(newintent);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
