/*
 * Feeds an expandable list with a two-level shopping bag, where each CartEntity is a brand row and
 * its product list supplies the item rows beneath it. Rows are inflated once and then reused
 * through holder objects kept in the view tag, so every bind rewrites all visible state. Each bind
 * also stores the row's group and child positions in its buttons' tags, and onClick reads them
 * back and forwards them to the OnCartListener. The adapter only reports clicks and never changes
 * check, quantity or edit state itself, so the screen changes only after the data is changed and
 * update() redraws it.
 */
package com.drarovan.kuriosity.shoppingbag;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.util.ArrayList;
import java.util.HashMap;

public class CartAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private Context context;
    /**
     * One entry per group row. Only getGroupCount guards against null; the other lookups run only
     * for positions the list obtained from that count.
     */
    private ArrayList<CartEntity> data;
    /**
     * Receives every button click; while it is null, onClick ignores clicks.
     */
    private OnCartListener mCartListener;

    public CartAdapter(Context context, ArrayList<CartEntity> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Stores the given list reference and redraws all rows, so later changes to that same list
     * appear on the next redraw.
     */
    public void update(ArrayList<CartEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnCartListener(OnCartListener cartListener) {
        mCartListener = cartListener;
    }

    @Override
    public int getGroupCount() {

        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose product list is null would throw here, so every CartEntity needs a list,
        // even an empty one.
        return data.get(groupPosition).getProductEntityList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getProductEntityList().get(childPosition);
    }

    /**
     * Ids are plain positions, which shift when rows are removed; hasStableIds returns false so
     * the list does not rely on them.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids repeat across groups, since they are positions within one group only.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses convertView when the list passes one back, so inflation and view lookup happen only
     * for new rows.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BrandHolder brandHolder;
        if (convertView == null) {
            brandHolder = new BrandHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.bag_brand_item, parent, false);
            initGroupView(brandHolder, convertView);
            convertView.setTag(brandHolder);
        } else {
            brandHolder = (BrandHolder) convertView.getTag();
        }
        setupGroupView(groupPosition, brandHolder);
        return convertView;
    }

    private void initGroupView(BrandHolder viewHolder, View convertView) {
        viewHolder.shoppingbag_select_btn = convertView.findViewById(R.id.shoppingbag_select_btn);
        viewHolder.shoppingbag_brand_Txt = convertView.findViewById(R.id.shoppingbag_brand_Txt);

        // Sizing runs only when a row is first inflated, not on each rebind.
        StaticData.buttonnowscale(viewHolder.shoppingbag_select_btn,100,90);
    }

    private void setupGroupView(int groupPosition, BrandHolder viewHolder) {
        viewHolder.shoppingbag_brand_Txt.setText(data.get(groupPosition).getBrandEntity().getBrand_name());
        viewHolder.shoppingbag_select_btn.setChecked(data.get(groupPosition).isGroupCheck());
        // The position lives on the checkbox rather than in a field, because a reused row may show
        // a different group; onClick reads it back.
        viewHolder.shoppingbag_select_btn.setTag(R.integer.view_group_tag, groupPosition);
        // One shared handler serves every row, and it tells buttons apart by view id.
        viewHolder.shoppingbag_select_btn.setOnClickListener(this);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ProductHolder productHolder;
        if (convertView == null) {
            productHolder = new ProductHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.bag_item, parent, false);
            initChildView(productHolder, convertView);
            convertView.setTag(productHolder);
        } else {
            productHolder = (ProductHolder) convertView.getTag();
        }
        setupChildView(groupPosition, childPosition, productHolder);
        return convertView;
    }

    private void initChildView(ProductHolder productHolder, View convertView) {
        productHolder.bag_select_btn = convertView.findViewById(R.id.bag_select_btn);
        productHolder.bag_image = convertView.findViewById(R.id.bag_image);
        productHolder.bag_txt_content = convertView.findViewById(R.id.bag_txt_content);
        productHolder.bag_title_txt = convertView.findViewById(R.id.bag_title_txt);
        productHolder.bag_num_content = convertView.findViewById(R.id.bag_num_content);
        productHolder.bag_reduceBtn = convertView.findViewById(R.id.bag_reduceBtn);
        productHolder.bag_numTxt = convertView.findViewById(R.id.bag_numTxt);
        productHolder.bag_plusBtn = convertView.findViewById(R.id.bag_plusBtn);
        productHolder.bag_price_txt = convertView.findViewById(R.id.bag_price_txt);
        productHolder.bag_number_txt = convertView.findViewById(R.id.bag_number_txt);
        productHolder.bag_size_txt = convertView.findViewById(R.id.bag_size_txt);
        productHolder.bag_remove_btn = convertView.findViewById(R.id.bag_remove_btn);
        productHolder.bag_remove_img = convertView.findViewById(R.id.bag_remove_img);
        // Fixed sizing is applied to the inflated views once, so rebinding never resizes them.
        StaticData.buttonnowscale(productHolder.bag_select_btn,100,90);
        StaticData.imageviewnowscale(productHolder.bag_image,145,145);
        StaticData.linearlayoutnowscale(productHolder.bag_txt_content,0,145);
        StaticData.linearlayoutnowscale(productHolder.bag_num_content,216,52);
        StaticData.buttonnowscale(productHolder.bag_plusBtn,52,52);
        StaticData.buttonnowscale(productHolder.bag_reduceBtn,52,52);
        StaticData.imageviewnowscale(productHolder.bag_remove_img,18,18);
    }

    private void setupChildView(int groupPosition, int childPosition, ProductHolder viewHolder) {
        //编辑模式
        if(data.get(groupPosition).isGroupEdit()){
            viewHolder.bag_title_txt.setVisibility(View.GONE);
            viewHolder.bag_num_content.setVisibility(View.VISIBLE);
            viewHolder.bag_remove_btn.setVisibility(View.VISIBLE);
        }else{
            viewHolder.bag_num_content.setVisibility(View.GONE);
            viewHolder.bag_remove_btn.setVisibility(View.GONE);
            viewHolder.bag_title_txt.setVisibility(View.VISIBLE);
        }

        //解析产品图片
        String[] pickey = {"img"};
        ArrayList<HashMap<String, Object>> piclist = new ArrayList<>();
        //判断是否有图片返回
        if (((data.get(groupPosition).getProductEntityList().get(childPosition).getProduct_pic() != null))
                && (!data.get(groupPosition).getProductEntityList().get(childPosition).getProduct_pic()
                .equals("[]"))) {
            //解析图片
            Json json = new Json();
            // Only the first parsed entry's "img" value is shown, appended to the UrlVO.IMG
            // prefix.
            piclist = json.getnotitleJSONArray(piclist, data.get(groupPosition).getProductEntityList()
                    .get(childPosition).getProduct_pic(), pickey);
            viewHolder.bag_image.setImageURI(Uri.parse(UrlVO.IMG + piclist.get(0).get("img").toString()));
        } else {
            // Clears the image so that a reused row does not keep the previous product's picture.
            viewHolder.bag_image.setImageURI((Uri) null);
        }
        viewHolder.bag_title_txt.setText(data.get(groupPosition).getProductEntityList().get(childPosition).getProduct_name());
        // Always two decimals, so a price of 12.5 shows as "¥12.50".
        viewHolder.bag_price_txt.setText("¥" + String.format("%.2f", data.get(groupPosition).getProductEntityList()
                .get(childPosition).getProduct_price()));
        viewHolder.bag_number_txt.setText("数量  " + data.get(groupPosition).getProductEntityList().get(childPosition).getProduct_number());
        viewHolder.bag_size_txt.setText("尺码  " + data.get(groupPosition).getProductEntityList().get(childPosition).getProduct_size());
        viewHolder.bag_select_btn.setChecked(data.get(groupPosition).getProductEntityList().get(childPosition).isChildCheck());
        // Appending "" turns the number into text; passing a bare int to setText would be read as
        // a string resource id.
        viewHolder.bag_numTxt.setText(data.get(groupPosition).getProductEntityList().get(childPosition).getProduct_number() + "");
        // Each clickable view carries both positions, because onClick receives only the view.
        viewHolder.bag_select_btn.setTag(R.integer.view_group_tag, groupPosition);
        viewHolder.bag_select_btn.setTag(R.integer.view_child_tag, childPosition);
        viewHolder.bag_select_btn.setOnClickListener(this);
        viewHolder.bag_reduceBtn.setTag(R.integer.view_group_tag, groupPosition);
        viewHolder.bag_reduceBtn.setTag(R.integer.view_child_tag, childPosition);
        viewHolder.bag_reduceBtn.setOnClickListener(this);
        viewHolder.bag_plusBtn.setTag(R.integer.view_group_tag, groupPosition);
        viewHolder.bag_plusBtn.setTag(R.integer.view_child_tag, childPosition);
        viewHolder.bag_plusBtn.setOnClickListener(this);
        viewHolder.bag_remove_btn.setTag(R.integer.view_group_tag, groupPosition);
        viewHolder.bag_remove_btn.setTag(R.integer.view_child_tag, childPosition);
        viewHolder.bag_remove_btn.setOnClickListener(this);
        // The count field gets position tags but no click listener here, so editing it reaches no
        // OnCartListener method.
        viewHolder.bag_numTxt.setTag(R.integer.view_group_tag, groupPosition);
        viewHolder.bag_numTxt.setTag(R.integer.view_child_tag, childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false stops child rows from reporting row clicks, so all interaction goes
        // through their buttons.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (null != mCartListener) {
            switch (v.getId()) {
                case R.id.shoppingbag_select_btn:
                    mCartListener.groupCheck((Integer) v.getTag(R.integer.view_group_tag));
                    break;
                case R.id.bag_select_btn:
                    mCartListener.childCheck((Integer) v.getTag(R.integer.view_group_tag), (Integer) v.getTag(R.integer.view_child_tag));
                    break;
                case R.id.bag_reduceBtn:
                    mCartListener.childReduce((Integer) v.getTag(R.integer.view_group_tag), (Integer) v.getTag(R.integer.view_child_tag));
                    break;
                case R.id.bag_plusBtn:
                    mCartListener.childIncrease((Integer) v.getTag(R.integer.view_group_tag), (Integer) v.getTag(R.integer.view_child_tag));
                    break;
                case R.id.bag_remove_btn:
                    mCartListener.childDelete((Integer) v.getTag(R.integer.view_group_tag), (Integer) v.getTag(R.integer.view_child_tag));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Caches the brand row's views so that rebinding skips findViewById.
     */
    private static class BrandHolder {
        CheckBox shoppingbag_select_btn;
        TextView shoppingbag_brand_Txt;
    }

    /**
     * Caches the product row's views, including the edit-mode stepper and remove controls.
     */
    private static class ProductHolder{
        CheckBox bag_select_btn;
        SimpleDraweeView bag_image;
        LinearLayout bag_txt_content;
        TextView bag_title_txt;
        LinearLayout bag_num_content;
        Button bag_reduceBtn;
        EditText bag_numTxt;
        Button bag_plusBtn;
        TextView bag_price_txt;
        TextView bag_number_txt;
        TextView bag_size_txt;
        LinearLayout bag_remove_btn;
        ImageView bag_remove_img;

    }
}
