/*
 * Shows one circle post with its images and replies, and reloads the replies after a new one is
 * added. The post arrives in the intent as a serialized ListData together with a separate id.
 * initView fills a header view with the post's title, visits, time, text and image grid, and the
 * ListView below it lists the replies. Tapping an image opens the image viewer at that position,
 * and the reply button leads either to login or to the reply screen. A "reply" string on the
 * EventBus triggers RefreshData, which fetches the post by id, replaces postData and redraws the
 * reply list.
 */
package com.dormenex.ttjz.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.widget.NoScrollGridView;
import com.duowan.mobile.netroid.NetroidError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.ImageResult;
import com.dormenex.ttjz.entity.ListData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 帖子详情
 */
@SuppressLint("ViewHolder")
public class CircleListContentActivity extends BaseActivity {

    private ListView mLv_content;

    private TextView mTv_title;
    private TextView mTv_visiter;
    private TextView mTv_time;
    private TextView mTv_content;
    private NoScrollGridView mGv_pic;
    private TextView mTv_reply_item;
    private TextView mTv_reply;

    private ReplyAdapter mReplyAdapter;

    //数据
    private ListData postData;
    /**
     * Holds the post's images for both ImgAdapter and the image viewer extra. It stays empty when
     * the post has none.
     */
    private ArrayList<ImageResult> imgUrls = new ArrayList<ImageResult>();
    /**
     * The post id used by RefreshData; it is 0 when the intent carries no id extra.
     */
    private long mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_list_content);
        // getData must run first, because initView dereferences postData immediately.
        getData();
        initView();
    }

    private void getData() {
        postData = (ListData) getIntent().getSerializableExtra("circle_list_data_key");
        mId = getIntent().getLongExtra("id",0);
    }

    private void initView() {
        initToolBar("帖子详情", 1, null);
        mLv_content = (ListView) findViewById(R.id.lv_content);

        mTv_reply = (TextView) findViewById(R.id.tv_reply);
        mTv_reply.setOnClickListener(this);

        View post_content = getLayoutInflater().inflate(R.layout.item_post_content,
               null);

        mTv_title = (TextView) post_content.findViewById(R.id.tv_title);
        mTv_visiter = (TextView) post_content.findViewById(R.id.tv_visiter);
        mTv_time = (TextView) post_content.findViewById(R.id.tv_time);
        mTv_content = (TextView) post_content.findViewById(R.id.tv_content);
        mGv_pic = (NoScrollGridView) post_content.findViewById(R.id.gv_pic);
        mTv_reply_item = (TextView) post_content.findViewById(R.id.tv_reply_item);

        mTv_title.setText(postData.title);
        mTv_visiter.setText(postData.visits);
        try {
            // Keeps the first ten characters of the time string. A shorter string makes substring
            // throw, and the catch then shows the value unchanged.
            mTv_time.setText(postData.publishTime.substring(0,10));
        } catch (Exception e) {
            mTv_time.setText(postData.publishTime);
        }
        mTv_content.setText(postData.content);
        if(postData.images != null && postData.images.size()>0){
            imgUrls.addAll(postData.images);
            // With no images, the grid is hidden and never gets an adapter.
            mGv_pic.setAdapter(new ImgAdapter());
        }else
            mGv_pic.setVisibility(View.GONE);

        mGv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(self, ShowCircleImgActivity.class);
                intent.putExtra("position", position);
                // Passes the whole list plus the tapped index, so the viewer can show every image
                // of the post starting from that one.
                intent.putExtra("imageurls", imgUrls);
                startActivity(intent);
            }
        });


        // The replies label appears only when the post arrived with at least one reply.
        if(postData.replys != null && postData.replys.size() != 0){
            mTv_reply_item.setVisibility(View.VISIBLE);
        }else
            mTv_reply_item.setVisibility(View.GONE);

        // The header is added before setAdapter, which ListView requires on older Android
        // releases.
        mLv_content.addHeaderView(post_content);
        mReplyAdapter = new ReplyAdapter();
        mLv_content.setAdapter(mReplyAdapter);
    }


    /**
     * 九宫格图片列表适配
     *
     */
    private class ImgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imgUrls.size();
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

            // Inflates a fresh cell on every call and loads the gridUrl of that position into it.
            View inflate = getLayoutInflater().inflate(R.layout.item_pic_add,
                    null);

            SimpleDraweeView iv_pic = (SimpleDraweeView) inflate.findViewById(R.id.iv_pic);

            Uri uri = Uri.parse(imgUrls.get(position).gridUrl);
            DraweeController oldController = iv_pic.getController();
            int width = 100;
            int height = 100;
            // The 100 by 100 ResizeOptions make Fresco decode each picture near that size rather
            // than at full resolution. Tap-to-retry lets a failed load be repeated by touching the
            // cell.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
            PipelineDraweeController controller =
                    (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setOldController(oldController)
                            .setTapToRetryEnabled(true)
                            .setImageRequest(request).build();

            iv_pic.setController(controller);
            return inflate;
        }
    }




    class ReplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads postData.replys on every call, so after RefreshData replaces postData, the
            // next notifyDataSetChanged shows the new replies. A null list counts as zero rows.
            return postData.replys != null ? postData.replys.size() : 0;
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
            ViewHolder holder;
            // Rows are inflated once and then reused. The ViewHolder stored in the tag avoids
            // repeating the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_reply, null);
                holder.mTv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mTv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.mTv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // When AbStrUtil.isEmpty reports customerName as empty, a fixed placeholder name is
            // shown instead.
            if(AbStrUtil.isEmpty(postData.replys.get(position).customerName)){
                holder.mTv_name.setText("匿名");
            }else
                holder.mTv_name.setText(postData.replys.get(position).customerName);

            holder.mTv_time.setText(postData.replys.get(position).createTime);
            holder.mTv_content.setText(postData.replys.get(position).content);

            return convertView;
        }
    }

    /**
     * Keeps the three text views of one reply row.
     */
    class ViewHolder {
        TextView mTv_name;
        TextView mTv_content;
        TextView mTv_time;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_reply:
                // Guests are sent to LoginActivity. Only a logged-in user reaches ReplyActivity,
                // which receives postData.id.
                if(!BaseApplication.isLogin()){
                    startActivity(new Intent(self,LoginActivity.class));
                }else{
                    Intent intent = new Intent(self,ReplyActivity.class);
                    intent.putExtra("id", postData.id);
                    startActivity(intent);
                }

                break;
        }
    }

    public void RefreshData() {

        try {
            JSONObject infoJson = new JSONObject();
            // The post is fetched by mId, the id extra from the intent.
            infoJson.put("id", mId);
            mSessionHttpUtil.postJson("http://www.appserver.example/app/api/circle/circle-info", infoJson, new HttpCallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailed(NetroidError netroidError) {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(String s) {
                    ReturnResult.CircleInfoResult info = mGson.fromJson(s, ReturnResult.CircleInfoResult.class);
                    if (info.code == Config.SuccesCode) {
                        // Only the reply list and its label are redrawn; the header's title, text
                        // and images keep the values set in initView. A non-success code or a
                        // failed request leaves the screen unchanged.
                        postData = info.data;
                        mTv_reply_item.setVisibility(View.VISIBLE);
                        mReplyAdapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscriber
    public void addReply(String info){
        // Any other string event reaching this method is ignored.
        if("reply".equals(info))
            RefreshData();
    }



}
