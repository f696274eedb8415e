/*
 * Shows an app recommendation screen whose two entries each open their own detail activity through
 * onClick. It also sets up a gallery that starts hidden. The gallery's adapter sizes itself from
 * topImageIds, so getIds must run before setAdapter. Tapping any gallery item opens the same
 * detail screen whatever its position. The static showActivity lets other screens open this one.
 */
package com.garsalia.yyc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.view.ChanjetGallery;

public class ProtationListActivity extends JYActivity implements View.OnClickListener {

    /**
     * onCreate dereferences app1 and app2 right after setContentView, so both must be bound by
     * then.
     */
    @InjectMultiViews(fields = {"app1", "app2"}, ids = {R.id.app1, R.id.app2},index = 1)
    private RelativeLayout app1;

    @InjectMultiViews(fields = {"app1", "app2"}, ids = {R.id.app1, R.id.app2},index = 1)
    private RelativeLayout app2;
    
    private View view_kqt;

    private ChanjetGallery topGallery;

    private int[] topImageIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        
        TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        titleFragment.setTitleText("应用推荐");
        
        app1.setOnClickListener(this);
        app2.setOnClickListener(this);
        // getCount reads topImageIds.length, so the array must exist before the gallery gets its
        // adapter.
        getIds();
        topGallery = (ChanjetGallery) findViewById(R.id.topGallery);
        // The gallery is hidden but still receives its adapter and listeners.
        hideView(topGallery);
        GalleryAdapter adapter = new GalleryAdapter(this);
        topGallery.setAdapter(adapter);
        topGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("mark", "setOnItemClickListener");
               // The position is ignored, so every item leads to the same detail screen.
               ProtationListDetailActivity.showActivity(ProtationListActivity.this);
            }
        });
        topGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("mark", "onItemSelected");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void getIds() {
        topImageIds = new int[1];
    }

    /**
     * An inner class, so it reads the activity's topImageIds, layout inflater and resources
     * directly.
     */
    class GalleryAdapter extends BaseAdapter {

        private Context context;

        public GalleryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return topImageIds.length;
        }

        @Override
        public Object getItem(int position) {
            return topImageIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i("mark", "加载数据");
            if (convertView == null) {
                // Reuses the recycled row when there is one and inflates a new one only otherwise.
                convertView = getLayoutInflater().inflate(R.layout.image_item, null);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image_view);

            // Each array entry is used as a drawable resource id.
            image.setBackgroundDrawable(getResources().getDrawable(topImageIds[position]));

            return convertView;
        }
        
    }

    @Override
    public void onClick(View v) {
    	// Dispatches on view id because this activity is the single click listener for both
    	// entries: app1 opens ProtationListDetailActivity and app2 opens
    	// ProtationList_Work_DetailActivity.
    	switch (v.getId()) {
    	case R.id.app1:
    		Intent intent = new Intent(ProtationListActivity.this,ProtationListDetailActivity.class);
			startActivity(intent);
    		break;
    	case R.id.app2:
    		Intent intent2 = new Intent(ProtationListActivity.this,ProtationList_Work_DetailActivity.class);
			startActivity(intent2);
    		break;
		default:
			break;
		}
    }
    /**
     * Starts this screen from the given context without passing any extras.
     */
    public static void showActivity(Context context) {
        Intent intent = new Intent(context, ProtationListActivity.class);
        context.startActivity(intent);
    }

}
