/*
 * Lists every image in external MediaStore storage in a grid. initImageData runs one query for all
 * images and, for each row, a second query on the thumbnails table keyed by the image id, copying
 * both results into an ImageInfo. setView hands the finished list to ImageAdapter, which inflates
 * one cell per entry and loads the image from its file path through ImageSetting. On API 23 and
 * above the status bar is made translucent with light-mode icons, and the title bar is padded
 * below it. The list is built once, in setView, and is not refreshed afterwards.
 */
package com.quadalin.kpoint.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.utils.ImageSetting;
import com.quadalin.common.utils.LogUtils;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.R;

import java.util.ArrayList;
import java.util.List;

public class LocalImageListAct extends BaseActivity {

    private static final String TAG = "LocalImageListAct";

    /**
     * Projection for the image query; initImageData reads every column by name through
     * getColumnIndex, so the order of this array does not affect which value goes where.
     */
    private static final String[] sLocalImageColumns={
            MediaStore.Images.Media._ID,//0 (int)
            MediaStore.Images.Media.DATA, //1 (string)
            MediaStore.Images.Media.SIZE,//2 (long)
            MediaStore.Images.Media.DISPLAY_NAME,//3 (string)//短源名+.后缀
            MediaStore.Images.Media.TITLE,//4 (string)
            MediaStore.Images.Media.DATE_ADDED,//5 (long)
            MediaStore.Images.Media.DATE_MODIFIED,//6 (long)
            MediaStore.Images.Media.MIME_TYPE,//7 (string)
            MediaStore.Images.Media.DESCRIPTION,//8 (string)
            MediaStore.Images.Media.PICASA_ID,//9 (string)
            MediaStore.Images.Media.IS_PRIVATE,//10 (int)
            MediaStore.Images.Media.LATITUDE,//11 (double)
            MediaStore.Images.Media.LONGITUDE,//12 (double)
            MediaStore.Images.Media.DATE_TAKEN,//13 (int)
            MediaStore.Images.Media.ORIENTATION,//14 (int)
            MediaStore.Images.Media.MINI_THUMB_MAGIC,//15 (int)
            MediaStore.Images.Media.BUCKET_ID,//16 (string)
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,//17 (string)
    };

    /**
     * Projection for the per-image thumbnail query; IMAGE_ID is included, though only DATA, KIND,
     * WIDTH and HEIGHT are read back.
     */
    private static final String[] sLocalImageThumbnailColumns={
            MediaStore.Images.Thumbnails.DATA,//0 (string)
            MediaStore.Images.Thumbnails.IMAGE_ID,//1 (int)
            MediaStore.Images.Thumbnails.KIND,//2 (int)
            MediaStore.Images.Thumbnails.WIDTH,//3 (long)
            MediaStore.Images.Thumbnails.HEIGHT,//4 (long)
    };

    @BindView(R.id.rl_title)
    RelativeLayout rl_title;

    @BindView(R.id.gv_image_list)
    GridView gv_image_list;

