/*
 * Shows a city list grouped by initial letter, with pinned section headers and an index bar, and
 * returns the tapped city. Data comes from the local database when a stored "allcity" marker and
 * city rows both exist. Otherwise it is fetched from the server, which replaces the stored rows
 * and writes the marker. Either way, Poplulate builds the display list with header rows and
 * inserts empty placeholders into regionDatas so list positions match it. A tap posts the chosen
 * AllCityInfo on the event bus under the "type" extra as its tag.
 */
package com.dormenex.ttjz.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.AllCityInfo;
import com.dormenex.ttjz.AllCityInfoDao;
import com.dormenex.ttjz.LoadState;
import com.dormenex.ttjz.LoadStateDao;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.DBUitl;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.listviewfilter.IndexBarView;
import com.dormenex.ttjz.listviewfilter.PinnedHeaderAdapter;
import com.dormenex.ttjz.listviewfilter.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 选择城市
 */
public class ChooseAllCityActivity extends BaseActivity
{
    private PinnedHeaderListView mListView;
    /**
     * Display rows in list order, with each section letter followed by the city names in that
     * section.
     */
    private ArrayList<String> mListItems;
    /**
     * Index in mListItems of each section header, used by the adapter and the index bar.
     */
    private ArrayList<Integer> mListSectionPos;
    private PinnedHeaderAdapter mAdaptor;

    /**
     * City records kept aligned with mListItems, including the empty placeholders that Poplulate
     * inserts at header positions.
     */
    private List<AllCityInfo> regionDatas;

