/*
 * Lets the recorder choose background music. setPusher stores the recorder and reloads the
 * device's music from MediaStore. A tap in the list or a picked file goes through select, which
 * stops the recorder's current music and passes the file path to the listener. The picker is
 * started from the hosting Activity, so that Activity must forward the result Uri for
 * REQUEST_PICK_MUSIC to processActivityResult. musicPaths and the adapter's titles are filled
 * together, so a list position indexes both.
 */
package com.library.liteav.tencent.videorecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.ugc.TXUGCRecord;
import com.valmetor.yixiulive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Background-music panel of the recorder. Opening it (setPusher) lists the device's music; a
 * chosen track, or a file picked with the system picker (request code 1, handed back through
 * processActivityResult), goes to the OnItemClickListener after the current music is stopped.
 */
public class TCAudioControl extends LinearLayout {

    /** Receives the path of the chosen music file. */
    public interface OnItemClickListener {
        void onItemClick(String path);
    }

    /**
     * The request code the host's onActivityResult must match before calling
     * processActivityResult.
     */
    public static final int REQUEST_PICK_MUSIC = 1;

    public ListView musicListView;

    /**
     * Parallel to the adapter's titles: the path at a given index belongs to the title at the same
     * list position.
     */
    private final List<String> musicPaths = new ArrayList<>();
    private final ArrayAdapter<String> musicAdapter;
    private TXUGCRecord pusher;
    private OnItemClickListener itemClickListener;

    public TCAudioControl(Context context) {
        this(context, null);
    }

    public TCAudioControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.audio_ctrl_music, this, true);
        musicListView = (ListView) findViewById(R.id.lv_music);
        musicAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        musicListView.setAdapter(musicAdapter);
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(musicPaths.get(position));
            }
        });
        findViewById(R.id.tv_music_pick).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is launched through a cast to Activity, so this view must sit in an
                // Activity context; the result goes to that Activity, not to this view.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_PICK_MUSIC);
            }
        });
    }

    public void setPusher(TXUGCRecord pusher) {
        this.pusher = pusher;
        // Reloads on every call, so music added since the last opening shows up.
        loadMusic();
        musicListView.setVisibility(VISIBLE);
    }

    public void setReturnListener(OnClickListener listener) {
        findViewById(R.id.tv_music_return).setOnClickListener(listener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** The music file picked with the system picker. */
    public void processActivityResult(Uri uri) {
        // A path that cannot be resolved shows a toast, and nothing is selected or stopped.
        String path = resolvePath(uri);
        if (path == null) {
            Toast.makeText(getContext(), "无法读取该音乐文件", Toast.LENGTH_SHORT).show();
            return;
        }
        select(path);
    }

    private void select(String path) {
        // The current music is stopped even when no listener is set; without a pusher, only the
        // listener is called.
        if (pusher != null) {
            pusher.stopBGM();
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(path);
        }
    }

    private void loadMusic() {
        // Both lists are cleared together, so repeated loads neither duplicate entries nor let the
        // two lists drift apart.
        musicPaths.clear();
        musicAdapter.clear();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE);
        // The query can return null; the list then stays empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Column 0 is the title and column 1 the file path, in the order of the
                // projection.
                musicAdapter.add(cursor.getString(0));
                musicPaths.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
    }

    private String resolvePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other Uris are resolved through the DATA column; when the provider returns no row, the
        // result is null.
        Cursor cursor = getContext().getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
