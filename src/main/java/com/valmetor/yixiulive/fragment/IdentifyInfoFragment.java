/*
 * Collects a real name, ID number, phone number and three ID-card photos, uploads the photos, then
 * submits the application. Tapping a card slot records its image view in selectedImage and opens a
 * picker popup. The camera or gallery result is cropped into the shared tempUri file, which after
 * a successful crop is shown and bound to that slot. Submit validates the text fields, fetches an
 * upload signature and starts one background upload per photo. It then counts the success messages
 * posted to the handler, and after the third it sends the application and reports to the host
 * activity through IdentifyInfoCallback.
 */
package com.valmetor.yixiulive.fragment;

import com.valmetor.yixiulive.utils.PhoneValidator;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.live.upload.CosUploader;
import com.valmetor.yixiulive.model.CosSignature;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.PicturePickerPopup;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.json.JSONObject;

/**
 * 身份认证
 */
public class IdentifyInfoFragment extends HkFragment implements View.OnClickListener,CosUploader.UploadListener,
															PicturePickerPopup.PopupListener {

	/**
	 * Host activity that receives onApplicationSubmitted and onBack; onAttach requires the context to
	 * implement it.
	 */
	private IdentifyInfoCallback listener;

	private View idCard1Layout, idCard2Layout, idCard3Layout, backLayout;
	private EditText realNameInput, idNumberInput, phoneInput;
	private SimpleDraweeView idCard1Image, idCard2Image, idCard3Image;
	private TextView submitView;

	/**
	 * Created on the first showPopup call and reused for every later slot.
	 */
	private PicturePickerPopup picturePopup;
	/**
	 * Camera, gallery and crop all write into this one file. createTempFile replaces it with a new
	 * timestamped file each time a camera or gallery action starts.
	 */
	private File tempFile;
	/**
	 * The idCardN Uris are set only by applyTempFileToSlot after a successful crop, and
	 * requestSignature will not start until all three are non-null.
	 */
	private Uri tempUri,idCard1Uri, idCard2Uri, idCard3Uri;  //设置临时文件，选择图片后裁剪
	/**
	 * The card image view that the next crop result goes to; selectImageView sets it before the
	 * popup opens.
	 */
	private SimpleDraweeView selectedImage;
	private CosUploader uploader;

	/**
	 * Each idCardN file name starts as a timestamp plus userId from applyTempFileToSlot, and
	 * uploadIdCards replaces it with a 16-character .png name. The text fields are captured on
	 * submit and reused by submitInfo.
	 */
	private String userId,idCard1FileName,idCard2FileName,idCard3FileName,idNumber,realName,phone;
	/**
	 * Kept so that a new attempt, or onDestroyView, can cancel the request that is still in
	 * flight.
	 */
	private Request uploadRequest,submitRequest;
	/**
	 * Successful photo uploads in the current attempt. Reaching 3 starts submitInfo, and a failure
	 * message resets it to 0.
	 */
	private int uploadCount = 0;
	public static IdentifyInfoFragment newInstance() {
		return new IdentifyInfoFragment();
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws IllegalArgumentException unless the host implements IdentifyInfoCallback, so
		// listener is set once the fragment is attached.
		if (!(context instanceof IdentifyInfoCallback)) {
			throw new IllegalArgumentException();
		}
		listener = (IdentifyInfoCallback) context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_identify_info, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		idCard1Layout = findView(R.id.ll_identify_idcard1);
		idCard2Layout = findView(R.id.ll_identify_idcard2);
		idCard3Layout = findView(R.id.ll_identify_idcard3);
		backLayout = findView(R.id.ll_head_back);
		realNameInput = (EditText) findView(R.id.et_add_real_name);
		idNumberInput = (EditText) findView(R.id.et_add_identify_id);
		phoneInput = (EditText) findView(R.id.et_add_phone_number);
		idCard1Image = (SimpleDraweeView) findView(R.id.sdv_identify_idcard1);
		idCard2Image = (SimpleDraweeView) findView(R.id.sdv_identify_idcard2);
		idCard3Image = (SimpleDraweeView) findView(R.id.sdv_identify_idcard3);
		submitView = (TextView) findView(R.id.tv_identify_submit);
		idCard1Layout.setOnClickListener(this);
		idCard2Layout.setOnClickListener(this);
		idCard3Layout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		submitView.setOnClickListener(this);
		// The uploader reports each finished upload back through onUploadResult on this fragment.
		uploader = new CosUploader(getContextSafe(), this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelled Volley requests do not deliver their listeners, so no callback runs after the
		// views are gone.
		if (submitRequest != null) {
			submitRequest.cancel();
			submitRequest = null;
		}
		if (uploadRequest != null) {
			uploadRequest.cancel();
			uploadRequest = null;
		}
	}


	@Override
	public void onClick(View v) {
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phoneInput.getWindowToken(),0);
            if(v == idCard1Layout){
            	selectImageView(v);
            	showPopup();
            }
            if(v == idCard2Layout){
				selectImageView(v);
				showPopup();
            }
            if(v == idCard3Layout){
				selectImageView(v);
				showPopup();
            }
            if(v == backLayout){
            	listener.onBack();
            }
            if(v == submitView){
					idNumber = idNumberInput.getText().toString().trim();
					realName = realNameInput.getText().toString().trim();
					phone = phoneInput.getText().toString().trim();
					// The checks run in this order: name, ID number, phone, then phone format. The
					// first failure shows one toast and returns.
					if(TextUtils.isEmpty(realName)){
						HkToast.create(getContextSafe(),"姓名不能为空",2000).show();
						return;
					}
					if(TextUtils.isEmpty(idNumber)){
						HkToast.create(getContextSafe(),"身份证号不能为空",2000).show();
						return;
					}
					if(TextUtils.isEmpty(phone)){
						HkToast.create(getContextSafe(),"电话号码不能为空",2000).show();
						return;
					}
					if(!PhoneValidator.isPhoneNumber(phone)){
						HkToast.create(getContextSafe(),"请正确输入您的手机号码",2000).show();
						return;
					}
					requestSignature();
            }
	}

	private void requestSignature() {
		userId = HkApplication.getInstance().getCurrentUserId();
		// Any earlier signature request is cancelled, so only the latest attempt's response starts
		// uploads.
		if(uploadRequest != null){
			uploadRequest.cancel();
		}
		if(userId != ""){
			// All three slots must hold a cropped photo, otherwise only a toast is shown and no
			// loading dialog opens.
			if (idCard1Uri == null || idCard2Uri == null || idCard3Uri == null) {
				HkToast.create(getContextSafe(),"照片上传不能为空",2000).show();
			} else{
				showLoading("信息上传中...",true);
				uploadRequest = ApiClient.getInstance().getCosSignature(userId, "1", new ApiListener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((JSONObject)response);
					}

					@Override
					public void onErrorResponse(VolleyError e) {
							cancelDialog(loadingDialog);
						// This is also reached with a null error from handleResponse on a non-zero
						// state, which only closes the dialog and clears the request.
						if (uploadRequest != null) {
							uploadRequest.cancel();
							uploadRequest = null;
						}
						if(e != null){
							showError(e);
						}
					}
					public void handleResponse(JSONObject obj) {
							int state = obj.optInt("state");
							if(state == 0){
									// The data field is parsed into CosSignature, and only its
									// signature string is passed on to the uploads.
									CosSignature signature = JsonUtils.fromJson(obj.optString("data"),CosSignature.class);
									if(signature != null){
											uploadIdCards(signature.signature);
									}
							}else{
								String message = StateCodeMessages.getErrorMessage(state,getAppContext());
								HkToast.create(getContextSafe(),message,2000).show();
								onErrorResponse(null);
							}
					}
				});
				ApiClient.addToQueue(uploadRequest);
			}
		}
	}

	private void uploadIdCards(String sign) {
		// Resets the counter, turns each file Uri made by createTempFile back into a File, and
		// renames each slot. All three uploads then start into the idcard folder with the same
		// signature.
		uploadCount = 0;
		File idCard1 = new File(URI.create(idCard1Uri.toString()));
		File idCard2 = new File(URI.create(idCard2Uri.toString()));
		File idCard3 = new File(URI.create(idCard3Uri.toString()));
		String folder = "idcard";
		// The name fed to the digest is the seed set in applyTempFileToSlot, so the remote name
		// depends on the time and userId recorded when that photo was bound.
		idCard1FileName = buildFileName(idCard1FileName);
		idCard2FileName = buildFileName(idCard2FileName);
		idCard3FileName = buildFileName(idCard3FileName);
		uploadFile(sign, idCard1, folder, idCard1FileName);
		uploadFile(sign, idCard2, folder, idCard2FileName);
		uploadFile(sign, idCard3, folder, idCard3FileName);
	}

	private void submitInfo() {
		// Runs only from onHandleMessage after three upload successes. It sends the three remote
		// names along with the phone, name and ID number captured at submit time.
		userId = HkApplication.getInstance().getCurrentUserId();
		if(submitRequest != null){
			submitRequest.cancel();
		}
		if(userId != ""){
				submitRequest = ApiClient.getInstance().applyAuth(userId, idCard1FileName, idCard2FileName, idCard3FileName, phone, realName, idNumber, new ApiListener() {
					@Override
					public void onResponse(Object response) {
							handleResponse((JSONObject)response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("IdentifyInfoFragment",error.toString());
						cancelDialog(loadingDialog);
						HkToast.create(getContextSafe(), "资料上传失败，请重新上传！", HkToast.Duration.SHORT).show();
					}

					public void handleResponse(JSONObject obj) {
							int state = obj.optInt("state");
							// State 0 closes the dialog and hands control to the host; any other
							// state keeps the user on this screen with a retry toast.
							if(state == 0){
									cancelDialog(loadingDialog);
									listener.onApplicationSubmitted();
							}else{
									cancelDialog(loadingDialog);
									HkToast.create(getContextSafe(), "资料上传失败，请重新上传！", HkToast.Duration.SHORT).show();
							}

					}
				});
				ApiClient.addToQueue(submitRequest);
		}
	}


	private String buildFileName(String filePath) {
		// Digests the string with JsonUtils.digest and keeps 16 characters. A digest longer than
		// 24 characters, such as a 32-character hex string, gives positions 8 to 23; otherwise the
		// first 16 are used. Then .png is appended. The digest must have at least 16 characters.
		String md5 = JsonUtils.digest(filePath);
		return md5.length() > 24 ?
				md5.substring(8, 24) + ".png" : md5.substring(0, 16) + ".png";
	}
	private void uploadFile(final String sign, final File file, final String folder, final String fileName){
			// Runs the uploader.upload call in an AsyncTask's doInBackground with the remote path
			// made from folder and fileName, for example /idcard/ followed by the 16-character
			// name and .png. The outcome arrives through onUploadResult, not through the task.
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
				}

				@Override
				protected Void doInBackground(Void... voids) {
					uploader.upload(file.getAbsolutePath(), "/" + folder + "/" + fileName, sign, true);
					return null;
				}
				protected void onPostExecute(Void result) {
				}
			};
			// Each call creates its own task, and the count in onHandleMessage does not depend on
			// which photo finishes first.
			task.execute();
	}


	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
			case 6:
				uploadCount++;
				if(uploadCount == 3){
					uploadCount = 0;
					submitInfo();
				}
				break;
			case 7:
				uploadCount = 0;
				loadingDialog.dismiss();
				HkToast.create(getContextSafe(), "网络不稳定，请稍后上传", HkToast.Duration.SHORT).show();
				break;
		}
	}


	private void selectImageView(View v) {
		// Maps a clicked slot layout to its image view; any other view leaves selectedImage
		// unchanged.
		if (v == idCard1Layout) {
			selectedImage = idCard1Image;
		}else if (v == idCard2Layout) {
			selectedImage = idCard2Image;
		}else if (v == idCard3Layout) {
			selectedImage = idCard3Image;
		}
	}

	private void showPopup() {
		// The popup is anchored at the bottom of the root layout, and this fragment's listener
		// routes its buttons to onTakePhoto, onPickFromGallery and onCancel.
		if (picturePopup == null) {
			picturePopup = new PicturePickerPopup(getAppContext());
		}
		picturePopup.showAtLocation(findView(R.id.ll_identify_info),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		picturePopup.setPopupListener(this);
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestStoragePermission(){
		// Requests write and read storage together under code 5 when either one is missing, and
		// returns without waiting for the user's answer.
		int has_write = getContextSafe().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int has_read = getContextSafe().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		if (!(has_write == PackageManager.PERMISSION_GRANTED && has_read == PackageManager.PERMISSION_GRANTED)) {
			requestPermissions(
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
					5);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestCameraPermission(){
		int has_camera = getContextSafe().checkSelfPermission(Manifest.permission.CAMERA);
		int has_write = getContextSafe().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int has_read = getContextSafe().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		if (has_camera != PackageManager.PERMISSION_GRANTED || has_write != PackageManager.PERMISSION_GRANTED
				|| has_read != PackageManager.PERMISSION_GRANTED) {
			// Request code 2, checked in onRequestPermissionsResult, which takes the photo once
			// the camera (grantResults[0]) is granted.
			requestPermissions(
					new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
					2);
		} else {
			createTempFile();
			takePhoto();
		}
	}

	private void createTempFile() {
		// Names the new file by System.currentTimeMillis plus .png inside JsonUtils.getImageDir.
		// If createNewFile fails, only the stack trace is printed, and tempUri is still pointed at
		// the file.
		File file = JsonUtils.getImageDir();
		tempFile = new File(file,System.currentTimeMillis()+ ".png");
		//创建临时文件
		if(!tempFile.exists()){
			try {
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		tempUri = Uri.fromFile(tempFile);
	}

	private void applyTempFileToSlot() {
				// Binds the cropped tempUri to the slot that selectedImage matches and seeds that
				// slot's name with the current milliseconds followed by userId; buildFileName
				// digests this seed later.
				if(selectedImage == idCard1Image){
					idCard1Uri = tempUri;
					idCard1FileName = System.currentTimeMillis()+userId;
				}
				if(selectedImage == idCard2Image){
					idCard2Uri = tempUri;
					idCard2FileName = System.currentTimeMillis()+userId;
				}
				if(selectedImage == idCard3Image){
					idCard3Uri = tempUri;
					idCard3FileName = System.currentTimeMillis()+userId;
				}
	}


	//指定开启系统相机的Action
	private static final String ACTION_IMAGE_CAPTURE = "android.media.action.IMAGE_CAPTURE";

	//相册
    private void pickFromGallery(){
      // The result returns to onActivityResult under request code 1, with the picked image's Uri
      // in the result data.
      Intent intent = new Intent(Intent.ACTION_PICK,null);
      intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
      startActivityForResult(intent,1);

    }

    //相机
	private void takePhoto(){
		Intent intent = new Intent(ACTION_IMAGE_CAPTURE);
		//照片输出到临时文件
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
		// Request code 3 sends the result to onActivityResult, which crops the same tempUri file
		// the camera wrote.
		startActivityForResult(intent, 3);
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		// Codes 1 and 3 both lead to a crop under code 4 whose output overwrites tempUri. Only a
		// successful code 4 shows the image and binds it to the slot, so a cancelled crop leaves
		// the slot's earlier photo in place.
		switch(requestCode){
		case 1:
			getActivity();
			if (resultCode == Activity.RESULT_OK) {
				if(tempUri != null){
					// The crop reads the picked image from its own Uri and writes the result into
					// tempUri.
					Uri selectedImageUri = data.getData();
					if (selectedImageUri != null)
					{
						cropImage(getContextSafe(),selectedImageUri,4);
					}
				}
			}
			break;
		case 3:
			getActivity();
			if (resultCode == Activity.RESULT_OK) {
				if(tempUri != null){
					cropImage(getContextSafe(), tempUri, 4);
				}
			}

			break;
		case 4:
			getActivity();
			if (resultCode == Activity.RESULT_OK) {
				if(tempUri != null){
					selectedImage.setImageURI(tempUri);
					applyTempFileToSlot();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
			super.onRequestPermissionsResult(requestCode,permissions,grantResults);
			// Code 2 proceeds to the camera only when the first result is granted. Code 5 shows a
			// toast if either storage result is refused and starts nothing, because
			// onPickFromGallery has already opened the gallery.
			switch(requestCode){
					case 2:{
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						createTempFile();
						takePhoto();
					} else {
						HkToast.create(getContextSafe(),"请允许获取拍照权限",2000).show();
					}
					return;
					}
					case 5:{
					if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
						HkToast.create(getContextSafe(),"请允许获取多媒体读取权限",2000).show();
					}
					return;
					}
			}
	}

	/**
	 * 设置裁剪跳转
	 *
	 * @param requestcode 跳转标识
	 */
	public  void cropImage(Context context, Uri uriImage, int requestcode) {
		// With output set to tempUri and return-data false, the result Intent carries no image,
		// and request 4 reads the cropped file instead.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uriImage, "image/*");
		intent.putExtra("crop", "false");
		intent.putExtra("niu_scale", "false");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("outputX", 800);       //输出图片大小
		intent.putExtra("outputY", 800);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());   //声明文件的格式
		intent.putExtra("output", tempUri);      //指定URI是刚才创建的临时文件的地址
		intent.putExtra("return-data", false);
		startActivityForResult(intent, requestcode);
	}

	//按钮1事件 相机
	@Override
	public void onTakePhoto(){
			picturePopup.dismiss();
			// From Android M on, requestCameraPermission either takes the photo at once or waits
			// for onRequestPermissionsResult code 2.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestCameraPermission();
			}else{
			createTempFile();
			takePhoto();
			}
	}

	//按钮2事件 相册
	@Override
	public void onPickFromGallery(){
			picturePopup.dismiss();
			// From Android M on, the storage request is shown, but the gallery still opens in this
			// same call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestStoragePermission();
			createTempFile();
			pickFromGallery();
			}else{
			createTempFile();
			pickFromGallery();
			}
	}

	//取消按钮事件
	@Override
	public void onCancel(){
			picturePopup.dismiss();
	}

	//上传信息返回结果
	@Override
	public void onUploadResult(int replyCode, String info) {
		// Only posts to the handler, so the counting and dialog work run in onHandleMessage on the
		// handler's thread.
		if(replyCode ==0){
				handler.sendEmptyMessage(6);
		}else{
				handler.sendEmptyMessage(7);
		}
	}

	/**
	 * Implemented by the host activity: onApplicationSubmitted after the server accepts the
	 * application with state 0, and onBack from the back button.
	 */
	public interface IdentifyInfoCallback{
		void onApplicationSubmitted();

		void onBack();
	}
}
