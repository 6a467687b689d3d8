/*
 * Backs a photo grid from a list of GalleryItem, keeping each item's selected flag and an ordered
 * selected list in step. Selection calls come with the tapped view: single mode replaces the
 * selection, multiple mode toggles one item. getView loads each thumbnail through Glide and
 * redraws the check mark from the item's flag, so recycled rows show the right state.
 */
package com.brilalin.serp3_0.pick.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brilalin.serp3_0.R;

import java.util.ArrayList;

/**
 * 갤러리 사진 그리드 어댑터. 한 장 선택과 여러 장 선택을 지원하고, 선택된 순서대로 돌려준다.
 */
public class GalleryAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<GalleryItem> items = new ArrayList<>();
    /** 선택된 순서를 유지하는 목록 */
    private final ArrayList<GalleryItem> selected = new ArrayList<>();
    /**
     * Starts false, so the grid picks one photo until setMultiplePick(true) is called.
     */
    private boolean multiplePick;

    public GalleryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setMultiplePick(boolean multiplePick) {
        this.multiplePick = multiplePick;
    }

    public void addAll(ArrayList<GalleryItem> files) {
        items.clear();
        selected.clear();
        items.addAll(files);
        notifyDataSetChanged();
    }

    public ArrayList<GalleryItem> getSelected() {
        // A copy, so callers changing the returned list do not change the adapter's selection.
        return new ArrayList<>(selected);
    }

    /** 한 장 선택: 이전 선택을 지우고 position 만 선택한다. view 는 아직 그려지지 않았으면 null 이다. */
    public void changeSingleSelection(View view, int position) {
        for (GalleryItem item : selected) {
            // Flags are cleared before the list, so no item stays marked after it leaves the
            // selection.
            item.setSeleted(false);
        }
        selected.clear();
        GalleryItem item = items.get(position);
        item.setSeleted(true);
        selected.add(item);
        if (view != null) {
            showSelection(view, true);
        }
        // Redraws every row, which removes the check mark from the previously chosen photo.
        notifyDataSetChanged();
    }

    /** 여러 장 선택: position 의 선택을 뒤집는다. 한 장 선택 모드에서는 한 장 선택과 같다. */
    public void changeSelection(View view, int position) {
        if (!multiplePick) {
            changeSingleSelection(view, position);
            return;
        }
        GalleryItem item = items.get(position);
        item.setSeleted(!item.isSeleted());
        if (item.isSeleted()) {
            selected.add(item);
        } else {
            // GalleryItem does not override equals, so this removes that same instance.
            selected.remove(item);
        }
        // In multiple mode view must not be null, because it is used directly here.
        showSelection(view, item.isSeleted());
    }

    private void showSelection(View view, boolean isSelected) {
        view.findViewById(R.id.iv_gallery_check).setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GalleryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_item, parent, false);
        }
        GalleryItem item = items.get(position);
        ImageView thumb = convertView.findViewById(R.id.iv_gallery_thumb);

        Glide.with(context)
                .load(item.getUri())
                .centerCrop()
                .error(R.drawable.no_result)
                .into(thumb);

        // Set on every bind because convertView may come from another position with a different
        // state.
        showSelection(convertView, item.isSeleted());
        return convertView;
    }
}
