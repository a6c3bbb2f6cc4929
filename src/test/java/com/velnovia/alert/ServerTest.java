package com.velnovia.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.velnovia.alert.BootReciver.BootReceiver;
import com.velnovia.alert.BootReciver.UpdateData;
import com.velnovia.alert.Util.MyUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import server.ReportServer;

/** The background upload and status check against the stand-in server, on the address srever_adds names. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    Context context = RuntimeEnvironment.getApplication();
    String address = context.getString(R.string.srever_adds);
    File data;
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        data = Files.createTempDirectory("report-server").toFile();
        server = ReportServer.start(URI.create(address).getPort(), data);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static String report(String ma, int trangthai, String anh) {
        return "{\"ma\":\"" + ma + "\",\"lat\":20.86,\"lng\":106.69,\"anh\":[\"" + anh + "\"],\"ghichu\":\"Chở quá tải\","
                + "\"mucdo\":\"1383B969-9CA9-4573-A609-B06F1A7B0593\",\"nhom\":\"fc263cc7-9077-401d-bfcb-b29d022ab8ed\","
                + "\"thoigiantao\":\"13:47 26/10/2016\",\"thoigiangui\":\"\",\"trangthai\":" + trangthai + ",\"thoigianhoanthanh\":\"\"}";
    }

    /** The server's record of report ma, marked handled (trangthai 100) by an officer. */
    void handledOnServer(String ma) throws Exception {
        try (FileWriter records = new FileWriter(new File(data, "reports.properties"))) {
            records.write(ma + ".ma=" + ma + "\n" + ma + ".trangthai=100\n" + ma + ".nhom=fc263cc7\n" + ma + ".mucdo=AB\n"
                    + ma + ".ghichu=Chở quá tải\n" + ma + ".thoigiangui=08:00 01/12/2026\n");
        }
    }

    int storedState() throws Exception {
        return new JSONArray(MyUtils.readFromFile(context)).getJSONObject(0).getInt("trangthai");
    }

    void runBootReceiver() {
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    @Test
    public void serviceHandlerPostsFormAndReturnsAnswer() throws Exception {
        List<NameValuePair> form = Arrays.asList(new BasicNameValuePair("ma", "SH-1"),
                new BasicNameValuePair("ghichu", "Xả thải & dầu"));
        JSONObject answer = new JSONObject(new ServiceHandler().makeServiceCall(address + "SendInfo", 2, form));
        assertEquals("1", answer.getString("status"));
        assertEquals("Xả thải & dầu", new JSONObject(answer.getString("data")).getString("ghichu"));

        server.stop(0);
        assertEquals("", new ServiceHandler().makeServiceCall(address + "SendInfo", 2, form));
    }

    @Test
    public void sentReportIsUploadedWithItsPhotoAndReplacedByTheServerRecord() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File photo = new File(dcim, "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MyUtils.writeToFile("[" + report("UP-1", 0, photo.getPath()) + "]", context);

        runBootReceiver();

        JSONObject stored = new JSONArray(MyUtils.readFromFile(context)).getJSONObject(0);
        assertEquals(1, stored.getInt("trangthai"));
        assertEquals("FC263CC7-9077-401D-BFCB-B29D022AB8ED", stored.getString("nhom"));
        assertEquals("1383b969-9ca9-4573-a609-b06f1a7b0593", stored.getString("mucdo"));
        assertEquals(photo.getPath(), stored.getJSONArray("anh").getString(0));
        assertTrue(stored.getString("thoigiangui").length() > 0);
        assertTrue(new File(data, "UP-1.jpeg").length() > 0);
    }

    @Test
    public void handledReportPostsOneNotice() throws Exception {
        handledOnServer("HT-1");
        MyUtils.writeToFile("[" + report("HT-1", 1, "/DCIM/a.jpg") + "]", context);

        runBootReceiver();
        // Again from the report's earlier state: the notice is not added twice.
        MyUtils.writeToFile("[" + report("HT-1", 1, "/DCIM/a.jpg") + "]", context);
        runBootReceiver();

        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(shadowOf(notifications).getAllNotifications().get(0).extras
                .getString(android.app.Notification.EXTRA_TEXT).startsWith("Cán bộ CĐTNĐ đã xử lý phản ánh"));
        JSONArray notices = MyUtils.dsViPhamDaXuLi(context);
        assertEquals(1, notices.length());
        assertEquals(0, notices.getJSONObject(0).getInt("dadoc"));
        assertEquals(MyUtils.linkThumbnail + "HT-1.jpeg", notices.getJSONObject(0).getString("anhnho"));
        assertEquals(100, storedState());
    }

    @Test
    public void storedListStaysWhenTheServerIsDown() throws Exception {
        server.stop(0);
        String list = "[" + report("DN-1", 0, "/DCIM/a.jpg") + "," + report("DN-2", 1, "/DCIM/b.jpg") + "]";
        MyUtils.writeToFile(list, context);

        runBootReceiver();

        assertEquals(new JSONArray(list).toString(), new JSONArray(MyUtils.readFromFile(context)).toString());
    }

    /** Native graphics: the legacy shadow decodes a missing file into a blank bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportWhosePhotoIsGoneIsStillReplacedByTheServerRecord() throws Exception {
        MyUtils.writeToFile("[" + report("MP-1", 0, "/DCIM/gone.jpg") + "]", context);
        runBootReceiver();
        assertEquals(1, storedState());

        new UpdateData("[" + report("MP-2", 0, "/DCIM/gone.jpg") + "]", context).execute();
        assertEquals(1, storedState());
    }

    @Test
    public void cancelledReportIsNotPolledAgain() throws Exception {
        handledOnServer("HY-1");
        MyUtils.writeToFile("[" + report("HY-1", 4, "/DCIM/a.jpg") + "]", context);
        runBootReceiver();
        new UpdateData(MyUtils.readFromFile(context), context).execute();

        assertEquals(4, storedState());
        assertEquals(0, shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }
}
