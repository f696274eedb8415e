/*
 * Shows full-size chat or contact images in a ViewPager. Message mode loads every image of the
 * opened message's conversation from the database and pads the list with a blank page at each end.
 * It starts on the opened image and keeps the "n/total" counter in step as pages change. Contact
 * mode shows one page built from the extras. getview passes the usable screen size to each
 * DragImageView, and measures it once on the first layout.
 */
package com.garsalia.yyc;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.protocol.pack.SyncMsgBody;
import com.garsalia.socket.utils.JXTSocketApi;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.face.BigImgViewPagerAdapter;
import com.garsalia.yyc.util.SPUtils;
import com.garsalia.yyc.view.DragImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @功能：查看大图
 */
public class BigImageActivity extends JYActivity
{
    /**
     * Values of the "type" extra read in onCreate. TYPE_CONTANT_ICON shows one contact image;
     * TYPE_MSG_IMAGE pages through a conversation's images.
     */
    public static final int TYPE_CONTANT_ICON = 0;  //联系人头像
    public static final int TYPE_MSG_IMAGE = 1;     //消息

    @InjectView(id = R.id.vp_contains)
    private ViewPager vp_contains;

    @InjectView(id = R.id.txtCount)
    private TextView txtCount;

    /**
     * Status-bar height, taken from the top of the visible display frame. Zero means not yet
     * measured, so the layout listener does its measurement only once.
     */
    private int state_height;
    private int window_height;
    private int window_width;
    /**
     * Usable image area given to each DragImageView. While both are zero, getview installs a
     * layout listener instead of copying them.
     */
    private int screen_w;
    private int screen_h;
    private ViewTreeObserver viewTreeObserver;
    private SyncMsgBody body;
    public String sessionId;
    /**
     * Small image bytes from the "smallImg" extra. They are stored under TAG_SMALL_PIC on the
     * single contact page.
     */
    public byte[] buffer;
    private String imageUrl;
    /**
     * Pages handed to the adapter. In message mode a blank view sits at each end, so page i+1
     * holds imgMsgList entry i.
     */
    private List<View> vpList;
    private List<SyncMsgBody> imgMsgList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v4_activity_bigimage);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = getWindowManager();
        // windows对象
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        window_width = manager.getDefaultDisplay().getWidth();
        window_height = manager.getDefaultDisplay().getHeight();
        // A missing "type" extra falls back to message mode.
        int type = getIntent().getIntExtra("type", TYPE_MSG_IMAGE);
        body = (SyncMsgBody) getIntent().getSerializableExtra("SyncMsgBody");
        if (type == TYPE_MSG_IMAGE)
        {
            txtCount.setVisibility(View.VISIBLE);
            sessionId = SPUtils.getSessionId();
            // Message image URLs are built with the session id, so without one the activity closes
            // before any page is built.
            if (TextUtils.isEmpty(sessionId))
            {
                JYLog.println("sessionid为空");
                finish();
            }
            else
            {
                vp_contains.removeAllViews();
                imgMsgList = DBManager.getInstance().getGroupImgForMsgID(body.getConversationId(), "2");
                JYLog.println(imageUrl);
                initData(); // 初始化数据
                vp_contains.setOnPageChangeListener(new PageChange());
            }
        }
        else if (type == TYPE_CONTANT_ICON)
        {
            txtCount.setVisibility(View.GONE);
            vp_contains.removeAllViews();
            // Contact mode leaves imgMsgList null, and that is what sends initData into its
            // single-page branch.
            buffer = getIntent().getByteArrayExtra("smallImg");
            String path = getIntent().getStringExtra("path");
            imageUrl = "http://img.example/" + path;
            initData();
        }
    }

    // vp滑动监听
    class PageChange implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        /**
         * Pages 1 to size are real images. Selecting a blank end page moves the pager to its
         * neighbour: with 3 images, page 0 moves to 1 and page 4 moves to 3. Selecting page 2
         * shows "2/3" and sizes that view.
         */
        @Override
        public void onPageSelected(int arg0)
        {
            if (arg0 != 0 && arg0 < imgMsgList.size() + 1)
            {
                DragImageView dragImageView = (DragImageView) vpList.get(arg0).findViewById(R.id.dragview);
                txtCount.setText(arg0 + "/" + imgMsgList.size());
                vp_contains.setCurrentItem(arg0);
                getview(dragImageView);
            }
            else
            {
                if (arg0 == 0)
                {
                    vp_contains.setCurrentItem(arg0 + 1);
                }
                else
                {
                    vp_contains.setCurrentItem(arg0 - 1);
                }
            }
        }
    }

    private void getview(DragImageView dragImageView)
    {
        dragImageView.setmActivity(BigImageActivity.this);
        // The first call registers a listener because the frame is not known before layout. Later
        // calls copy the cached size straight away.
        if (screen_h == 0 && screen_w == 0)
        {
            viewTreeObserver = dragImageView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // 应用可以显示的高度
                    if (state_height == 0)
                    {
                        Rect frame = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        state_height = frame.top;
                        screen_h = window_height - state_height;
                        screen_w = window_width;
                        dragImageView.setScreen_H(screen_h);
                        dragImageView.setScreen_W(screen_w);
                    }
                }
            });
        }
        else
        {
            dragImageView.setScreen_H(screen_h);
            dragImageView.setScreen_W(screen_w);
        }
    }

    /**
     * Builds the page list and sets the adapter. It depends on imgMsgList, body and sessionId
     * (message mode) or buffer and imageUrl (contact mode) being set first by onCreate.
     */
    public void initData()
    {
        int position = -1;
        vpList = new ArrayList<View>();
        if (imgMsgList != null)
        {
            View nullView1 = new View(this);
            // 给View设置一个宽高
            nullView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            nullView1.setBackgroundColor(0x0000000);
            vpList.add(nullView1);
            for (int i = 0; i < imgMsgList.size(); i++)
            {
                View view = LayoutInflater.from(this).inflate(R.layout.v4_viewpage_item_bigimage, null);
                DragImageView iv_bigimage = (DragImageView) view.findViewById(R.id.dragview);
                ProgressBar pro_show = (ProgressBar) view.findViewById(R.id.pro_show);
                pro_show.setVisibility(View.GONE);
                iv_bigimage.setTag(R.id.TAG_SMALL_PIC, imgMsgList.get(i).getImageData());
                // Only the image that was opened is loaded and sized here, and its index sets the
                // counter and the start page. The other pages get sized in onPageSelected.
                if (imgMsgList.get(i).getBigImageId().equals(body.getBigImageId()))
                {
                    txtCount.setText((i + 1) + "/" + imgMsgList.size());
                    position = i;
                    imageUrl = getImageUrl(imgMsgList.get(i).getBigImageId(), sessionId);
                    JYImageLoaderConfig.displayImage(imageUrl, iv_bigimage, JYImageLoaderConfig.otherImagOptions, JYImageLoaderConfig.setListener());
                    getview(iv_bigimage);
                }
                vpList.add(view);
            }
            View nullView2 = new View(this);
            nullView2.setBackgroundColor(0x0000000);
            // 给View设置一个宽高
            nullView2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            vpList.add(nullView2);
            vp_contains.setAdapter(new BigImgViewPagerAdapter(vpList, imgMsgList, sessionId));
            // position is a list index, so +1 skips the leading blank view. If no entry matches,
            // position stays -1 and the pager is given item 0.
            vp_contains.setCurrentItem(position + 1);
        }
        else
        {
            // 联系人
            View view = LayoutInflater.from(this).inflate(R.layout.v4_viewpage_item_bigimage, null);
            DragImageView iv_bigimage = (DragImageView) view.findViewById(R.id.dragview);
            ProgressBar pro_show = (ProgressBar) view.findViewById(R.id.pro_show);
            pro_show.setVisibility(View.GONE);
            iv_bigimage.setTag(R.id.TAG_SMALL_PIC, buffer);
            JYImageLoaderConfig.displayImage(imageUrl, iv_bigimage, JYImageLoaderConfig.otherImagOptions, JYImageLoaderConfig.setListener());
            getview(iv_bigimage);
            vpList.add(view);
            vp_contains.setAdapter(new BigImgViewPagerAdapter(vpList, imgMsgList, sessionId));
            vp_contains.setCurrentItem(0);
        }
    }

    public static String getImageUrl(String bigImageId, String sessionId)
    {
        String url;
        File smallFile = new File(PictureUtil.getFileDir(), bigImageId);
        if (smallFile.exists())
        {
            url = "file:///" + smallFile.getAbsolutePath();
        }
        else
        {
            url = JXTSocketApi.url + "/img/" + bigImageId + "/" + sessionId;
        }
        return url;
    }
}
