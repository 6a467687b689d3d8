/*
 * Builds a bitmap-backed FileItem from an activity result or from a caller-supplied item, then
 * sends it through TranManager under trade code SCMS_METC_C002. The bitmap goes as base64 text
 * that is then URL-encoded. TranManager answers in onTranResponse, which writes the returned file
 * URL into the same FileItem and passes it to the PhotoSelectedListener. The photo field is shared
 * between request and response, so starting another upload before the reply replaces the item the
 * reply updates. setOnPhotoSelectedListener must be called before a reply arrives for the result
 * to be delivered.
 */
package com.brilalin.serp3_0.ui.evidence.upload;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.FileUploadRequest;
import com.brilalin.serp3_0.message.FileUrlResponse;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.evidence.callback.PhotoSelectedListener;
import com.brilalin.serp3_0.ui.evidence.model.FileItem;
import com.brilalin.serp3_0.config.state.PhotoState;
import common.helper.core.image.ImageUtil;

import java.net.URLEncoder;

/**
 * 이미지 업로드 컨트롤러
 */
public class PhotoUploader implements TranCallback {
    //region Field

    private PhotoSelectedListener listener;
    /**
     * Used to build TranManager, query MediaStore and decode gallery images; that decoding casts
     * it to BaseActivity for request codes 9998 and 100.
     */
    private Context context;
    /**
     * Item currently being uploaded; each uploadPhoto call replaces it and onTranResponse fills in
     * its URL.
     */
    private FileItem photo;
    private TranManager requester;
    // endregion

