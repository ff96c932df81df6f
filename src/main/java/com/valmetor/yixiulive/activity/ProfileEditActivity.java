/*
 * Edits the current user's profile. onCreate takes a UserInfo from the "user_info" extra or
 * fetches it from the server, binds it to the rows, and only then enables the click listeners, so
 * no editor writes into a null userInfo. Each row opens a picker or a text-editing activity, and
 * the result is written both to its view and to userInfo. Saving first requests an upload
 * signature. If the avatar is a local file it is compressed into two sizes and uploaded, and
 * handleUiMessage counts both upload successes before updateProfile sends all fields. Pending
 * requests are cancelled before reissue and in onDestroy.
 */
package com.valmetor.yixiulive.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.live.upload.CosUploader;
import com.valmetor.yixiulive.model.CosSignature;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.OptionPickerView;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;
import com.valmetor.yixiulive.view.widget.TimePickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditActivity extends HkActivity implements View.OnClickListener, CosUploader.UploadListener{
	public final static String TAG = ProfileEditActivity.class.getSimpleName();

	private RelativeLayout backButton;
	private TextView saveButton;
	
	// 头像
	private RelativeLayout avatarLayout;
	private SimpleDraweeView avatarView;
	
	// 昵称
	private RelativeLayout nickNameLayout;
	private TextViewWithFont nickNameView;
	
	// 年龄
	private RelativeLayout ageLayout;
	private TextViewWithFont ageView;
	
	// 性别
	private RelativeLayout genderLayout;
	private TextViewWithFont genderView;
	
	// 状态
	private RelativeLayout stateLayout;
	private TextViewWithFont stateView;
	
	// 家乡
	private RelativeLayout homeLayout;
	private TextViewWithFont homeView;
	
	// 职业
	private RelativeLayout careerLayout;
	private TextViewWithFont careerView;
	
	// 个性签名
	private LinearLayout signLayout;
	private TextViewWithFont signView;
	
	/**
	 * Working copy of the profile that every editor writes into and updateProfile sends whole; it
	 * is null until it has been passed in or loaded.
	 */
	private UserInfo userInfo;
	
	/**
	 * Reports each finished upload back through onUploadResult on this activity.
	 */
	private CosUploader uploader;
	
	private TimePickerView birthdayPicker;
	/**
	 * Captured once while the views are built; both the birthday picker's year range and the age
	 * calculation use this instant's year.
	 */
	private Calendar calendar;
	
	private OptionPickerView genderPicker;
	private OptionPickerView emotionPicker;
	
	private OptionPickerView cityPicker;
	/**
	 * Held only between loadCityJson and parseCityData, which sets it back to null.
	 */
	private JSONObject cityJson;
	/**
	 * provinces, cities and districts are parallel: cities.get(i) lists the cities of
	 * provinces.get(i), and districts.get(i).get(j) lists the areas of that city, so the picker's
	 * three indices address all three lists.
	 */
	private ArrayList<String> provinces = new ArrayList<String>();
	private ArrayList <ArrayList <String> > cities = new ArrayList <ArrayList <String>>();
	private ArrayList <ArrayList < ArrayList<String> > > districts = new ArrayList <ArrayList <ArrayList<String>>>();
	
	/**
	 * 文件在云端的名字
	 */
	private String avatarFileName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fresco has to be initialized before the layout inflates its SimpleDraweeView.
		Fresco.initialize(this);
		setContentView(R.layout.activity_profile_edit);
		
		// findViews also builds every picker and parses the city asset, so it has to run before
		// any binding or click.
		findViews();
		
		userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
		if (userInfo != null) {
			bindUserInfo(userInfo);
			bindClickListeners();
		}
		else {
			// Without a passed UserInfo, the current user's own profile is fetched, with the same
			// id used as both the user and the viewer.
			String uid = HkApplication.getInstance().getCurrentUserId();
			loadUserInfo(uid, uid);
		}
		
		uploader = new CosUploader(this, this);
	}
	
	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		avatarLayout.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		stateLayout.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		careerLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
	}

	private void bindUserInfo(UserInfo info) {
		String avatarUrl = info.avatar;
		if (avatarUrl != null) {
			// A value that starts with neither http nor file is treated as a server-side name and
			// expanded by ApiClient.getAvatarUrl; full URLs and local file URIs load as they are.
			if (!avatarUrl.startsWith("http") && !avatarUrl.startsWith("file")) {
				avatarView.setImageURI(ApiClient.getAvatarUrl(info.avatar));
			}
			else {
				avatarView.setImageURI(info.avatar);
			}
		}
		
		nickNameView.setText(info.nickname);
		// info.age holds a birthday timestamp, not an age.
		ageView.setText(JsonUtils.ageText(info.age));
		
		bindGender(info.sex); // 性别
		
		bindEmotion(info.emotion); // 情感状况
		
		// 城市
		homeView.setText(info.city);
		
		// 职业
		careerView.setText(info.career);
		
		// 个性签名
		signView.setText(info.signature);
	}


	private void bindEmotion(String emotionCode) {
		stateView.setText(JsonUtils.getEmotionText(emotionCode));
	}


	private void bindGender(String sex) {
		// The codes match the gender picker's indices 0, 1 and 2; any other value leaves the text
		// unchanged.
		if ("0".equals(sex)) {
			genderView.setText("未知");
		}
		else if ("1".equals(sex)) {
			genderView.setText("男");
		}
		else if ("2".equals(sex)) {
			genderView.setText("女");
		}
	}

	private void findViews() {
		backButton = (RelativeLayout) findView(R.id.rl_head_back);
		saveButton = (TextView) findView(R.id.profile_edit_header_save);
		
		// 头像
		avatarLayout = (RelativeLayout) findView(R.id.rl_profile_edit_head);
		avatarView = (SimpleDraweeView) findView(R.id.iv_profile_edit_head);
		
		// 昵称
		nickNameLayout = (RelativeLayout) findView(R.id.rl_profile_edit_nick_name);
		nickNameView = (TextViewWithFont) findView(R.id.tv_profile_edit_nick_name);
		
		// 年龄
		ageLayout = (RelativeLayout) findView(R.id.rl_profile_edit_age);
		ageView = (TextViewWithFont) findView(R.id.tv_profile_edit_age);
		
		// 性别
		genderLayout = (RelativeLayout) findView(R.id.rl_profile_edit_gender);
		genderView = (TextViewWithFont) findView(R.id.tv_profile_edit_gender);
		
		// 状态
		stateLayout = (RelativeLayout) findView(R.id.rl_profile_edit_state);
		stateView = (TextViewWithFont) findView(R.id.tv_profile_edit_state);
		
		// 家乡
		homeLayout = (RelativeLayout) findView(R.id.rl_profile_home);
		homeView = (TextViewWithFont)findView(R.id.tv_profile_edit_home);
				
		// 职业
		careerLayout = (RelativeLayout) findView(R.id.rl_profile_edit_career);
		careerView = (TextViewWithFont) findView(R.id.tv_profile_edit_career);
		
		// 个性签名
		signLayout = (LinearLayout) findView(R.id.ll_profile_edit_sign);
		signView = (TextViewWithFont) findView(R.id.tv_profile_edit_sign);
		
		// 出生年月
		birthdayPicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
		calendar = Calendar.getInstance();
		// If the current year is Y, the picker offers years Y-100 through Y.
		birthdayPicker.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR));
		birthdayPicker.setTime(new Date());
		birthdayPicker.setCyclic(false);
		birthdayPicker.setCancelable(true);
		birthdayPicker.setTitle("出生日期");
		birthdayPicker.setOnTimeSelectListener(new TimePickerView.TimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// Date's legacy getters count years from 1900 and months from 0, hence the
				// offsets.
				int year = date.getYear() + 1900;
				int month = date.getMonth() + 1;
				int day = date.getDate();
				
				// Age compares calendar years only, so a date picked in year Y-20 shows 20
				// whatever its month and day.
				int age = calendar.get(Calendar.YEAR) - year;
				String birthdaySign = JsonUtils.getConstellation(month, day);
				ageView.setText(age + "岁 " + birthdaySign);
				
				// The date is built unpadded, e.g. "1995-3-7", and dateToTimestamp turns it into
				// the timestamp string kept in userInfo.age, which bindUserInfo later formats
				// through ageText.
				String birthday = year + "-" + month + "-" + day;
				birthday = JsonUtils.dateToTimestamp(birthday);
				userInfo.age = String.valueOf(birthday);
			}
			
		});
		
		// 性别
		genderPicker = new OptionPickerView<String>(this);
		genderPicker.setTitle("性别");
		ArrayList<String> genders = new ArrayList<String>();
		genders.add("未知");
		genders.add("男");
		genders.add("女");
		genderPicker.setPicker(genders);
		genderPicker.setCyclic(false);
		genderPicker.setSelectOptions(0);
		genderPicker.setOnOptionsSelectListener(new OptionPickerView.OptionSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int options2, int options3) {
				// The picker index becomes the gender code, so the list order must match the codes
				// bindGender checks: 0 未知, 1 男, 2 女.
				bindGender("" + options1);
				userInfo.sex = String.valueOf(options1);
			}
			
		});
		
		// 状态
		emotionPicker = new OptionPickerView<String>(this);
		emotionPicker.setTitle("情感状况");
		ArrayList<String> emotions = new ArrayList<String>();
		emotions.add("保密");
		emotions.add("单身");
		emotions.add("恋爱中");
		emotions.add("已婚");
		emotions.add("同性");
		emotionPicker.setPicker(emotions);
		emotionPicker.setCyclic(false);
		emotionPicker.setSelectOptions(0);
		emotionPicker.setOnOptionsSelectListener(new OptionPickerView.OptionSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int options2, int options3) {
				// The index likewise becomes the emotion code given to JsonUtils.getEmotionText,
				// so the list order here is the code order.
				bindEmotion("" + options1);
				userInfo.emotion = String.valueOf(options1);
			}
			
		});
		
		// 家乡
		cityPicker = new OptionPickerView<String>(this);
		loadCityJson();
		parseCityData();
		cityPicker.setPicker(provinces, cities, districts, true);
		cityPicker.setTitle("选择城市");
		cityPicker.setCyclic(false, false, false);
		cityPicker.setSelectOptions(0, 0, 0);
		cityPicker.setOnOptionsSelectListener(new OptionPickerView.OptionSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int options2, int options3) {
				
				String city_father = provinces.get(options1);
				String city_son = cities.get(options1).get(options2);
				String city_name = districts.get(options1).get(options2).get(options3);
				// The shown text joins all three levels, so a " " placeholder from parseCityData
				// appears as a space.
				String cityName = city_father + city_son + city_name;
				homeView.setText(cityName);
				// When the area slot is the " " placeholder (a province without cities, or a city
				// without areas), the province name is stored; otherwise the city name is stored.
				// The area name itself is never stored.
				if(" ".equals(districts.get(options1).get(options2).get(options3))) {
					userInfo.city = provinces.get(options1);
				}else{
					userInfo.city = cities.get(options1).get(options2);
				}
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves every row, so the clicked view is matched by identity.
		if (v == backButton) {
			finish();
		}
		else if (v == saveButton) {
			// The dialog stays open through the signature request, the uploads and the update; it
			// is closed by a signature failure, an upload failure, or any reply to the update.
			showProgressDialog("正在保存个人信息...", true);
			saveProfile();
		}
		else if (v == avatarLayout) {
			Intent intent = new Intent(self(), AvatarEditActivity.class);
			intent.putExtra("avatar_uri", userInfo.avatar);
			// Request codes 1 to 4 pick the branch in onActivityResult that stores the returned
			// value; the text editors also get a length limit of 8, 10 or 32.
			startActivityForResult(intent, 1);
		}
		else if (v == nickNameLayout) {
			Intent intent = new Intent(self(), TextEditActivity.class);
			intent.putExtra("text_title", "修改昵称");
			intent.putExtra("text_content", nickNameView.getText());
			intent.putExtra("text_limit", 8);
			startActivityForResult(intent, 2);
		}
		else if (v == ageLayout) {
			birthdayPicker.show();
		}
		else if (v == genderLayout) {
			genderPicker.show();
		}
		else if (v == stateLayout) {
			emotionPicker.show();
		}
		else if (v == homeLayout) {
			cityPicker.show();
		}
		else if (v == careerLayout) {
			Intent intent = new Intent(self(), TextEditActivity.class);
			intent.putExtra("text_title", "职业");
			intent.putExtra("text_content", careerView.getText());
			intent.putExtra("text_limit", 10);
			startActivityForResult(intent, 3);
		}
		else if (v == signLayout) {
			Intent intent = new Intent(self(), TextEditActivity.class);
			intent.putExtra("text_title", "个性签名");
			intent.putExtra("text_content", signView.getText());
			intent.putExtra("text_limit", 32);
			startActivityForResult(intent, 4);
		}
	}
	
	/**
	 * Kept so that a new save cancels a pending one and onDestroy can cancel both.
	 */
	private Request updateRequest;
	private Request uploadTokenRequest;
	private void saveProfile() {
		// Any earlier signature request is cancelled first, so at most one is in flight.
		if (uploadTokenRequest != null) {
			uploadTokenRequest.cancel();
		}
		if (userInfo == null) {
			return;
		}
		// A signature is requested on every save, even if the avatar is unchanged; uploadAvatar
		// decides afterwards whether it is used.
		ApiClient.addToQueue(uploadTokenRequest = ApiClient.getInstance().getCosSignature(userInfo.uid, "1", new ApiListener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}

			public void handleResponse(JSONObject result) {
				// State 0 means success; other codes are turned into a toast message by
				// StateCodeMessages.
				int resultCode = result.optInt("state");
				if (resultCode == 0) {
					CosSignature cosSignature = JsonUtils.fromJson(result.optString("data"), CosSignature.class);
					if (cosSignature != null) {
						uploadAvatar(cosSignature.signature);
					}
					else {
						// Server-side failures call onErrorResponse with null, so it only closes
						// the dialog and drops the request, and dealWithVolleyError is skipped.
						onErrorResponse(null);
					}
				}
				else {
					String tip = StateCodeMessages.getErrorMessage(resultCode, getApplicationContext());
					HkToast.create(self(), tip, HkToast.Duration.SHORT).show();
					onErrorResponse(null);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				cancelDialog(mProgressDialog);
				if (uploadTokenRequest != null) {
					uploadTokenRequest.cancel();
					uploadTokenRequest = null;
				}
				if (error != null) {
					dealWithVolleyError(error);
				}
			}
			
		}));
	}

	private void uploadAvatar(String sign) {
		if (userInfo.avatar != null && userInfo.avatar.startsWith("file")){ // uri为本地文件路径才需要上传
			// The file URI stored by the avatar editor is turned into a File through java.net.URI.
			File oldFile = new File(URI.create(userInfo.avatar));
			
			File dir = JsonUtils.getImageDir();
			File smallFile = new File(dir, System.currentTimeMillis() + "small.png");
			File bigFile = new File(dir, System.currentTimeMillis() + "big.png");
			
			// The cloud name comes from the current time plus uid, run through JsonUtils.digest
			// and cut to 16 characters plus ".png": characters 8 to 23 when the digest is longer
			// than 24, otherwise the first 16.
			avatarFileName = System.currentTimeMillis() + userInfo.uid;
			String md5 = JsonUtils.digest(avatarFileName);
			if(md5.length() > 24){
				avatarFileName = md5.substring(8, 24) + ".png";
			}else {
				avatarFileName = md5.substring(0, 16) + ".png";
			}

			// Two copies of the same source are written to separate files in the image directory,
			// with size arguments 120 and 640.
			JsonUtils.compressImage(oldFile.getAbsolutePath(), smallFile.getAbsolutePath(), 120, 120);
			JsonUtils.compressImage(oldFile.getAbsolutePath(), bigFile.getAbsolutePath(), 640, 640);
			
			// The counter is reset before both uploads start, and handleUiMessage waits for it to
			// reach 2.
			uploadImageCount = 0;
			// Both files go up under the same name, under the avatar and cover paths, so the
			// single name later stored in userInfo.avatar stands for both.
			uploadImage(sign, smallFile, "avatar", avatarFileName);
			uploadImage(sign, bigFile, "cover", avatarFileName);
			
		}
		else { // uri为远程url，无需上传，直接更新用户信息
			// This branch is also taken when avatar is null.
			updateProfile();
		}
	}
	
	private void uploadImage(final String sign, final File file, final String bucket, final String name) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The upload runs on a background thread, and its outcome reaches the activity
				// through onUploadResult rather than through this task's return value.
				uploader.upload(file.getAbsolutePath(), "/" + bucket + "/" + name, sign, true);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}
		}.execute();
	}
	
	private void updateProfile() {
		// A pending update is cancelled before a new one is queued.
		if (updateRequest != null) {
			updateRequest.cancel();
		}
		// Every field of userInfo is sent, whether or not it was edited.
		ApiClient.addToQueue(updateRequest = ApiClient.getInstance().updateUserInfo(userInfo.uid, null, userInfo.nickname, userInfo.avatar, userInfo.city, userInfo.sex,
				userInfo.age, userInfo.emotion, userInfo.career, userInfo.signature, new ApiListener() {

					@Override
					public void onResponse(Object response) {
						handleResponse((JSONObject) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						cancelDialog(mProgressDialog);
						if (updateRequest != null) {
							updateRequest.cancel();
							updateRequest = null;
						}
						if (error != null) {
							dealWithVolleyError(error);
						}
					}

					public void handleResponse(JSONObject result) {
						// The dialog closes on any server reply, before the state is checked.
						cancelDialog(mProgressDialog);
						int resultCode = result.optInt("state");
						if (resultCode == 0) {
							HkToast.create(self(), "用户信息更新成功", HkToast.Duration.SHORT).show();
						}
						else {
							String tip = StateCodeMessages.getErrorMessage(resultCode, getApplicationContext());
							HkToast.create(self(), tip, HkToast.Duration.SHORT).show();
							onErrorResponse(null);
						}
					}
				}));
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cases 2 to 4 all read the "nickname_result" extra, whichever field was being edited.
		switch(requestCode){
		case 1:{
			// A null result Intent leaves the field and userInfo unchanged.
			if (data != null) {
				String url = data.getStringExtra("avatar_edit_result");
				if (url != null){
					avatarView.setImageURI(Uri.parse(url));
					// The value is kept as returned, so a file URI here makes the next save upload
					// it.
					userInfo.avatar = url;	// 保存头像
				}
			}
			break;
		}
		case 2:{
			if (data != null) {
				String nickname = data.getStringExtra("nickname_result");
				if (nickname != null) {
					nickNameView.setText(nickname);
					userInfo.nickname = nickname;
				}
			}
			break;
		}
		case 3:{
			if (data != null) {
				String career = data.getStringExtra("nickname_result");
				if (career != null) {
					careerView.setText(career);
					userInfo.career = career;
				}
			}
			break;
		}
		case 4:{
			if (data != null) {
				String sign = data.getStringExtra("nickname_result");
				if (sign != null) {
					signView.setText(sign);
					userInfo.signature = sign;
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	private void loadCityJson() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The asset is read fully into memory in 1 KB chunks and decoded as UTF-8; any failure
			// is only logged and leaves cityJson null.
			InputStream is = getAssets().open("city.json");
			int len = -1;
			byte[] buf = new byte[1024];
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			cityJson = new JSONObject(out.toString("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	private void parseCityData(){
		try{
			// Expected shape: each citylist entry has a province name "p" and an optional city
			// array "c"; each city has a name "n" and an optional area array "a" whose entries
			// carry the name "s".
			JSONArray citylist = cityJson.getJSONArray("citylist");
			for (int i = 0; i < citylist.length(); ++i) {
				JSONObject province = citylist.getJSONObject(i);
				String pName = province.getString("p");
				provinces.add(pName);
				JSONArray cityArray;
				try {
					// A missing "c" key throws, and the catch adds placeholders so that the three
					// lists keep the same length.
					cityArray = province.getJSONArray("c");
				} catch (Exception e) {
					// 有些城市下面是没有子城市的，这里处理一下
					ArrayList<String> temp = new ArrayList<String>();
					// Placeholder: one city " " with one area " ", which keeps the indices aligned
					// for the picker.
					temp.add(" ");
					ArrayList< String> cities = new ArrayList< String>();
					ArrayList <ArrayList< String> > cityAreas = new ArrayList <ArrayList< String> >();
					cities.add(" ");
					cityAreas.add(cities);
					// this.cities is the field; the local cities declared above shadows it.
					this.cities.add(temp);
					districts.add(cityAreas);
					continue;
				}
				
				ArrayList< String> cities = new ArrayList< String>();
				ArrayList <ArrayList< String> > cityAreas = new ArrayList <ArrayList< String> >();
				for( int m = 0; m < cityArray.length(); m++){
					JSONObject c = cityArray.getJSONObject(m);
					cities.add( c.getString("n"));
					
					JSONArray areaArray;
					try {
						// A city without an "a" key gets a single " " area, so cityAreas stays
						// index-aligned with cities.
						areaArray = c.getJSONArray("a");
					} catch (Exception e) {
						// 有些城市下面是没有子区域的，这里处理一下
						ArrayList<String> temp = new ArrayList<String>();
						temp.add(" ");
						cityAreas.add(temp);
						continue;
					}
					
					ArrayList<String> areas = new ArrayList<String>();
					for( int n = 0; n < areaArray.length(); n++){
						JSONObject s = areaArray.getJSONObject(n);
						areas.add( s.getString("s"));
					}
					cityAreas.add(areas);
				}
				this.cities.add(cities);
				
				districts.add(cityAreas);
			}
		} catch (JSONException e) { 
			e.printStackTrace();
		}
		// The parsed JSON is dropped once the lists are built, and also after a parse error.
		cityJson = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled so that no response is delivered to this activity after
		// it is destroyed.
		if (uploadTokenRequest != null) {
			uploadTokenRequest.cancel();
			uploadTokenRequest = null;
		}
		if (updateRequest != null) {
			updateRequest.cancel();
			updateRequest = null;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch(msg.what){
		// Message 5 arrives once per successful upload; only when both the avatar and the cover
		// have succeeded does the stored avatar become the cloud file name and the profile get
		// sent.
		case 5:
			uploadImageCount++;
			if (uploadImageCount == 2) {
				uploadImageCount = 0;
				userInfo.avatar = avatarFileName;
				// 两种文件都上传成功了，可以更新用户信息了
				updateProfile();
			}
			break;
		// Any failed upload ends the save: the dialog closes and the profile is not updated, and
		// uploadAvatar resets the counter on the next save.
		case 7:
			mProgressDialog.dismiss();
			HkToast.create(self(), "网络不稳定，请稍后上传", HkToast.Duration.SHORT).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Counts successful uploads in the current save, from 0 to 2.
	 */
	private int uploadImageCount = 0;
	@Override
	public void onUploadResult(int result, String error) {
		// A result of 0 means success; either outcome is forwarded as a message to mHandler, so
		// the counting and UI work happen in handleUiMessage.
		if(result == 0){
			mHandler.sendEmptyMessage(5);
		}else {
			mHandler.sendEmptyMessage(7);
		}
	}
	
	private Request userInfoRequest;
	private void loadUserInfo(String uid, String viewerId) {
		if (userInfoRequest != null) {
			userInfoRequest.cancel();
		}
		// Only a successful reply here binds the views and enables the click listeners; after any
		// failure the rows stay inert.
		ApiClient.addToQueue(userInfoRequest = ApiClient.getInstance().getUserInfo(uid, viewerId, new ApiListener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}

			public void handleResponse(JSONObject result) {
				int resultCode = result.optInt("state");
				if (resultCode == 0) {
					userInfo = JsonUtils.fromJson(result.optString("data"), UserInfo.class);
					if (userInfo != null) {
						bindUserInfo(userInfo);
						bindClickListeners();
					}
				}
				else {
					String tip = StateCodeMessages.getErrorMessage(resultCode, getApplicationContext());
					HkToast.create(self(), tip, HkToast.Duration.SHORT).show();
					onErrorResponse(null);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (userInfoRequest != null) {
					userInfoRequest.cancel();
					userInfoRequest = null;
				}
				if (error != null) {
					dealWithVolleyError(error);
				}
			}
			
		}));
	}

}
