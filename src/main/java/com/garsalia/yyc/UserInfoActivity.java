package com.garsalia.yyc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.garsalia.frame.ChoicePhotoAlbumActivity;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.yyc.bean.UserInfo;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.view.ShowListDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends JYActivity {

    @InjectView(id = R.id.headimg)
    private ImageView img_headimg;

    private ShowListDialog showListDialog;

    private UserInfo userInfo;

    /**
     * Request codes for startActivityForResult. They must stay distinct so each result can be
     * matched to its request.
     */
    private final static int FLAG_TAKE_PHOTO = 101;

    private final static int FLAG_CHOOSE_PHOTO = 102;

    private final static int FLAG_EDIT_USERINFO = 103;

    private final static int FLAG_CUTE_IMAGE = 104;

    private String mCurrentPhotoPath;
    private byte[] buffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        TitleFragment_Login title_fragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
                R.id.title_fragment);
        title_fragment.setTitleText("个人信息");
        img_headimg.setOnClickListener(new ChooseHeadImg());
        img_headimg.setImageResource(R.drawable.icon_df_headimg);
    }

    public void changePwd(View view) {
        Intent intent = new Intent(this, FindPwdActivity.class);
        intent.putExtra("type", 4);
        this.startActivity(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored userInfo is passed to init, but init reloads userInfo from DBManager using
        // the logged-in user's id and overwrites it.
        userInfo = (UserInfo) savedInstanceState.get("userinfo");
        mCurrentPhotoPath = savedInstanceState.getString("path");
        init(userInfo);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the user and the camera output path so they survive the activity being recreated
        // while the camera app is in front.
        outState.putSerializable("userinfo", userInfo);
        outState.putString("path", mCurrentPhotoPath);
    }

    class EditInfoListenere implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserInfoActivity.this, EditBaseInfoActivity.class);
            Bundle bundle = new Bundle();
            // The current userInfo is sent serialized. The edit screen reports back under
            // FLAG_EDIT_USERINFO.
            bundle.putSerializable("userinfo", userInfo);
            intent.putExtras(bundle);
            startActivityForResult(intent, FLAG_EDIT_USERINFO);
        }
    }

    private void init(UserInfo userinfo) {
        String userId = JYApplication.getInstance().loginUserInfo().getUserId();
        userInfo = DBManager.getInstance().selectUserInfo(userId);
        if (userInfo != null) {

            byte[] bb = userInfo.getIconData();
            if (bb != null) {
                String imgpath = "http://media.example/" + userInfo.getIconPath();

            } else {
                // With no stored icon data, the default head image is shown with rounded corners
                // of radius 10.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_df_headimg);
                img_headimg.setImageBitmap(PictureUtil.getRoundedCornerBitmap(bmp, 10f));
            }
        }
    }

    class ChooseHeadImg implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            List<String> mlist = new ArrayList<String>();
            mlist.add("照相");
            mlist.add("选择本地图片");
            showListDialog = new ShowListDialog(UserInfoActivity.this, new ChooseItemClick(), mlist);
            showListDialog.show();
        }
    }

    class ChooseItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Positions follow the list built in ChooseHeadImg: 0 is the camera, 1 is the local
            // album.
            switch (position) {
            case 0:
                try {
                    showListDialog.dismiss();
                    getJYApplication().currActivity = UserInfoActivity.this;
                    getJYApplication().currContext = UserInfoActivity.this;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // If createImageFile throws, the catch swallows it and the camera is not
                    // launched.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
                    startActivityForResult(takePictureIntent, FLAG_TAKE_PHOTO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                showListDialog.dismiss();
                Intent intent = new Intent(UserInfoActivity.this, ChoicePhotoAlbumActivity.class);
                startActivityForResult(intent, FLAG_CHOOSE_PHOTO);
                break;
            }
        }

    }

    public File createImageFile() throws IOException {
        // A timestamped name gives each capture its own file.
        String imageFileName = "icon_" + System.currentTimeMillis() + ".png";
        File image = new File(PictureUtil.getFileDir(), imageFileName);
        // Remembers where the camera will write, since the capture intent returns no path for
        // EXTRA_OUTPUT.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;

    }

}
