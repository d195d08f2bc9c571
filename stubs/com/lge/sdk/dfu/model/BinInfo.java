// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.model;

import com.lge.sdk.dfu.image.pack.SubFileInfo;
import com.lge.sdk.dfu.image.stream.BaseBinInputStream;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** What a loader read from an image file. The images to send are those that passed its checks. */
public class BinInfo {
    public String path;
    public String fileName;
    public int status;
    public int icType;
    public int imageVersion;
    public int imageFlags;
    public int fileType;
    public int packType;
    public boolean isPack;
    public boolean isPackFile;
    public boolean supported = true;
    public boolean versionCheckFailed;
    public List<SubFileInfo> subFileInfos = new ArrayList<>();
    public List<BaseBinInputStream> binStreams = new ArrayList<>();
    public List<BaseBinInputStream> upgradeStreams = new AbstractList<BaseBinInputStream>() {
        @Override
        public BaseBinInputStream get(int index) {
            return checkPassedImageInputStreams.get(index);
        }

        @Override
        public int size() {
            return checkPassedImageInputStreams.size();
        }
    };
    public List<BaseBinInputStream> validImageInputStreams = new ArrayList<>();
    public List<BaseBinInputStream> checkPassedImageInputStreams = new ArrayList<>();
    public List<SubFileInfo> validImageFiles = new ArrayList<>();
}
