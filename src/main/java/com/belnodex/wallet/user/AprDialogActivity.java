/*
 * A dialog-style screen with two wheels for picking an annual-rate range. The min wheel lists
 * Const.APRMIN, and the max wheel lists the row Const.APRMAX[maxIndex]. Whenever the min selection
 * settles, updateAprMax gives the max wheel a new adapter for the row whose index matches the min
 * index, centred on its middle entry. currentMin and currentMax change only when their wheel is
 * not mid-scroll, and the submit button returns both as extras with result code 100.
 */
package com.belnodex.wallet.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belnodex.mobilecorelibrary.widgets.wheel.OnWheelChangedListener;
import com.belnodex.mobilecorelibrary.widgets.wheel.OnWheelScrollListener;
import com.belnodex.mobilecorelibrary.widgets.wheel.WheelView;
import com.belnodex.mobilecorelibrary.widgets.wheel.adapters.AbstractWheelTextAdapter;
import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;

/**
 * 年化利率筛选弹窗
 */
public class AprDialogActivity extends BaseActivity implements View.OnClickListener{

    String currentMin;//所选最小的年化利率
    String currentMax;//所选最大的年化利率
    /**
     * The row of Const.APRMAX shown by the max wheel. It is shared by updateAprMax, the max
     * listeners and AprMaxAdapter, whose constructor also assigns it, so APRMAX needs at least as
     * many rows as APRMIN has entries.
     */
    int maxIndex;
    boolean minScrolling = false;//标识最小利率滚轮是否正在滚动
    boolean maxScrolling = false;// 标识最大利率滚轮是否正在滚动
    /**
     * Held as fields so that updateAprMax can register the same listener instances on the max
     * wheel after each adapter swap.
     */
    private OnWheelChangedListener mMaxChangedListener;
    private OnWheelScrollListener mMaxScrollListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        MainApplication.getApplication().addActivity(this);//添加acitivity只便于全部销毁
		setContentView(R.layout.activity_apr_dialog);
        initView();

	}

    /**
     * 初始化布局
     */
    private void initView() {
        findViewById(R.id.btn_submit).setOnClickListener(this);//确定按钮
        final WheelView aprMin = (WheelView) findViewById(R.id.apr_min);
        aprMin.setWheelBackground(R.drawable.wheel_bg_holo);//设置滚轮皮肤
        aprMin.setWheelForeground(R.drawable.wheel_val_holo);//设置默认样式
        aprMin.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);//设置上下阴影
        aprMin.setViewAdapter(new AprMinAdapter(this));//设置数据适配器
        aprMin.setCurrentItem(0);//默认显示的项
        // Only the min wheel wraps around; the max wheel stops at the ends of its row.
        aprMin.setCyclic(true);//使其以环形式滚动
        final WheelView aprMax = (WheelView) findViewById(R.id.apr_max);
        aprMax.setWheelBackground(R.drawable.wheel_bg_holo);
        aprMax.setWheelForeground(R.drawable.wheel_val_holo);
        aprMax.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
        // The first max adapter shows row 0 at item 0. Later rebuilds instead start at the middle
        // of the row.
        aprMax.setViewAdapter(new AprMaxAdapter(this,0));
        aprMax.setCurrentItem(0);

        mMaxChangedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Change events arrive continuously during a drag. The flag defers the update, and
                // onScrollingFinished reads the final item. Programmatic setCurrentItem changes
                // come through here with the flag false.
                if (!maxScrolling) {//滚动过程中不更新，滚动结束时再更新
                    currentMax = Const.APRMAX[maxIndex][newValue];//设置新的值
                }
            }
        };
        mMaxScrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                maxScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                maxScrolling = false;
                currentMax = Const.APRMAX[maxIndex][aprMax.getCurrentItem()];//设置新的值
            }
        };
        // These match both wheels' starting items, so submitting without touching either wheel
        // returns APRMIN[0] and APRMAX[0][0].
        currentMin = Const.APRMIN[0];
        currentMax=Const.APRMAX[0][0];
        /*最小利率滚轮的值变化监听*/
        aprMin.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!minScrolling) {//滚动过程中不更新，滚动结束时再更新
                    updateAprMax(aprMax,newValue);
                    currentMin = Const.APRMIN[newValue];

                }
            }
        });
        /*最小利率滚轮的滚动监听*/
        aprMin.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                minScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                minScrolling = false;
                updateAprMax(aprMax,aprMin.getCurrentItem());
                currentMin = Const.APRMIN[aprMin.getCurrentItem()];

            }
        });
        aprMax.addChangingListener(mMaxChangedListener);
        aprMax.addScrollingListener(mMaxScrollListener);
    }

    /**
     * 更新最大利率
     * @param wheel 需要更新的wheel控件
     * @param minLimit 最小利率的索引
     */
    final void updateAprMax(final WheelView wheel,int minLimit) {
        // Assigned before the adapter is built, because the adapter's count and text read this
        // field.
        maxIndex = minLimit;//根据年化利率
        wheel.setWheelBackground(R.drawable.wheel_bg_holo);// 设置皮肤
        wheel.setWheelForeground(R.drawable.wheel_val_holo);
        wheel.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
        wheel.setViewAdapter(new AprMaxAdapter(this,maxIndex));// 更新选择框中的内容，并设置默认项
        // Length / 2 picks the middle entry: for a row of 5 the result is index 2 (the third), and
        // for a row of 4 it is also index 2.
        wheel.setCurrentItem(Const.APRMAX[maxIndex].length / 2);//默认显示数组的中间值
        // Set directly, so currentMax matches the centred item even if no change event reaches the
        // listener.
        currentMax = Const.APRMAX[maxIndex][wheel.getCurrentItem()];
        // Both shared handlers only assign flags or currentMax, so running them for the same event
        // gives the same state.
        wheel.addChangingListener(mMaxChangedListener);//重新添加监听器
        wheel.addScrollingListener(mMaxScrollListener);//重新添加监听器
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:
            Intent intent = new Intent();
            intent.putExtra("apr_min",currentMin);
            intent.putExtra("apr_max",currentMax);
            // The caller must check for result code 100 rather than RESULT_OK. The values are the
            // strings shown on the wheels.
            setResult(100, intent);
            AprDialogActivity.this.finish();
            break;
        default:
            break;
        }
    }

    /**
     * Fills R.id.tv_apr in adapter_layout_apr with Const.APRMIN entries; the item count is that
     * array's length.
     */
    private class AprMinAdapter extends AbstractWheelTextAdapter{

        protected AprMinAdapter(Context context) {
            super(context, R.layout.adapter_layout_apr, 0);
            setItemTextResource(R.id.tv_apr);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return Const.APRMIN.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return Const.APRMIN[index];
        }
    }

    /**
     * 对应最大利率的适配器
     */
    private class AprMaxAdapter extends AbstractWheelTextAdapter{
        /**
         * The constructor also overwrites the outer maxIndex. Both adapter methods read that outer
         * field at call time, so every AprMaxAdapter reflects the current maxIndex rather than the
         * index it was built with.
         */
        protected AprMaxAdapter(Context context, int i) {
            super(context, R.layout.adapter_layout_apr, 0);
            setItemTextResource(R.id.tv_apr);
            maxIndex=i;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return Const.APRMAX[maxIndex].length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return Const.APRMAX[maxIndex][index];
        }
    }

}
