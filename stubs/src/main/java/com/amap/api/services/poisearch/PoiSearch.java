// Stand-in for AMap search SDK PoiSearch (the served jar needs an AMap key and the network): searches the app asset
// amap_poi.json (a JSON array of {id, title, snippet, type, city, lat, lon}) by keyword (in title, snippet or type),
// city (when given) and distance from the bound's centre, nearest first, one page at a time (page 0 and 1 are
// both the first page). The result (code 1000, AMap's success) goes to the listener through the main Looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_FAILURE = 1900;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        final String keyword, type, city;
        int pageSize = 20, pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.type = type == null ? "" : type;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * Reads and filters the asset on the calling thread and only posts the result, whereas the
     * library searches off the caller's thread; called on the main thread, this blocks the UI
     * until the whole asset is read and filtered.
     */
    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        int code = CODE_SUCCESS;
        try (InputStream in = context.getAssets().open("amap_poi.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONArray all = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                String title = o.optString("title"), snippet = o.optString("snippet"), type = o.optString("type"),
                        city = o.optString("city");
                if (!query.keyword.isEmpty() && !(title.contains(query.keyword) || snippet.contains(query.keyword)
                        || type.contains(query.keyword))) continue;
                if (!query.type.isEmpty() && !type.contains(query.type)) continue;
                if (!query.city.isEmpty() && !(city.contains(query.city) || query.city.contains(city))) continue;
                LatLonPoint p = new LatLonPoint(o.optDouble("lat"), o.optDouble("lon"));
                PoiItem item = new PoiItem(o.optString("id"), p, title, snippet);
                if (bound != null) {
                    double d = bound.center.distanceTo(p);
                    if (d > bound.radius) continue;
                    item.setDistance((int) Math.round(d));
                }
                found.add(item);
            }
        } catch (Exception e) {
            code = CODE_FAILURE;
        }
        Collections.sort(found, Comparator.comparingInt(PoiItem::getDistance));
        int size = Math.max(1, query.pageSize), from = (Math.max(query.pageNum, 1) - 1) * size;
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(Math.min(from, found.size()),
                Math.min(from + size, found.size())));
        PoiResult result = new PoiResult(page);
        int resultCode = code;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, resultCode);
        });
    }
}
