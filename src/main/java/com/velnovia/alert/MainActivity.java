/*
 * Main screen with a three-item bottom menu; its tab listener swaps a fresh fragment into
 * R.id.fragment on each selection. onCreate asks for runtime permissions and warns when there is
 * no network or no location provider. It then builds the menu, shows SendFragment first and stores
 * the fragment manager and menu in static fields of MyUtils so HistoryFragment can switch tabs.
 * Last, it schedules a repeating broadcast to BootReceiver. A denied permission closes the
 * activity in onRequestPermissionsResult, and back must be pressed twice within 2.5 seconds to
 * exit.
 */
package com.velnovia.alert;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.roughike.bottombar.BottomBar;
import com.velnovia.alert.BootReciver.BootReceiver;
import com.velnovia.alert.Menu.MyMenu;
import com.velnovia.alert.Util.MyUtils;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    MyMenu ahBottomNavigation;
    BottomBar bottomBar;

    SendFragment sendFragment;
    boolean doubleBackToExitPressedOnce = false;
    static final int PERMISSION_REQUEST_CODE = 0;
    static final int LOCATION_REQUEST_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Results are passed on only while sendFragment holds the SendFragment built by tab 0; tabs
       // 1 to 3 set it to null.
       if(sendFragment != null){
           sendFragment.onActivityResult(requestCode, resultCode, data);
       }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);

        // Requests coarse location, storage read and phone state under request code 0; if the
        // first of these is denied, the activity finishes.
        askForPermission(PERMISSION_REQUEST_CODE,new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE
        });

        if (!checkConnect(MainActivity.this))
        {
            Toast.makeText(MainActivity.this,"Không có kết nối mạng",Toast.LENGTH_LONG).show();
        }
        // checkGPS also issues the fine location request, so two permission requests can be
        // pending at once.
        if(!checkGPS())
        {
            showAlert();
        }

        ahBottomNavigation=findViewById(R.id.bottom_navigation);
        ArrayList<AHBottomNavigationItem> bottomNavigationItems = new ArrayList<>();
        AHBottomNavigationItem item1 = new AHBottomNavigationItem("Phản ánh", R.drawable.icon_send);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem("Bản đồ", R.drawable.icon_map);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem("Lịch sử", R.drawable.icon_history);
        bottomNavigationItems.add(item1);
        bottomNavigationItems.add(item2);
        bottomNavigationItems.add(item3);

        // Add items
        ahBottomNavigation.addItems(bottomNavigationItems);

        final FragmentManager  fragmentManager = getSupportFragmentManager();
        SendFragment h = new SendFragment();
        fragmentManager.beginTransaction().replace(R.id.fragment,h ,h.getTag()).commit();
        // These static fields let HistoryFragment switch tabs; each onCreate points them at this
        // activity's manager and menu.
        MyUtils.fragmentManager=fragmentManager;
        MyUtils.ahMenu=ahBottomNavigation;
        ahBottomNavigation.setOnTabSelectedListener(new MyMenu.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, boolean wasSelected) {
                // Every selection, including reselecting the current tab, builds a new fragment
                // and replaces the shown one, so no fragment state is kept between switches;
                // wasSelected is not used.
                switch (position)
                {
                    case 0: {


                        sendFragment = new SendFragment();
                        fragmentManager.beginTransaction().replace(R.id.fragment, sendFragment, sendFragment.getTag()).commit();
                        break;
                    }
                    case 1: {
                        sendFragment = null;
                        MapFragment m = new MapFragment();
                        fragmentManager.beginTransaction().replace(R.id.fragment, m, m.getTag()).commit();
                        break;
                    }
                    case 2: {
                        sendFragment = null;
                        HistoryFragment m2 = new HistoryFragment();
                        fragmentManager.beginTransaction().replace(R.id.fragment, m2, m2.getTag()).commit();
                        break;
                    }
                    case 3: {
                        sendFragment = null;
                        SettingFragment m3 = new SettingFragment();
                        fragmentManager.beginTransaction().replace(R.id.fragment, m3, m3.getTag()).commit();
                        break;
                    }

                }
            }

        });
        loadData();

    }

    private boolean checkGPS() {
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Asks for fine location on every call; the user's denial closes the app through request code 1.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            // If isProviderEnabled throws, the flag stays false, so a provider that cannot be
            // queried counts as off.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        // Either provider being on counts as enabled; with both off, onCreate shows the alert.
        if (gps_enabled || network_enabled )
        {
           return true;
        }
        else
        {
           return false;
        }
    }
    private void showAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Enabled location")
                .setMessage("Thiết lập vị trí của bạn đang tắt. \nLàm ơn cho phép truy cập vị trí " +
                        "của bạn để sử dụng ứng dụng này.")
                .setPositiveButton("Thiết lập vị trí", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        // Opens the system location settings; nothing checks the providers again
                        // when the user comes back.
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                })
                .setNegativeButton("Hủy bỏ", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog.
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                    }
                });
        dialog.show();
    }
    public boolean checkConnect(Context context) {
        ConnectivityManager CManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        // With no active network this is null and the method returns false.
        NetworkInfo nInfor = CManager.getActiveNetworkInfo();
        return nInfor != null && nInfor.isConnected();
    }

    public void loadData()
    {
        AlarmManager processTimer = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
        Intent i=new Intent(MainActivity.this, BootReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on each call, so
        // calling loadData again replaces the alarm instead of adding a second one.
        PendingIntent pendingIntent= PendingIntent.getBroadcast(MainActivity.this,0,i,PendingIntent.FLAG_UPDATE_CURRENT);
        // The first broadcast fires at once, then one every 8*60*1000 = 480000 ms (8 minutes);
        // RTC_WAKEUP wakes the device for it.
        processTimer.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),8*60*1000,pendingIntent);
    }
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce)
            finish();
        else {
            // A second press within 2500 ms finishes the activity; after that delay the flag
            // resets. Example: presses at t=0 ms and t=3000 ms only show the toast twice.
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Ấn thêm lần nữa để thoát.", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2500);
        }

    }
    private void askForPermission(Integer requestCode, String[] arr)
    {
        // Stops at the first permission not yet granted and requests the whole array once; if all
        // are granted, nothing is requested. Example: with coarse location granted and storage
        // not, one request asks for all three.
        for(int i=0;i<arr.length;i++){
            if (ContextCompat.checkSelfPermission(this,
                    arr[i]) == PackageManager.PERMISSION_GRANTED)
                continue;
            else
            {
                // The rationale case only adds a toast; both branches make the same request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        arr[i]))
                {
                    Toast.makeText(this,"Bạn cần cấp quyền này để cho ứng dụng hoạt động",Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this,
                            arr,
                            requestCode);
                }
                else {
                    ActivityCompat.requestPermissions(this,
                            arr,
                            requestCode);
                }
                break;
            }

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                   finish();
                }
                return;
            }
            //Location
            case LOCATION_REQUEST_CODE: {
                // A cancelled request (empty arrays, while request code 0 is still open) keeps the app open.
                if (grantResults.length == 0
                        || grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    finish();
                }
                return;
            }
        }
    }

}
