/*
 * Plays full-screen mount entrance animations with Lottie, and queues ids that arrive while one is
 * already playing. playCar sends ids containing a minus sign to bundled guard-rank assets. Other
 * ids go to a car found in the cached MountResourceModel, whose unpacked zip folder supplies
 * data.json and images. The animator listener attached in initView sets visibility and the
 * animating flag, and on end or cancel calls onMountAnimEnd, which polls the next queued id back
 * into playCar. When a car or its files are missing, a list request or zip download is started for
 * later and the queue moves on at once.
 */
package com.valmetor.yixiulive.view.mount;

import com.valmetor.yixiulive.model.MountCarList;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.model.MountResourceModel;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.DensityUtils;
import com.valmetor.yixiulive.utils.FileUtils;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.view.room.MountCarView;
import com.valmetor.yixiulive.view.room.MountPlaneView;
import com.valmetor.yixiulive.view.widget.BaseLinearLayout;

import java.io.InputStream;
import java.util.Deque;
import java.util.LinkedList;

import org.json.JSONObject;

public class FullScreenMountView extends BaseLinearLayout implements MountCarView.OnMountAnimEndListener, MountPlaneView.OnMountAnimEndListener {

    private final String logTag=FullScreenMountView.class.getSimpleName();

    private LottieAnimationView animationView;

    /**
     * Ids offered while animating; offer appends and poll takes the head, so queued mounts play
     * oldest first.
     */
    private final Deque<String> pendingQueue= new LinkedList<>();
    private boolean animating = false;
    /**
     * Comes from mount.text in initView or from the requestCarList response; while it is null,
     * findCarById returns null for every id.
     */
    private MountResourceModel mountResource;
    /**
     * Also read by the image delegate in loadComposition when images are fetched, so it must still
     * name the playing car at that point.
     */
    private MountCarList.CarListBean currentCar;
    /**
     * The single in-flight car-list request, cancelled before a new one starts and on detach.
     */
    private Request request;

    public FullScreenMountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenMountView(Context context) {
        this(context,null);
    }

