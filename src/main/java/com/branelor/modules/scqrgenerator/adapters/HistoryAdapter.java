/*
 * Reads saved QR codes from a history database into HistoryItem objects and shows each one as a
 * row with its image, a localized type label and readable content. loadHistory has to run before
 * getItemCount is called, because the item list stays null until then. The Context used for
 * images, labels and the placeholder comes from the row view created in onCreateViewHolder. Taps
 * on a row, its delete button and its share button all go to one ItemActionListener with an action
 * code. The caller uses removeItem to drop a row after a delete.
 */
package com.branelor.modules.scqrgenerator.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.model.HistoryItem;
import com.branelor.modules.scqrgenerator.model.QrFields;
import com.branelor.modules.scqrgenerator.model.ReversedStringPair;
import com.branelor.modules.scqrgenerator.model.StringPair;
import com.branelor.modules.scqrgenerator.utils.QrTextFormatter;
import com.branelor.modules.scqrgenerator.utils.db.HistoryDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    /**
     * Rows in database order, built by loadHistory. It is null until that runs, and the listener
     * receives this same list object.
     */
    private List<HistoryItem> items;
    private ItemActionListener listener;
    /**
     * Directory of the saved QR images. Each row's image path is this directory, a slash and the
     * stored image name.
     */
    private String basePath;
    /**
     * Id of the row whose control was tapped last. It is set just before each listener call.
     */
    private long selectedId;
    /**
     * Taken from the inflated row view, so getTypeLabel and getLoadingDrawable only work once at
     * least one row has been created.
     */
    private Context context;

    /**
     * Holds the views of one history row. itemView keeps the whole row so that a tap anywhere on
     * it can open the item.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView typeView;
        private TextView contentView;
        private ImageView qrImage;
        private ImageButton deleteButton;
        private ImageButton shareButton;
        private View itemView;

        HistoryViewHolder(View v) {
            super(v);
            typeView = v.findViewById(R.id.scqrgenerator_history_type);
            contentView = v.findViewById(R.id.scqrgenerator_history_content);
            qrImage = v.findViewById(R.id.scqrgenerator_history_qr_code_photo);
            deleteButton = v.findViewById(R.id.scqrgenerator_history_delete_button);
            shareButton = v.findViewById(R.id.scqrgenerator_history_share_button);
            itemView = v;
        }
    }


    public HistoryAdapter(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scqrgenerator_history_item_list, parent, false);
        context = v.getContext();
        return new HistoryViewHolder(v);
    }

    /**
     * Replaces the list with HistoryItems built from the rows of queryAll. Rows of the SMS,
     * contact and location types named by the caller are parsed and reformatted through
     * QrTextFormatter, and a row whose parse returns null is skipped. This method sends no change
     * notification itself.
     */
    public void loadHistory(Context context, HistoryDatabaseHelper dbHelper,
                            String typeSms, String typeContact, String typeGeopoint) {
        items = new ArrayList<>();
        Cursor cursor = dbHelper.queryAll();
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name on every row, so these names must match the
                    // history table's columns.
                    int columnTypeIndex = cursor.getColumnIndex("Type");
                    int columnContentIndex = cursor.getColumnIndex("Content");
                    int columnImageNameIndex = cursor.getColumnIndex("Img_Name");
                    int columnId = cursor.getColumnIndex("_id");
                    HistoryItem item;
                    String imageName = cursor.getString(columnImageNameIndex);
                    // For example, basePath /files/qr and image a.png give /files/qr/a.png.
                    String fullImagePath = basePath + "/" + imageName;
                    if (cursor.getString(columnTypeIndex).equals(typeSms)) {
                        ReversedStringPair values = QrTextFormatter.parseSms(cursor.getString(columnContentIndex));
                        if (values == null) {
                            // In a do-while, continue jumps to the moveToNext condition, so an
                            // unparsable row is dropped and the loop still goes on.
                            continue;
                        }
                        item = new HistoryItem();
                        item.setId(cursor.getLong(columnId));
                        item.setType(cursor.getString(columnTypeIndex));
                        item.setContent(QrTextFormatter.formatSms(context, values));
                        item.setImageName(imageName);
                        item.setImagePath(fullImagePath);
                        items.add(item);
                    } else if (cursor.getString(columnTypeIndex).equals(typeContact)) {
                        QrFields qr = QrTextFormatter.parseContact(cursor.getString(columnContentIndex));
                        if (qr == null) {
                            continue;
                        }
                        item = new HistoryItem();
                        item.setId(cursor.getLong(columnId));
                        item.setType(cursor.getString(columnTypeIndex));
                        item.setContent(QrTextFormatter.formatContact(context, qr));
                        item.setImageName(imageName);
                        item.setImagePath(fullImagePath);
                        items.add(item);
                    } else if (cursor.getString(columnTypeIndex).equals(typeGeopoint)) {
                        StringPair values = QrTextFormatter.parseLocation(cursor.getString(columnContentIndex));
                        if (values == null) {
                            continue;
                        }
                        item = new HistoryItem();
                        item.setId(cursor.getLong(columnId));
                        item.setType(cursor.getString(columnTypeIndex));
                        item.setContent(QrTextFormatter.formatLocation(context, values));
                        item.setImageName(imageName);
                        item.setImagePath(fullImagePath);
                        items.add(item);
                    } else {
                        item = new HistoryItem();
                        item.setId(cursor.getLong(columnId));
                        item.setType(cursor.getString(columnTypeIndex));
                        item.setContent(cursor.getString(columnContentIndex));
                        item.setImageName(imageName);
                        item.setImagePath(fullImagePath);
                        items.add(item);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, int position) {
        //Load image of item
        final int currentPosition = holder.getAdapterPosition();
        String uri = items.get(currentPosition).getImagePath();
        // Glide loads the image file in the background. The spinner drawable shows while it loads,
        // and the module logo shows if the load fails.
        Glide.with(context).load(uri)
                .apply(new RequestOptions()
                        .placeholder(getLoadingDrawable())
                        .error(R.drawable.scqrgenerator_qr_generator_logo))
                .into(holder.qrImage);

        String type = getTypeLabel(items.get(holder.getAdapterPosition()).getType());
        holder.typeView.setText(type);
        holder.contentView.setText(items.get(holder.getAdapterPosition()).getContent());
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // selectedId is stored before the callback, so the field and the id argument
                    // agree.
                    selectedId = items.get(currentPosition).getId();
                    // The listener gets the live items list and the bound position. After a
                    // delete, removeItem is how the row leaves the view.
                    listener.onItemAction(v, currentPosition, items, selectedId, "ID_HISTORY_DELETE");
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    selectedId = items.get(currentPosition).getId();
                    listener.onItemAction(v, currentPosition, items, selectedId, "ID_HISTORY_SHARE");
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    selectedId = items.get(currentPosition).getId();
                    listener.onItemAction(v, currentPosition, items, selectedId, "ID_HISTORY_SEE");
                }
            }
        });
    }


    /**
     * With no listener set, taps on rows and buttons do nothing.
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Maps a stored type string to its localized label. Any type outside these exact,
     * case-sensitive strings shows the literal Error.
     */
    private String getTypeLabel(String type) {
        switch (type) {
            case "Phone":
                return context.getResources().getString(R.string.scqrgenerator_phone);
            case "Text":
                return context.getResources().getString(R.string.scqrgenerator_text);
            case "Email":
                return context.getResources().getString(R.string.scqrgenerator_email);
            case "SMS":
                return context.getResources().getString(R.string.scqrgenerator_sms);
            case "Profile":
                return context.getResources().getString(R.string.scqrgenerator_profile);
            case "URL":
                return context.getResources().getString(R.string.scqrgenerator_url_link);
            case "Geo":
                return context.getResources().getString(R.string.scqrgenerator_location);
        }
        return "Error";
    }

    /**
     * Takes the indeterminate drawable of the Holo large progress bar style to use as Glide's
     * placeholder. The TypedArray is recycled in finally after the drawable has been read.
     */
    private Drawable getLoadingDrawable() {
        int[] attrs = {android.R.attr.indeterminateDrawable};
        TypedArray a = context.obtainStyledAttributes(android.R.style.Widget_Holo_Light_ProgressBar_Large, attrs);
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sends a removal plus a change for the positions from here on, so the rows below rebind and
     * their click handlers capture their new positions. For example, removing position 2 of 5
     * leaves 4 items and rebinds rows 2 and later.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }

    /**
     * One callback for every row action. actionCode is ID_HISTORY_DELETE, ID_HISTORY_SHARE or
     * ID_HISTORY_SEE, and position is the row's bound position.
     */
    public interface ItemActionListener {
        void onItemAction(View v, int position, List<HistoryItem> items, long id, String actionCode);
    }


}
