/*
 * Fills a ListView with notifications, each row showing the message text and the value from
 * getColumn1 in the date field. Like the complaints list, getView inflates a row once and reuses
 * its view lookups through a ViewHolder kept in a keyed view tag.
 */
package com.calbevia.janmatsangrah.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevia.janmatsangrah.R;
import com.calbevia.janmatsangrah.SetterGetter.NotificationData;

import java.util.ArrayList;

public class AdapterNotification extends BaseAdapter {
    Activity  activity;
    public ViewHolder viewHolder;
    /**
     * The initial empty list is always replaced by the constructor's argument.
     */
    ArrayList<NotificationData> notificationDataArrayList =new ArrayList<>();
    private static LayoutInflater inflater = null;
    Intent intent;

    public AdapterNotification(Activity activity, ArrayList<NotificationData> notificationDataArrayList) {
        this.activity=activity;
        this.notificationDataArrayList=notificationDataArrayList;
    }

    @Override
    public int getCount() {
        return notificationDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the NotificationData, and getItemId is 0 for every row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        intent = new Intent();

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.notification_list, parent, false);
            viewHolder = new ViewHolder();

            // The title view and the row layout are looked up here but never given content, so
            // they keep whatever the layout defines.
            viewHolder.tv_noti_name=(TextView)convertView.findViewById(R.id.tv_noti_name);

            viewHolder.tv_noti_msg = (TextView) convertView.findViewById(R.id.tv_noti_msg);
            viewHolder.ll_notification=(LinearLayout)convertView.findViewById(R.id.ll_notification);
            viewHolder.tv_noti_date=(TextView) convertView.findViewById(R.id.tv_noti_date);

            convertView.setTag(R.string.tag_viewHolder,viewHolder);
            // The second tag ties the row to the backing list; the string resource IDs act only as
            // distinct tag keys.
            convertView.setTag(R.string.tag_arraylist,notificationDataArrayList);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.string.tag_viewHolder);
        }

        viewHolder.tv_noti_msg.setText(notificationDataArrayList.get(position).getMsgtext());
        // getColumn1 supplies the text shown in the date field.
        viewHolder.tv_noti_date.setText(notificationDataArrayList.get(position).getColumn1());

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_noti_msg,tv_noti_date,tv_noti_name;
        private LinearLayout ll_notification;
        private ImageView iv_notification;
    }


}
