/*
 * Shows the logged-in user's account details and lets the user replace the head image and pick a
 * way to change the password. setRootView loads the layout, reads the login user into user, builds
 * the reused dialog, and must run before initWidget, which fills the name, masked phone and
 * password label from user. Clicks reach widgetClick: the head-image row starts a gallery pick,
 * and onActivityResult sends the chosen image to the system crop screen, whose returned bitmap is
 * put in headImage. The password row opens the dialog holding view_w, whose two choices start
 * UpdatePassword with a static flag set for the chosen mode.
 */
package com.fenbedex.eorderingfood.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.UserInfo;
import com.fenbedex.eorderingfood.ui.Effectstype;
import com.fenbedex.eorderingfood.ui.NiftyDialogBuilder;

import java.io.File;

import org.kymjs.kjframe.KJActivity;

/**
 * 个人信息界面
 */
public class PersonalActivity extends KJActivity {
    private ImageView btn_back;

    /**
     * Read in setRootView; initWidget and widgetClick call its getters without null checks, so a
     * null login user or null name, password or phone throws.
     */
    private UserInfo user;
    private RelativeLayout person_icon;
    private ImageView headImage = null;

    private RelativeLayout person_name;
    private RelativeLayout person_phone;
    private RelativeLayout person_password;
    private RelativeLayout person_wx;
    private RelativeLayout person_qq;
    private TextView choise_dt;    //通过旧密码
    private TextView choise_yj;    //通过手机验证

    private LayoutInflater inflater;
    /**
     * Content of the password dialog: inflated in initWidget, set to null after each show, and
     * inflated again on the next password click.
     */
    private View view_w;

    private NiftyDialogBuilder dialogBuilder;

    /**
     * Distinct request codes that tell onActivityResult which of the three started activities
     * (camera, gallery, crop) is returning.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    /**
     * Same name is used when the camera capture writes the photo and when onActivityResult reads
     * it back, so both point to one file in the external storage root.
     */
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";

    /**
     * Pixel size asked of the crop screen; together with the 1:1 aspect extras it gives a square
     * 480 by 480 image.
     */
    private static int output_X = 480;
    private static int output_Y = 480;

    private TextView act_person_phone_num;

