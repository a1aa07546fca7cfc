/*
 * Lets the signed-in user change nickname, sex and avatar, reading and writing the shared user
 * bean held by `application`. `onCreate` fills the form from that bean and the "nickName" extra.
 * The save action posts nickname and sex, and `backSuccessHttp` copies them back into the bean
 * before closing. Tapping the avatar opens a context menu for camera or gallery.
 * `onActivityResult` then resizes the picked image, sends it to cropping and uploads the result
 * through `UploadFile`, whose callback `onResultListener` stores and shows the new logo URL.
 */
package com.obbero.bohaiexchange.mine;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.bean.UserInfoTwoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.ImageOperate;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;
import com.obbero.utls.UploadFile;
import com.obbero.utls.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 账号信息界面
 */
public class AccountInfoActivity extends BaseActivity implements UploadFile.OnUploadFileForResultListener{
	// 拍照
	private static final int REQUEST_CODE_CAMERA = 0;
	// 相册获取图片
	private static final int REQUEST_CODE_GALLERY = 1;
	// 最后截取图片
	public static final int PHOTORESOULT = 3;

	private RelativeLayout rl_logo;// 头像
	private EditText et_nickname;// 昵称
	private RadioButton rb_male;// 男
	private RadioButton rb_female;// 女
	private RadioGroup rg_sex;
	private UploadFile uploadfile;
	private UserInfoTwoBean userInfo;
	/**
	 * Label text of the checked sex button ("男" or "女"); the request sends `sex` instead.
	 */
	private String sexChecked;
	/**
	 *	真实的性别
	 */
	private String sex;
	/**
	 * Starts from the "nickName" extra (null if absent), is overwritten with the edited text on
	 * save, and is written into the user bean only after the server accepts it.
	 */
	private String nickeName;
	private String userId;
	private String token;
	private ImageView iv_user_logo;
	private LinearLayout ll_title_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_account_info);
		setTitle(R.string.accountinfo,true,TITLE_TYPE_IMG,R.drawable.to_left,true,TITLE_TYPE_TEXT,R.string.save);
		// The order matters: `initData` reads views found by `initView`, and `initListener`
		// attaches to the `uploadfile` that `initData` creates, so swapping these calls would
		// dereference null fields.
		initView();
		initData();
		initListener();
		// Loads the stored logo URL into the avatar view through the shared Volley queue.
		AnsynHttpRequest.readBitmapViaVolley(application.getUserinfobean().getLogo(), iv_user_logo, MyApplication.getRequestQueue(this));
	}

	/**
	 * 初始化控件
	 *
	 */
	private void initView() {
		registerBack();
		rightDo();
		rl_logo = (RelativeLayout) findViewById(R.id.rl_logo);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		iv_user_logo = (ImageView) findViewById(R.id.iv_user_logo);
	}

	/**
	 * 初始化数据
	 *
	 */
	private void initData() {
		// Expects a non-null sex code: "1" checks male, and any other value, including "0", checks
		// female.
		sex = application.getUserinfobean().getSex();
		if (sex.equals("1")) {
			rb_male.setChecked(true);
			sexChecked = "男";
		} else {
			rb_female.setChecked(true);
			sexChecked = "女";
		}
		Intent bigIntent = getIntent();
		// The nickname field is prefilled only when the caller passed this extra.
		if (bigIntent.hasExtra("nickName")) {
			nickeName = bigIntent.getStringExtra("nickName");
			et_nickname.setText(nickeName);
		}
		// Created here, before `initListener` registers this activity as its result listener.
		uploadfile = new UploadFile();
		userInfo = application.getUserinfobean();
		userId = userInfo.getUser_id();
		token = userInfo.getToken();
	}

	/**
	 * 重写右面监听
	 */
	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		// Appending "" turns the `Editable` into a String.
		nickeName = et_nickname.getText()+"";
		// An empty nickname stops the request with a toast. Otherwise the current `sex` code is
		// sent, which starts from the bean and follows the radio listener.
		if (StringUtil.isEmpty(nickeName)){
			ToastUtil.makeShortText(this,"请输入昵称");
		}else{
			getUpdateCustomerById(userId,token,nickeName,sex);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
				// 当选择拍照时调用
				case REQUEST_CODE_CAMERA:
					try {
						// The camera wrote to `Utils.path`. The resized copy is handed to
						// `Utils.startPhotoZoom`, and its output returns under PHOTORESOULT.
						String path = ImageOperate.revitionImageSize(Utils.path,this);
						File picture = new File(path);
						Utils.startPhotoZoom(this,Uri.fromFile(picture));
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				// 当选择从本地获取图片时
				case REQUEST_CODE_GALLERY:
					if (data != null){
						Uri selectedImage = data.getData();
						// Resolves the gallery Uri to a file path through the MediaStore DATA
						// column of the first row, so the same resize-and-crop path as the camera
						// can follow.
						String[] filePathColumns = {MediaStore.Images.Media.DATA};
						Cursor c = getContentResolver().query(selectedImage,filePathColumns, null, null, null);
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						String picturePath = c.getString(columnIndex);
						c.close();
						try {
							String path = ImageOperate.revitionImageSize(picturePath,this);
							File picture = new File(path);
							Utils.startPhotoZoom(this,Uri.fromFile(picture));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else {
						ToastUtil.makeShortText(this,"文件错误");
					}
					break;
				case PHOTORESOULT:
					// Only the "data" bitmap extra is uploaded. The wait dialog shown here is
					// closed in `onResultListener`.
					Bundle extras = data.getExtras();
					if (extras != null){
						Bitmap photo =  (Bitmap) extras.getParcelable("data");
						showWaitDialog();
						uploadfile.uploadImg(this,photo,UploadFile.TYPE_TWO);
					}
					break;
			}
	}

	/**
	 * 初始化事件
	 *
	 */
	private void initListener() {
		uploadfile.setListener(this);
		// Keeps the sex code in step with the buttons: male sets "1" and female sets "0", matching
		// the server's codes noted in `getUpdateCustomerById`.
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				switch (checkId) {
				case R.id.rb_male:
					rb_female.setChecked(false);
					rb_male.setChecked(true);
					sexChecked = rb_male.getText()+"";
					sex = "1";
					break;
				case R.id.rb_female:
					rb_female.setChecked(true);
					rb_male.setChecked(false);
					sexChecked = rb_female.getText()+"";
					sex = "0";
					break;
				}
			}
		});
		rl_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A plain click opens the context menu built by the listener below.
				v.showContextMenu();
			}
		});
		rl_logo.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("选择图片");
				// Item ids 0 and 1 are what `onContextItemSelected` compares against.
				menu.add(0, 0, 0, "拍照");
				menu.add(0, 1, 1, "从相册获取");
			}
		});
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The id is turned into a string for the comparison; other ids do nothing here and go to
		// super.
		if ("0".equals(item.getItemId() + ""))// 拍照
			getAvatarFromCamera();
		else if ("1".equals(item.getItemId() + ""))// 相册获取
			getAvatarFromGallery();
		return super.onContextItemSelected(item);
	}
	
	/**
	 * 获取本地图库照片
	 */
	private void getAvatarFromGallery() {
		Intent intent = new Intent();
		// Any image type through `ACTION_GET_CONTENT`; the pick comes back as
		// REQUEST_CODE_GALLERY.
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}

	/**
	 * 获取相机照片
	 */
	private void getAvatarFromCamera() {
		Intent intent = Utils.photo(this);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}
	
	@Override
	public void onResultListener(String result, boolean isUploadSuccess,
			String type) {
		// Dismissed before parsing, so the dialog closes even when the JSON cannot be parsed.
		dismissWaitDialog();
		try {
			Bundle bundle = ParserUtil.parserUploadImg(result);
			// State 1 means the upload was accepted: the returned relative path is prefixed with
			// the server base, saved as the bean's logo and displayed. Any other state shows the
			// server's message.
			if (bundle.getInt("state") ==1){
				String data = bundle.getString("data");
				application.getUserinfobean().setLogo("http://203.0.113.10/"+data);
				AnsynHttpRequest.readBitmapViaVolley("http://203.0.113.10/"+data, iv_user_logo, MyApplication.getRequestQueue(this));
				ToastUtil.makeShortText(this, "上传成功");
			}else{
				ToastUtil.makeShortText(this, bundle.getString("message"));	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Detaches this activity so upload results arriving later are not delivered to it.
		uploadfile.removeListener();
	}

	/**
	 * 修改用户信息接口
	 */
	private void getUpdateCustomerById(String userId, String token, String nickName, String sex) {
		showWaitDialog();
		// A fresh map per request, posted as form parameters.
		map = new HashMap<>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("nickName", nickName);
		map.put("sex",sex);// 0：女，1：男
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, "http://203.0.113.10/api/userapi.do?method=updateCustomerById&charset=gbk", map, this, MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_UPDATECUSTOMERBYID);
	}

	@Override
	public void backSuccessHttp(String json, int method) {
		super.backSuccessHttp(json, method);
		switch (method) {
			case HttpStaticApi.HTTP_UPDATECUSTOMERBYID:
				try {
					Bundle bundle = ParserUtil.parserUpdateCustomerById(json);
					if (bundle.getInt("state") == 1){
						ToastUtil.makeShortText(this, "修改成功");
						// The bean changes only after a state-1 reply, then the screen closes.
						// Other states leave the form open with no message.
						application.getUserinfobean().setNickname(nickeName);
						application.getUserinfobean().setSex(sex);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
