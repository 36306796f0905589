/*
 * Backs a ListView of notifications, where each row shows a header image loaded from a URI, a
 * title and a body, and its action button opens what the notification links to. getView inflates
 * item_notification only when no recycled row is given. It caches the looked-up views in a
 * NotificationVH stored as the row's tag and gives each new image view a Fresco hierarchy with a
 * fade and a spinning ring placeholder. The list passed to the constructor is held by reference,
 * so its size and order drive getCount, getItem and getView directly.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.Utilities.WebData.CompanyData;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    /**
     * Rows in display order; a position indexes straight into this list in every method below.
     */
    private List<NotificationData> data;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public NotificationAdapter(List<NotificationData> data, Context context){
        this.data = data;
        this.mContext = context;

        // Built once from the given context and reused for every new row.
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself, e.g. the third row has id 2.
        return position;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {

        NotificationVH vh;
        final NotificationData notificationData = data.get(position);

        // Only a fresh row pays for inflation, view lookups and the image hierarchy; a recycled
        // row gets all three back through its tag.
        if(convertView == null){

            convertView = mLayoutInflater.inflate(R.layout.item_notification,parent,false);

            vh = new NotificationVH(convertView);

            // The fade lasts 300 ms, and the ring placeholder turns once every 1000*2 = 2000 ms
            // while the image loads.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(this.mContext.getResources())
                    .setFadeDuration(300)
                    .setProgressBarImage(new AutoRotateDrawable(this.mContext.getResources().getDrawable(R.drawable.vector_drawable_ring),1000*2))
                    .build();

            vh.imgNotificationHeader.setHierarchy(hierarchy);

            convertView.setTag(vh);
        }else{
            vh = (NotificationVH) convertView.getTag();
        }

        // Binding runs for every row, new or recycled, so each field set here overwrites what the
        // previous item left on the row.
        Uri uri= Uri.parse(notificationData.getHeader());

        vh.imgNotificationHeader.setImageURI(uri);
        vh.txtNotificationTitle.setText(notificationData.getName());
        vh.txtNotificationBody.setText(notificationData.getDesc());

        // A new listener replaces the old one on every bind, so a recycled button acts for the
        // item now shown; it reads the final notificationData captured for this position.
        vh.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent mIntent=null;
                // The String switch compares with equals, so the link type must match exactly,
                // e.g. "URL" matches no case and leaves mIntent null.
                switch (notificationData.getLinktype()){
                    case "url":
                        // An external link goes to whichever app handles ACTION_VIEW for that URI.
                        mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(notificationData.getUrl()));
                        break;
                    case "spid":
                        mIntent = new Intent(mContext,ServiceProviderActivity.class);

                        // Only sp_ID is filled on the CompanyData handed to the provider screen,
                        // and an empty tab extra goes along with it.
                        CompanyData companyData = new CompanyData();
                        companyData.sp_ID = notificationData.getSpid();
                        mIntent.putExtra("companyData",companyData);
                        mIntent.putExtra("category",notificationData.getCat());
                        mIntent.putExtra("tab","");
                        break;
                    case "tab":
                        // A tab link opens the provider list for a category and tab rather than a
                        // single provider.
                        mIntent = new Intent(mContext, ServiceProviderListActivity.class);
                        mIntent.putExtra("cat",notificationData.getCat());
                        mIntent.putExtra("tab",notificationData.getTab());
                        break;

                }

                // Unknown link types have nothing to open
                if (mIntent != null) {
                    mContext.startActivity(mIntent);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the four row views found once at inflation, so rebinding skips findViewById.
     */
    private class NotificationVH{
        SimpleDraweeView imgNotificationHeader;
        TextView txtNotificationTitle;
        TextView txtNotificationBody;
        Button btnAction;

        public NotificationVH(View convertView) {
            imgNotificationHeader = convertView.findViewById(R.id.imgNotificationHeader);
            txtNotificationTitle = convertView.findViewById(R.id.txtNotificationTitle);
            txtNotificationBody = convertView.findViewById(R.id.txtNotificationBody);
            btnAction = convertView.findViewById(R.id.btnAction);
        }
    }
}