    @Override
    protected void initView() {
        animationView =(LottieAnimationView)findViewById(R.id.animation_view);
        animationView.setVisibility(GONE);

        // Yields an empty string when mount.text is absent or unreadable, which triggers a network
        // fetch of the list.
        String read= MountResourceCache.readFromFile();
        if(  StringUtils.isEmpty(read) ){
            Log.e(logTag,"本地的座驾资源Gson文件为空");
            requestCarList();
        }else{
            mountResource =new GsonBuilder().create().fromJson(read, MountResourceModel.class);
            // A null model is only logged; cars then stay unfound until requestCarList replaces
            // it.
            if(mountResource ==null )  Log.e(logTag,"从本地Gson字串序列化Model失败");
        }

            // Visibility, the animating flag and the queue drain are driven only by this listener,
            // which is attached here.
            animationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if(animationView !=null ) animationView.setVisibility(VISIBLE);
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.e(logTag,"jsonGift执行完毕");
                    if(animationView !=null ) animationView.setVisibility(GONE);
                    animating = false;
                    onMountAnimEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    Log.e(logTag,"jsonGift被取消");
                    if(animationView !=null ) animationView.setVisibility(GONE);
                    animating = false;
                    onMountAnimEnd();
                }
            });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_full_screen_mount;
    }

    /**
     * Only the animating flag decides whether to queue, and that flag is set by the listener's
     * start callback.
     */
    public void playCar( String giftId){
        if (isAnimating()){
            pendingQueue.offer(giftId);
        }else{

            // Ids with a minus sign are guard ranks played from bundled assets
            try{
                // For example "-3" parses to -3 and playGuardRank negates it to rank 3; a
                // non-numeric id with a minus falls through the catch to the car lookup.
                if(giftId.contains("-")){
                    playGuardRank( Integer.parseInt(giftId));
                    return;
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
            }

            currentCar =findCarById(giftId, mountResource);
            // onMountAnimEnd is called even on a miss so the queue is not left waiting for an
            // animation that never starts.
            if(currentCar==null || currentCar.getResource()==null ){
                requestCarList();
                onMountAnimEnd();
            }else{
                loadCarResource();
            }


        }
    }

    private void loadCarResource(){
        // Both the download url and the zip name are needed: the name fixes the unpack folder.
        if(StringUtils.isEmpty(currentCar.getResource().getZip()) || StringUtils.isEmpty(currentCar.getResource().getZip_name())){
            Log.e(logTag,"zip_name || zip_url is null");
            onMountAnimEnd();
            return;
        }

        // For zip_name "car7.zip" this reads Mount/car7/data.json, because getUnzipDir already
        // ends with a slash.
        String readString=FileUtils.readFileByPath(MountResourceCache.getUnzipDir( currentCar.getResource().getZip_name() )+"data.json","UTF-8");

        InputStream inputStream=DensityUtils.toInputStream(readString,"UTF-8");

        // No unpacked animation yet: fetch the zip for next time
        if(inputStream ==null){
            Log.e(logTag,currentCar.getResource().getZip_name()+"该文件下读取json文件失败");
            MountResourceCache.downloadZip( currentCar.getResource().getZip(), currentCar.getResource().getZip_name());
            onMountAnimEnd();
        }else{
            loadComposition( inputStream);
        }


    }

    private void loadComposition( InputStream inputStream){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the cost of
        // alpha.
        options.inPreferredConfig=Bitmap.Config.RGB_565;
        animationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // Image paths are resolved at fetch time from currentCar, so each file comes from
                // the current car's images folder.
                Bitmap bitmap = BitmapFactory.decodeFile(MountResourceCache.getUnzipDir( currentCar.getResource().getZip_name() )
                        +"/images/"+asset.getFileName(),options);
                if(bitmap == null)     Log.e(logTag,"FullScreenGiftView Lottie 加载json图片资源失败："+ asset.getFileName());
                return  bitmap;
            }
        });

        // Parsing is asynchronous; the null check skips playback if the view was detached in the
        // meantime.
        LottieComposition.Factory.fromInputStream(getContext(), inputStream, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                if(composition!=null && animationView!=null ){
                    animationView.setComposition(composition);
                    animationView.playAnimation();
                }
            }
        });
    }



    public void playGuardRank(int guardRank){
        guardRank=-guardRank;
        // The folder accepts ranks 1 to 5 and the file ranks 1 to 7, so both must be non-empty:
        // rank 6 yields a file but no folder and is rejected.
        if(getImageFolder(guardRank).equals("") || getAnimationFile(guardRank).equals("")){
            Log.e(logTag,"排名不正确  guardRank:"+guardRank);
            onMountAnimEnd();
            return;
        }

        // Drops the car delegate so images load from the assets folder set next instead of the
        // last car's unzip dir.
        animationView.setImageAssetDelegate(null);
        animationView.clearAnimation();

        animationView.setImageAssetsFolder( getImageFolder(guardRank));
        animationView.setAnimation(getAnimationFile(guardRank));
        animationView.playAnimation();
    }




    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cleared first so that cancelAnimation's cancel callback reaches onMountAnimEnd with
        // nothing left to play.
        pendingQueue.clear();
        if(request!=null) {
            request.cancel();
            request=null;
        }

        animationView.cancelAnimation();
        // After this, the null checks in the listener and composition callback stop any further
        // use of the view.
        animationView =null;
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void onMountAnimEnd() {
        // Because playCar calls back here on a miss, a run of unplayable ids is drained one after
        // another.
        if(pendingQueue!=null && pendingQueue.size()>0){
            playCar(pendingQueue.poll());

        }
    }


    /**
     * Linear scan that returns the first car whose carid equals the id, or null when none matches
     * or no model is loaded.
     */
    private MountCarList.CarListBean findCarById(String carid,MountResourceModel mountResourceModel){
        if(mountResourceModel!=null){
            int findAt=-1;
            for(int i=0;i<mountResourceModel.getCar_list().size();i++){
                if(mountResourceModel.getCar_list().get(i).getCarid().equals(carid)){
                    findAt=i;
                    break;
                }
            }

            if(findAt==-1 || findAt== mountResourceModel.getCar_list().size() ){
                return null;
            }else{
                return mountResourceModel.getCar_list().get(findAt);
            }

        }else{
            return null;
        }

    }


    private String getImageFolder(int guardRank){
        return  (guardRank>0&& guardRank<6)? "images_guard_"+guardRank+"/":"";
    }
    private String getAnimationFile(int guardRank){
        return  (guardRank>0&& guardRank<8)? "json_guard_"+guardRank +".json":"";
    }


    private void requestCarList() {
        User user = HkApplication.getInstance().getCurrentUser();
        // Without a logged-in uid nothing is requested, so mountResource keeps its old value.
        if (user == null || StringUtils.isEmpty(user.uid)) return;

        if(request!=null) {
            request.cancel();
            request=null;
        }

        // The returned request is kept so a later call or detach can cancel it.
        request=ApiClient.getInstance().getCarType(user.uid, "0", new ApiListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(request!=null) {
                    request.cancel();
                    request=null;
                }
            }

            @Override
            public void onResponse(Object response) {
                // Passing false stores the list without downloading every car's zip.
                MountResourceCache.saveResource( (JSONObject)response,false );


                // Only later playCar calls benefit; the id that triggered the request has already
                // been skipped.
                mountResource =new GsonBuilder().create().fromJson(
                        ((JSONObject)response).optString("data") , MountResourceModel.class);

            }
        });

        ApiClient.addToQueue(request);


    }


}
