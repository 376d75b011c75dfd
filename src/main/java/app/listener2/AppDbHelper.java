/*
 * Stores AppInfo records in one SQLite table and reads them back. Each public data method opens
 * the database, does its work and closes it again, and is synchronized on the helper, so calls
 * from several threads run one at a time. Icons are written as PNG bytes into a BLOB column and
 * decoded back into Bitmaps on load. saveAll only appends rows, while saveOrUpdate first looks up
 * the package name and updates the rows it finds. reset and onUpgrade both drop the table and
 * rebuild it through onCreate, discarding every stored row.
 */
package app.listener2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppDbHelper extends SQLiteOpenHelper
{
    private static final String NAME = "app_db";// 数据库名
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops the table, so all
     * stored apps are lost on upgrade.
     */
    private static final int IMIS_DB_VERSION = 2;// 版本号
    private final String TABLE_NAME = "app_table";

    /**
     * Empties the store by dropping and recreating the table; if the database cannot be opened it
     * returns without doing anything.
     */
    public synchronized void reset()
    {
        SQLiteDatabase db = null;
        try
        {
            // getWritableDatabase can throw SQLiteException; it is logged and db stays null, which
            // the check below turns into an early return.
            db = this.getWritableDatabase();
        }
        catch (SQLiteException e1)
        {
            e1.printStackTrace();
        }

        if (db == null)
        {
            return;
        }

        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);

        db.close();
    }



    public AppDbHelper (Context context){
        super(context, NAME, null, IMIS_DB_VERSION);
    }

    /**
     * Returns null when the database or cursor cannot be obtained, otherwise a list that may be
     * empty; rows missing a name, package name or kind are left out.
     */
    public synchronized List<AppInfo> loadAll()
    {
        SQLiteDatabase db = null;
        try
        {
            db = this.getReadableDatabase();
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
        }

        if (db == null)
        {
            return null;
        }

        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);// 查询并获得游标
        if (c == null)
        {
            return null;
        }

        List<AppInfo> apps = new ArrayList<AppInfo>();
        if (c.moveToFirst())
        { // 判断游标是否为空
            do
            {
                // Columns are looked up by name, so these strings must match the ones created in
                // onCreate.
                String name = c.getString(c.getColumnIndex("name"));
                String packageName = c.getString(c.getColumnIndex("packagename"));
                int isSys = c.getInt(c.getColumnIndex("issys"));
                int status = c.getInt(c.getColumnIndex("status"));
                int netver = c.getInt(c.getColumnIndex("netver"));
                int oldver = c.getInt(c.getColumnIndex("oldver"));

                String kind = c.getString(c.getColumnIndex("kind"));
                String url = c.getString(c.getColumnIndex("url"));
                String logourl = c.getString(c.getColumnIndex("logourl"));
                String des = c.getString(c.getColumnIndex("des"));

                String oldsize = c.getString(c.getColumnIndex("oldsize"));
                String netsize = c.getString(c.getColumnIndex("netsize"));

                byte[] blob = c.getBlob(c.getColumnIndex("icon"));

                String temp = c.getString(c.getColumnIndex("tmp"));

                // In a do-while, continue jumps to the while condition, so moveToNext still runs
                // and the skipped row does not stall the loop.
                if (name == null || packageName == null || kind == null)
                {
                    continue;
                }

                Bitmap icon = null;
                if (blob != null)
                {
                    // decodeByteArray returns null for bytes it cannot decode, so icon can still
                    // be null here.
                    icon = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                }

                // Arguments follow the AppInfo constructor order, not column order: url comes
                // before the versions and netsize before oldsize.
                apps.add(new AppInfo(name, packageName, icon, isSys, status,
                        url, netver, oldver, logourl, des, kind, netsize,
                        oldsize,temp));
            }
            while (c.moveToNext());
        }

        // The cursor is closed before the database it reads from.
        c.close();// 释放资源
        db.close();

        return apps;
    }

    /**
     * Appends one row per app without removing or matching existing rows, so saving the same
     * package twice stores it twice; an empty list returns before opening the database.
     */
    public synchronized void saveAll(List<AppInfo> apps)
    {
        if (apps.size() <= 0)
        {
            return;
        }

        SQLiteDatabase db = null;
        try
        {
            db = this.getWritableDatabase();
        }
        catch (SQLiteException e1)
        {
            e1.printStackTrace();
        }

        if (db == null)
        {
            return;
        }

        // One ContentValues is reused for every app; clearing it after each insert stops a later
        // app with no icon from inheriting the previous app's icon bytes.
        ContentValues values = new ContentValues();
        for (AppInfo app : apps)
        {
            values.put("name", app.name);
            values.put("packagename", app.packageName);
            values.put("issys", app.isSys);
            values.put("status", app.status);
            values.put("netver", app.netVersion);
            values.put("oldver", app.oldVersion);

            values.put("kind", app.kind);
            values.put("url", app.url);
            values.put("logourl", app.logoUrl);
            values.put("des", app.description);

            values.put("netsize", app.netSize);
            values.put("oldsize", app.oldSize);  
            values.put("tmp", app.temp);

            Bitmap icon = app.icon;
            if (icon != null)
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output.
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bytes = baos.toByteArray();

                values.put("icon", bytes);
            }

            db.insert(TABLE_NAME, null, values);

            values.clear();
        }

        db.close();
    }

    /**
     * Inserts the app if no row has its package name, otherwise updates every matching row; an app
     * with a null package name is not stored.
     */
    public synchronized void saveOrUpdate(AppInfo app)
    {
        String packageName = app.packageName;

        if (packageName == null)
        {
            return;
        }

        SQLiteDatabase db = null;
        try
        {
            db = this.getWritableDatabase();
        }
        catch (SQLiteException e1)
        {
            e1.printStackTrace();
        }

        if (db == null)
        {
            return;
        }

        Cursor cursor = db.query(TABLE_NAME, null, "packagename=?",
                new String[]{packageName}, null, null, null);

        boolean update = false;
        if (cursor != null && cursor.moveToFirst())
        {
            update = true;
        }

        cursor.close();

        // packagename is left out of the update values because it is the lookup key and already
        // matches.
        if (update)
        {
            Bitmap icon = app.icon;

            ContentValues values = new ContentValues();

            values.put("name", app.name);

            values.put("issys", app.isSys);
            values.put("status", app.status);
            values.put("netver", app.netVersion);
            values.put("oldver", app.oldVersion);
            values.put("kind", app.kind);
            values.put("url", app.url);
            values.put("logourl", app.logoUrl);
            values.put("des", app.description);
            values.put("netsize", app.netSize);
            values.put("oldsize", app.oldSize);  
            values.put("tmp", app.temp);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // With no icon the icon column is omitted, so an update keeps the icon already stored
            // for that package.
            if (icon != null)
            {
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bytes = baos.toByteArray();

                values.put("icon", bytes);
            }

            // All rows with this package name are updated, including duplicates appended earlier
            // by saveAll.
            db.update(TABLE_NAME, values, "packagename=?",
                    new String[]{packageName});

            values.clear();

            try
            {
                baos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Bitmap icon = app.icon;

            ContentValues values = new ContentValues();

            values.put("name", app.name);
            values.put("packagename", app.packageName);
            values.put("issys", app.isSys);
            values.put("status", app.status);
            values.put("netver", app.netVersion);
            values.put("oldver", app.oldVersion);
            values.put("kind", app.kind);
            values.put("url", app.url);
            values.put("logourl", app.logoUrl);
            values.put("des", app.description);
            values.put("netsize", app.netSize);
            values.put("oldsize", app.oldSize);  
            values.put("tmp", app.temp);

            // In the insert path a missing icon leaves the icon column NULL, which loadAll turns
            // into a null Bitmap.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (icon != null)
            {
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bytes = baos.toByteArray();

                values.put("icon", bytes);
            }

            db.insert(TABLE_NAME, null, values);

            values.clear();

            try
            {
                baos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        db.close();
    }

    /**
     * The table has fourteen columns and no key or unique constraint, so several rows may share a
     * package name.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String sql = "";
        sql = "Create table " + TABLE_NAME
                + " (name text, packagename text, issys integer, "
                + "status integer, netver integer, oldver integer, "
                + "kind text, netsize text, oldsize text, "
                + "url text, logourl text, des text, icon BLOB,tmp text)";
        db.execSQL(sql);
    }

    /**
     * Ignores both version numbers and rebuilds the empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }
}
