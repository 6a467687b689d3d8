/*
 * Runs a full-screen photo-taking screen inside PhotoSelectMainActivity and hands the result back
 * through PhotoState. The host activity starts and stops the preview through startCamera. The
 * shutter button stores a timestamped file name in PhotoState. The picture callback then goes
 * through PictureTakenListener, ShutterDelayTask and DelayedSaveTask into rotateAndSave. That
 * method rotates and writes the image off the main thread, announces the file to the media
 * scanner, stores a rotated bitmap in PhotoState and finishes the activity with RESULT_OK.
 */
package com.brilalin.serp3_0.pick.photo.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.android.cameraview.CameraView;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.state.PhotoState;
import com.brilalin.serp3_0.pick.photo.PhotoSelectMainActivity;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.evidence.callback.CameraListener;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

public class CameraFragment extends Fragment implements View.OnClickListener, CameraListener {

  private CommTitleBar titleBar;

  private FrameLayout switchCameraButton;
  private FrameLayout flashButton;
  private MediaActionSound shutterSound;
  /**
   * Package-private so that PictureTakenListener can stop the camera right after a capture.
   */
  CameraView cameraView;
  private View shutterEffectView;

  public CameraFragment() {
    // Created once per fragment and released in onDestroy, so it is only valid between
    // construction and destruction.
    shutterSound = new MediaActionSound();
  }

