/*
 * A music panel for a live room: it lists the device's audio files, lets the user pick one, toggle
 * playback and set the volume, and hands all playback work to a LiveHkFragment. Each onShow
 * re-reads the MediaStore into mediaList and pushes the result into the MusicAdapter; picking a
 * row comes back through onMusicSelected. setFragment must be called before any selection, button
 * tap or volume drag, because those paths call the fragment without a null check. The play
 * button's icon and the fragment's playing state are driven together by one boolean that flips on
 * every tap.
 */
package com.valmetor.yixiulive.view.mv;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.MusicAdapter;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.model.MediaEntity;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class RoomAudioControlView extends BaseRelativeLayout implements View.OnClickListener, MusicAdapter.OnMusicSelectListener {
    public static String TAG = RoomAudioControlView.class.getSimpleName();
    private RecyclerView musicList;
    private SeekBar volumeBar;
    private List<MediaEntity> mediaList;
    private LiveHkFragment fragment;
    private MusicAdapter adapter;
    ImageView playButton;
    /**
     * Read and flipped by onClick: true means the next tap shows the stop icon and starts music,
     * false means it shows the play icon and stops it.
     */
    private boolean playing = false;

    public RoomAudioControlView(Context context) {
        super(context);
    }

    public RoomAudioControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Re-queried on every show so audio files added since the last show appear.
        loadMediaList(getContext());
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    protected void initView() {
        musicList = (RecyclerView) findViewById(R.id.rv_music);
        volumeBar = (SeekBar) findViewById(R.id.sb_music_volume);
        playButton = (ImageView) findViewById(R.id.iv_control);
        musicList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MusicAdapter(getContext(), null);
        musicList.setAdapter(adapter);
        adapter.setSelectListener(this);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Divides by 100, e.g. progress 35 gives 0.35f; only user drags reach the
                    // fragment, so a progress set from code leaves the volume alone.
                    fragment.setMusicVolume((float) progress / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        playButton.setOnClickListener(this);
        // Created once; loadMediaList clears and refills this same list on each call.
        mediaList = new ArrayList<>();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_audio_control_view;
    }

    public void setFragment(LiveHkFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 加载音乐列表
     */
    public void loadMediaList(Context context) {
        // Cleared first; if the query then yields no cursor or no rows, the method returns before
        // updating the adapter, so the adapter keeps whatever it showed before.
        mediaList.clear();
        Cursor cursor = null;
        try {
            // Queries all external audio with only the seven columns read below, sorted by title.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION,
                            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.SIZE},
                    null, null, MediaStore.Audio.Media.TITLE);


            if (null == cursor) {
                Log.e(TAG, "GetMediaList cursor is null.");
                return;
            }

            if (cursor.getCount() <= 0) {
                Log.e(TAG, "GetMediaList cursor count is 0.");
                return;
            }

            while (cursor.moveToNext()) {
                MediaEntity mediaEntity = new MediaEntity();
                mediaEntity.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                mediaEntity.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                mediaEntity.display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                mediaEntity.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                mediaEntity.artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                mediaEntity.path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                // Rows without a file path are logged and skipped; duration is only read for rows
                // that are kept.
                if (null != mediaEntity.path) {
                    mediaEntity.duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    mediaEntity.durationStr = formatDuration(mediaEntity.duration);
                } else {
                    Log.e(TAG, "Get Music Path Error");
                    continue;
                }

                // Whether a row counts as a duplicate depends on MediaEntity's equals.
                if (!mediaList.contains(mediaEntity)) {
                    mediaList.add(mediaEntity);
                }
            }
            adapter.updateMusicList(mediaList, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Converts milliseconds to m:ss, e.g. 125000 ms becomes 125 s and then "2:05"; seconds under
     * 10 get a leading zero, and minutes are never split into hours, so 3725000 ms gives "62:05".
     */
    String formatDuration(long duration) {
        duration = duration / 1000;
        long m = duration / 60;
        long s = duration % 60;
        return m + ":" + (s > 9 ? s : ("0" + s));
    }

    @Override
    public void onMusicSelected(MediaEntity mediaEntity) {
        HkToast.create(getContext(), mediaEntity.title, HkToast.Duration.SHORT).show();
        fragment.playMusic(mediaEntity);
        // Setting playing to true before the synthetic click makes onClick take the start branch
        // (stop icon, setMusicPlaying(true)), after which playing flips to false.
        playing = true;
        playButton.callOnClick();
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            if (playing) {
                playButton.setImageResource(R.drawable.ic_music_stop);
                fragment.setMusicPlaying(true);
            } else {
                playButton.setImageResource(R.drawable.ic_music_play);
                fragment.setMusicPlaying(false);
            }
            playing = !playing;
        }
    }
}
