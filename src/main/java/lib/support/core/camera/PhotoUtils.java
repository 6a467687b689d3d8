package lib.support.core.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 카메라 앱 촬영 요청. 결과는 요청 코드 100 으로 돌아온다 (ReceiptActivity / PhotoUploader 의 촬영 결과).
 */
public class PhotoUtils {

    public static final int REQ_CD_TAKE_PHOTO = 100;

    /** 촬영 사진을 imageUri 에 저장하도록 카메라 앱을 호출한다. */
    public static void doTakePhotoAction(Activity activity, Uri imageUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQ_CD_TAKE_PHOTO);
    }
}
