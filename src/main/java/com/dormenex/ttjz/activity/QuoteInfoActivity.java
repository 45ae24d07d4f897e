/*
 * Shows the line items of one quote. The id passed as the "id" extra is posted to the server, and
 * the returned items are appended to infos. QuoteAdapter then renders one row per item. onCreate
 * reads the id before initData sends it, and builds the adapter in initView before the response
 * can arrive.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.util.DialogUtil;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.QuoteInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价详情
 */
public class QuoteInfoActivity extends BaseActivity {

    private ListView mLv_info;

    private QuoteAdapter mAdapter;

    /**
     * The adapter reads this list directly; it is only appended to and never cleared.
     */
    private ArrayList<QuoteInfo> infos = new ArrayList<QuoteInfo>();

    /**
     * Becomes 0 when the starting intent carries no "id" extra.
     */
    private long mQuoteId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_info);
        getQuoteId();
        initView();
        initData();
    }

    private void initView() {
        initToolBar("报价详情", 1, null);
        mLv_info = (ListView) findViewById(R.id.lv_info);
        mAdapter = new QuoteAdapter();
        mLv_info.setAdapter(mAdapter);
    }

    /**
     * 加载网络数据
     */
    private void initData() {
        try {
            JSONObject jsonObject= new JSONObject();
            jsonObject.put("quoteId", mQuoteId);
            mSessionHttpUtil.postJson("http://api.example/app/api/purview/decoration/bom-list",jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    ReturnResult.QuoteInfoResult infoResult = mGson.fromJson(result,ReturnResult.QuoteInfoResult.class);
                    if (infoResult.code==Config.SuccesCode){
                        // The adapter is notified right after the items are appended so the list
                        // view redraws with them.
                        infos.addAll(infoResult.data);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        AbToastUtil.showToast(self,infoResult.message);
                    }
                }

                @Override
                public void onStart() {
                    // The progress dialog opens when the request starts and is closed in onFinish
                    // whatever the outcome.
                    DialogUtil.showProgressDialog(context, "正在加载...");
                }

                @Override
                public void onFinish() {
                    DialogUtil.cancelDialog();
                }

                @Override
                public void onFailed(NetroidError error) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取传递的报价id
     */
    private void getQuoteId() {
        mQuoteId = getIntent().getLongExtra("id", 0);
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the toolbar back button is handled; it closes the screen.
            case R.id.ibtn_back:
                finish();
                break;
        }
    }

    private class QuoteAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // One row per loaded item, so the list stays empty until the request succeeds.
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            // A row is inflated only when no recycled view is offered; its six TextViews are
            // stored in a ViewHolder tag so reused rows skip the lookups.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_quote_info,null);
                holder.mTv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
                holder.mTv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.mTv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
                holder.mTv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.mTv_quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
                holder.mTv_specification = (TextView) convertView.findViewById(R.id.tv_specification);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            QuoteInfo quoteInfo = infos.get(position);
            // Numeric fields are concatenated with a string so setText receives text; the total is
            // prefixed with "总价:￥".
            holder.mTv_amount.setText("总价:￥"+quoteInfo.amount);
            holder.mTv_title.setText(quoteInfo.name);
            holder.mTv_brand.setText(quoteInfo.brand);
            holder.mTv_price.setText(""+quoteInfo.qouteAmount);
            holder.mTv_quantity.setText(""+quoteInfo.quantity);
            holder.mTv_specification.setText(quoteInfo.specifications);
            return convertView;
        }
    }

    /**
     * Caches one row's TextViews so getView can refill a recycled row without searching its layout
     * again.
     */
    class ViewHolder{	// 控件
        TextView mTv_amount; // 总价
        TextView mTv_title; // 名称
        TextView mTv_brand; // 品牌
        TextView mTv_price; // 单价
        TextView mTv_quantity; // 数量
        TextView mTv_specification; // 规格
    }
}
