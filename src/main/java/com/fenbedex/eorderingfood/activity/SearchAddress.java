/*
 * Lets the user pick an address, either from server suggestions for the typed text or from the
 * logged-in user's saved addresses. The choice is handed back by writing static fields of
 * IndexActivity or OrderTakeAway, chosen by the whoShowMe extra read in initData, before the
 * activity finishes. Each text change clears suggest and runs getJson, which posts
 * MAP_SEARCH_ADDRESSES and fills suggest with Location beans. At start, a logged-in user also gets
 * GetAddress, which posts GET_MY_ADDRESSES behind a loading dialog and fills myaddress. Both
 * callbacks report through handler messages 1 to 4, which update the two lists on the main thread.
 */
package com.fenbedex.eorderingfood.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.adapter.AddressForServerListAdapter;
import com.fenbedex.eorderingfood.adapter.MyAddressAdapter;
import com.fenbedex.eorderingfood.bean.Location;
import com.fenbedex.eorderingfood.bean.MyAddress;
import com.fenbedex.eorderingfood.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class SearchAddress extends KJActivity {
    // 自动补全控件
    private AutoCompleteTextView autotext;
    /**
     * Shared with the suggestion adapter. It is cleared and filled in place, so the adapter's
     * reference stays valid.
     */
    public List<Location> suggest;
    // 返回键
    private ImageView btn_back;

    private ListView list_msg_form_service;
    private ListView list_used_address;
    private AddressForServerListAdapter adapter;
    private MyAddressAdapter address_adapter;
    private MyAddress address;
    private GetAddress getAddress;
    private TextView my_used_msg;

    private ArrayAdapter<String> arrayAdapter;

    /**
     * One getJson instance is reused for every keystroke.
     */
    private getJson get;
    private String newText;

    /**
     * Both requests share http and params: getJson creates them only if they are missing, while
     * GetAddress always replaces them.
     */
    private KJHttp http;
    private HttpParams params;
    /**
     * GetAddress assigns a new list here on each run, so the adapter holding the old list would go
     * stale. Message 4 therefore builds a new MyAddressAdapter.
     */
    private ArrayList<MyAddress> myaddress ;
// 接收消息的处理者
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    System.out.println("成功获取并且 返回的地址信息不为空");
                    list_msg_form_service.setVisibility(View.VISIBLE);
                    adapter.setList(suggest);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:

                    Common.showToast(SearchAddress.this,"您输入的地址 我们么有查阅到哦");
                    // For empty or failed searches the suggestion list is hidden rather than
                    // rebound.
                    list_msg_form_service.setVisibility(View.INVISIBLE);

                    break;
                case 3:
                    Common.showToast(SearchAddress.this,"服务器异常 请稍后重试");
                    list_msg_form_service.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    System.out.println("获取我使用过的地址成功");
                    list_used_address.setVisibility(View.VISIBLE);
                    list_msg_form_service.setVisibility(View.GONE);
                    // A new adapter is needed because GetAddress replaced myaddress with a new
                    // list object.
                    address_adapter = new MyAddressAdapter(SearchAddress.this,myaddress);
                    list_used_address.setAdapter(address_adapter);
                    // Message 4 is sent only by GetAddress, which runs only after loadinDailog has
                    // been created, so the dialog exists here.
                    loadinDailog.dismiss();
                    break;
            }
        }
    };
    /**
     * "1" returns the choice to IndexActivity and "2" to OrderTakeAway; with any other value, taps
     * on either list do nothing.
     */
    private String whoShowMe;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_search_address);
        MyData.add("SearchAddress", this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Both lists are created before the adapters and listeners that use them.
        suggest = new ArrayList<Location>();
        myaddress = new ArrayList<MyAddress>();
        btn_back = (ImageView)findViewById(R.id.btn_back_login);
        btn_back.setOnClickListener(this);

        adapter = new AddressForServerListAdapter(SearchAddress.this, suggest);
        get = new getJson();
        list_msg_form_service = (ListView)findViewById(R.id.list_msg_form_service);
        list_used_address = (ListView)findViewById(R.id.list_used_address);
        my_used_msg = (TextView)findViewById(R.id.my_used_msg);
        // 设置适配器
        list_msg_form_service.setAdapter(adapter);

        list_msg_form_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if(suggest.size()!=0){
                    // For a server suggestion, the Location is stored with WHOUSE or USEWHO set to
                    // 1. Saved addresses set 3 in the other listener, so the two values pair with
                    // the two static fields written.
                    if(whoShowMe.equals("1")){
                        IndexActivity.location = suggest.get(position);
                        IndexActivity.WHOUSE = 1;
                        SearchAddress.this.finish();
                    }else if(whoShowMe.equals("2")){
                        OrderTakeAway.location = suggest.get(position);
                        OrderTakeAway.USEWHO = 1;
                        SearchAddress.this.finish();
                    }
                }
            }
        });

        list_used_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if(myaddress.size()!=0){
                    if(whoShowMe.equals("1")){
                        IndexActivity.address = myaddress.get(position);
                        IndexActivity.WHOUSE = 3;
                        SearchAddress.this.finish();
                    }else if(whoShowMe.equals("2")){
                        OrderTakeAway.address = myaddress.get(position);
                        OrderTakeAway.USEWHO = 3;
                        SearchAddress.this.finish();
                    }
                }
            }
        });



        autotext = (AutoCompleteTextView)findViewById(R.id.autotext);
        autotext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newText = s.toString();
                // The suggestion list is shown again on each keystroke, undoing any hiding done by
                // messages 2 or 3.
                list_msg_form_service.setVisibility(View.VISIBLE);
                if(get!=null){
                    // Clearing before the request lets the reply append into an empty list, and
                    // keeps the same list object for the adapter.
                    suggest.clear();
                    // run() is called on the calling thread for every change, even when the box is
                    // empty; in that case an empty WORD is posted.
                    get.run();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("after!");
            }
        });
        // 判断是否登录过了,如果登录过了才可以获取

        if(Common.getLoginUser(this)!=null){
            loadinDailog = new LoadingDialog();
            loadinDailog.setMsg("加载中..");
            loadinDailog.show(getFragmentManager(),"loading..");
            getAddress= new GetAddress();
            getAddress.run();
        }

    }

    private LoadingDialog loadinDailog;
    @Override
    public void initData() {
        super.initData();
        // 从哪里发送的请求
        whoShowMe = getIntent().getExtras().getString("whoShowMe");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.btn_back_login:
                finish();
                break;
        }
    }

    /**
     * 请求服务器检索到的地址
     */
    class getJson extends Thread{
        @Override
        public void run() {
            super.run();
            // The text is normalised and written back into newText. For example, " south gate "
            // becomes "south+gate", and the stale check later compares against that normalised
            // form.
            newText = newText.trim();
            newText = newText.replace(" ","+");
            // If GetAddress already ran, its KJHttp and HttpParams are reused here.
            if(http==null){
                http = new KJHttp();
                params = new HttpParams();
            }
            params.put("EDC_CMD","MAP_SEARCH_ADDRESSES");
            params.put("WORD",newText);
            // Every search is limited to the one fixed REGION value.
            params.put("REGION","银川市");
            // A reply is used only if newText has not changed since this request. Otherwise the
            // list stays reserved for the newer input, whose own reply will fill it.
            final String asked = newText;
            http.post("http://edc.example:9999/query_services.aspx",params, false, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    if (!asked.equals(newText)) {
                        return; // 之前输入的应答, 列表已留给当前的输入
                    }
                    Message message = new Message();
                    try {
                        JSONObject obj = new JSONObject(new String(t));
                        System.out.println(obj);
                        String backcode = obj.getString("return_code");
                        if(backcode.equals("0000")){
                            JSONArray arr = obj.getJSONArray("return_data");
                            JSONObject data;
                            for(int i=0;i<arr.length();i++){
                                data = arr.getJSONObject(i);
                                Location location = new Location();
                                location.setADDRESS(data.getString("ADDRESS"));
                                location.setCITY(data.getString("CITY"));
                                // COORDS, LAT and LNG sit in the nested "P" object, while the
                                // other fields are read at the top level of each item.
                                JSONObject po = data.getJSONObject("P");
                                location.setCOORDS(po.getString("COORDS"));
                                location.setDISTRICT(data.getString("DISTRICT"));
                                location.setLAT(po.getString("LAT"));
                                location.setLNG(po.getString("LNG"));
                                location.setNATION(data.getString("NATION"));
                                location.setPROVINCE(data.getString("PROVINCE"));
                                location.setTITLE(data.getString("TITLE"));
                                suggest.add(location);
                            }
                            if(suggest.size()!=0){
                                message.what = 1;
                                handler.sendMessage(message);
                            }else{
                                message.what = 2;
                                handler.sendMessage(message);
                            }
                        }else{
                            // Any return code other than "0000" is reported as a server error,
                            // message 3.
                            message.what = 3;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        // A parse failure sends no message; items added before the bad one stay in
                        // suggest but are not shown.
                        e.printStackTrace();
                    }
                }
            });
            }
        }
    class GetActive extends Thread{}
    /**
     *  联网获取我使用过的地址
     */
    class GetAddress extends Thread{
        @Override
        public void run() {
            super.run();
            // Fresh http, params and myaddress objects; getJson later finds these non-null and
            // reuses them.
            http = new KJHttp();
            params = new HttpParams();
            myaddress = new ArrayList<MyAddress>();
            params.put("EDC_CMD","GET_MY_ADDRESSES");
            // getLoginUser is known to be non-null here, because initWidget only starts this
            // request after checking it.
            params.put("USER_ID",Common.getLoginUser(SearchAddress.this).getUSER_ID());
            http.post("http://edc.example:9999/query_services.aspx",params, false, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    JSONObject json;
                    try {
                    json = new JSONObject(new String(t));
                        System.out.println("我使用过的地址"+json);
                    if(json.getString("return_code").equals("0000")){
                        JSONArray arr = json.getJSONArray("return_data");
                        for(int i=0;i<arr.length();i++){
                            JSONObject json_index = arr.getJSONObject(i);
                            // The address field is reassigned for each item, and every object is
                            // added to myaddress.
                            address = new MyAddress();
                            address.setADDRESS(json_index.getString("ADDRESS"));
                            address.setID(json_index.getString("ID"));
                            address.setUSER_ID(json_index.getString("USER_ID"));
                            address.setADDRESS_Detail(json_index.getString("ADDRESS_Detail"));
                            address.setCONTACT_PERSON(json_index.getString("CONTACT_PERSON"));
                            address.setCONTACT_PERSON_SEX(json_index.getString("CONTACT_PERSON_SEX"));
                            address.setCONTACT_PERSON_SEX_NAME(json_index.getString("CONTACT_PERSON_SEX_NAME"));
                            address.setCONTACT_TEL(json_index.getString("CONTACT_TEL"));
                            address.setLNG(json_index.getString("LNG"));
                            address.setLAT(json_index.getString("LAT"));
                            myaddress.add(address);
                        }
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Message 4 is sent after every successful HTTP reply, even with a non-"0000"
                    // code or a parse error. So the dialog is always dismissed, and the list may
                    // simply be empty.
                    Message msg = new Message();
                    msg.what =4;
                    handler.sendMessage(msg);// 发送消息给控件处理
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // A network failure also sends 4, so the loading dialog never stays open; the
                    // used-address list then shows an empty myaddress.
                    handler.sendEmptyMessage(4);
                }
            });
        }
    }
}
