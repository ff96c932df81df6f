package com.valmetor.yixiulive.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.datasource.DataSource;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.utils.DynamicTextUtils;
import com.valmetor.yixiulive.widget.subsamplingScaleImageView.ImageSource;
import com.valmetor.yixiulive.widget.subsamplingScaleImageView.SubsamplingScaleImageView;

import java.io.File;

/**
 * 大图显示页面
 */

public class SubSampleImagesViewFragment extends HkFragment {
    
    private SubsamplingScaleImageView imageView;
    
    private String imageUrl;
    private ProgressBar progressBar;
    
    /**
     * The prefetch in progress, or the last one. It is replaced by each non-content load and
     * closed in onPause.
     */
    private DataSource<Void> dataSource;
    
    /**
     * Set false on a successful prefetch and true on failure. The view's click listener reloads
     * only while it is true.
     */
    private boolean needsRetry;
    
    
    /**
     * Stores the URL under "url"; onViewCreated reads it back.
     */
    public static SubSampleImagesViewFragment newInstance(String url) {
        SubSampleImagesViewFragment fragment = new SubSampleImagesViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public int getLayoutResId() {
        return R.layout.layout_sub_sample_images_view_fragment;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        
        Bundle args = getArguments();
        if (args != null) {
            imageUrl = args.getString("url");
        }
        
        imageView = findView(R.id.sub_sample_view);
        progressBar = findView(R.id.pb_loading);
        // A tap does nothing unless the last prefetch failed.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needsRetry) {
                    loadImage();
                }
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume. onPause closed the previous prefetch, so returning to the page
        // starts a fresh one.
        loadImage();
    }
    
    /**
     * Expects imageUrl to have been read from the "url" argument in onViewCreated. The progress
     * bar is shown first and hidden again on every path that finishes.
     */
    private void loadImage() {
        
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        
        // Content URIs are local, so they are decoded by the image view directly and the spinner
        // is hidden right away.
        if (imageUrl.startsWith("content://")) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            
            if (imageView != null) {
                imageView.setImage(ImageSource.uri(Uri.parse(imageUrl)));
            }
        } else {
    
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .build();
            // Fetches the image only into the disk cache. The result type is Void, so success only
            // means a file now exists for this request.
            dataSource = Fresco.getImagePipeline().prefetchToDiskCache(request, getContext(), Priority.HIGH);
            
            // CallerThreadExecutor runs these callbacks on whichever thread delivers the result.
            // That is why they only set needsRetry and send handler messages rather than touching
            // views.
            dataSource.subscribe(new com.facebook.datasource.BaseDataSubscriber<Void>() {
                
                @Override
                protected void onNewResultImpl(DataSource<Void> dataSource) {
                    // Rebuilds the encoded cache key from a fresh request for the same URI and a
                    // null caller context. DynamicTextUtils.getCachedFile then returns the File
                    // for that key.
                    File file = DynamicTextUtils.getCachedFile(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey
                            (ImageRequest.fromUri(Uri.parse(imageUrl)), null));
                    needsRetry = false;
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    Bundle b = new Bundle();
                    // The handler's case 1 reads this same "local_url" key.
                    b.putString("local_url", Uri.fromFile(file).toString());
                    msg.setData(b);
                    handler.sendMessage(msg);
                    
                }
                
                @Override
                public void onProgressUpdate(DataSource<Void> dataSource) {
                    super.onProgressUpdate(dataSource);
                }
    
                @Override
                protected void onFailureImpl(DataSource<Void> dataSource) {
                    
                    Log.e("TAG", "failureCause:" + dataSource.getFailureCause().toString());
                    // Message 2 shows the failure drawable. needsRetry is then set so the next tap
                    // on the image reloads.
                    handler.sendEmptyMessage(2);
                    needsRetry = true;
                    
                }
                
            }, CallerThreadExecutor.getInstance());
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Ends the current prefetch when the page pauses. The next onResume starts a new one.
        if (null != dataSource) {
            dataSource.close();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
  
    @Override
    protected void onHandleMessage(Message msg) {
        // Case 1 shows the cached file and case 2 shows the built-in failure image. Both hide the
        // spinner, and the base class handles the message after the switch.
        switch (msg.what) {
            case 1: {
                String localUrl = msg.getData().getString
                        ("local_url");
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                
                if (imageView != null) {
                    imageView.setImage(ImageSource.uri(Uri.parse(localUrl)));
                }
            }
            break;
            case 2: {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                
                if (imageView != null) {
                    imageView.setImage(ImageSource.resource(R
                            .drawable.ic_load_failed));
                }
            }
            default:
                break;
        }
        super.onHandleMessage(msg);
    }
    
    
}
