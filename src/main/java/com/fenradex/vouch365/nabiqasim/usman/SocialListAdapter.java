package com.fenradex.vouch365.nabiqasim.usman;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenradex.vouch365.nabiqasim.R;

import java.util.List;

/**
 * Shows each SPLink's URL as a row. The list is held rather than copied, so changes to it appear
 * after notifyDataSetChanged.
 */
public class SocialListAdapter extends BaseAdapter {

    private Context mContext;
    private List<SPLink> mSLInkList;
    private LayoutInflater mLayoutInflater;

    public SocialListAdapter(Context context, List<SPLink> objects) {

        mContext = context;
        mSLInkList = objects;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mSLInkList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSLInkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SPLink slInk = mSLInkList.get(position);
        SocialLInkViewHolder slViewHolder = null;

        // A row is inflated only when none is recycled. The holder kept in the tag avoids
        // repeating findViewById.
        if(convertView==null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_social_link, parent, false);
            slViewHolder = new SocialLInkViewHolder();

            slViewHolder.txtSLName = (TextView) convertView.findViewById(R.id.txtSLName);

            convertView.setTag(slViewHolder);
        }
        else
        {
            slViewHolder = (SocialLInkViewHolder) convertView.getTag();
        }

        slViewHolder.txtSLName.setText(slInk.getsUrl());



        return convertView;
    }

    static class SocialLInkViewHolder {
        TextView txtSLName;
    }
}
