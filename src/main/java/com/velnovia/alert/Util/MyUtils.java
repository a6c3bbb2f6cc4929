/*
 * Holds static references to the fragment manager and the menu for switching tabs, plus helpers
 * over the app's private files: readFromFile returns a file's UTF-8 text and writeToFile replaces
 * it, and the overloads without a file name use the report list file. The notice list is parsed
 * from thongbao.json, and reports and user settings are turned into JSONObjects, reports keyed by
 * the MyConst names. The screen-size and resize helpers are plain calculations on the display and
 * a bitmap.
 */
package com.velnovia.alert.Util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;

import com.velnovia.alert.Menu.MyMenu;
import com.velnovia.alert.Model.NguoiDung;
import com.velnovia.alert.Model.ViPhamModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Shared state and helpers: the tab switching statics that MainActivity sets, the app's internal
 * files, screen size, image scaling and JSON conversion.
 */
public class MyUtils {
    public static FragmentManager fragmentManager;
    public static MyMenu ahMenu;
    /** Report thumbnails on the server: add ma + ".jpeg". */
    public static String linkThumbnail = "http://localhost:18765/Images/";
    /** The stored list of the user's reports. */
    static final String REPORTS_FILE = "phananh.json";

    public static String readFromFile(Context context) {
        return readFromFile(context, REPORTS_FILE);
    }

    /** A missing or unreadable file reads as the literal "". */
    public static String readFromFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists())
            return "";
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The array is sized from the file length and readFully must fill it, so a file that
            // shrinks during the read ends in the catch and reads as "".
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void writeToFile(String data, Context context) {
        writeToFile(data, context, REPORTS_FILE);
    }

    public static void writeToFile(String data, Context context, String fileName) {
        // MODE_PRIVATE replaces any earlier content of the file; a failure is only printed, so
        // callers get no signal.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(data.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getScreenWidth() {
        // Resources.getSystem gives the display metrics without needing a context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The bitmap scaled to fit a maxWidth x maxHeight box, its aspect ratio kept. */
    public static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        // The smaller scale factor makes both sides fit: a 4000 x 3000 image in an 800 x 800 box
        // takes min(0.2, 0.267) = 0.2 and becomes 800 x 600. Images smaller than the box are
        // scaled up.
        float ratio = Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight());
        // Rounding can give 0 for a very thin image; the floor of 1 keeps createScaledBitmap from
        // getting a zero size.
        int width = Math.max(1, Math.round(image.getWidth() * ratio));
        int height = Math.max(1, Math.round(image.getHeight() * ratio));
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public static JSONObject convertNguoiDungToJSONObject(NguoiDung nguoiDung) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("hoten", nguoiDung.getHoten());
        obj.put("sodienthoai", nguoiDung.getSodienthoai());
        obj.put("email", nguoiDung.getEmail());
        // The user's notification choice is stored under the key thongbao.
        obj.put("thongbao", nguoiDung.getNhanthongbao());
        return obj;
    }

    /** The notices in thongbao.json; empty when the file is missing or unreadable. */
    public static JSONArray dsViPhamDaXuLi(Context context) {
        try {
            // A missing file reads as "", which JSONArray rejects, so the catch also covers a
            // missing file.
            return new JSONArray(readFromFile(context, "thongbao.json"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static JSONObject convertObjectToJsonObject(ViPhamModel v) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(MyConst.MA, v.getMa());
        obj.put(MyConst.LAT, v.getLat());
        obj.put(MyConst.LNG, v.getLng());
        obj.put(MyConst.ANH, new JSONArray(v.getAnh()));
        obj.put(MyConst.GHI_CHU, v.getGhichu());
        obj.put(MyConst.MUC_DO, v.getMucdo());
        obj.put(MyConst.NHOM, v.getNhom());
        obj.put(MyConst.THOI_GIAN_TAO, v.getThoigiantao());
        obj.put(MyConst.THOI_GIAN_GUI, v.getThoigiangui());
        obj.put(MyConst.TRANG_THAI, v.getTrangthai());
        obj.put(MyConst.THOI_GIAN_HOAN_THANH, v.getThoigianhoanthanh());
        obj.put(MyConst.DON_VI, v.getDonvi());
        obj.put(MyConst.DIA_CHI, v.getDiachi());
        obj.put(MyConst.DA_DOC, v.getDadoc());
        return obj;
    }
}
