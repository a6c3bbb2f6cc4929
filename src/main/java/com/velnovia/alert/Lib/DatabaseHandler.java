/*
 * Backs a single SQLite table of violation records and seeds it with sample rows. onCreate builds
 * the table and inserts rows parsed from an embedded JSON array. onUpgrade drops the table and
 * calls onCreate, so a version change throws away stored rows and reseeds them. getData reads
 * every row into a ViPhamModel and converts each one with MyUtils into a JSONArray. Coordinates
 * and the image list are written as text here and parsed back when read.
 */
package com.velnovia.alert.Lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velnovia.alert.Model.ViPhamModel;
import com.velnovia.alert.Util.MyConst;
import com.velnovia.alert.Util.MyUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DatabaseHandler extends SQLiteOpenHelper {
    Context mContext;

    public DatabaseHandler(Context context) {
        // The framework compares MyConst.VERSION with the version stored on disk, and a higher
        // value runs onUpgrade on the next open.
        super(context, MyConst.DATABASE_NAME, null, MyConst.VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // MA is the primary key, so a second row with the same ma is rejected. Only TRANG_THAI is
        // declared INTEGER. Lat and lng are TEXT and are turned back into numbers with
        // Double.parseDouble in getData. No insert here fills DIA_CHI, so seeded rows leave it
        // NULL.
        String CREATE_VI_PHAM_XU_LY_TABLE = "CREATE TABLE " + MyConst.tbViPhamDaXuLi + "("
                + MyConst.MA + " TEXT PRIMARY KEY," + MyConst.THOI_GIAN_GUI + " TEXT,"
                + MyConst.ANH + " TEXT," + MyConst.MUC_DO + " TEXT," + MyConst.TRANG_THAI + " INTEGER,"
                + MyConst.LNG + " TEXT," + MyConst.NHOM + " TEXT," + MyConst.DIA_CHI + " TEXT,"
                + MyConst.THOI_GIAN_TAO + " TEXT," + MyConst.DON_VI + " TEXT,"
                + MyConst.THOI_GIAN_HOAN_THANH + " TEXT," + MyConst.GHI_CHU + " TEXT,"
                + MyConst.DA_DOC + " TEXT," + MyConst.LAT + " TEXT" + ")";
        db.execSQL(CREATE_VI_PHAM_XU_LY_TABLE);

        // create sample data;
        try {
            String data = "[{\"ma\":\"7B911B3C-26F5-491C-95D0-034315EEC2FB\",\"lat\":20.8656403,\"lng\":106.6915389,\"anh\":[\"http://mapi.images.example/AnhDinhKem/2016/10/06.jpg\"],\"ghichu\":\"Vi phạm đường thuỷ 1 \",\"mucdo\":\"1383B969-9CA9-4573-A609-B06F1A7B0593\",\"nhom\":\"FC263CC7-9077-401D-BFCB-B29D022AB8ED\",\"thoigiantao\":\"13:47 26/10/2016\",\"thoigiangui\":\"\",\"trangthai\":0,\"thoigianhoanthanh\":\"\",\"dadoc\":0},\n" +
                    "{\"ma\":\"850044D7-E0E8-43A8-A43E-4DB070B46B40\",\"lat\":20.8656403,\"lng\":106.6915389,\"anh\":[\"http://mapi.images.example/AnhDinhKem/2016/10/05.jpg\"],\"ghichu\":\"Vi phạm đường thuỷ 2\",\"mucdo\":\"1383B969-9CA9-4573-A609-B06F1A7B0593\",\"nhom\":\"FC263CC7-9077-401D-BFCB-B29D022AB8ED\",\"thoigiantao\":\"13:47 26/10/2016\",\"thoigiangui\":\"\",\"trangthai\":0,\"thoigianhoanthanh\":\"\",\"dadoc\":1},\n" +
                    "{\"ma\":\"5AE32258-82CF-4FF3-85CD-5BC1B68C1A16\",\"lat\":20.8656403,\"lng\":106.6915389,\"anh\":[\"http://mapi.images.example/AnhDinhKem/2016/10/03.jpg\"],\"ghichu\":\"Vi phạm đường thuỷ 3\",\"mucdo\":\"1383B969-9CA9-4573-A609-B06F1A7B0593\",\"nhom\":\"FC263CC7-9077-401D-BFCB-B29D022AB8ED\",\"thoigiantao\":\"13:47 26/10/2016\",\"thoigiangui\":\"\",\"trangthai\":0,\"thoigianhoanthanh\":\"\",\"dadoc\":1},\n" +
                    "{\"ma\":\"9AB6D48E-01BD-46C6-9FD4-6E9D82DFAD41\",\"lat\":20.8656403,\"lng\":106.6915389,\"anh\":[\"http://mapi.images.example/AnhDinhKem/2016/10/07.jpg\"],\"ghichu\":\"Vi phạm đường thuỷ 4 \",\"mucdo\":\"1383B969-9CA9-4573-A609-B06F1A7B0593\",\"nhom\":\"FC263CC7-9077-401D-BFCB-B29D022AB8ED\",\"thoigiantao\":\"13:47 26/10/2016\",\"thoigiangui\":\"\",\"trangthai\":0,\"thoigianhoanthanh\":\"\",\"dadoc\":1},\n" +
                    "{\"ma\":\"AAE0768D-3D60-4649-9228-A3F920BC6C7E\",\"lat\":20.8656403,\"lng\":106.6915389,\"anh\":[\"http://mapi.images.example/AnhDinhKem/2016/10/02.jpg\"],\"ghichu\":\"Vi phạm đường thuỷ 5\",\"mucdo\":\"1383B969-9CA9-4573-A609-B06F1A7B0593\",\"nhom\":\"FC263CC7-9077-401D-BFCB-B29D022AB8ED\",\"thoigiantao\":\"13:47 26/10/2016\",\"thoigiangui\":\"\",\"trangthai\":0,\"thoigianhoanthanh\":\"\",\"dadoc\":1}]";
            // Each element must supply every key read below but donvi, which no row has. A missing
            // key throws JSONException, which ends seeding at that row. Rows already inserted stay.
            JSONArray jrr = new JSONArray(data);
            for (int i = 0; i < jrr.length(); i++) {
                ContentValues values = new ContentValues();
                values.put(MyConst.MA, jrr.getJSONObject(i).getString(MyConst.MA));
                values.put(MyConst.THOI_GIAN_GUI, jrr.getJSONObject(i).getString(MyConst.THOI_GIAN_GUI));
                // getString returns the anh array's JSON text. Parsing it and calling toString
                // stores a normalized array string that getData can parse again.
                JSONArray arr = new JSONArray(jrr.getJSONObject(i).getString(MyConst.ANH));
                Log.v("Anh", arr.toString());
                values.put(MyConst.ANH, arr.toString());
                values.put(MyConst.MUC_DO, jrr.getJSONObject(i).getString(MyConst.MUC_DO));
                // trangthai arrives as the number 0, read here as the string "0". The INTEGER
                // column stores it back as the integer 0.
                values.put(MyConst.TRANG_THAI, jrr.getJSONObject(i).getString(MyConst.TRANG_THAI));
                values.put(MyConst.LNG, jrr.getJSONObject(i).getString(MyConst.LNG));
                values.put(MyConst.NHOM, jrr.getJSONObject(i).getString(MyConst.NHOM));
                values.put(MyConst.THOI_GIAN_TAO, jrr.getJSONObject(i).getString(MyConst.THOI_GIAN_TAO));
                // optString yields "" when the key is absent, so seeded rows store an empty donvi
                // instead of failing.
                values.put(MyConst.DON_VI, jrr.getJSONObject(i).optString(MyConst.DON_VI));
                values.put(MyConst.THOI_GIAN_HOAN_THANH, jrr.getJSONObject(i).getString(MyConst.THOI_GIAN_HOAN_THANH));
                values.put(MyConst.GHI_CHU, jrr.getJSONObject(i).getString(MyConst.GHI_CHU));
                // The value goes into a TEXT column, so 1 is stored as "1". getData's getInt turns
                // it back into 1.
                values.put(MyConst.DA_DOC, jrr.getJSONObject(i).getInt(MyConst.DA_DOC));
                values.put(MyConst.LAT, jrr.getJSONObject(i).getString(MyConst.LAT));

                // Inserting Row
                db.insert(MyConst.tbViPhamDaXuLi, null, values);
            }
        } catch (JSONException e) {
            // The exception is only printed, so onCreate still finishes. The table exists with
            // whatever rows were inserted before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored row is lost here, including any changed after seeding, and onCreate then
        // reinserts only the sample rows.
        db.execSQL("DROP TABLE IF EXISTS " + MyConst.tbViPhamDaXuLi);
        onCreate(db);
    }

    public JSONArray getData() throws JSONException {
        JSONArray jrr = new JSONArray();
        // Opening the database may run onCreate or onUpgrade first, so the first call can also
        // create and seed the table.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("Select * from " + MyConst.tbViPhamDaXuLi, null);
        try {
            // On an empty table, moveToFirst leaves the cursor after the last row, the loop never
            // runs, and an empty JSONArray is returned.
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                ViPhamModel v = new ViPhamModel();
                v.setMa(c.getString(c.getColumnIndex(MyConst.MA)));
                v.setThoigiangui(c.getString(c.getColumnIndex(MyConst.THOI_GIAN_GUI)));
                // The ANH text must parse as a JSON array. Otherwise JSONException leaves the
                // method, and finally still closes the cursor.
                JSONArray arr = new JSONArray(c.getString(c.getColumnIndex(MyConst.ANH)));
                ArrayList anhList = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    anhList.add(arr.get(i));
                }
                v.setAnh(anhList);
                v.setMucdo(c.getString(c.getColumnIndex(MyConst.MUC_DO)));
                v.setTrangthai(c.getInt(c.getColumnIndex(MyConst.TRANG_THAI)));
                // The stored text must parse as a double, for example "106.6915389" becomes
                // 106.6915389. An empty string throws NumberFormatException out of the method.
                v.setLng(Double.parseDouble(c.getString(c.getColumnIndex(MyConst.LNG))));
                v.setNhom(c.getString(c.getColumnIndex(MyConst.NHOM)));
                v.setThoigiantao(c.getString(c.getColumnIndex(MyConst.THOI_GIAN_TAO)));
                // Seeded rows return "" here because optString supplied an empty donvi.
                v.setDonvi(c.getString(c.getColumnIndex(MyConst.DON_VI)));
                v.setThoigianhoanthanh(c.getString(c.getColumnIndex(MyConst.THOI_GIAN_HOAN_THANH)));
                v.setGhichu(c.getString(c.getColumnIndex(MyConst.GHI_CHU)));
                v.setDadoc(c.getInt(c.getColumnIndex(MyConst.DA_DOC)));
                v.setLat(Double.parseDouble(c.getString(c.getColumnIndex(MyConst.LAT))));
                jrr.put(MyUtils.convertObjectToJsonObject(v));

                c.moveToNext();
            }
        } finally {
            // Closing in finally frees the cursor even when parsing a row throws.
            c.close();
        }
        return jrr;
    }
}
