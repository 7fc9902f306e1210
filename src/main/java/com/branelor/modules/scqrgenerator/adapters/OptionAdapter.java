/*
 * Shows a list of option labels, each with an icon chosen by its position through FragmentFactory,
 * and opens OptionChoseActivity when a row is tapped. The tap bundles the row position with the
 * page, module and database ids given at construction and sends them under the args extra. The
 * chosen position therefore travels together with the ids that name the page's history database.
 */
package com.branelor.modules.scqrgenerator.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.ui.activities.OptionChoseActivity;
import com.branelor.modules.scqrgenerator.utils.FragmentFactory;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

    private LayoutInflater inflater;
    /**
     * Labels in display order. A row's position also picks its icon, so reordering the labels
     * without changing FragmentFactory's mapping would pair them with other icons.
     */
    private List<String> items;
    private Context context;
    private String pageId;
    private String databaseName;
    private String moduleId;

    public OptionAdapter(Context context, List<String> items, String pageId, String moduleId, String databaseName) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.pageId = pageId;
        this.moduleId = moduleId;
        this.databaseName = databaseName;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.scqrgenerator_item_list, parent, false);
        return new OptionViewHolder(v);
    }


    /**
     * The divider decoration is added only when the divider drawable resolves; otherwise the list
     * is drawn with no divider.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        DividerItemDecoration decoration =
                new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(recyclerView.getContext(),
                R.drawable.scqrgenerator_horizontal_divider);
        if (divider != null) {
            decoration.setDrawable(divider);
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Each row is its own click listener and reads its adapter position at tap time, not at bind
     * time.
     */
    public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private ImageView imageView;

        OptionViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.item_text);
            imageView = v.findViewById(R.id.item_image);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Bundle args = new Bundle();
            // While a row is being removed or is not yet laid out, its position is NO_POSITION,
            // and then the START_RECYCLER_POSITION key is left out of the bundle.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                args.putInt("START_RECYCLER_POSITION", position);
            }
            args.putString("PAGE_ID", pageId);
            args.putString("MODULE_ID", moduleId);
            args.putString("DATA_BASE_NAME", databaseName);
            // The tapped view's context starts the activity, and the args bundle is nested as a
            // single extra.
            Context context = v.getContext();
            Intent intent = new Intent(context, OptionChoseActivity.class);
            intent.putExtra("args", args);
            context.startActivity(intent);
        }

    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        String item = items.get(position);
        holder.textView.setText(item);
        // The icon resource is chosen from the row position, not from the label text.
        holder.imageView.setImageDrawable(context.getResources().getDrawable(FragmentFactory.getTypeSmallTextRes(position)));
    }


}
