/*
 * Stores the shopping cart in a single SQLite table named cart inside neighbour.db, with every
 * column kept as TEXT. Callers add rows, change a product's quantity, delete one product or every
 * row, read all rows or the first one for a product, and test whether a field value exists.
 * Quantity updates only touch products already present, and onUpgrade drops the table, so a
 * version change discards the cart. makeDBFilePath separately builds a path under external
 * storage.
 */
package com.welriTia.btmarket.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.welriTia.btmarket.models.MyCartDTO;

import java.io.File;
import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "neighbour.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CART = "cart";

    /**
     * Folder names that makeDBFilePath joins under the external storage root.
     */
    public static String rootDirectory = "Aarav";
    public static String subRootDBDirectory = "Databases";

    public DbHelper(Context context) {
        // The helper opens the database by plain name in the app's default database location, not
        // at makeDBFilePath's path.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static String makeDBFilePath() {
        String dbPath = null;

        // Missing folders are created first; in either branch the result is the directory path
        // plus DATABASE_NAME.
        File directory = new File(Environment.getExternalStorageDirectory().getPath(),
                rootDirectory + File.separator + subRootDBDirectory);

        if (!directory.exists()) {
            directory.mkdirs();
            dbPath = directory.getPath() + File.separator + DATABASE_NAME;
        } else {
            dbPath = directory.getPath() + File.separator + DATABASE_NAME;
        }


        return dbPath;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or unique constraint exists, so inserting the same productID twice yields two
        // rows.
        String CREATE_TABLE_CART = "create table cart (productID TEXT,rs TEXT,quantity TEXT,min_qty TEXT,product_name TEXT,img TEXT)";

        db.execSQL(CREATE_TABLE_CART);
    }

    public void deletealldata() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every cart row but keeps the table.
        db.execSQL("delete from cart ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any change of DATABASE_VERSION drops the table, losing all cart rows, then rebuilds it
        // empty.
        db.execSQL("drop table if exists cart");
        onCreate(db);
    }

    public boolean insertCart(String productId, String rs, String quantity, String minqty,String product_name,String img) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("productID", productId);
        contentValues.put("rs", rs);
        contentValues.put("quantity", quantity);
        contentValues.put("min_qty", minqty);
        contentValues.put("product_name", product_name);
        contentValues.put("img", img);
        // The row id returned by insert is not examined, so the method returns true whether or not
        // the row was written.
        db.insert("cart", null, contentValues);
        Log.e("insert", contentValues.toString());
        return true;
    }

    public void updateCart(String productId, String Quantity) {
        SQLiteDatabase db;
        // Only runs when at least one row has this productID; every such row gets the new
        // quantity, and a product not in the cart is left out.
        if (CheckIsDataAlreadyInDBorNot(TABLE_CART, "productID", productId)) {
            try {
                db = this.getWritableDatabase();

                String query = "UPDATE cart SET quantity = ? WHERE productID = ?";
                Log.e("Update Query", query);
                db.execSQL(query, new Object[]{String.valueOf(Quantity), String.valueOf(productId)});
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public void removefromCart(String productId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes all rows with this productID.
        db.execSQL("delete from cart where productID=?", new Object[]{String.valueOf(productId)});
    }


    public boolean CheckIsDataAlreadyInDBorNot(String TableName, String dbfield, String fieldValue) {
        SQLiteDatabase sqldb = getReadableDatabase();
        // Table and column names are pasted into the SQL text; only the value is bound as a
        // parameter. Returns true when one or more rows match.
        String Query = "SELECT * FROM " + TableName + " WHERE " + dbfield + " = ?";
        Cursor cursor = sqldb.rawQuery(Query, new String[]{String.valueOf(fieldValue)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        sqldb.close();
        return true;
    }


    public ArrayList<MyCartDTO> getAllCart() {
        ArrayList<MyCartDTO> array_list = new ArrayList<MyCartDTO>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from cart", null);

        // Reads rows in the order SQLite returns them; an empty table yields an empty list.
        if (res.moveToFirst()) {
            do {
                MyCartDTO task = new MyCartDTO(
                        res.getString(res.getColumnIndex("productID")),
                        res.getString(res.getColumnIndex("rs")),
                        res.getString(res.getColumnIndex("quantity")),
                        res.getString(res.getColumnIndex("min_qty")),res.getString(res.getColumnIndex("product_name")),res.getString(res.getColumnIndex("img")));

                array_list.add(task);
            } while (res.moveToNext());
        }
        res.close();

        return array_list;
    }


    /**
     * Returns the first matching row or null when none exists; the min_qty column is not copied
     * into the result.
     */
    public MyCartDTO getCart(String productID) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM cart WHERE productID = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(productID)});
        MyCartDTO cartDTO = null;
        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                cartDTO = new MyCartDTO();
                cartDTO.setProductID(cursor.getString(cursor.getColumnIndex("productID")));
                cartDTO.setRs(cursor.getString(cursor.getColumnIndex("rs")));
                cartDTO.setQuantity(cursor.getString(cursor.getColumnIndex("quantity")));
                cartDTO.setProduct_name(cursor.getString(cursor.getColumnIndex("product_name")));
                cartDTO.setImg(cursor.getString(cursor.getColumnIndex("img")));
            }
        }
        cursor.close();
        return cartDTO;

    }

    /**
     * Gives the same answer as CheckIsDataAlreadyInDBorNot but leaves the database open after the
     * query.
     */
    public boolean checkDuplicate(String tableName, String fieldName, String fieldValue) {
        SQLiteDatabase sqldb = getReadableDatabase();
        String Query = "SELECT * FROM " + tableName + " WHERE " + fieldName + " = ?";
        Cursor cursor = sqldb.rawQuery(Query, new String[]{String.valueOf(fieldValue)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }
}
