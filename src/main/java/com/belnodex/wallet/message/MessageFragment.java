/*
 * Shows one list of stored messages, system or personal, depending on the TYPE_SHOW argument read
 * in onActivityCreated. Each onResume reloads the list from DBManager, choosing the query from the
 * online state and that type. It then shows either the list or an empty-state label. MsgAdapter
 * binds each UserMessage to a row from item_new_message, keeping a ViewHolder in the row's tag.
 * Tapping a row marks an unread message as seen in the database, switches its icon to read and
 * opens ShowWebActivity on the message's detail page.
 */
package com.belnodex.wallet.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belnodex.wallet.R;
import com.belnodex.wallet.database.DBManager;
import com.belnodex.wallet.entity.UserMessage;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller passes TYPE_SYSTEM_MESSAGE or TYPE_PERSON_MESSAGE under TYPE_SHOW through
 * setArguments before the fragment is shown.
 */
public class MessageFragment extends Fragment {
    public final static String TYPE_SHOW = "type";
    public final static String TYPE_PERSON_MESSAGE = "person_msg";
    public final static String TYPE_SYSTEM_MESSAGE = "system_msg";

    private ListView mLvShowList;
    private TextView mTvShowEmpty;

    private MsgAdapter mMsgAdapter;

    /**
     * Rebuilt from the database on every resume and handed to the adapter by reference, so the
     * adapter counts and binds this same list.
     */
    private List<UserMessage> mDataList;

    /**
     * If no matching value was passed, onResume matches no query branch and shows the empty label.
     */
    private String mType;

    /**
     * Status label inside the list footer, found once when the footer is built.
     */
    private TextView mTvShowStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; its child views are looked up later through getView() in
        // initViews.
        return inflater.inflate(R.layout.activity_show_msg_list,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MainApplication.getApplication().addActivity(getActivity());
        // Views are bound and mType is read here, so both are ready before onResume uses them.
        initViews();

        mType = getArguments().getString(TYPE_SHOW);
    }

