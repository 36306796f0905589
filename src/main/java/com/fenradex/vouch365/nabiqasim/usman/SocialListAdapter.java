/*
 * Fills a list with one row per SPLink, showing only the link's URL text; rows are recycled
 * through a holder kept in the view's tag, so the text view is looked up once per inflated row.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenradex.vouch365.nabiqasim.R;

import java.util.List;

public class SocialListAdapter extends BaseAdapter {

    private Context mContext;
    private List<SPLink> mSLinkList;
    private LayoutInflater mLayoutInflater;

    public SocialListAdapter(Context context, List<SPLink> objects) {

        mContext = context;
        mSLinkList = objects;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mSLinkList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSLinkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not link ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SPLink sLink = mSLinkList.get(position);
        SocialLinkViewHolder slViewHolder = null;

        if(convertView==null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_social_link, parent, false);
            slViewHolder = new SocialLinkViewHolder();

            slViewHolder.txtSLName = (TextView) convertView.findViewById(R.id.txtSLName);

            convertView.setTag(slViewHolder);
        }
        else
        {
            // A recycled row already carries its holder, so only the text changes.
            slViewHolder = (SocialLinkViewHolder) convertView.getTag();
        }

        // Shows the URL string from getsUrl, not a name.
        slViewHolder.txtSLName.setText(sLink.getsUrl());



        return convertView;
    }

    static class SocialLinkViewHolder {
        TextView txtSLName;
    }
}
