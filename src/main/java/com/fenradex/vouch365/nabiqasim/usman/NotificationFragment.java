/*
 * Shows the user's notifications in a pull-to-refresh list fetched with Retrofit. onCreateView
 * wires the views and starts the first load, and each pull calls loadNotifications again. That
 * method enqueues a request and gives a non-empty reply to a fresh NotificationAdapter, or shows a
 * message in place of the list when the reply is empty. The callbacks can arrive after the view is
 * gone, so they check getView before touching any view field.
 */
package com.fenradex.vouch365.nabiqasim.usman;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.Utilities.AppConstants;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends BaseFragmentExtension {

    private ListView mListView;
    private NotificationAdapter notificationAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView txtMsg;

    /**
     * Takes no arguments; the user id and city are read from the host activity's preferences at
     * each load.
     */
    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_pull_refresh_list, container, false);

        mListView = view.findViewById(R.id.listView);
        txtMsg = (TextView) view.findViewById(R.id.txtrefreshMsg);
        // The empty-list message starts hidden and appears only after a reply with no items.
        txtMsg.setVisibility(View.GONE);

        mSwipeRefreshLayout = view.findViewById(R.id.refresher);
        // The spinner shows before the first load, and the reply or a failure turns it off.
        mSwipeRefreshLayout.setRefreshing(true);

        // A pull reruns the same load; the layout turns its spinner on for a pull, and the reply
        // or a failure turns it off again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotifications();
            }
        });

        loadNotifications();

        return view;
    }

    public void loadNotifications(){

        // The request path ends with the saved user id and then the city, falling back to an empty
        // id or a fixed default city when preferences lack them.
        Call<List<NotificationData>> listCall = baseActivity.mWebService.getNotificationDataList(
                "https://notifications.example/noti/getNotifications/" + baseActivity.pref.getString(AppConstants.key_user_id, "")
                        + "/"+ baseActivity.pref.getString("city","karachi")
        );

        listCall.enqueue(new Callback<List<NotificationData>>() {
            @Override
            public void onResponse(Call<List<NotificationData>> call, Response<List<NotificationData>> response) {
                // A reply for a screen the user has left is dropped. An error status has no body
                // and ends like a failure.
                if (getView() == null) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new IOException("No notifications"));
                    return;
                }

                // Each reply builds a new adapter over the returned list instead of updating the
                // old one, so the list shows just the latest reply.
                if(response.body().size() > 0){
                    txtMsg.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    Log.e("Notifications","Notification list size: " + String.valueOf(response.body().size()));

                    // getContext is read here after the getView check above, while the fragment
                    // still has its view.
                    notificationAdapter = new NotificationAdapter(response.body(),getContext());
                    mListView.setAdapter(notificationAdapter);
                    mSwipeRefreshLayout.setRefreshing(false);
                }else{
                    // An empty reply hides the list, so items from an earlier load are no longer
                    // visible.
                    mListView.setVisibility(View.GONE);
                    txtMsg.setVisibility(View.VISIBLE);
                    txtMsg.setText("No Notification Found!");
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(Call<List<NotificationData>> call, Throwable t) {
                // The views stay as they were; the spinner stops, so a pull can try again.
                t.printStackTrace();
                if (getView() != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getContext(), "No Response", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
