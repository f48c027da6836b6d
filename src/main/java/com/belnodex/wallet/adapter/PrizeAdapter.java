/*
 * Shows the user's prizes, one MyPrizeInfo per row. Each row shows time, title, description and an
 * image loaded through Volley. A checkbox expands or collapses a detail text, and a share button
 * opens ShareUtil's panel. A custom platform in that panel saves a web page link to WeChat
 * favourites. One IWXAPI, created and registered in the constructor, serves every row.
 * getSendMessageReq tags the request with a transaction that the response handler matches.
 */
package com.belnodex.wallet.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.MyPrizeInfo;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.ShareUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;

import java.util.List;

/**
 * 我的奖品列表的适配器
 */
public class PrizeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<MyPrizeInfo> mList;
    Context mContext;
    /**
     * One instance per adapter, registered with Const.weixin_appid before any row can send through
     * it.
     */
    IWXAPI mIwxapi;
    /**
     * Hosts the share panel; its intent is passed to handleIntent.
     */
    Activity mActivity;
    private String prizeDesc;

    public PrizeAdapter(Activity activity,Context context, List<MyPrizeInfo> list){
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
        mIwxapi = WXAPIFactory.createWXAPI(context, Const.weixin_appid, true);
        mIwxapi.registerApp(Const.weixin_appid);
        this.mActivity = activity;
    }
    @Override
    public int getCount() {
        // The list is used directly, so changes to it show after a notify call on the adapter.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        //获取到item的布局
        if (convertView == null){
            // Inflated with no parent; the holder in the tag lets recycled rows skip the lookups.
            convertView = mInflater.inflate(R.layout.item_prize,null);
            holder = new ViewHolder();
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mEtDesc = (EditText)convertView.findViewById(R.id.et_desc);
            holder.mTvTime = (TextView)convertView.findViewById(R.id.tv_time);
            holder.mIvPrize = (ImageView) convertView.findViewById(R.id.iv_prize);
            holder.mTvDescDetail = (TextView) convertView.findViewById(R.id.tv_desc_detail);
            holder.mCbDetail = (CheckBox) convertView.findViewById(R.id.cb_details);
            holder.mTvShare = (TextView) convertView.findViewById(R.id.tv_share);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the checkbox and share listeners can capture this row's item.
        final MyPrizeInfo info = mList.get(position);
        holder.mTvTime.setText(info.create_time);
        holder.mTvTitle.setText(info.award_title);
        holder.mEtDesc.setText(info.description);
        //隐藏EditText的软键盘
        Utils.hideSoftInputForEditText(holder.mEtDesc);

        // Loads award_detail_img_url into the row's ImageView each time the row is bound.
        VolleySingleton.getVolleySingleton(mContext).imageLoader(info.award_detail_img_url, holder.mIvPrize,
                0, 0, 200, 130);

        // The listener is replaced on each bind and the row is collapsed first, so a recycled
        // row does not keep the previous item's expanded state.
        holder.mCbDetail.setOnCheckedChangeListener(null);
        // The old listener is removed first, so this reset does not fire the statistics event or
        // the toggle logic.
        holder.mCbDetail.setChecked(false);
        holder.mTvDescDetail.setVisibility(View.GONE);
        holder.mCbDetail.setText(mContext.getString(R.string.prize_detail_open));
        holder.mCbDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The statistics event is recorded on both expand and collapse.
                UmengUtils.statisUserEvent("jiangpin_xiangqing");
                if (isChecked){
                    holder.mTvDescDetail.setVisibility(View.VISIBLE);
                    // The detail text is filled only on expand, from the captured item.
                    holder.mTvDescDetail.setText(info.description_detail);
                    holder.mCbDetail.setText(mContext.getString(R.string.prize_detail_close));
                } else {
                    holder.mTvDescDetail.setVisibility(View.GONE);
                    holder.mCbDetail.setText(mContext.getString(R.string.prize_detail_open));
                }
            }
        });

        holder.mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs when the user picks the custom platform added to the share panel below.
                SocializeListeners.OnSnsPlatformClickListener platformClickListener =
                        new SocializeListeners.OnSnsPlatformClickListener() {
                    @Override
                    public void onClick(Context context, SocializeEntity socializeEntity,
                                        SocializeListeners.SnsPostListener snsPostListener) {
                        UmengUtils.statisUserEvent("jiangpin_fenxiang");
                        // Checks that WeChat is installed and that its API is supported; if either
                        // check fails, a toast is shown and nothing is sent.
                        if (!mIwxapi.isWXAppInstalled()){
                            ToastMaster.makeText(mContext, "你还没有安装微信", Toast.LENGTH_LONG);
                            return;
                        }

                        if (!mIwxapi.isWXAppSupportAPI()){
                            ToastMaster.makeText(mContext, "收藏功能不支持", Toast.LENGTH_LONG);
                            return;
                        }

                        // Shares the fixed Const.H5_DRAW_GAME link with resource title and text,
                        // so every row sends the same content.
                        mIwxapi.sendReq(getSendMessageReq(Const.H5_DRAW_GAME,
                                mContext.getString(R.string.prize_share_title),
                                mContext.getString(R.string.prize_share_content)));
                        // The handler reacts only to responses tagged favorite_wx, the tag set in
                        // getSendMessageReq. It maps OK, cancel and denied to their own toasts and
                        // sends any other code to the default text.
                        mIwxapi.handleIntent(mActivity.getIntent(), new IWXAPIEventHandler() {
                            @Override
                            public void onReq(BaseReq baseReq) {

                            }

                            @Override
                            public void onResp(BaseResp baseResp) {
                                if (TextUtils.equals("favorite_wx",baseResp.transaction)){
                                    String result = "";
                                    switch (baseResp.errCode){
                                        case BaseResp.ErrCode.ERR_OK:
                                            result = "收藏成功";
                                            break;
                                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                                            result = "收藏取消";
                                            break;
                                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                                            result = "收藏被拒绝";
                                            break;
                                        default:
                                            result = "收藏返回";
                                            break;
                                    }

                                    ToastMaster.makeText(mContext,result,Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                };

                // Opens the share panel with the same link, title and text plus a lottery icon,
                // and passes in the listener above.
                ShareUtil.addCustomPlatforms(
                        mActivity,
                        Const.H5_DRAW_GAME,
                        mContext.getString(R.string.prize_share_title),
                        R.drawable.lottery_share,
                        mContext.getString(R.string.prize_share_content),
                        mIwxapi,
                        platformClickListener);
            }
        });
        return convertView;
    }

    /**
     * Builds a webpage message with title, description and no thumbnail, sent to the favourites
     * scene.
     */
    final SendMessageToWX.Req getSendMessageReq(String shareUrl,String title,String content){
        WXWebpageObject mWebpage = new WXWebpageObject();
        mWebpage.webpageUrl = shareUrl;

        WXMediaMessage mMsg = new WXMediaMessage(mWebpage);
        mMsg.title = title;
        mMsg.description = content;
        mMsg.setThumbImage(null);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // This tag must equal the one compared in onResp, or the result toast never appears.
        req.transaction = "favorite_wx";
        req.message = mMsg;
        // Saves to WeChat favourites rather than to a chat or the timeline.
        req.scene = SendMessageToWX.Req.WXSceneFavorite;

        return req;
    }

    class ViewHolder{
        public TextView mTvTitle;
        public EditText mEtDesc;
        public TextView mTvTime;
        public TextView mTvDescDetail;
        public CheckBox mCbDetail;
        public ImageView mIvPrize;
        public TextView mTvShare;
    }
}
