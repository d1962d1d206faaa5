// Stand-in for the image selector library's picture list screen (com.welrilio.library.imgsel).
package com.welrilio.library.imgsel.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrilio.library.imgsel.ISNav;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the device's pictures, newest first. A tap returns that picture's path; back returns none.
 */
public class ISListActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    int size = (int) (64 * getResources().getDisplayMetrics().density);
                    row = new LinearLayout(ISListActivity.this);
                    ImageView image = new ImageView(ISListActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    row.addView(image, new LinearLayout.LayoutParams(size, size));
                    TextView text = new TextView(ISListActivity.this);
                    text.setPadding(size / 4, 0, 0, 0);
                    row.addView(text);
                }
                String path = paths.get(position);
                ((TextView) row.getChildAt(1)).setText(path);
                ISNav.getInstance().getImageLoader().displayImage(ISListActivity.this, path,
                        (ImageView) row.getChildAt(0));
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finishWith(new ArrayList<>(Collections.singletonList(paths.get(position))));
            }
        });
        setContentView(listView);
    }

    @Override
    public void onBackPressed() {
        finishWith(new ArrayList<String>());
    }

    private void finishWith(ArrayList<String> data) {
        ISNav.getInstance().getCallBack().callBack(data);
        finish();
    }
}
