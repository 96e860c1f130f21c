/*
 * Connects InvitationActivity's @BindView fields to views. The constructor looks up each of the 25
 * ids in the given source view and assigns the typed result to the matching field on the target,
 * and unbind clears all of them. It implements ButterKnife's Unbinder, so this object is what a
 * caller uses to release the views later. The fields are package-private, which is why this class
 * sits in the same package as the activity. Binding must happen before unbinding, and unbind may
 * run only once.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.widgets.MyListView;

/**
 * Generic over InvitationActivity and its subclasses, so the same binding serves any of them.
 */
public class InvitationActivity_ViewBinding<T extends InvitationActivity> implements Unbinder {
  /**
   * Holds the activity until unbind; a null value marks the bindings as cleared.
   */
  protected T target;

  public InvitationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing from
    // source or the view has another type, so a layout change that drops one of these ids breaks
    // binding at this point.
    target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
    target.commonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.commonRightBtn = Utils.findRequiredViewAsType(source, R.id.common_right_btn, "field 'commonRightBtn'", TextView.class);
    target.codeLayout = Utils.findRequiredViewAsType(source, R.id.code_layout, "field 'codeLayout'", RelativeLayout.class);
    target.backgroundImg = Utils.findRequiredViewAsType(source, R.id.background_img, "field 'backgroundImg'", SimpleDraweeView.class);
    target.codeImg = Utils.findRequiredViewAsType(source, R.id.code_img, "field 'codeImg'", ImageView.class);
    target.codeTv = Utils.findRequiredViewAsType(source, R.id.code_tv, "field 'codeTv'", TextView.class);
    target.wechatImg = Utils.findRequiredViewAsType(source, R.id.wechat_img, "field 'wechatImg'", ImageView.class);
    target.wechatLayout = Utils.findRequiredViewAsType(source, R.id.wechat_layout, "field 'wechatLayout'", LinearLayout.class);
    target.friendsImg = Utils.findRequiredViewAsType(source, R.id.friends_img, "field 'friendsImg'", ImageView.class);
    target.friendsLayout = Utils.findRequiredViewAsType(source, R.id.friends_layout, "field 'friendsLayout'", LinearLayout.class);
    target.weiboImg = Utils.findRequiredViewAsType(source, R.id.weibo_img, "field 'weiboImg'", ImageView.class);
    target.weiboLayout = Utils.findRequiredViewAsType(source, R.id.weibo_layout, "field 'weiboLayout'", LinearLayout.class);
    target.qqImg = Utils.findRequiredViewAsType(source, R.id.qq_img, "field 'qqImg'", ImageView.class);
    target.qqLayout = Utils.findRequiredViewAsType(source, R.id.qq_layout, "field 'qqLayout'", LinearLayout.class);
    target.linkImg = Utils.findRequiredViewAsType(source, R.id.link_img, "field 'linkImg'", ImageView.class);
    target.linkLayout = Utils.findRequiredViewAsType(source, R.id.link_layout, "field 'linkLayout'", LinearLayout.class);
    target.invitationBtn = Utils.findRequiredViewAsType(source, R.id.invitation_btn, "field 'invitationBtn'", Button.class);
    target.invitationLayout = Utils.findRequiredViewAsType(source, R.id.invitation_layout, "field 'invitationLayout'", LinearLayout.class);
    target.moreBtn = Utils.findRequiredViewAsType(source, R.id.more_btn, "field 'moreBtn'", Button.class);
    target.invitationInformationLayout = Utils.findRequiredViewAsType(source, R.id.invitation_information_layout, "field 'invitationInformationLayout'", LinearLayout.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
    target.invitationListview = Utils.findRequiredViewAsType(source, R.id.invitation_listview, "field 'invitationListview'", MyListView.class);
    target.activityInvitation = Utils.findRequiredViewAsType(source, R.id.activity_invitation, "field 'activityInvitation'", LinearLayout.class);
    target.recordLayout = Utils.findRequiredViewAsType(source, R.id.record_layout, "field 'recordLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field is nulled so the activity no longer holds references to the views.
    target.commonBackBtn = null;
    target.commonTitleTv = null;
    target.commonRightBtn = null;
    target.codeLayout = null;
    target.backgroundImg = null;
    target.codeImg = null;
    target.codeTv = null;
    target.wechatImg = null;
    target.wechatLayout = null;
    target.friendsImg = null;
    target.friendsLayout = null;
    target.weiboImg = null;
    target.weiboLayout = null;
    target.qqImg = null;
    target.qqLayout = null;
    target.linkImg = null;
    target.linkLayout = null;
    target.invitationBtn = null;
    target.invitationLayout = null;
    target.moreBtn = null;
    target.invitationInformationLayout = null;
    target.descTv = null;
    target.invitationListview = null;
    target.activityInvitation = null;
    target.recordLayout = null;

    // Dropping the target reference marks this binding as spent.
    this.target = null;
  }
}