    // region Structure
    public PhotoUploader(Context context) {
        // An exception while creating TranManager is printed and swallowed, leaving both requester
        // and context unset.
        try {
            this.requester = new TranManager(context, this);
            this.context = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    // region Request Data

    /**
     * 요청할 전문 구성 후 송신
     *
     * @param trCode 거래번호
     */
    private void sendUpload(String trCode) {
        try {
            // Only SCMS_METC_C002 is handled; any other code builds and sends nothing.
            switch (trCode) {
                case "SCMS_METC_C002":
                    FileUploadRequest request = new FileUploadRequest();
                    request.setFILE_NM(this.photo.getFileName());
                    // ImageUtil turns the bitmap into base64, and URLEncoder then escapes
                    // characters such as '+', '/' and '=' as UTF-8 percent codes.
                    request.setFILE_DATA(URLEncoder.encode(ImageUtil.getBase64EncodeByBitmap(this.photo.getFileData()),"UTF-8"));
                    if (this.photo.getFileData() == null) {
                        return;
                    }
                    // The reply comes back through onTranResponse with the same trade code.
                    this.requester.requestData(trCode, request.getSendMessage(), true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 처리하지 못한 거래번호에 대한 처리
     *
     * @param trCode 거래번호
     * @param errMsg 에러 메시지
     */
    @Override
    public void onTranError(Context context, String trCode, Object errMsg) {
    }

    /**
     * 요청했던 데이터 수신 후 처리
     *
     * @param trCode 거래번호
     */
    @Override
    public void onTranResponse(Context context, String trCode, Object resultMsg) {
        try {
            switch (trCode) {
                case "SCMS_METC_C002":
                    // FileUrlResponse parses the raw reply; its URL is stored on the item that was
                    // sent before that item goes to the listener.
                    FileUrlResponse response = new FileUrlResponse(resultMsg);
                    this.photo.setFileUrl(response.getFILE_URL());
                    this.listener.onPhotoSelectedResult(this.photo);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    // region Custom Method

    private Uri findMediaUri(Context context, String filePath) {
        String path = Uri.parse(filePath).getPath();

        // Looks for the MediaStore image row whose _data column equals that path.
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{String.valueOf(path)}, null);
        try {
            // Only the first matching row is used; with no match the method returns null.
            if (c.getCount() > 0) {
                c.moveToNext();
                int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                return uri;
            }
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 업로드 결과를 받을 리스너 설정
     *
     * @param listener 리스너
     */
    public void setOnPhotoSelectedListener(PhotoSelectedListener listener) {
        try {
            this.listener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action, Result 데이터를 적용해서 Bitmap 생성
     *
     * @param requestCode 요청 코드
     * @param data        추가 데이터
     */
    public void uploadPhoto(int requestCode, Intent data) {
        try {
            // 9998 is a gallery pick, 9997 a camera path and 100 a chosen path or the saved photo.
            // Any other code skips the switch, and sendUpload runs with whatever photo is already
            // set.
            switch (requestCode) {
                // 갤러리에서 선택한 이미지
                case 9998:
                    // Returning here skips the upload entirely.
                    if (data == null) return;
                    String[] imagePath = {data.getStringExtra("SERP.ACTION_SINGLE_PICK")};

                    Uri uri = ImageUtil.getUriFromPath(context, imagePath[0]);
                    // The image is decoded through its content URI and then scaled by the rate
                    // ImageUtil computes from its width, height and 1024.
                    android.graphics.Bitmap tmpBitmap = ImageUtil.getBitmapByGalleryAtFragment((BaseActivity) this.context, uri, 1080);
                    android.graphics.Bitmap bitmap = ImageUtil.getImageResize(tmpBitmap, ImageUtil.getMaxTextureResizeRate(tmpBitmap.getWidth(), tmpBitmap.getHeight(), 1024));
                    if (tmpBitmap.isRecycled()) {
                        tmpBitmap.recycle();
                    }

                    int orientation = 0;
                    if(imagePath[0] != null) {
                        // EXIF is read from the file path rather than the content URI, so the
                        // extra must hold a filesystem path or file URI.
                        ExifInterface exif = new ExifInterface(Uri.parse(imagePath[0]).getPath());
                        int exifOrientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL
                        );
                        // Only the three rotation tags map to degrees, e.g. ORIENTATION_ROTATE_90
                        // gives 90; any other tag value, flips included, leaves the bitmap
                        // unrotated.
                        switch (exifOrientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90: orientation = 90; break;
                            case ExifInterface.ORIENTATION_ROTATE_180: orientation = 180; break;
                            case ExifInterface.ORIENTATION_ROTATE_270: orientation = 270; break;
                            default: orientation = 0;
                        }
                        bitmap = ImageUtil.rotate(bitmap, orientation);
                    }
                    // 이미지 파일명을 이미지의 위치에서 가져옴
                    int start = imagePath[0].lastIndexOf("/");
                    String picName = imagePath[0].substring(start + 1);
                    this.photo = new FileItem();
                    this.photo.setFileName(picName);
                    this.photo.setFileData(bitmap);
                    break;

                // 카메라로 촬영한 이미지
                case 9997:
                    // This branch applies no EXIF rotation and sets no file path; the bitmap comes
                    // straight from getBitmapByCamera.
                    String photoPath = data.getStringExtra("IMAGE_PATH");

                    android.graphics.Bitmap bitmap2 = ImageUtil.getBitmapByCamera(photoPath, 1080);

                    int start2 = photoPath.lastIndexOf("/");
                    String fName = photoPath.substring(start2 + 1);
                    this.photo = new FileItem();
                    this.photo.setFileName(fName);
                    this.photo.setFileData(bitmap2);
                    break;

                // 선택된 경로의 이미지, 없으면 촬영해 둔 이미지
                case 100:
                    // With the extra present, the path is resolved through MediaStore and then
                    // decoded, resized and rotated the same way as a gallery pick.
                    if(data !=null && data.hasExtra("SERP.ACTION_SINGLE_PICK")) {
                        String cameraPhotoPath = data.getStringExtra("SERP.ACTION_SINGLE_PICK");
                        Uri cUri = findMediaUri(this.context, cameraPhotoPath);
                        // A path with no MediaStore row ends the call before any upload.
                        if (cUri == null) return;

                        // 이미지 리사이징 및 회전
                        android.graphics.Bitmap cameraTmpBitmap = ImageUtil.getBitmapByGalleryAtFragment((BaseActivity) this.context, cUri, 1080);
                        android.graphics.Bitmap cameraBitmap = ImageUtil.getImageResize(cameraTmpBitmap, ImageUtil.getMaxTextureResizeRate(cameraTmpBitmap.getWidth(), cameraTmpBitmap.getHeight(), 1024));
                        if (cameraTmpBitmap.isRecycled()) {
                            cameraTmpBitmap.recycle();
                        }

                        int cameraOrientation = 0;
                        if (cameraPhotoPath != null) {
                            ExifInterface exifInterface = new ExifInterface(Uri.parse(cameraPhotoPath).getPath());
                            int orientationType = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            switch (orientationType) {
                                case ExifInterface.ORIENTATION_ROTATE_90: cameraOrientation = 90; break;
                                case ExifInterface.ORIENTATION_ROTATE_180: cameraOrientation = 180; break;
                                case ExifInterface.ORIENTATION_ROTATE_270: cameraOrientation = 270; break;
                                default: cameraOrientation = 0;
                            }
                            cameraBitmap = ImageUtil.rotate(cameraBitmap, cameraOrientation);
                        }

                        // 리사이징이 끝난 이미지의 파일명을 이미지의 위치에서 가져옴
                        int cStart = cameraPhotoPath.lastIndexOf("/");
                        String cPhotoName = cameraPhotoPath.substring(cStart + 1);
                        this.photo = new FileItem();
                        this.photo.setFileName(cPhotoName);
                        this.photo.setFileData(cameraBitmap);
                        // Only case 100 records the file path on the item.
                        this.photo.setFilePath(cameraPhotoPath);
                    } else {
                        // Without the extra, the photo held in the static PhotoState fields is
                        // used. Those fields are then cleared so a later result cannot upload the
                        // same photo again.
                        this.photo = new FileItem();
                        this.photo.setFileName(PhotoState.TAKE_PHOTO_FILE_NAME);
                        this.photo.setFileData(PhotoState.TAKE_PHOTO_BITMAP);
                        this.photo.setFilePath(PhotoState.TAKE_PHOTO_FILE_PATH);

                        PhotoState.TAKE_PHOTO_FILE_NAME = null;
                        PhotoState.TAKE_PHOTO_BITMAP = null;
                        PhotoState.TAKE_PHOTO_FILE_PATH = null;
                    }
                    break;
            }
            // Reached by every branch that did not return, so each accepted result triggers
            // exactly one send.
            this.sendUpload("SCMS_METC_C002");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 업로드할 비트맵을 set하고, 즉시 업로드
     *
     * @param bmFileItem bitmap을 담은 FileItem
     */
    public void uploadPhoto(FileItem bmFileItem) {
        // The item is sent as given, so it must already carry a file name and bitmap.
        try {
            this.photo = bmFileItem;
            this.sendUpload("SCMS_METC_C002");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion
}