    private TextView act_person_name;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_person_info);
        user = Common.getLoginUser(this);
        // Built once here and reused for every password click; only its custom view is swapped.
        dialogBuilder = new NiftyDialogBuilder(PersonalActivity.this, R.style.dialog_untran);
        MyData.add("PersonalActivity", this);

    }

    private TextView header;

    @Override
    public void initWidget() {
        super.initWidget();
        inflater = getLayoutInflater();
        // Inflated with no parent, so it is attached only when the dialog takes it as its custom
        // view.
        view_w = inflater.inflate(R.layout.custom_view_wz, null);

        choise_dt = (TextView) view_w.findViewById(R.id.choice_dt);
        choise_yj = (TextView) view_w.findViewById(R.id.choice_yj);
        choise_dt.setText("通过旧密码");
        choise_yj.setText("通过手机验证");

        // The dialog's choices report to this activity's widgetClick, just like the views of the
        // main layout.
        choise_dt.setOnClickListener(this);
        choise_yj.setOnClickListener(this);

        //名称
        act_person_name = (TextView) findViewById(R.id.act_person_name);
        act_person_name.setText(user.getUSER_NAME());

        header = (TextView) findViewById(R.id.shopact_shopname);
        header.setText("    " + "账户信息");
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        //个人头像
        person_icon = (RelativeLayout) findViewById(R.id.person_icon);
        person_icon.setOnClickListener(this);


        //用户名
        person_name = (RelativeLayout) findViewById(R.id.person_name);
        person_name.setOnClickListener(this);

        //密码设置
        person_pwd_txt = (TextView) findViewById(R.id.person_pwd_txt);
        person_password = (RelativeLayout) findViewById(R.id.person_password);

        // An empty password shows the set-password label and any other value shows the
        // change-password label.
        if (user.getPASSWORD().length() != 0) {
            person_pwd_txt.setText("修改密码");
        } else {
            person_pwd_txt.setText("设置密码");
        }
        person_password.setOnClickListener(this);

        person_phone = (RelativeLayout) findViewById(R.id.person_phone);
        act_person_phone_num = (TextView) findViewById(R.id.act_person_phone_num);

        // Masks 11-character numbers, keeping the first three and last four: "12345678901" becomes
        // "123" + "****" + "8901"; numbers of any other length are shown unmasked.
        String phone = user.getTEL();
        StringBuffer sb = new StringBuffer();
        if (phone.length() == 11) {
            sb.append(phone.substring(0, 3)).append("****").append(phone.substring(7, 11));
            act_person_phone_num.setText(sb.toString());
        } else {
            act_person_phone_num.setText(phone);
        }

        person_wx = (RelativeLayout) findViewById(R.id.person_wx);
        person_qq = (RelativeLayout) findViewById(R.id.person_qq);
        // Receives the cropped bitmap in setImageToHeadView.
        headImage = (ImageView) findViewById(R.id.act_preson_icon);


    }

    private TextView person_pwd_txt;

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            //修改头像
            case R.id.person_icon:
                choseHeadImageFromGallery();
                break;
            //修改用户名
            case R.id.person_name:
                // Only shows a toast when a name exists; with an empty name the click does
                // nothing, and no name editing starts in either case.
                if (!user.getUSER_NAME().equals("")) {
                    Common.showToast(aty, "系统的用户名只支持更改一次哟").show();
                }
                break;
            //修改密码
            case R.id.person_password:
                // view_w is null after any earlier show, so a fresh view is inflated and its two
                // choices are bound again before it goes into the dialog.
                if (view_w == null) {
                    view_w = inflater.inflate(R.layout.custom_view_wz, null);
                    initDialogWeight();
                }
                dialogBuilder
                        .withTitle("选择修改方式")
                        .withIcon(getResources().getDrawable(R.drawable.icon))
                        .withTitleColor("#FFFFFF")
                        .withDividerColor("#11000000")
                        .withMessage("")
                        .withMessageColor("#FFFFFF")
                        .isCancelableOnTouchOutside(true)
                        .withDuration(700)
                        .withEffect(Effectstype.Flipv)
                        .setCustomView(view_w, v.getContext())
                        .show();
                // Clearing the reference makes the next click build a new view instead of passing
                // the one already inside the dialog.
                view_w = null;
                break;
            //通过旧密码
            case R.id.choice_dt:
                // Static flag on UpdatePassword, set before it is started: true for the
                // old-password path here, false for the phone-verification path below.
                UpdatePassword.isOldPwdChange = true;
                showActivity(aty, UpdatePassword.class);
                break;
            //通过手机验证
            case R.id.choice_yj:
                UpdatePassword.isOldPwdChange = false;
                showActivity(aty, UpdatePassword.class);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * =====================从图库中选择图片==============================
     */

    private void choseHeadImageFromGallery() {
        // Result comes back to onActivityResult under CODE_GALLERY_REQUEST with the picked image's
        // URI as the intent data.
        Intent intentFromGallery = new Intent();
        // 设置文件类型
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }

    /**
     * ====================从相机拍摄照片===============================
     */

    private void choseHeadImageFromCameraCapture() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        }

        // Result comes back under CODE_CAMERA_REQUEST and is read from the temp file, not from the
        // intent.
        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
    }

    /**
     * ====================返回结果，根据返回结果做相应的处理==========================
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // 用户没有进行有效的设置操作，返回
        if (resultCode == RESULT_CANCELED) {
            // Any cancelled step, including the crop, ends here and skips the super call below.
            Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
            return;
        }

        switch (requestCode) {
            case CODE_GALLERY_REQUEST:
                // Uses the returned intent's data URI without a null check, so a non-cancelled
                // gallery result must carry an intent.
                cropRawPhoto(intent.getData());
                break;

            case CODE_CAMERA_REQUEST:
                // Checks storage again because the file written by the capture can only be read
                // back while storage is mounted.
                if (hasSdcard()) {
                    File tempFile = new File(
                            Environment.getExternalStorageDirectory(),
                            IMAGE_FILE_NAME);
                    cropRawPhoto(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
                }
                break;

            case CODE_RESULT_REQUEST:
                // Only the crop result is guarded against a null intent.
                if (intent != null) {
                    setImageToHeadView(intent);
                }
                break;
        }


        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * =====================================裁剪图片==============================================
     */

    public void cropRawPhoto(Uri uri) {

        // Crop screen started by action string; "return-data" true asks for the bitmap inside the
        // result extras under "data", which setImageToHeadView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    /**
     * ====================================提取保存裁剪之后的图片数据===============================
     */

    private void setImageToHeadView(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Reads the bitmap that the crop screen put under the "data" extra; nothing is written
            // to a file here.
            Bitmap photo = extras.getParcelable("data");
            headImage.setImageBitmap(photo);
        }
    }

    /**
     * ==============================检查设备是否存在SDCard的工具方法===============================
     */

    public static boolean hasSdcard() {
        // Only the MEDIA_MOUNTED state counts as available; any other state, such as read-only or
        // removed, gives false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    /**
     * 为dialog子控件绑定的方法
     */
    public void initDialogWeight() {
        // Does nothing when view_w is null; widgetClick calls it right after inflating view_w
        // again, so the new choice views get their listeners and labels.
        if (view_w != null) {
            choise_dt = (TextView) view_w.findViewById(R.id.choice_dt);
            choise_yj = (TextView) view_w.findViewById(R.id.choice_yj);

            choise_dt.setOnClickListener(this);
            choise_yj.setOnClickListener(this);
            choise_dt.setText("通过旧密码");
            choise_yj.setText("通过手机验证");
        }
    }


}
