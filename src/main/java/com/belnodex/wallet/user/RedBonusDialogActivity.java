/*
 * Lets a signed-in user redeem a red bonus code in a dialog-style screen. The main button first
 * validates the typed code, then POSTs it with the user token. The callback hides the input panel,
 * shows one of three result panels, swaps the button image and sets isOk. After that the same
 * button only closes the screen. A successful redemption also sets the static
 * RedBonusFragment.sRedbonusNew flag.
 */
package com.belnodex.wallet.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedBonusDialogActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Becomes true once a response has been handled, whatever its outcome; from then on
     * rl_redbonus_button closes the screen instead of sending the code again.
     */
    boolean isOk = false;
    RelativeLayout mRlHasGet;
    RelativeLayout mRlGetRedBonusSuccess;
    RelativeLayout mRlGetRedBonusFailure;
    RelativeLayout mRlInputCode;
    TextView mTvHasGet;

    private ImageView mIvCancel;
    private RelativeLayout mRlGetRedBonus;
    private EditText mEtCode;
    /**
     * Trimmed code captured on the tap that passed validation, and read afterwards by
     * getRedBonusVolley.
     */
    private String code;
    ImageView mIvButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_redbonus);
        initView();
    }

    private void initView() {
        mIvCancel = (ImageView) findViewById(R.id.iv_redbonus_cancel);
        mIvCancel.setOnClickListener(this);
        mRlGetRedBonus = (RelativeLayout) findViewById(R.id.rl_redbonus_button);
        mRlGetRedBonus.setOnClickListener(this);
        mIvButton = (ImageView) findViewById(R.id.iv_redbonus_button);
        mRlGetRedBonusSuccess = (RelativeLayout)findViewById(R.id.rl_redbonus_get_success);
        mRlGetRedBonusFailure = (RelativeLayout)findViewById(R.id.rl_redbonus_get_failure);
        mRlInputCode = (RelativeLayout)findViewById(R.id.rl_redbonus_input);
        mRlHasGet = (RelativeLayout)findViewById(R.id.rl_redbonus_has_get);
        mTvHasGet = (TextView)findViewById(R.id.tv_has_get);
        mEtCode = (EditText)findViewById(R.id.et_redbonus_input);

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()){
            case R.id.iv_redbonus_cancel:
                RedBonusDialogActivity.this.finish();
                break;
            case R.id.rl_redbonus_button:
                if(isOk){

                    RedBonusDialogActivity.this.finish();
                }else{
                    // Trimming makes whitespace-only input count as empty, so it shows the prompt
                    // toast instead of sending a request.
                    code = mEtCode.getText().toString().trim();
                    if(TextUtils.isEmpty(code)){
                        ToastMaster.makeText(this,getString(R.string.redbonus_input_code),Toast.LENGTH_LONG);
                    }else {
                        getRedBonusVolley();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * The POST body holds only the "code" field; the token is read from preferences without
     * checking whether the user is online.
     */
    private void getRedBonusVolley(){
        String userToken = PreferenceUtil.getUserToken(getApplication());
        String userRedBonusGet = Const.REDBONUS_GET;
        Map<String,String > map = new HashMap<>();
        map.put("code",code);

        VolleySingleton.sendPostRequestString(this, userRedBonusGet, map, userToken, null,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                           // An outer "status" of "0" means the request was handled; "data" is a
                           // JSON string parsed again, and its own "status" and "message" decide
                           // the panel. For example, outer "0" with inner "0" shows the success
                           // panel, outer "0" with inner "1" shows the has-get panel with the
                           // server's message, and any outer value other than "0" shows the
                           // failure panel.
                           if(TextUtils.equals(jsonObject.getString("status"), "0")){
                               //说明成功
                               JSONObject data = new JSONObject(jsonObject.getString("data"));
                               String status = data.getString("status");
                               String message = data.getString("message");
                               if(TextUtils.equals(status,"0")){
                                   //领取成功
                                   RedBonusFragment.sRedbonusNew = true;
                                   mRlInputCode.setVisibility(View.INVISIBLE);
                                   mRlGetRedBonusSuccess.setVisibility(View.VISIBLE);
                                   //换图片
                                   mIvButton.setImageDrawable(getResources().getDrawable(R.drawable.redbonus_dialog_ok));

                                   isOk = true;
                               }else{
                                   //已经领取过
                                   mRlInputCode.setVisibility(View.INVISIBLE);
                                   mRlHasGet.setVisibility(View.VISIBLE);
                                   mTvHasGet.setText(message.toString());
                                   mIvButton.setImageDrawable(getResources().getDrawable(R.drawable.redbonus_dialog_ok));
                                   isOk = true;
                               }
                           }else{
                               //说明失败
                               mRlInputCode.setVisibility(View.INVISIBLE);
                               mRlGetRedBonusFailure.setVisibility(View.VISIBLE);
                               mIvButton.setImageDrawable(getResources().getDrawable(R.drawable.redbonus_dialog_ok));
                               isOk = true;
                           }
                        } catch (JSONException e) {
                            ToastMaster.makeText(RedBonusDialogActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                        }catch (WindowManager.BadTokenException e){

                        }
                    }
                });
    }

}