    private void initViews() {
        mLvShowList = (ListView) getView().findViewById(R.id.lv_msglist);
        mTvShowEmpty = (TextView) getView().findViewById(R.id.tv_msg_empty);

        // The footer is added only once here, so it stays in place across resumes even when the
        // adapter is replaced.
        View footer = getActivity().getLayoutInflater().inflate(R.layout.footerview_msg, null, false);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AbsListView.LayoutParams.WRAP_CONTENT, getResources().getDisplayMetrics()));
        footer.setLayoutParams(params);
        mTvShowStatus = (TextView) footer.findViewById(R.id.tv_status);
        mLvShowList.addFooterView(footer);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageFragment");

        // Starts empty, so a case with no query, such as the personal list while offline, falls
        // through to the empty label.
        mDataList = new ArrayList<>();
        // Because the adapter is cleared here, the branch below builds a new adapter on each
        // resume instead of notifying the old one.
        mMsgAdapter = null;
        // Online, the query uses the stored user name with an ONLINE_* kind. Offline, only system
        // messages load, with an empty user name and OUTLINE_SYSTEM.
        if (PreferenceUtil.getOnlineState(getActivity())) {
            if (TextUtils.equals(mType, TYPE_SYSTEM_MESSAGE)) {
                mDataList = DBManager.getMessageList(getActivity(), PreferenceUtil.getUserName(getActivity()), DBManager.ONLINE_SYSTEM);
            } else if (TextUtils.equals(mType, TYPE_PERSON_MESSAGE)) {
                mDataList = DBManager.getMessageList(getActivity(), PreferenceUtil.getUserName(getActivity()), DBManager.ONLINE_PERSON);
            }
        } else {
            if (TextUtils.equals(mType, TYPE_SYSTEM_MESSAGE)) {
                mDataList = DBManager.getMessageList(getActivity(), "", DBManager.OUTLINE_SYSTEM);
            }
        }

        // For example, three stored messages give size 3, so the list is shown and the label
        // hidden; a size of 0 hides the list instead.
        if (mDataList.size() > 0) {
            mTvShowEmpty.setVisibility(View.GONE);
            mLvShowList.setVisibility(View.VISIBLE);
            if (mMsgAdapter == null) {
                mMsgAdapter = new MsgAdapter(getActivity(), mDataList);
                mLvShowList.setAdapter(mMsgAdapter);
            } else {
                mMsgAdapter.notifyDataSetChanged();
            }
        } else {
            mTvShowEmpty.setVisibility(View.VISIBLE);
            mLvShowList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageFragment");
    }

    /**
     * Kept as each row's tag so the click handler can reach the clicked row's status icon from the
     * view alone.
     */
    class ViewHolder {
        TextView tvDescription;
        TextView tvTitle;
        TextView tvPubTime;
        ImageView ivStatus;

        private ViewHolder() {}
    }

    class MsgAdapter extends BaseAdapter {


        Context mContext;
        private List<UserMessage> mMsgList;
        private LayoutInflater mInflater;

        public MsgAdapter(Context context,List<UserMessage> msgList) {
            mContext = context;
            mMsgList = msgList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mMsgList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMsgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // a fresh row is always inflated; recycled views are not reused
            if (true) {
                convertView = mInflater.inflate(R.layout.item_new_message, null);
                holder = new ViewHolder();
                holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_msg_description);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_msg_title);
                holder.tvPubTime = (TextView) convertView.findViewById(R.id.tv_msg_pubtime);
                holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_msg_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Final so that the click listener below captures this row's message.
            final UserMessage message = mMsgList.get(position);
            holder.tvTitle.setText(message.title);
            // Type "2" messages show an empty description; every other type shows
            // message.description.
            if (TextUtils.equals(message.type, "2")) {
                holder.tvDescription.setText("");
            } else {
                holder.tvDescription.setText(message.description);
            }
            holder.tvPubTime.setText(message.pubTime);

            // Status "1" means read; any other value, including null, gets an unread icon. A
            // messageObject of "1", "2" or "3" selects the system icons, and any other value
            // selects the personal ones.
            if (TextUtils.equals(message.status, "1")) {
                if (TextUtils.equals(message.messageObject, "1") || TextUtils.equals(message.messageObject, "2") || TextUtils.equals(message.messageObject, "3")) {
                    holder.ivStatus.setImageResource(R.drawable.ic_msg_system_is_read);
                } else {
                    holder.ivStatus.setImageResource(R.drawable.ic_msg_person_is_read);
                }
            } else {
                if (TextUtils.equals(message.messageObject, "1") || TextUtils.equals(message.messageObject, "2") || TextUtils.equals(message.messageObject, "3")) {
                    holder.ivStatus.setImageResource(R.drawable.ic_msg_system_not_read);
                } else {
                    holder.ivStatus.setImageResource(R.drawable.ic_msg_person_not_read);
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only an unread ("0") message is written back: a non-empty userName marks the
                    // per-user record, otherwise the public record is marked.
                    if (TextUtils.equals(message.status, "0")) {

                        if (!TextUtils.isEmpty(message.userName)) {
                            DBManager.changeUserMsgHaveSaw(getActivity(), message.id, message.userName);
                        } else {
                            DBManager.changePublicMsgHaveSaw(getActivity(), message.id);
                        }
                        // The holder tagged at inflation lets the icon switch to read at once,
                        // without reloading the list.
                        ViewHolder cacheHolder = (ViewHolder) v.getTag();
                        cacheHolder.ivStatus.setImageDrawable(null);
                        if (TextUtils.equals(message.messageObject, "1") || TextUtils.equals(message.messageObject, "2") || TextUtils.equals(message.messageObject, "3")) {
                            cacheHolder.ivStatus.setImageResource(R.drawable.ic_msg_system_is_read);
                        } else {
                            cacheHolder.ivStatus.setImageResource(R.drawable.ic_msg_person_is_read);
                        }
                    }

                    // Types "1" and "2" each build a URL from their Const prefix plus the message
                    // id, along with a title and a flag asking for a token. Any other type starts
                    // ShowWebActivity with no extras.
                    Intent intent = new Intent(mContext, ShowWebActivity.class);
                    if (TextUtils.equals(message.type, "1")) {
                        intent.putExtra("load_url", Const.SHOW_SYSTEM_MSG+message.id);
                        intent.putExtra("title_name", "消息详情");
                        intent.putExtra("webview_need_token", true);
                    }
                    if (TextUtils.equals(message.type, "2")) {
                        intent.putExtra("load_url", Const.SHOW_ACTIVITY_MSG+message.id);
                        intent.putExtra("title_name", "消息详情");
                        intent.putExtra("webview_need_token", true);
                    }
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
}
