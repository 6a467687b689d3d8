package com.brilalin.serp3_0.pick.photo.camera;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.appbar.AppBarLayout;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.pick.gallery.GalleryAdapter;
import com.brilalin.serp3_0.pick.gallery.GalleryItem;
import com.brilalin.serp3_0.ui.comm.AppBarExpandedGridView;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.comm.TouchImageView;
import com.brilalin.serp3_0.ui.evidence.callback.AppBarStateListener;
import com.brilalin.serp3_0.util.DisplayUtils;

import common.helper.core.image.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 갤러리에서 이미지 선택하는 화면입니다. 선택된 이미지 URI를 리턴합니다.
 */
public class GalleryFragment extends Fragment implements View.OnClickListener, AppBarExpandedGridView.OnAppBarLayoutExpandedListener
{

    private Handler handler;
    private GalleryAdapter adapter;

    private TouchImageView bigPhoto;
    private AppBarExpandedGridView gridView;
    private FrameLayout scaleFitButton;
    private CommTitleBar titleBar;
    private Toolbar toolbar;

    private AppBarLayout appBarLayout;

    private boolean multiSelection = false;

    //완료 버튼.
    View.OnClickListener doneClickListener = new View.OnClickListener()
    {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v)
        {
            try
            {
                ArrayList<GalleryItem> selected = adapter.getSelected();

                String[] allPath = new String[selected.size()];
                for (int i = 0; i < allPath.length; i++)
                {
                    allPath[i] = selected.get(i).getUri().toString();
                }

                // The array is built before this check. With no selection the result is not set
                // and the screen stays open.
                if (allPath.length < 1)
                {
                    return;
                }

                // Multi mode returns every URI as a String[] under "SERP.ACTION_MULTIPLE_PICK";
                // single mode returns only the first under "SERP.ACTION_SINGLE_PICK".
                Intent data = multiSelection ? new Intent().putExtra("SERP.ACTION_MULTIPLE_PICK", allPath) :
                        new Intent().putExtra("SERP.ACTION_SINGLE_PICK", allPath[0]);

                getActivity().setResult(Activity.RESULT_OK, data);

                getActivity().finish();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * 이미지 한장만 선택할 때.
     */
    AdapterView.OnItemClickListener singleClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
        {
            // Guards the initial preview call, which passes position 0 even when no images were
            // found.
            if (adapter.getCount() < 1)
            {
                return;
            }

            adapter.changeSingleSelection(view, position);
            showBigPhoto(adapter.getItem(position).getUri());

            //변경 된 사진 보여주면서 appbarUI 반영.
            onAppBarLayoutExpanded(true);

            //보여지는 부분 재조정.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    gridView.smoothScrollToPositionFromTop(position, 0);
                }
            }, 300);
        }
    };

    /**
     * 이미지 여러개 선택할 때.
     */
    AdapterView.OnItemClickListener multiClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
        {

            // The limit of 10 applies only when adding a selection; deselecting is always allowed,
            // even at 10.
            if (!adapter.getItem(position).isSeleted() && adapter.getSelected().size() >= 10)
            {
                Toast.makeText(getActivity(), "한 번에 최대 10장까지만 등록이 가능합니다.", Toast.LENGTH_SHORT).show();
                return;
            }

            adapter.changeSelection(view, position);

            int id2;
            Uri uri;

            //마지막으로 선택된 사진을 show.
            if (adapter.getItem(position).isSeleted() || adapter.getSelected().size() <= 0)
            {
                uri = adapter.getItem(position).getUri();
                id2 = position;
                showPhotoAndScroll(uri, id2);
            }
            else
            {
                uri = adapter.getSelected().get(adapter.getSelected().size() - 1).getUri();
                id2 = adapter.getSelected().get(adapter.getSelected().size() - 1).getId();
                // Uses the item's id as its grid position, which matches the index set in
                // loadGalleryItems.
                showPhotoAndScroll(uri, id2);
            }
        }
    };

    /**
     * 갤러리 로드.
     *
     * @return
     */
    private ArrayList<GalleryItem> loadGalleryItems()
    {
        final ArrayList<GalleryItem> items = new ArrayList<>();
        try
        {
            final String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN };
            // Newest photos first, by DATE_TAKEN.
            final String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            final Cursor cursor = Objects.requireNonNull(getActivity()).getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);

            try
            {
            if (cursor != null && cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Items are file URIs built from the DATA column, which showBigPhoto reads
                    // back with uri.getPath() as a file path.
                    Uri imageUri = Uri.fromFile(new File(path));
                    GalleryItem item = new GalleryItem();

                    // The id is the item's index in the loaded list, so ids run 0..n-1 in
                    // newest-first order; multiClickListener scrolls to this id as a grid
                    // position.
                    item.setId(items.size());
                    item.setUri(imageUri);
                    items.add(item);
                }
            }
            }
            finally
            {
            // A null cursor makes requireNonNull throw here; the catch then returns the list,
            // which is empty.
            Objects.requireNonNull(cursor).close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * 선택 한 사진 크게 보여주기.
     * @param uri
     */
    private void showBigPhoto(final Uri uri)
    {

        //글라이드 커스터마이징 해서 사진 보여주기.
        Glide.with(getActivity()).load(new File(uri.getPath())).asBitmap()
                .error(R.drawable.no_result).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                    {
                        try
                        {
                            Bitmap resized = ImageUtil.getImageResize(resource, ImageUtil.getMaxTextureResizeRate(resource.getWidth
                                    (), resource.getHeight(), 1024));

                            if(resource.isRecycled())
                                resource.recycle();

                                // 기기와 이미지에 회전에 따른 수정 처리
                            int orientation;
                            // Orientation is read from the file's EXIF data, because the bitmap is
                            // not rotated to match it.
                            ExifInterface exif = new ExifInterface(uri.getPath());


                            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            int rotate = 0;
                            switch (orientation)
                            {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    rotate = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    rotate = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    rotate = 270;
                                    break;
                            }
                            resized = ImageUtil.rotate(resized, rotate);

                            bigPhoto.setImageBitmap(resized);
                            bigPhoto.buildDrawingCache();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

        //큰 이미지 높이를 appBarLayout 높이에 맞춰 재설정.
        if (ViewCompat.isLaidOut(appBarLayout))
        {
            bigPhoto.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    appBarLayout.getHeight() - DisplayUtils.pxFromDp(getActivity(), 50.0F)));
        }
    }

    private void showPhotoAndScroll(final Uri uri, final int id2)
    {
        //선택된 사진 크게 보여주기.
        showBigPhoto(uri);

        //변경 된 사진 보여주면서 appbarUI 반영.
        onAppBarLayoutExpanded(true);

        //보여지는 부분 재조정.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                gridView.smoothScrollToPositionFromTop(id2, 0);
            }
        }, 300);
    }

    /**
     * Gridview 높이 바꾸기.
     */
    private void updateGridHeight(boolean isExpanded)
    {
        if (isExpanded)
        {
            // Bottom equals height only when the app bar's top is at 0, i.e. fully expanded; in
            // any other position the grid size is left as it is.
            if (appBarLayout.getHeight() - appBarLayout.getBottom() == 0)
            {
                // Grid height is half of the screen height minus 84dp, e.g. 1920px minus 252px
                // gives 834px when 84dp is 252px.
                gridView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (getResources().getDisplayMetrics().heightPixels -
                        DisplayUtils.pxFromDp(getActivity(), 84.0F)) / 2));
            }
        }
        else
        {
            // Once the app bar is collapsed, the grid is no longer limited to half the screen.
            gridView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onAppBarLayoutExpanded(boolean expand)
    {
        if (expand)
        {
            // The toolbar is hidden while the app bar is expanded and shown while it is collapsed.
            appBarLayout.setExpanded(true);
            toolbar.setVisibility(View.INVISIBLE);
        }
        else
        {
            appBarLayout.setExpanded(false);
            toolbar.setVisibility(View.VISIBLE);
        }
        updateGridHeight(expand);
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            //오리지널 이미지 비율 설정함.
            if (v.getId() == R.id.fl_scale_fit)
            {
                //이미지가 줌이 되어있을 경우, 리셋 시켜주고 시작.
                if (bigPhoto.isZoomed())
                {
                    bigPhoto.resetZoom();
                }
                //변경시켜주기, fit_center일 때 center_crop으로, 그 외에는 fit_center로 바꿔주기.
                if (bigPhoto.getScaleType() == ImageView.ScaleType.FIT_CENTER)
                {
                    bigPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                else
                {
                    bigPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        final View v = inflater.inflate(R.layout.gallery_fragment, container, false);

        toolbar = v.findViewById(R.id.toolbar);
        appBarLayout = v.findViewById(R.id.appbar_layout);

        //appBarLayout 크기 재설정.
        appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels / 2));

        //toolbar 화면과 같은 크기가 되는 순간, 감지시키기.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener()
        {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, ScrollState state)
            {
                if (state == ScrollState.EXPANDED)
                {
                    onAppBarLayoutExpanded(true);
                }
                else if (state == ScrollState.COLLAPSED)
                {
                    onAppBarLayoutExpanded(false);
                }
            }
        });
        //toolbar 터치 되는 순간 감지시키기, toolbar 등장.
        toolbar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                onAppBarLayoutExpanded(true);
                // Returning false leaves the touch unconsumed, so the toolbar still handles it
                // after the app bar is expanded.
                return false;
            }
        });

        titleBar = v.findViewById(R.id.ll_title);
        titleBar.setCommTitle("갤러리");
        titleBar.setRightButtonText("완료");
        // onClick acts only on fl_scale_fit; clicks on the title bar itself change nothing.
        titleBar.setOnClickListener(this);
        v.findViewById(R.id.iv_title_left_menu).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
        v.findViewById(R.id.tv_text_right).setOnClickListener(doneClickListener);


        //큰 이미지.
        bigPhoto = (TouchImageView) v.findViewById(R.id.iv_big_photo);

        //오리지널 사이즈 설정 버튼.
        scaleFitButton = (FrameLayout) v.findViewById(R.id.fl_scale_fit);
        scaleFitButton.setOnClickListener(this);


        // Created on the thread running onCreateView, so posted runnables and delayed scrolls run
        // there.
        handler = new android.os.Handler();

        //복수 이미지 선택할 수 있는 gridview(compound parent)
        gridView = (AppBarExpandedGridView) v.findViewById(R.id.gridGallery);

        //커스터마이징, selector 제거.
        gridView.setSelector(new StateListDrawable());

        adapter = new GalleryAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnAppBarLayoutExpandedListener(this);

        // 단일, 멀티 선택.
        if (multiSelection)
        {
            gridView.setOnItemClickListener(multiClickListener);
            adapter.setMultiplePick(true);
        }
        else
        {
            gridView.setOnItemClickListener(singleClickListener);
            adapter.setMultiplePick(false);
        }

        adapter.notifyDataSetChanged();

        // loadGalleryItems runs on this new thread; the runnable is posted through the handler
        // made above, so adapter.addAll runs on the thread running onCreateView.
        new Thread()
        {
            @Override
            public void run()
            {
                Looper.prepare();

                final ArrayList<GalleryItem> items = loadGalleryItems();
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (getActivity() == null)
                        {
                            return;
                        }
                        adapter.addAll(items);

                        // 미리보기 및 초기화.
                        singleClickListener.onItemClick(gridView, gridView.getChildAt(0), 0, 0);
                    }
                });
                Looper.myLooper().quit();
                Looper.loop();
            }

        }.start();
        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * 메모리 부족 시, Glide 캐시 클리어, 가비지 컬렉션 실행.
     */
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        Glide.get(getContext()).clearMemory();
        // Clears Glide's memory cache and trims it fully before requesting garbage collection.
        Glide.get(getContext()).trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        System.gc();
    }

    /**
     * Setting if allows multiple selection
     *
     * @param multiSelection true if it allows multiple selection
     */
    public void setEnableMultiSelection(boolean multiSelection)
    {
        // Takes effect only if set before onCreateView runs.
        this.multiSelection = multiSelection;
    }

}
