// Stand-in for Tencent LiteAV TXUGCPartsManager (LiteAVSDK 9.1 UGC): the recorded parts (path and length).
package com.tencent.ugc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {
    private final List<String> paths = new ArrayList<>();
    private final List<Long> durations = new ArrayList<>();

    void add(String path, long durationMs) {
        paths.add(path);
        durations.add(durationMs);
    }

    public int getDuration() {
        long sum = 0;
        for (long d : durations) sum += d;
        return (int) sum;
    }

    public List<String> getPartsPathList() {
        return new ArrayList<>(paths);
    }

    public void deleteLastPart() {
        if (paths.isEmpty()) return;
        new File(paths.remove(paths.size() - 1)).delete();
        durations.remove(durations.size() - 1);
    }

    public void deleteAllParts() {
        while (!paths.isEmpty()) deleteLastPart();
    }
}
