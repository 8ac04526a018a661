/*
 * Home screen that works out where the user is, shows that place's name in a header label, and
 * loads IndexFragment into the fragment container. initWidget checks connectivity first. With a
 * network it registers for location updates and, for a logged-in user, reports device details to
 * the server in the background. The first good fix stops the updates, stores the coordinates in
 * Common and in this activity, and asks the server for a place title. onResume can instead apply a
 * position picked elsewhere, chosen by the static WHOUSE selector together with the static
 * location or address objects.
 */
package com.fenbedex.eorderingfood.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.MDialog;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.Location;
import com.fenbedex.eorderingfood.bean.MyAddress;
import com.fenbedex.eorderingfood.bean.UserInfo;
import com.fenbedex.eorderingfood.widget.IndexFragment;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.http.KJAsyncTask;

/**
 * 首页
 */
public class IndexActivity extends KJActivity implements TencentLocationListener{
    private ImageView me_setup,search;
    /**
     * Selects the position source used in onResume: 1 reads the static location, 3 reads the
     * static address, and 2 (the default) waits for the device fix. Any other value leaves the
     * header untouched.
     */
    public static int WHOUSE = 2;
    /**
     * Read without a null check in onResume when WHOUSE is 1, so it must be set before that
     * resume.
     */
    public static Location location;
    /**
     * Read without a null check in onResume when WHOUSE is 3, so it must be set before that
     * resume.
     */
    public static MyAddress address;
    /**
     * Holds the last title from the geocode reply, or the retry text when the server answers with
     * a non-success code.
     */
    public static String location_msg;
    private static boolean isLogin = false;
    private UserInfo loginUser;
    /**
     * Command name sent with the coordinates in the geocode request.
     */
    private String EDC_CMD = "MAP_GET_ADDRESS";
    private TextView msg_location;
    private TencentLocationManager locationManager;
    private String locationLat,locationLong;
    /**
     * Set by the first successful fix, so later resumes with WHOUSE 2 stop overwriting the header
     * with the in-progress text.
     */
    private boolean isLocat = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_index);
        // Registers this activity in MyData under the key "IndexActivity", which other screens
        // remove by the same key.
        MyData.add("IndexActivity",this);
        // The manager is created here; initLocationManager uses it directly, and stopLocation
        // guards against it being null.
        locationManager = TencentLocationManager.getInstance(this);
        locationManager.setCoordinateType(0);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        isLogin = Common.checkLogin(IndexActivity.this);
        search = (ImageView)findViewById(R.id.img_btn_search);
        msg_location = (TextView) findViewById(R.id.msg_location);
        msg_location.setOnClickListener(this);
        me_setup = (ImageView)findViewById(R.id.me_setup);
        me_setup.setOnClickListener(this);
        search.setOnClickListener(this);
        // If this returns false, checkNetworkState has already shown the settings dialog, so no
        // location request or login report is made.
        if(checkNetworkState()){
            initLocationManager();
            if(isLogin){
                loginUser = Common.getLoginUser(IndexActivity.this);
                String tel = loginUser.getTEL();
                String sn = Common.getSerialNum();
                String imei = Common.getDeviceId(IndexActivity.this);
                String version = Common.getVersion(IndexActivity.this);
                // The four values are positional, in the order saveLoginInfo reads them: index 0
                // is tel, 1 is serial, 2 is device id, 3 is version.
                new saveLoginInfo().execute(tel,sn,imei,version);
            }
        }else{
            msg_location.setText("定位失败...");
        }

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch(v.getId()){
            case R.id.img_btn_search:
                showActivity(aty,SearchActivity.class);
                break;
            case R.id.me_setup:
                showActivity(aty, MeSetUp.class);
                // Drops this activity's MyData entry after the setup screen is opened.
                MyData.remove("IndexActivity");
                break;
            case R.id.msg_location:
                Bundle bundle = new Bundle();
                bundle.putString("whoShowMe","1");
                showActivity(aty,SearchAddress.class,bundle);
                break;
        }
    }

    /**
     * 切换Fragment
     * @param fragment
     * @param isAddToBackStack
     */
    private void changeFragment(Fragment fragment,boolean isAddToBackStack){
        changeFragment(R.id.index_fragment,fragment,isAddToBackStack);
    }

    /**
     * 切换Fragment
     * @param viewRes
     * @param fragment
     * @param isAddToBackStack
     */
    private void changeFragment(int viewRes,Fragment fragment,boolean isAddToBackStack){
        // The replace uses the tag "fragment", so each call swaps out whatever the container
        // holds; without the back stack, no earlier fragment can be returned to.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(viewRes,fragment,"fragment");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if(isAddToBackStack){
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * 返回键弹出退出确认
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true. Confirming calls MyData.exit, and cancelling
        // only closes the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            MDialog.showNoTitleDialog(IndexActivity.this,
                    R.string.system_sureifexit,
                    R.string.system_sure,
                    R.string.system_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            MyData.exit();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }, true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String s) {
        // Only ERROR_OK counts as a fix; any other code takes the failure branch below.
        if(error == TencentLocation.ERROR_OK){
            double lat = tencentLocation.getLatitude();
            double lot = tencentLocation.getLongitude();
            Log.e("腾讯定位信息:",lat+" | "+lot);
            String pRov = tencentLocation.getProvider();
            if("gps".equals(pRov)) {
                Log.e("定位方式:","GPS");
            }else if("network".equals(pRov)){
                Log.e("定位方式:","NetWork");
            }
            isLocat = true;
            // Updates are removed after the first good fix, so later fixes do not start more
            // geocode requests or fragment swaps.
            locationManager.removeUpdates(this);
            // The chained assignment puts the same string in Common and in the field; for example,
            // latitude 31.2 becomes "31.2".
            Common.locationLat = locationLat = Double.toString(lat);
            Common.locationLong = locationLong = Double.toString(lot);
            new getLocation().execute(locationLat,locationLong);
            // The fragment is created after Common already holds the new coordinates.
            changeFragment(new IndexFragment(), false);
        }else{
            Log.e("reason:",s);
            Log.e("error:",String.valueOf(error));
            msg_location.setText("定位失败...");
            // On failure, listening stops and the fragment is still loaded, while Common keeps
            // whatever coordinates it held before.
            stopLocation();
            changeFragment(new IndexFragment(), false);
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
        Log.e("name:",s);
        Log.e("status:",String.valueOf(i));
        Log.e("desc:",s1);
    }

    /**
     * 请求定位
     */
    private void initLocationManager() {
        // Asks for a fix every 5000 ms. The return code is only logged: codes 0, 1 and 2 each get
        // a message, any other value is silent, and no retry is made.
        int request = locationManager.requestLocationUpdates(
                TencentLocationRequest.create()
                        .setInterval(5000)
                        .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_GEO)
                , this);
        if(request == 0) Log.e("监听状态:","腾讯定位监听成功!");
        else if(request == 1) Log.e("监听状态:","腾讯定位设备缺少使用腾讯定位SDK需要的基本条件");
        else if(request == 2) Log.e("监听状态:","腾讯定位配置的key不正确");
    }

    /**
     * 检测网络
     * @return
     */
    private boolean checkNetworkState()
    {
        boolean flag = false;

        //得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means there is no connection, so flag stays false.
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        if (!flag) {
            // The dialog is shown but the method returns false at once, so fixing the network in
            // settings does not restart location here.
            setNetwork();
        }

        return flag;
    }

    /**
     * 提示设置网络
     */
    private void setNetwork()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon);
        builder.setTitle("网络提示信息");
        builder.setMessage("网络不可用，如果继续，请先设置网络！");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = null;
                /**
                 *判断手机系统的版本  即API大于10 就是3.0或以上版本
                 */
                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                }else {

                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancelling leaves the header showing the failure text.
                msg_location.setText("定位失败...");
            }
        });
        builder.create();
        builder.show();

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so cases 1 and 3 reapply the stored position and rebuild the
        // fragment each time the screen returns.
        switch (WHOUSE){
            case 1:
                msg_location.setText(location.getTITLE());
                Common.locationLat = location.getLAT();
                Common.locationLong = location.getLNG();
                changeFragment(new IndexFragment(), false);
                break;
            case 2:
                if(!isLocat){
                    msg_location.setText("正在定位...");
                }
                break;
            case 3:
                msg_location.setText(address.getADDRESS());
                Common.locationLat = address.getLAT();
                Common.locationLong = address.getLNG();
                changeFragment(new IndexFragment(), false);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so the manager no longer calls back into this destroyed activity.
        stopLocation();
    }

    /**
     * 关闭定位监听
     */
    private void stopLocation(){
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    /**
     * 获取地址
     */
    class getLocation extends KJAsyncTask<String,Integer,String>{

        /**
         * Expects latitude at index 0 and longitude at index 1, as passed from onLocationChanged.
         */
        @Override
        protected String doInBackground(String... strings) {
            KJHttp post = new KJHttp();
            HttpParams params = new HttpParams();
            System.out.println("act"+strings[0]);
            System.out.println("act"+strings[1]);
            params.put("LAT",strings[0]+"");
            params.put("LNG",strings[1]+"");
            params.put("EDC_CMD",EDC_CMD);
            //来自腾讯地图
            params.put("FROMCOORD","1");
            // KJHttp takes the request with a callback and doInBackground returns null at once, so
            // the task result is unused and the label changes only inside onSuccess.
            post.post("http://api.example:9999/query_services.aspx", params, false, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    String info = new String(t);
                    System.out.println(info);
                    try {
                        JSONObject obj = new JSONObject(info);
                        // "0000" is the success code; the label then shows the TITLE of the first
                        // entry in return_data.
                        if(obj.getString("return_code").equals("0000")){
                            System.out.println("获取到定位信息");
                            JSONArray temp = obj.getJSONArray("return_data");
                            location_msg = temp.getJSONObject(0).getString("TITLE");
                        }else{
                            System.out.println("没能获取到定位信息");
                            location_msg = "定位不成功 点我重新获取";
                        }

                        msg_location.setText(location_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg_location.setText("定位不成功 点我重新获取");
                    }
                }
            });

            return null;
        }
    }

    /**
     * 保存用户登录信息
     */
    class saveLoginInfo extends KJAsyncTask<String,Integer,String>{

        /**
         * Reads the four positional values passed by initWidget; the server's answer is only
         * printed and changes no state.
         */
        @Override
        protected String doInBackground(String... strings) {
            KJHttp post = new KJHttp();
            HttpParams params = new HttpParams();
            params.put("TEL",strings[0]);
            params.put("SN",strings[1]);
            params.put("IMEI",strings[2]);
            params.put("VERSION",strings[3]);
            params.put("EDC_CMD","DO_LOGIN_INFO");
            post.post(Config.DO_POST, params, false, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    String info = new String(t);
                    System.out.println(info);
                    JSONObject obj;
                    try {
                        obj = new JSONObject(info);
                        if(obj.getString("return_code").equals("0000")){
                            System.out.println("保存用户信息成功");
                        }else{
                            System.out.println("保存用户信息失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return null;
        }
    }

}
