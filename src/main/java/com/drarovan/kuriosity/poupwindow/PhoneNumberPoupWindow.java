/*
 * Lets the user pick a phone country prefix, +86 or +852, from a bottom popup and writes the
 * choice into the TextView passed in; LoginPopWindow uses that TextView as its country-code label.
 * It reuses the gender_select layout, relabels its two radio buttons, and dims the host Activity
 * to half alpha until the popup is dismissed.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.util.StaticData;

public class PhoneNumberPoupWindow {

    private PopupWindow popupWindow;
    private Context mycontext;//上下文

    public void showPoupWindow(Context context,final View parentview,final TextView textView){
        mycontext=context;
        LayoutInflater inflater=(LayoutInflater) mycontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.gender_select, null);
        final PopupWindow window=new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        popupWindow=window;
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params=((Activity)context).getWindow().getAttributes();
        params.alpha=0.5f;
        ((Activity)context).getWindow().setAttributes(params);

        RadioGroup gender_rgp=(RadioGroup)view.findViewById(R.id.gender_rgp);
        // In this reused layout, the male id stands for +86 and the female id for +852; the
        // listener below must keep the same mapping.
        RadioButton Mainland_rgb=(RadioButton)view.findViewById(R.id.male_gender_rgb);
        RadioButton HK_rgb=(RadioButton)view.findViewById(R.id.female_gender_rgb);
        StaticData.radiobuttonnowscale(Mainland_rgb, 750, 101);
        StaticData.radiobuttonnowscale(HK_rgb, 750, 101);
        Mainland_rgb.setText("+86");
        HK_rgb.setText("+852");
        // Choosing either button sets the label and closes the window at once. The callback fires
        // only when the checked id changes, so it does not fire again for a button that is already
        // checked.
        gender_rgp.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.male_gender_rgb){
                    textView.setText("+86");
                    window.dismiss();
                }
                else if(checkedId==R.id.female_gender_rgb){
                    textView.setText("+852");
                    window.dismiss();
                }
            }
        });
        window.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss()
            {
                // Restores full alpha on any dismissal, including a selection.
                WindowManager.LayoutParams params=((Activity)mycontext).getWindow().getAttributes();
                params.alpha=1f;
                ((Activity)mycontext).getWindow().setAttributes(params);
            }
        });
    }
}
