/*
 * Lets the user pick an export path type from the set_path_list string array. Each row is a map of
 * strings with keys "text", "check" and "ispress", which PathAdapter turns into a label, a radio
 * image and an enabled or grayed state. The same pathList object is shared by the activity and the
 * adapter, so editing a map returned by getMap changes the row on the next notifyDataSetChanged. A
 * tap writes the index under output_path_type in the app's shared preferences, then calls
 * applyOutputPathType. When VideoEditorApplication.isOutputPathSelectable is false, only the first
 * name is listed and it is forced checked.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingPathActivity extends BaseActivity
{
    private Context context;
    private Toolbar toolbar;
    private ListView listView;
    PathAdapter pathAdapter;
    /**
     * Handed to PathAdapter.setData, which keeps this same reference rather than a copy.
     */
    private List<HashMap<String, String>> pathList = new ArrayList<HashMap<String, String>>();
    /**
     * Position of the last tapped row; it is the value written to preferences.
     */
    private int selectedPathIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_path_activity);
        context = this;
        // Order matters: initPathList uses listView, which initViews looks up.
        initViews();
        initPathList();
    }


    public void initViews()
    {
        toolbar = (Toolbar) findViewById(com.aiming.mdt.R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.setting));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        listView = (ListView) findViewById(R.id.st_path_listview);
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 增加相应的路径显示
     */
    public void initPathList()
    {
        String[] pathName = context.getResources().getStringArray(R.array.set_path_list);

        // When paths are not selectable, item_len drops to 1, so an array of two names yields a
        // single row.
        int item_len = pathName.length;
        if (!VideoEditorApplication.isOutputPathSelectable)
        {// 不可以选择路径
            item_len = 1;
        }

        pathList.clear();
        for (int i = 0; i < item_len; i++)
        {
            HashMap<String, String> map = new HashMap<String, String>();
            // 用text 表示路径的名称
            map.put("text", String.valueOf(pathName[i]));
            // Empty strings mean unchecked and enabled; getView calls equals on these values, so
            // both keys must be present and non-null.
            map.put("check", "");
            map.put("ispress", "");
            pathList.add(map);
        }
        pathAdapter = new PathAdapter(context);
        // 加载数据
        pathAdapter.setData(pathList);
        listView.setAdapter(pathAdapter);

        // listView的监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 是否可以点击 (before any row is unchecked)
                if (pathAdapter.getMap(position).get("ispress").equals("false"))
                    return;
                // Sets "true" on the tapped row and "false" on every other row, so exactly one
                // radio is shown as on.
                for (int i = 0; i < pathList.size(); i++)
                {
                    HashMap<String, String> map = (HashMap<String, String>) pathAdapter.getMap(i);
                    // 是点击项
                    if (position == i)
                    {
                        map.put("check", "true");
                        selectedPathIndex = position;
                    }
                    // 其余项
                    else
                    {
                        map.put("check", "false");
                    }
                }

                pathAdapter.notifyDataSetChanged();

                // 保存导出路径类型
                VideoEditorApplication.getSharedPrefs()
                                      .edit()
                                      .putInt("output_path_type", selectedPathIndex)
                                      .commit();
                VideoEditorApplication.getInstance().applyOutputPathType();

            }
        });

        // 处理item之前，首先获取之前导出路径的选择配置
        int checkd_path_value = VideoEditorApplication.getSharedPrefs()
                                                      .getInt("output_path_type", 0);
        // 保存的选择超出当前列表时退回第一个
        if (checkd_path_value < 0 || checkd_path_value >= pathList.size())
        {
            checkd_path_value = 0;
        }

        // 在item中设置配置
        HashMap<String, String> map_temp_path = (HashMap<String, String>) pathAdapter.getMap(checkd_path_value);
        map_temp_path.put("check", "true");

        // 不可以修改存储路径
        if (!VideoEditorApplication.isOutputPathSelectable)
        {

            // 设置第二个item不可用
            if (pathList.size() > 1)
            {
                map_temp_path = (HashMap<String, String>) pathAdapter.getMap(1);
                map_temp_path.put("ispress", "false");
                map_temp_path.put("check", "");
            }

            // 选择第一个
            map_temp_path = (HashMap<String, String>) pathAdapter.getMap(0);
            map_temp_path.put("check", "true");
        }
        // Redraws the rows after the direct map edits above.
        pathAdapter.notifyDataSetChanged();
    }


    /**
     * setData must be called before the list asks for rows, since getCount and getMap read data
     * with no null check.
     */
    public class PathAdapter extends BaseAdapter
    {
        private List<HashMap<String, String>> data;
        private final Context context;


        public Object getItem(int position)
        {
            return getMap(position);
        }
        public PathAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        public Map<String, String> getMap(int position)
        {
            return data.get(position);
        }

        public void setData(List<HashMap<String, String>> data)
        {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Inflates a new row view on each call and does not use convertView.
            View view = LayoutInflater.from(context)
                                      .inflate(R.layout.setting_editor_item, null);
            TextView etxt = (TextView) view.findViewById(R.id.tx_st_item);
            ImageView eimg = (ImageView) view.findViewById(R.id.img_st_item);

            Map<String, String> map = getMap(position);
            etxt.setText(map.get("text"));
            // Visibility is reset to VISIBLE first, then hidden again for disabled rows.
            eimg.setVisibility(View.VISIBLE);
            if (map.get("check")
                   .equals("true"))
            {
                eimg.setImageResource(R.drawable.radio_enable);
            } else
            {
                eimg.setImageResource(R.drawable.radio_disable);
            }
            // A row marked "false" shows gray text and no radio, whatever its "check" value.
            if (map.get("ispress")
                   .equals("false"))
            {
                etxt.setTextColor(Color.GRAY);
                eimg.setVisibility(View.GONE);
            }
            return view;
        }

        public long getItemId(int position)
        {
            // The row id is simply its position.
            return position;
        }
    }
}
