/*
 * Keeps a history of generated QR codes in one SQLite table, Qr_Items. Each row holds a kind
 * string, an image name, a creation time and the stored content. insertItem adds rows, queryAll
 * lists them newest first, and deleteItem removes them. readItem loads one row and picks a
 * QrTextFormatter parser by comparing the stored kind with three kind strings the caller passes
 * in. SQLiteOpenHelper opens the database on first use; cursors from queryAll belong to the
 * caller.
 */
package com.branelor.modules.scqrgenerator.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branelor.modules.scqrgenerator.model.HistoryItem;
import com.branelor.modules.scqrgenerator.model.QrFields;
import com.branelor.modules.scqrgenerator.model.ReversedStringPair;
import com.branelor.modules.scqrgenerator.model.StringPair;
import com.branelor.modules.scqrgenerator.utils.QrTextFormatter;

public class HistoryDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which drops all stored history.
     */
    private static final int DB_VERSION = 1;

    /**
     * Used by readItem to resolve the localized labels when it formats content.
     */
    private Context context;

    public HistoryDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Create_Date stores the long createTime passed to insertItem. All four data columns are
        // NOT NULL, so a null argument makes insert return -1 and write no row, and insertItem
        // does not report this.
        sqLiteDatabase.execSQL("CREATE TABLE Qr_Items (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Type TEXT NOT NULL," +
                "Img_Name TEXT NOT NULL," +
                "Create_Date INTEGER NOT NULL," +
                "Content TEXT NOT NULL )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change discards every stored row instead of migrating it.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Qr_Items");
        onCreate(sqLiteDatabase);
    }

    public void deleteItem(long id) {
        final SQLiteDatabase database = getWritableDatabase();
        // The id is a long built into the where clause, so it needs no quoting; an id with no row
        // deletes nothing.
        database.delete("Qr_Items", "_id=" + id, null);
    }

    public void insertItem(String type, String imgName, String content, long createTime) {

        final ContentValues values = buildValues(type, imgName, content, createTime);

        final SQLiteDatabase database = getWritableDatabase();
        database.insert("Qr_Items", null, values);
    }

    private ContentValues buildValues(String type, String imgName, String content, long createTime) {

        final ContentValues values = new ContentValues();

        values.put("Type", type);
        values.put("Img_Name", imgName);
        values.put("Create_Date", createTime);
        values.put("Content", content);

        return values;
    }

    /**
     * Returns every row with the newest Create_Date first; the caller must close the returned
     * cursor.
     */
    public Cursor queryAll() {
        final SQLiteDatabase database = getReadableDatabase();
        return database.query(
                "Qr_Items",
                new String[]{
                        "_id",
                        "Type",
                        "Img_Name",
                        "Create_Date",
                        "Content"},
                null,
                null,
                null,
                null,
                "Create_Date DESC");
    }

    /**
     * _id is the primary key, so the cursor holds zero or one row.
     */
    private Cursor queryById(long itemId) {

        final SQLiteDatabase database = getReadableDatabase();

        final Cursor queryCursor = database.query(
                "Qr_Items",
                new String[]{
                        "_id",
                        "Type",
                        "Img_Name",
                        "Create_Date",
                        "Content"},
                "_id = " + itemId,
                null,
                null,
                null,
                null);


        if (queryCursor != null) {
            queryCursor.moveToFirst();
        }

        return queryCursor;
    }


    /**
     * Returns a HistoryItem with nothing set when no row has this id, or when the stored content
     * parses to null. The three kind arguments must equal the type strings used at insert time.
     * Any other kind has its content copied unchanged: a row typed smsType becomes formatSms text,
     * while a plain text row keeps its raw content.
     */
    public HistoryItem readItem(long itemId, String smsType, String contactType, String locationType) {

        final HistoryItem historyItem = new HistoryItem();

        final Cursor cursor = queryById(itemId);
        try {
            // Because the query is by primary key, this loop runs at most once.
            if (cursor.moveToFirst()) {
                do {
                    final int typeIndex = cursor.getColumnIndex("Type");
                    final int infoIndex = cursor.getColumnIndex("Content");
                    final int idIndex = cursor.getColumnIndex("_id");

                    if (cursor.getString(typeIndex).equals(smsType)) {
                        ReversedStringPair smsInfo = QrTextFormatter.parseSms(
                                cursor.getString(infoIndex));

                        // In a do-while, continue jumps to moveToNext, so a null parse leaves the
                        // item unset instead of failing.
                        if (smsInfo == null) continue;

                        historyItem.setId(cursor.getLong(idIndex));
                        historyItem.setType(cursor.getString(typeIndex));
                        historyItem.setContent(QrTextFormatter.formatSms(context, smsInfo));
                    } else if (cursor.getString(typeIndex).equals(contactType)) {
                        QrFields contactInfo = QrTextFormatter.parseContact(cursor.getString(infoIndex));

                        if (contactInfo == null) continue;

                        historyItem.setId(cursor.getLong(idIndex));
                        historyItem.setType(cursor.getString(typeIndex));
                        historyItem.setContent(QrTextFormatter.formatContact(context, contactInfo));
                    } else if (cursor.getString(typeIndex).equals(locationType)) {
                        StringPair locInfo = QrTextFormatter.parseLocation(
                                cursor.getString(infoIndex));

                        if (locInfo == null) continue;

                        historyItem.setId(cursor.getLong(idIndex));
                        historyItem.setType(cursor.getString(typeIndex));
                        historyItem.setContent(QrTextFormatter.formatLocation(context, locInfo));
                    } else {
                        historyItem.setId(cursor.getLong(idIndex));
                        historyItem.setType(cursor.getString(typeIndex));
                        historyItem.setContent(cursor.getString(infoIndex));
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // Runs even when parsing throws, so the cursor is closed on every path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return historyItem;
    }
}