  /**
   * Shows the overlay and fades it to alpha 0 over 300 ms. The end listener then hides it again.
   */
  private void flashShutterEffect() {
    shutterEffectView.setVisibility(View.VISIBLE);
    shutterEffectView.animate().alpha(0.f).setDuration(300).setListener(
            new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                shutterEffectView.setVisibility(View.GONE);
                // Restores the starting opacity so the next flash begins from 0.8 instead of the
                // faded value 0.
                shutterEffectView.setAlpha(0.8f);
              }
            }
    );
  }

  /**
   * Runs each time startCamera actually opens the camera, so a fresh PictureTakenListener is
   * installed on every start.
   */
  private void setupCameraCallbacks() {
    cameraView.getPreviewSize();

    cameraView.setOnPictureTakenListener(new PictureTakenListener(this));

    cameraView.setOnFocusLockedListener(new CameraView.OnFocusLockedListener() {
      @Override
      public void onFocusLocked() {
        // The visual flash is tied to focus lock, not to the moment the picture is delivered.
        flashShutterEffect();
      }});

    cameraView.setOnTurnCameraFailListener(new CameraView.OnTurnCameraFailListener() {
      @Override
      public void onTurnCameraFail (Exception e) {
        Toast.makeText(getActivity(), "Switch Camera Failed. Does you " +
                "device has a front camera?", Toast.LENGTH_SHORT) .show();
      }});

    cameraView.setOnCameraErrorListener(new CameraView.OnCameraErrorListener() {
      @Override
      public void onCameraError(Exception e) {
        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT) .show();
      }});
  }

  /**
   * Writes the bitmap as a quality-100 JPEG to DCIM/Camera under external storage, using the name
   * set by the last shutter click. Returns the absolute path, or an empty string when creating or
   * writing the file throws. rotateAndSave treats the empty string as failure.
   */
  private String saveBitmap(Bitmap bitmap) {
    String sdir = Environment.getExternalStorageDirectory().toString();
    File dirFile = new File(sdir + "/DCIM/Camera");
    if(!dirFile.exists()){ // 디렉토리가 존재하지 않으면 생성
      dirFile.mkdirs();
    }

    String finalPath = "/DCIM/Camera/" + PhotoState.TAKE_PHOTO_FILE_NAME;

    // The full path is recorded in PhotoState before the file is created or written.
    PhotoState.TAKE_PHOTO_FILE_PATH = Environment.getExternalStorageDirectory() + finalPath;

    File mediaFile = new File(sdir, finalPath);
    try {
      mediaFile.createNewFile();
    }
    catch (Exception e) {
      e.printStackTrace();

      return "";
    }

    // The whole image is compressed into memory first, then written to the file in a single write.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

    byte[] bitmapData = bos.toByteArray();

    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(mediaFile);
      fos.write(bitmapData);
      fos.flush();
      fos.close();
    }
    catch (Exception e) {
      e.printStackTrace();

      return "";
    }
    finally {
      if(fos != null) {
        try {
          fos.close();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return mediaFile.getAbsolutePath();
  }

  /**
   * Called by DelayedSaveTask 1.5 s after capture. The rotation and the save run on the io
   * scheduler, and the result is handled on the main thread. For example, rotation 90 becomes
   * postRotate(-90), which turns the image a quarter turn counterclockwise.
   */
  void  rotateAndSave(Bitmap bitmap, int rotation) {
    final int angle = rotation;
    final Bitmap source = bitmap;

    // 촬영한 Bitmap을 회전하여 로컬 저장소에 기록하는 백그라운드 작업
    Single.fromCallable(new Callable<Bitmap>() {
        @Override
        public Bitmap call() {
          Matrix matrix = new Matrix();
          matrix.postRotate(-angle);
          // 촬영한 Bitmap을 회전합니다.
          return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                  source.getHeight(), matrix, true);
        }
    }).map(new Function<Bitmap, String>() {

        @Override
        public String apply(Bitmap bitmap) {
          // This step runs on the io scheduler like the rotation; only the subscriber below runs
          // on the main thread.
          return saveBitmap(bitmap);
        }
    })
    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    .subscribe(new Consumer<String>() {

        @Override
        public void accept(String resultPath) {
          // The fragment may have been detached by the time the work ends; in that case the result
          // is dropped without a toast or finish.
          if (getActivity() == null) {
            return;
          }
          if (resultPath.isEmpty()) {
            Toast.makeText(getActivity(), "Save image file failed :(",
                    Toast.LENGTH_SHORT).show();
          }
          else {
            // notify the media scanner of latest photo file, so that
            // the MediaStore can display it in the 'gallery' app
            notifyMediaScanner(resultPath);

            Matrix matrix = new Matrix();
            matrix.postRotate(-angle);

            // A second rotated copy is built from the original capture with the same angle, for
            // other screens to read through PhotoState.
            PhotoState.TAKE_PHOTO_BITMAP=  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);

            // The host activity reports success and closes, which ends this camera screen.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
          }
        }
    });
  }

  /**
   * Broadcasts the file URI so the gallery indexes it. It is only called after accept has checked
   * that the activity is still attached.
   */
  private void notifyMediaScanner(String path) {
    Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    Uri contentUri = Uri.fromFile(new File(path));
    mediaScanIntent.setData(contentUri);
    getActivity().sendBroadcast(mediaScanIntent);
  }


  //region Click Event
  @Override
  public void onClick(View view) {
    try {
      switch (view.getId()) {
        case R.id.shutter:
          // Presses are ignored while the camera is closed, for example after a capture has
          // stopped it.
          if (!cameraView.isCameraOpened()) {
            return;
          }

          Date date = Calendar.getInstance().getTime();
          SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
          String nowDate = formatter.format(date);

          // The name must be set before takePicture because saveBitmap reads it later. The pattern
          // gives 14 digits plus ".jpg", so two shots within the same second share a name.
          PhotoState.TAKE_PHOTO_FILE_NAME = nowDate + ".jpg";

          shutterSound.play(MediaActionSound.SHUTTER_CLICK);

          cameraView.takePicture();
          break;

        case R.id.fl_front_back_cam:
          cameraView.switchCamera();
          break;

        case R.id.fl_flash:
          // Flash off (0) -> on (1)
          if (cameraView.getFlash() == 0) {
            cameraView.setFlash(1);
            flashButton.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_blue_bg));
            return;
          }

          // Flash on -> off
          cameraView.setFlash(0);
          flashButton.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_dark_bg));
          break;
      }
    } catch (Exception e) {
      // Any exception from a click is logged and swallowed, leaving the current state as it was.
      e.printStackTrace();
    }
  }
  //endregion

  //region Fragment Life Cycle Method
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Called before super.onCreate so that vector drawables from resources are already enabled
    // when the views inflate.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    super.onCreate(savedInstanceState);

    getActivity().getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Turns off the activity transition animation; onDestroy does the same on exit.
    getActivity().overridePendingTransition(0, 0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    try {
      super.onCreateView(inflater, container, savedInstanceState);

      View view = inflater.inflate(R.layout.camera_fragment, container, false);

      titleBar = (CommTitleBar) view.findViewById(R.id.ll_title);
      titleBar.setCommTitle("사진촬영");
      titleBar.setOnClickListener(this);

      view.findViewById(R.id.iv_title_left_menu).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          getActivity().finish();
        }
      });

      cameraView = (CameraView) view.findViewById(R.id.camera_view);
      shutterEffectView = view.findViewById(R.id.shutter_effect);
      ImageView shutterButton = (ImageView) view.findViewById(R.id.shutter);
      switchCameraButton = (FrameLayout) view.findViewById(R.id.fl_front_back_cam);
      flashButton = (FrameLayout) view.findViewById(R.id.fl_flash);

      // After the buttons are wired, the fragment registers itself with the host, which then calls
      // startCamera. The cast requires PhotoSelectMainActivity as the host.
      shutterButton.setOnClickListener(this);
      switchCameraButton.setOnClickListener(this);
      flashButton.setOnClickListener(this);

      ((PhotoSelectMainActivity) getActivity()).setOnStartCameraListener(this);

      return view;
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Reached only when inflating, looking up views or the host cast throws.
    return null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    shutterSound.release();

    getActivity().overridePendingTransition(0,0);
  }

  @Override
  public void onPause() {
    // Releases the camera when leaving the screen; it is reopened only through startCamera.
    if (cameraView.isCameraOpened()) {
      cameraView.stop();
    }

    super.onPause();
  }
  //endregion

  @Override
  public void startCamera(boolean start) {
    // Start and stop each check whether the camera is already open, so repeated calls with the
    // same flag do nothing.
    if (start) {
      if (!cameraView.isCameraOpened()) {
        cameraView.start();
        setupCameraCallbacks();
      }
    }
    else {
      if (cameraView.isCameraOpened()) {
        cameraView.stop();
      }
    }
  }
}
