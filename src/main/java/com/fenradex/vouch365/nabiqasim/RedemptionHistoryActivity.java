/*
 * Lists the user's past redemptions. onCreate requests the history for the stored user ID, and the
 * reply reaches taskCompleted as a JSON array. Each element becomes a RedemptionData in the shared
 * list, and RedemptionAdapter then renders that list as rows. An empty array shows a no-results
 * message in place of rows.
 */
package com.fenradex.vouch365.nabiqasim;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;
import com.fenradex.vouch365.nabiqasim.Utilities.ResponseGetter;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.RedemptionData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RedemptionHistoryActivity extends AppCompatActivity implements ResponseGetter.OnTaskCompleted {
    private ListView listView;
    /**
     * Filled by taskCompleted and read by position in the adapter; it is appended to and never
     * cleared.
     */
    private List<RedemptionData> list;
    private TextView txtredeemMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redemption);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list = new ArrayList<>();
        listView = (ListView)findViewById(R.id.listView);
        txtredeemMsg = findViewById(R.id.txtredeemMsg);
        LoadHistory();
    }

    private  void  LoadHistory(){

        // With no stored user ID, the parameter is sent empty.
        String query = new Uri.Builder()
                .appendQueryParameter("user_ID", PreferenceManager.getDefaultSharedPreferences(this).getString(AppConstants.key_user_id, ""))
                .build()
                .getEncodedQuery();

        ResponseGetter getter = new ResponseGetter(this,AppConstants.Redemption_History,query,this,2);
        getter.dialogShouldShow = true;
        getter.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            overridePendingTransition(0,R.anim.slide_out_to_right);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void taskCompleted(String result) throws JSONException {

        // A null or empty reply leaves both the list and the message as they were.
        if (result != null && !result.equals("")) {

            Gson gson = new GsonBuilder().create();
            // A reply that isn't a JSON array throws JSONException out of this method.
            JSONArray array = new JSONArray(result);

            if(array.length() > 0){
                txtredeemMsg.setVisibility(View.GONE);
                for(int i=0;i < array.length();i++){
                    // Each element is turned back into JSON text so Gson can fill a RedemptionData
                    // from it.
                    RedemptionData data = gson.fromJson(array.get(i).toString(), RedemptionData.class);
                    list.add(data);
                }

                // The adapter is set only after every element is added, so it sees the full list.
                listView.setAdapter(new RedemptionAdapter());
            }
            else {
                // The message shows only for an empty array.
                txtredeemMsg.setVisibility(View.VISIBLE);
                txtredeemMsg.setText("No Redemption Found!");
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0,R.anim.slide_out_to_right);
    }

    private class RedemptionAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call whatever convertView holds, so row views are not
            // reused.
            convertView = inflater.inflate(R.layout.item_redemption,null);


            TextView companyName = (TextView)convertView.findViewById(R.id.companyName);
            TextView vouchName = (TextView)convertView.findViewById(R.id.vouchName);
            TextView referenceCode = (TextView)convertView.findViewById(R.id.referenceCode);
            TextView date = (TextView)convertView.findViewById(R.id.date);
            TextView amount = (TextView)convertView.findViewById(R.id.amount);


            RedemptionData data = list.get(position);

            companyName.setText(data.getSp_name());
            vouchName.setText(data.getVc_name());
            // The reference code and savings get fixed labels; savings shows as "Rs " followed by
            // the value as received.
            referenceCode.setText("Reference Code: " + data.getRef_code());
            date.setText(data.getDate());
            amount.setText("Rs " + data.getSavings());

            return convertView;
        }



    }

}
