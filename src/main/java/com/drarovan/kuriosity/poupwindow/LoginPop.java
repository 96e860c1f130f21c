/*
 * Declares only fields (three EditText inputs, a Button, a TextView, a PopupWindow, a Context and
 * a public Fragment) and no methods, so nothing here creates or shows a window.
 */
package com.drarovan.kuriosity.poupwindow;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

public class LoginPop {
    private Context mycontext;
    private EditText login_phoneTxt;
    private EditText login_tokenTxt;
    private EditText login_invitationTxt;
    private Button logintokenbtn;
    private TextView phone_select_tv;
    private PopupWindow popupWindow;
    public Fragment fragment;
}
