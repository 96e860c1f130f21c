/*
 * Lists bank cards with a single choice made through radio buttons. onCreate fills the title bar
 * and attaches a BankAdapter with row 0 preselected. A tap on a row stores its position in the
 * adapter and redraws the list, so exactly one radio button is checked. The add-bank row below the
 * list and its icon are sized through StaticData.
 */
package com.drarovan.kuriosity.ui.UnionPay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.util.StaticData;

public class BankCardActivity extends Activity {

    /**
     * Kept as a field so that the click listener can change the selection on the same adapter
     * instance the list uses.
     */
    private BankAdapter bankAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        MyApplication.addActivity(this);

        initTitle();

        ListView listView = (ListView)findViewById(R.id.listview);
        bankAdapter = new BankAdapter(BankCardActivity.this);
        // Set before setAdapter, so the first row is already checked on the first draw.
        bankAdapter.setSelectedIndex(0);
        listView.setAdapter(bankAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bankAdapter.setSelectedIndex(position);
                // Without this redraw, the old row would keep its checked radio button until it
                // scrolled and rebound.
                bankAdapter.notifyDataSetChanged();
            }
        });

        LinearLayout add_bank_layout = (LinearLayout)findViewById(R.id.add_bank_layout);
        ImageView add_bank_img = (ImageView)findViewById(R.id.add_bank_img);

        StaticData.linearlayoutnowscale(add_bank_layout,750,100);
        StaticData.imageviewnowscale(add_bank_img,80,50);

    }

    void initTitle(){
        RelativeLayout title_layout = (RelativeLayout)findViewById(R.id.bank_card_title);
        TextView title_tv = (TextView)findViewById(R.id.common_title_tv);
        Button back_btn = (Button)findViewById(R.id.common_back_btn);
        TextView right_tv = (TextView)findViewById(R.id.common_right_btn);

        StaticData.buttonnowscale(back_btn,110,88);

        title_tv.setText("银行卡");
        right_tv.setText("编辑");

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Supplies a fixed number of rows and tracks which row is selected. Only the radio button
     * state depends on the position; getItem and getItemId return constants.
     */
    class BankAdapter extends BaseAdapter{
        private Context context;
        /**
         * -1 matches no position, so no row is checked until setSelectedIndex is called.
         */
        private int selectedIndex = -1;

        public BankAdapter(Context context){
            this.context = context;
        }
        public void setSelectedIndex(int index){
            this.selectedIndex = index;
        }

        @Override
        public int getCount() {
            // The row count is hard-coded: the list always shows two rows, at positions 0 and 1.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new view is inflated only when the list has none to reuse. Its child views are
            // cached in a ViewHolder stored as the tag, so reused rows skip findViewById.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.bank_item, null);
                viewHolder.bank_item_layout = (LinearLayout)convertView.findViewById(R.id.bank_item_layout);
                viewHolder.bank_logo_img = (ImageView)convertView.findViewById(R.id.bank_logo_img);
                viewHolder.bank_name_tv = (TextView)convertView.findViewById(R.id.name_tv);
                viewHolder.bank_number_tv = (TextView)convertView.findViewById(R.id.bank_number_tv);
                viewHolder.bank_select_rbt = (RadioButton)convertView.findViewById(R.id.bank_select_rbt);

                // Sizing runs only at inflation, because a reused row has already been sized.
                StaticData.linearlayoutnowscale(viewHolder.bank_item_layout,750,120);
                StaticData.imageviewnowscale(viewHolder.bank_logo_img,80,80);
                StaticData.radiobuttonnowscale(viewHolder.bank_select_rbt,30,30);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both states are set on every bind because a reused row keeps its old check. For
            // example, after a tap on row 1, selectedIndex is 1, so row 0 is unchecked and row 1
            // is checked.
            if(selectedIndex == position){
                viewHolder.bank_select_rbt.setChecked(true);
            }else{
                viewHolder.bank_select_rbt.setChecked(false);
            }
            return convertView;
        }
        class ViewHolder{
            LinearLayout bank_item_layout;
            ImageView bank_logo_img;
            TextView bank_name_tv;
            TextView bank_number_tv;
            RadioButton bank_select_rbt;
        }
    }

}