    private String type;
    /**
     * -1 means the intent had no such extra, and then the field is left out of the server request.
     */
    private long provinceId = -1;
    private long cityId = -1;
    private AllCityInfoDao mAllCityInfoDao;
    private LoadStateDao mLoadStateDao;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        initDB();
        initToolBar("城市选择", 1, null);
        getKeyData();
        regionDatas = new ArrayList<>();
        mListView = (PinnedHeaderListView) findViewById(R.id.list_view);
        mListSectionPos = new ArrayList<>();
        mListItems = new ArrayList<>();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes regionDatas directly, which works only because Poplulate
                // keeps it aligned with the display rows.
                completeChoose(regionDatas.get(position), type);
            }
        });

        initReginData();
    }

    private void initDB()
    {
        mAllCityInfoDao = DBUitl.getInstance(self).getDaoSession().getAllCityInfoDao();
        mLoadStateDao = DBUitl.getInstance(self).getDaoSession().getLoadStateDao();
    }

    private void getKeyData()
    {
        type = getIntent().getStringExtra("type");
        provinceId = getIntent().getLongExtra("Province", -1);
        cityId = getIntent().getLongExtra("City", -1);
    }

    /**
     * 获取城市信息
     */
    private void initReginData()
    {
        // Cached data is used only when the "allcity" marker and at least one city row both exist;
        // the rows come sorted by initial.
        List<LoadState> loadStates = mLoadStateDao.queryBuilder().where(LoadStateDao.Properties.Name.eq("allcity")).list();
        List<AllCityInfo> list = mAllCityInfoDao.queryBuilder().orderAsc(AllCityInfoDao.Properties.Initial).list();
        if (loadStates != null && loadStates.size() > 0 && list != null && list.size() > 0)
        {
            regionDatas.addAll(list);
            // 格式化数据源
            new Poplulate().execute();
        }
        else
        {
            try
            {
                JSONObject reginJson = new JSONObject();
                // type 2 is always sent; provinceId and cityId are added only when the intent
                // supplied them.
                reginJson.put("type", 2);
                if (provinceId != -1)
                {
                    reginJson.put("provinceId", provinceId);
                }
                if (cityId != -1)
                {
                    reginJson.put("cityId", cityId);
                }
                mSessionHttpUtil.postJson("http://www.homeapp.example/app/api/base/region-list", reginJson, new HttpCallBack()
                {
                    @Override public void onSuccess(String result)
                    {
                        ReturnResult.CityListResult regionListResult = mGson.fromJson(result, ReturnResult.CityListResult.class);
                        if (regionListResult.code == Config.SuccesCode)
                        {
                            // In this path regionDatas keeps the order the server returned, and
                            // Poplulate groups cities by that order.
                            regionDatas.addAll(regionListResult.data);
                            // The stored rows are cleared before inserting, so the table holds
                            // only the latest response; the marker then makes the next visit use
                            // the cache.
                            mAllCityInfoDao.deleteAll();
                            for (int i = 0; i < regionListResult.data.size(); i++)
                            {
                                mAllCityInfoDao.insert(regionListResult.data.get(i));
                            }
                            mLoadStateDao.insert(new LoadState("allcity"));
                            // 格式化数据源
                            new Poplulate().execute();
                        }
                        else
                        {
                            AbToastUtil.showToast(self, regionListResult.message);
                        }
                    }

                    @Override public void onStart()
                    {

                    }

                    @Override public void onFinish()
                    {

                    }

                    @Override public void onFailed(NetroidError error)
                    {

                    }
                });
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

    }

    @Override protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }

    private void setListAdaptor()
    {
        // set adapter for list view
        mAdaptor = new PinnedHeaderAdapter(this, mListItems, mListSectionPos);
        mListView.setAdapter(mAdaptor);

        // create pinned view, and set it to list view
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pinnedHeaderView = inflater.inflate(R.layout.section_row_view, mListView, false);
        mListView.setPinnedHeaderView(pinnedHeaderView);

        // create index bar view, and set it to list view
        IndexBarView indexBarView = (IndexBarView) inflater.inflate(R.layout.index_bar_view, mListView, false);
        indexBarView.setData(mListView, mListItems, mListSectionPos);
        mListView.setIndexBarView(indexBarView);

        // create preview text view, and set it to list view
        View previewTextView = inflater.inflate(R.layout.preview_view, mListView, false);
        mListView.setPreviewView(previewTextView);

        // set on scroll listener for adapter
        mListView.setOnScrollListener(mAdaptor);
    }

    /**
     * 返回选择的城市信息
     *
     * @param regionData 城市数据
     */
    private void completeChoose(AllCityInfo regionData, String tag)
    {
        // The tag is the "type" extra from the intent, so only subscribers registered for that tag
        // receive the city.
        EventBus.getDefault().post(regionData, tag);
        finish();
    }

    /**
     * Runs in the background and rewrites mListItems, mListSectionPos and regionDatas; the adapter
     * is built from them only afterwards, in onPostExecute.
     */
    private class Poplulate extends AsyncTask<Void, Void, Void>
    {
        @Override protected Void doInBackground(Void... arg0)
        {
            mListItems.clear();
            mListSectionPos.clear();
            if (regionDatas.size() > 0)
            {
                String current_section;
                String one_byte;
                String current_item;
                String prev_section = "";
                for (int i = 0; i < regionDatas.size(); i++)
                {
                    current_item = regionDatas.get(i).getName().toString();
                    one_byte = regionDatas.get(i).getInitial();
                    // The section is the initial if it is a single ASCII letter; anything else,
                    // such as a digit, falls into "#".
                    if (one_byte.matches("[a-zA-Z]"))
                    {
                        current_section = one_byte;
                    }
                    else
                    {
                        current_section = "#";
                    }
                    // A new section starts only when the letter changes from the previous item, so
                    // all cities with one initial must be next to each other.
                    if (!prev_section.equals(current_section))
                    {
                        mListItems.add(current_section);
                        mListItems.add(current_item);
                        mListSectionPos.add(mListItems.indexOf(current_section));
                        // 插入空的占位数据，使数据位置与分组标题对齐
                        regionDatas.add(mListItems.indexOf(current_section), new AllCityInfo());
                        prev_section = current_section;
                        // This extra step, plus the loop's own, skips the city that was just moved
                        // one place forward by the placeholder, so the next pass reads the next
                        // new city.
                        i++;
                    }
                    else
                    {
                        mListItems.add(current_item);
                    }
                }
            }
            return null;
        }

        @Override protected void onPostExecute(Void result)
        {
            if (!isCancelled())
            {
                // With no rows there is nothing to show, so no adapter is set and the list stays
                // empty.
                if (mListItems.size() > 0)
                {
                    setListAdaptor();
                }
            }
            super.onPostExecute(result);
        }

    }
}
