/*
 * Shows the language names from the language_select array in a list with the saved language index
 * selected. Each tap saves the tapped position as the new index and sets a changed flag through
 * LanguagePrefs right away, not when the screen is left. The index read at startup is kept in
 * selectedLanguage. When the user leaves by the back key or the toolbar arrow, a selection that
 * differs from it relaunches MainActivity in a fresh task. Analytics events are logged on entry,
 * on confirm, and on each tap that is not on position 0.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.adapter.LanguageAdapter;
import com.obsavel.videoeditor.util.LanguagePrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SettingLanguageActivity extends BaseActivity
{
    private Toolbar toolbar;


    private RecyclerView recyclerView;
    private LanguageAdapter languageAdapter;
    private Context context;
    /**
     * Index read from LanguagePrefs when the views are built; onBackPressed compares the adapter's
     * current selection against it to decide whether a restart is needed.
     */
    private int selectedLanguage;

    private List<HashMap<String, String>> languageList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_language_activity);

        MobclickAgent.onEvent(this,"LANGUAGE_SETTING_INTO");//进入语言设置界面次数

        // context must be assigned before initViews, which uses it for the layout manager, the
        // adapter and every LanguagePrefs call.
        context = this;
        initViews();
    }


    public void initViews()
    {
        toolbar = (Toolbar) findViewById(com.aiming.mdt.R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.setting_language));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        recyclerView = ((RecyclerView) findViewById(R.id.rv_setting_language));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Row positions map one-to-one to entries of language_select, and the position itself is
        // what gets stored as the language index, so the array order defines the saved values.
        languageAdapter = new LanguageAdapter(context, context.getResources().getStringArray(R.array.language_select));
        recyclerView.setAdapter(languageAdapter);
        languageAdapter.setOnItemClickListener(new LanguageAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // The choice is saved on every tap, even a tap on the row that is already
                // selected, which still sets the changed flag to true.
                languageAdapter.setSelectedPosition(position);
                LanguagePrefs.AdModeHelper.setLanguageIndex(context,position);
                LanguagePrefs.AdModeHelper.setLanguageChanged(context,true);

                // Position 0 is not reported; other taps report the device default locale rather
                // than the chosen entry.
                if(position != 0){
                    reportDefaultLanguage();//上报语言国家次数
                }

            }
        });


        // The listener is attached before the saved index is applied, but setting the selection
        // here does not pass through onItemClick, so nothing is saved or reported at startup.
        selectedLanguage = LanguagePrefs.AdModeHelper.getLanguageIndex(context);
        languageAdapter.setSelectedPosition(selectedLanguage);

    }

    @Override
    public void onBackPressed()
    {
        // Example: start on index 2, tap 3, press back, and MainActivity restarts; tap 3 then 2,
        // and no restart happens, though the prefs still hold 2 with the changed flag set.
        if(languageAdapter != null && languageAdapter.getSelectedPosition() != selectedLanguage)
        {
            MobclickAgent.onEvent(this,"LANGUAGE_SETTING_CONFIRM");//进入语言设置界面后点击确定次数

            Intent intent = new Intent(context, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK drops the existing activities so MainActivity
            // becomes the new root; this screen then finishes either way.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar up arrow runs the same restart check as the back key.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void reportDefaultLanguage(){
        // Read from Locale.getDefault(), so the value is the process default locale, e.g. "en" and
        // "US", reported as "en_US".
        String country=Locale.getDefault().getCountry();
        String language=Locale.getDefault().getLanguage();

        MobclickAgent.onEvent(context, "SETTING_LANGUAGE_DEFAULT", language+"_"+country);//选择语言上报次数
    }


}
