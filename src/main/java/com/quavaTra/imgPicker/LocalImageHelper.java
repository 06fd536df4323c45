/*
 * Loads the device's images from MediaStore into a map of folder name to image list, and holds the
 * picking state that the album screens share through one lazily created instance. initImage first
 * builds a map from image id to mini-thumbnail uri. It then walks all images newest first, gives
 * each a content uri plus its thumbnail uri (or the original uri when none exists), and appends it
 * to its folder's list. Because the map is a LinkedHashMap filled in date order, folders come out
 * in the order of their newest image and each list stays newest first.
 */
package com.quavaTra.imgPicker;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavaTra.common.KplusApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册：按文件夹分组的手机图片、当前选中的图片和选择结果，相册各页面共用一个实例。
 */
public class LocalImageHelper {

    /**
     * Created by the first getInstance call and then reused. getInstance is synchronized so that
     * two threads cannot create two instances.
     */
    private static LocalImageHelper instance;

    //文件夹名 -> 图片（新的在前）
    private final Map<String, List<LocalFile>> folders = new LinkedHashMap<String, List<LocalFile>>();
    //已选中的图片
    private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();
    //最多可选张数
    private int maxSize = 3;
    //是否点了"完成"
    private boolean resultOk = false;

    private LocalImageHelper() {
    }

    public static synchronized LocalImageHelper getInstance() {
        if (instance == null) {
            instance = new LocalImageHelper();
        }
        return instance;
    }

    /**
     * 从MediaStore读取手机里的图片，按所在文件夹分组
     */
    public synchronized void initImage() {
        // Clearing first makes each call a full reload rather than appending duplicates;
        // checkedItems, maxSize and resultOk are left untouched.
        folders.clear();
        ContentResolver resolver = KplusApplication.getInstance().getContentResolver();

        // Thumbnails are read before the images, so each image can be matched to its thumbnail by
        // id in a single pass.
        Map<Long, String> thumbnails = getThumbnails(resolver);

        String[] projection = { MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the map empty, so callers see no folders rather than an exception.
        if (cursor == null) {
            return;
        }
        try {
            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int folderIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                String folderName = cursor.getString(folderIndex);
                // Images with no bucket name share one folder entry instead of using a null key.
                if (folderName == null) {
                    folderName = "";
                }

                LocalFile file = new LocalFile();
                // For image id 42 this is EXTERNAL_CONTENT_URI with "/42" appended.
                String originalUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString();
                file.setOriginalUri(originalUri);
                String thumbnailUri = thumbnails.get(id);
                // 没有缩略图时用原图
                file.setThumbnailUri(thumbnailUri != null ? thumbnailUri : originalUri);

                // A folder's list is created when its first, newest, image arrives, and that fixes
                // the folder's place in the map order.
                List<LocalFile> folder = folders.get(folderName);
                if (folder == null) {
                    folder = new ArrayList<LocalFile>();
                    folders.put(folderName, folder);
                }
                folder.add(file);
            }
        } finally {
            cursor.close();
        }
    }

    //图片id -> 缩略图uri
    private Map<Long, String> getThumbnails(ContentResolver resolver) {
        Map<Long, String> thumbnails = new HashMap<Long, String>();
        String[] projection = { MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID };
        // Only MINI_KIND rows are read, so each image maps to its mini thumbnail.
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Thumbnails.KIND + "=?",
                new String[] { String.valueOf(MediaStore.Images.Thumbnails.MINI_KIND) }, null);
        if (cursor == null) {
            return thumbnails;
        }
        try {
            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID);
            int imageIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
            while (cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        cursor.getLong(idIndex));
                // If several rows share one IMAGE_ID, the row read last wins.
                thumbnails.put(cursor.getLong(imageIdIndex), uri.toString());
            }
        } finally {
            cursor.close();
        }
        return thumbnails;
    }

    /**
     * 所有文件夹（名称 -> 图片），顺序为各文件夹最新图片的先后
     */
    public synchronized Map<String, List<LocalFile>> getFolderMap() {
        // Returns the live map, not a copy, so a later initImage clears and refills what callers
        // hold.
        return folders;
    }

    /**
     * 某个文件夹的图片，没有时为null
     */
    public synchronized List<LocalFile> getFolder(String folderName) {
        return folders.get(folderName);
    }

    /**
     * Returns the live list, so any change made through it is what every screen using the helper
     * sees.
     */
    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    /**
     * 一张本地图片
     */
    public static class LocalFile {
        //原图 content uri
        private String originalUri;
        //缩略图 uri
        private String thumbnailUri;

        public String getOriginalUri() {
            return originalUri;
        }

        public void setOriginalUri(String originalUri) {
            this.originalUri = originalUri;
        }

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }
    }
}