    /**
     * Created fresh in initImageData and shared by reference with ImageAdapter.
     */
    private List<ImageInfo> mImageInfos;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_local_image_list);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0,null);
            StatusBarUtil.StatusBarLightMode(this,true);
            // Top padding equal to the status bar height keeps the title content below the
            // translucent status bar, which now draws over the layout.
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this),0,0);
        }
        // Must precede the adapter: ImageAdapter keeps the list reference it is given, and
        // mImageInfos is null until initImageData runs.
        initImageData();
        gv_image_list.setAdapter(new ImageAdapter(this,mImageInfos));
    }

    private void initImageData() {
        mImageInfos = new ArrayList<>();
        // Null selection, arguments and sort order request every image row in the provider's
        // default order.
        Cursor localImageCursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    sLocalImageColumns,
                    null,
                    null,
                    null);

        // A null cursor, or one with no rows, skips the loop, leaving mImageInfos empty and the
        // grid with no cells.
        if(localImageCursor !=null && localImageCursor.moveToFirst()){
            do {
                ImageInfo imageInfo = new ImageInfo();
                // All values are read into locals first and copied into imageInfo after the
                // thumbnail lookup.
                int id = localImageCursor.getInt(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media._ID));
                String data = localImageCursor.getString(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.DATA));
                long size = localImageCursor.getLong(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.SIZE));
                String displayName = localImageCursor.getString(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.DISPLAY_NAME));
                String title = localImageCursor.getString(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.TITLE));
                long dateAdded = localImageCursor.getLong(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.DATE_ADDED));
                long dateModified = localImageCursor.getLong(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.DATE_MODIFIED));
                String mimeType = localImageCursor.getString(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.MIME_TYPE));
                String description = localImageCursor.getString(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.DESCRIPTION));
                String picasaId = localImageCursor.getString(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.PICASA_ID));
                int isPrivate = localImageCursor.getInt(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.IS_PRIVATE));
                double latitude = localImageCursor.getDouble(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.LATITUDE));
                double longitude = localImageCursor.getDouble(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.LONGITUDE));
                int dateTaken = localImageCursor.getInt(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.DATE_TAKEN));
                int orientation = localImageCursor.getInt(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.ORIENTATION));
                int miniThumbMagic = localImageCursor.getInt(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.MINI_THUMB_MAGIC));
                String bucketId = localImageCursor.getString(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.BUCKET_ID));
                String bucketDisplayName = localImageCursor.getString(localImageCursor.getColumnIndex(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                // One extra query per image, so N images cost N + 1 queries; the selection is
                // built by concatenation, so id 42 gives image_id=42.
                Cursor localImageThumbnailCursor = getContentResolver().query(
                        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        sLocalImageThumbnailColumns,
                        MediaStore.Images.Thumbnails.IMAGE_ID+"="+ id,
                        null,
                        null);
                // When no thumbnail row matches, thumbnailData stays null and kind, width and
                // height stay 0.
                if(localImageThumbnailCursor!=null&&localImageThumbnailCursor.moveToFirst()){
                    // the last thumbnail row wins
                    do {
                        String thumbnaildata = localImageThumbnailCursor.getString(localImageThumbnailCursor.getColumnIndex(
                                MediaStore.Images.Thumbnails.DATA));
                        int kind = localImageThumbnailCursor.getInt(localImageThumbnailCursor.getColumnIndex(
                                MediaStore.Images.Thumbnails.KIND));
                        long width = localImageThumbnailCursor.getLong(localImageThumbnailCursor.getColumnIndex(
                                MediaStore.Images.Thumbnails.WIDTH));
                        long height = localImageThumbnailCursor.getLong(localImageThumbnailCursor.getColumnIndex(
                                MediaStore.Images.Thumbnails.HEIGHT));

                        imageInfo.thumbnailData = thumbnaildata;
                        imageInfo.kind = kind;
                        imageInfo.width = width;
                        imageInfo.height = height;
                    } while (localImageThumbnailCursor.moveToNext());
                }
                // Any non-null thumbnail cursor is closed, whether or not it had rows.
                if (localImageThumbnailCursor != null) {
                    localImageThumbnailCursor.close();
                }

                imageInfo.id = id;
                imageInfo.data = data;
                imageInfo.size = size;
                imageInfo.displayName = displayName;
                imageInfo.title = title;
                imageInfo.dateAdded = dateAdded;
                imageInfo.dateModified = dateModified;
                imageInfo.mimeType = mimeType;
                imageInfo.description = description;
                imageInfo.picasaId = picasaId;
                imageInfo.isPrivate = isPrivate;
                imageInfo.latitude = latitude;
                imageInfo.longitude = longitude;
                imageInfo.dateTaken = dateTaken;
                imageInfo.orientation = orientation;
                imageInfo.miniThumbMagic = miniThumbMagic;
                imageInfo.bucketId = bucketId;
                imageInfo.bucketDisplayName = bucketDisplayName;

                // Each image's full field dump is logged at error level.
                LogUtils.e(TAG, "imageInfo = " + imageInfo.toString());
                mImageInfos.add(imageInfo);
            }while (localImageCursor.moveToNext());
        }
        // Any non-null cursor is closed, whether or not it had rows.
        if (localImageCursor != null) {
            localImageCursor.close();
        }
    }

    @Override
    protected void setListener() {

    }

    /**
     * Flat holder for one image: the first group of fields mirrors sLocalImageColumns, and the
     * last four come from the matching thumbnail row.
     */
    private static final class ImageInfo{
        private int id;
        private String data;
        private long size;
        private String displayName;
        private String title;
        private long dateAdded;
        private long dateModified;
        private String mimeType;
        private String description;
        private String picasaId;
        private int isPrivate;
        private double latitude;
        private double longitude;
        private int dateTaken;
        private int orientation;
        private int miniThumbMagic;
        private String bucketId;
        private String bucketDisplayName;

        /**
         * Fields from the thumbnail query, left at default values if the image has no thumbnail
         * row.
         */
        private String thumbnailData;
        private int kind;
        private long width;
        private long height;

        @Override
        public String toString() {
            return "ImageInfo{" +
                    "id=" + id +
                    ", data='" + data + '\'' +
                    ", size=" + size +
                    ", displayName='" + displayName + '\'' +
                    ", title='" + title + '\'' +
                    ", dateAdded=" + dateAdded +
                    ", dateModified=" + dateModified +
                    ", mimeType='" + mimeType + '\'' +
                    ", description='" + description + '\'' +
                    ", picasaId='" + picasaId + '\'' +
                    ", isPrivate=" + isPrivate +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", dateTaken=" + dateTaken +
                    ", orientation=" + orientation +
                    ", miniThumbMagic=" + miniThumbMagic +
                    ", bucketId='" + bucketId + '\'' +
                    ", bucketDisplayName='" + bucketDisplayName + '\'' +
                    ", thumbnailData='" + thumbnailData + '\'' +
                    ", kind=" + kind +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    /**
     * Grid adapter over the list built by initImageData; each cell is an ImageView whose image is
     * loaded from the full file path.
     */
    private class ImageAdapter extends BaseAdapter {

        private List<ImageInfo> mImageInfos;
        private LayoutInflater mInflater;
        private Context mContext;

        /**
         * Keeps the caller's list itself rather than a copy.
         */
        ImageAdapter(Context context,List<ImageInfo> imageInfos) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mImageInfos = imageInfos;
        }

        public int getCount() {
            return mImageInfos.size();
        }

        public ImageInfo getItem(int position) {
            return mImageInfos.get(position);
        }

        /**
         * The id is the position, so an id does not stay with its image if the list order changes.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageInfoHolder imageInfoHolder;
            ImageInfo imageInfo = getItem(position);
            // A null convertView means no recycled cell is offered: a new one is inflated and its
            // ImageView stored as the tag. Otherwise the cached holder is reused, avoiding
            // findViewById on every scroll.
            if(convertView==null){
                convertView = mInflater.inflate(R.layout.view_list_img_item,parent,false);
                imageInfoHolder = new ImageInfoHolder();
                imageInfoHolder.ivData = (ImageView) convertView.findViewById(R.id.iv_data);
                convertView.setTag(imageInfoHolder);
            }else{
                imageInfoHolder = (ImageInfoHolder) convertView.getTag();
            }

            // Loads from data, the original file path, not from thumbnailData.
            ImageSetting.onImageSetting(LocalImageListAct.this,imageInfo.data,imageInfoHolder.ivData);
            return convertView;
        }

        /**
         * Two decoding passes: the first reads only the dimensions, the second decodes pixels at
         * the sample size computed from them, so the full-size bitmap is never held in memory.
         */
        private Bitmap getThumbnailImage(@NonNull String filePath) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
            // outHeight.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = getThumbnailImageInSampleSize(options);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, options);
        }

        private int getThumbnailImageInSampleSize(BitmapFactory.Options options) {
            // The target edge is 70 dp in pixels, rounded to the nearest pixel; at density 3.0
            // that is (int)(210 + 0.5) = 210.
            int maxWidthOrHeight = (int) (70 * mContext.getResources().getDisplayMetrics().density + 0.5f);
            int inSampleSize = 1;
            int width = options.outWidth;
            int height = options.outHeight;
            // Images at or below the target on both sides decode at full size; a failed bounds
            // pass leaves outWidth and outHeight at -1, which also keeps the factor at 1.
            if (width > maxWidthOrHeight || height > maxWidthOrHeight) {
                int halfWidth = width / 2;
                int halfHeight = height / 2;
                // Doubles while both half-dimensions divided by the factor stay at or above the
                // target, so each doubling keeps both decoded sides at least the target. For
                // 4000x3000 at target 210 the halves are 2000 and 1500. The checks at 1, 2 and 4
                // pass and double the factor; the check at 8 fails (1500 / 8 = 187), so 8 is
                // returned and the decode is 500x375.
                while (((halfWidth / inSampleSize) >= maxWidthOrHeight) && ((halfHeight / inSampleSize) >= maxWidthOrHeight)) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }

        /**
         * Caches the cell's ImageView in the view tag so recycled cells skip the lookup.
         */
        private final class ImageInfoHolder{
            ImageView ivData;
        }
    }
}
