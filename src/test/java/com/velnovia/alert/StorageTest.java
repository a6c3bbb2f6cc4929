package com.velnovia.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.velnovia.alert.Lib.DatabaseHandler;
import com.velnovia.alert.Util.MyUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void databaseHoldsTheFiveSampleRows() throws Exception {
        JSONArray rows = new DatabaseHandler(context).getData();
        assertEquals(5, rows.length());
        JSONObject first = rows.getJSONObject(0);
        assertEquals("7B911B3C-26F5-491C-95D0-034315EEC2FB", first.getString("ma"));
        assertEquals("Vi phạm đường thuỷ 1 ", first.getString("ghichu"));
        assertEquals("http://mapi.images.example/AnhDinhKem/2016/10/06.jpg", first.getJSONArray("anh").getString(0));
        assertEquals("FC263CC7-9077-401D-BFCB-B29D022AB8ED", first.getString("nhom"));
        assertEquals(20.8656403, first.getDouble("lat"), 0);
        assertEquals(106.6915389, first.getDouble("lng"), 0);
        assertEquals(0, first.getInt("trangthai"));
        assertEquals(0, first.getInt("dadoc"));
        assertEquals(1, rows.getJSONObject(4).getInt("dadoc"));
        assertEquals("AAE0768D-3D60-4649-9228-A3F920BC6C7E", rows.getJSONObject(4).getString("ma"));
    }

    @Test
    public void missingFileReadsAsEmptyAndWrittenFileReadsBack() {
        assertSame("", MyUtils.readFromFile(context));
        assertSame("", MyUtils.readFromFile(context, "config.json"));
        assertEquals(0, MyUtils.dsViPhamDaXuLi(context).length());

        MyUtils.writeToFile("[{\"ghichu\":\"Chở quá tải\"}]", context);
        MyUtils.writeToFile("{\"hoten\":\"Nguyễn Văn A\"}", context, "config.json");
        assertEquals("[{\"ghichu\":\"Chở quá tải\"}]", MyUtils.readFromFile(context));
        assertEquals("{\"hoten\":\"Nguyễn Văn A\"}", MyUtils.readFromFile(context, "config.json"));

        MyUtils.writeToFile("not json", context, "thongbao.json");
        assertEquals(0, MyUtils.dsViPhamDaXuLi(context).length());
    }
}
