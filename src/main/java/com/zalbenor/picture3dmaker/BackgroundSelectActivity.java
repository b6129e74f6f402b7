/*
 * Shows a landscape-locked screen whose toolbar acts as the action bar and whose grid is filled by
 * a BackgroundAdapter. Taps on grid cells go to a BackgroundItemClickListener, and both are built
 * with this activity as their context.
 */
package com.zalbenor.picture3dmaker;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.listeners.BackgroundItemClickListener;
import app.backdrop.BackgroundAdapter;

public class BackgroundSelectActivity extends AppCompatActivity {
    public GridView gridView = null;
    public BackgroundAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 横画面を許可
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // ウィジットをツールバーに変更
        setContentView(R.layout.activity_background_select);
        // The toolbar lookup has to follow setContentView, since findViewById searches the layout
        // that call inflates.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);

        // 各種初期化
        gridView = (GridView)findViewById(R.id.gridViewBackground);
        adapter = new BackgroundAdapter(BackgroundSelectActivity.this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new BackgroundItemClickListener(BackgroundSelectActivity.this));
    }
}
