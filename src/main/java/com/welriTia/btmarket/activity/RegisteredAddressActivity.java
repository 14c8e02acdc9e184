/*
 * Lists the user's saved addresses from the server and deletes one on request. onResume calls
 * getAddress every time the screen returns, so the list also refreshes after coming back from
 * AddressActivity. On success the "response" array is parsed into registeredAddressDTOList, and
 * showData builds a new adapter whose delete callback calls deleteAddress. That method posts the
 * chosen address id and, on success, reloads the list through getAddress.
 */
package com.welriTia.btmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.adapter.RegisteredAddressAdapter;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.AddressDTO;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RegisteredAddressActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llBack,llAddAddress;
    private Context mContext;
    private String TAG = RegisteredAddressActivity.class.getSimpleName();
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;
    private ListView lvRegisteredAddress;
    private ArrayList<AddressDTO> registeredAddressDTOList;
    private RegisteredAddressAdapter registeredAddressAdapter;
    /**
     * Shared by both the list request and the delete request. Keys put here stay in the map, so
     * address_id from an earlier delete is still present in later list requests.
     */
    private HashMap<String,String> parms= new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_address);
        ProjectUtils.changeStatusBarColor(this);
        mContext = this;
        prefrence= SharedPrefrence.getInstance(mContext);
        // A stored "login_dto" is required, because getAddress reads its session key on every
        // resume.
        loginDTO = prefrence.getLoginResponse("login_dto");
        setUiAction();

    }

    public void setUiAction(){
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llAddAddress = (LinearLayout) findViewById(R.id.llAddAddress);
        llBack.setOnClickListener(this);
        llAddAddress.setOnClickListener(this);
        lvRegisteredAddress=(ListView) findViewById(R.id.lvRegisteredAddress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llBack:
                finish();
                break;
            case R.id.llAddAddress:
                startActivity(new Intent(this,AddressActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, not just the first one, so addresses added elsewhere
        // appear when the user returns.
        getAddress();
    }

    public void getAddress( ){
        parms.put("login_session_key",loginDTO.getLogin_session_key());
        new HttpsRequest("/api/v1/user/address_list",parms,mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag){
                    try {
                        registeredAddressDTOList=new ArrayList<>();
                        // The TypeToken keeps the List<AddressDTO> element type, so Gson builds
                        // AddressDTO objects rather than generic maps.
                        Type listType = new TypeToken<List<AddressDTO>>() {}.getType();
                        registeredAddressDTOList = new Gson().fromJson(response.getJSONArray("response").toString(),listType);
                        showData();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else{
                    ProjectUtils.showToast(mContext,msg);
                }
            }
        });
    }
    public void showData() {
        // A new adapter is created on each load, and its delete callback passes the tapped row's
        // position.
        registeredAddressAdapter=new RegisteredAddressAdapter(RegisteredAddressActivity.this, registeredAddressDTOList, new RegisteredAddressAdapter.setOnItemClickLisner() {
            @Override
            public void onDeleteClicked(int position) {
                deleteAddress(position);

            }
        });
        lvRegisteredAddress.setAdapter(registeredAddressAdapter);
    }

    private void deleteAddress(int position) {
        // An empty list skips the request entirely. Otherwise the position is used to look up the
        // address id.
        if (!registeredAddressDTOList.isEmpty()){
            Toast.makeText(mContext, "address id "+registeredAddressDTOList.get(position).getAddress_id(), Toast.LENGTH_SHORT).show();
            parms.put("login_session_key",loginDTO.getLogin_session_key());
            parms.put("address_id",registeredAddressDTOList.get(position).getAddress_id());
            new HttpsRequest("/api/v1/user/address_list_delete",parms,mContext).stringPost(TAG, new Helper() {
                @Override
                public void backResponse(boolean flag, String msg, JSONObject response) {

                    if (flag){
                        // After a successful delete the list is fetched again, so the removed row
                        // disappears.
                        getAddress();
                    }
                    else {
                        ProjectUtils.showToast(mContext, msg);
                    }
                }
            });

        }
    }
}
