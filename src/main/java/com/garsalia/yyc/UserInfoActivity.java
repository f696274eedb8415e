/*
 * Shows the logged-in user's profile and lets them replace the head image. Tapping the image
 * offers the camera or the album. The camera writes to a file from createImageFile, and the album
 * leaves its choices in FileStore.fileMap. Either path is cropped by CutImageActivity, and the
 * cropped bytes return through onActivityResult to saveImageOnweb. saveImageOnweb writes them to a
 * new file and uploads it. A successful reply updates the login user's icon path, persists it
 * through SPUtils and shows the image with rounded corners. userInfo and the photo path survive
 * activity recreation through the saved-state bundle.
 */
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
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.MD5;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.frame.loopj.net.AsyncHttpClient;
import com.garsalia.frame.loopj.net.JsonHttpResponseHandler;
import com.garsalia.frame.loopj.net.RequestParams;
import com.garsalia.yyc.bean.UserInfo;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.util.SPUtils;
import com.garsalia.yyc.view.ShowListDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserInfoActivity extends JYActivity {

    @InjectView(id = R.id.headimg)
    private ImageView img_headimg;

    private ShowListDialog showListDialog;

    private UserInfo userInfo;

    /**
     * Request codes that let onActivityResult tell which launched screen is returning.
     */
    private final static int FLAG_TAKE_PHOTO = 101;

    private final static int FLAG_CHOOSE_PHOTO = 102;

    private final static int FLAG_EDIT_USERINFO = 103;

    private final static int FLAG_CUTE_IMAGE = 104;

    /**
     * Set as a side effect of createImageFile and read by the camera result. It is saved with
     * instance state, so it survives if the activity is recreated while the camera is in front.
     */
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
        // The default icon is shown first; init runs only after a state restore or a successful
        // edit.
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
        // init does not read this restored value: it reloads the record from the database by the
        // login user's id and overwrites the field.
        userInfo = (UserInfo) savedInstanceState.get("userinfo");
        mCurrentPhotoPath = savedInstanceState.getString("path");
        init(userInfo);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("userinfo", userInfo);
        outState.putString("path", mCurrentPhotoPath);
    }

    class EditInfoListenere implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserInfoActivity.this, EditBaseInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("userinfo", userInfo);
            intent.putExtras(bundle);
            // On RESULT_OK the FLAG_EDIT_USERINFO branch calls init, which reloads the record from
            // the database.
            startActivityForResult(intent, FLAG_EDIT_USERINFO);
        }
    }

    /**
     * The record comes from DBManager by the login user's id. If there is no row, nothing changes.
     * If the row has no icon data, the default icon is drawn with a corner radius of 10.
     */
    private void init(UserInfo userinfo) {
        String userId = JYApplication.getInstance().loginUserInfo().getUserId();
        userInfo = DBManager.getInstance().selectUserInfo(userId);
        if (userInfo != null) {

            byte[] bb = userInfo.getIconData();
            if (bb != null) {
                String imgpath = "http://media.example/" + userInfo.getIconPath();

            } else {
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
            // Position 0 is the camera and position 1 the album; ChooseItemClick switches on that
            // order.
            showListDialog = new ShowListDialog(UserInfoActivity.this, new ChooseItemClick(), mlist);
            showListDialog.show();
        }
    }

    class ChooseItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            switch (position) {
            case 0:
                try {
                    showListDialog.dismiss();
                    getJYApplication().currActivity = UserInfoActivity.this;
                    getJYApplication().currContext = UserInfoActivity.this;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // createImageFile both names the output file and stores its path in
                    // mCurrentPhotoPath, which the FLAG_TAKE_PHOTO result then crops. A failure
                    // here is only logged, leaving the dialog closed and no camera running.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case FLAG_TAKE_PHOTO:
            if (resultCode == RESULT_OK) {
                runCutImgMethod(mCurrentPhotoPath);
            }
            break;
        case FLAG_CHOOSE_PHOTO:
            if (resultCode == RESULT_OK) {
                // Each key in FileStore.fileMap starts its own crop request, all under
                // FLAG_CUTE_IMAGE.
                for (String path : FileStore.fileMap.keySet()) {
                    runCutImgMethod(path);
                }
            }
            break;
        case FLAG_EDIT_USERINFO:
            if (resultCode == RESULT_OK) {
                init(userInfo);
            }
            break;
        case FLAG_CUTE_IMAGE:
            // The crop screen reports success with its own result code rather than RESULT_OK, and
            // returns the image as a byte array under bitmap.
            if (resultCode == CutImageActivity.RESULT_CUT_IMAGE) {
                buffer = data.getExtras().getByteArray("bitmap");
                saveImageOnweb(buffer);
            }
            break;
        default:
            break;
        }
    }

    private void runCutImgMethod(String path) {
        Intent i = new Intent(this, CutImageActivity.class);
        i.putExtra("path", path);
        startActivityForResult(i, FLAG_CUTE_IMAGE);
    }

    /**
     * Uploads the cropped head image (updateEprUserImage) and shows it once the server has it.
     */
    private void saveImageOnweb(final byte[] buffer) {
        UserInfo loginUser = JYApplication.getInstance().loginUserInfo();
        String url = "http://dyx.example/api/client?cmd=updateEprUserImage&sessionId=" + loginUser.getSessionId()
                + "&key=YOUR_API_KEY";
        RequestParams params = new RequestParams();
        try {
            // createImageFile also overwrites mCurrentPhotoPath with this upload file's path. The
            // finally block closes the stream even if the write fails.
            File file = createImageFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(buffer);
            } finally {
                fos.close();
            }
            // pictureId is MD5.md5Encode16 of the current millis followed by the user id.
            params.put("pictureId", MD5.md5Encode16(String.valueOf(System.currentTimeMillis()) + loginUser.getUserId()));
            params.put("imagepath", file);
        } catch (Exception e) {
            e.printStackTrace();
            JYTools.showToastAtTop(UserInfoActivity.this, "保存失败,请重新保存!");
            // A write or parameter error shows a toast and returns before any request is sent.
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // A result of 1 means the server stored the image and returned its path. Any
                    // other value shows the server's msg text, and JSON errors are only logged.
                    if (response.getInt("result") == 1) {
                        JYApplication.getInstance().loginUserInfo().setIconPath(response.getString("path"));
                        SPUtils.saveLoginUser(JYApplication.getInstance().loginUserInfo());
                        // Decodes the same bytes that were uploaded, so the shown image matches
                        // the stored one without a download.
                        Bitmap bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                        img_headimg.setImageBitmap(PictureUtil.getRoundedCornerBitmap(bmp, 10f));
                    } else {
                        JYTools.showAppMsg(response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                JYTools.showToastAtTop(UserInfoActivity.this, "保存失败,请重新保存!");
            }
        });
    }

    public File createImageFile() throws IOException {
        // Gives names such as icon_123456.png. new File only builds the path; the file appears
        // when the camera or the FileOutputStream in saveImageOnweb writes to it.
        String imageFileName = "icon_" + System.currentTimeMillis() + ".png";
        File image = new File(PictureUtil.getFileDir(), imageFileName);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;

    }

}
