/*
 * Shows the user's invitation records as a paged list. onCreate binds the views, sets up the title
 * bar, then attaches an adapter and a scroll listener. Each scroll event that comes within four
 * rows of the end requests the page held in mPage, unless a request is running or the last page
 * has been seen. Results are appended to data and handed to the adapter on the main thread.
 * isLoading, isBottom and mPage are the state shared between the scroll listener and the request
 * callbacks.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.Bean.RecordsBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.ui.adapter.InvitationAdapter;
import com.drarovan.kuriosity.util.StaticData;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InvitationRecordActivity extends BaseActivity {

    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.invitation_listview)
    ListView invitationListview;
    InvitationAdapter invitationAdapter;
    /**
     * Set while a request is in flight; onScroll fires many times per gesture, and this flag keeps
     * those events from starting duplicate requests.
     */
    boolean isLoading = false;
    /**
     * Set once a page shorter than 20 arrives; after that, scrolling never requests again.
     */
    boolean isBottom = false;
    /**
     * Page to request next; it advances only after a full page of 20 arrives, so a failed or short
     * page is not skipped.
     */
    private int mPage = 1;
    List<RecordsBean> data = new ArrayList<>();

    //Retrofit Service Class
    private KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_record);
        // Must follow setContentView so the bound views exist, and precede initTitle and initUI,
        // which use the bound fields.
        ButterKnife.bind(this);
        initTitle();
        initUI();
    }

    void initTitle() {
        StaticData.buttonnowscale(commonBackBtn, 110, 88);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvitationRecordActivity.this.onBackPressed();
            }
        });
        commonTitleTv.setText("邀请记录");
    }

    void initUI() {
        // The adapter starts with no data; rows appear only when onNext passes the accumulated
        // list to setData.
        invitationAdapter = new InvitationAdapter(this, null);
        invitationListview.setAdapter(invitationAdapter);
        invitationListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the list is scrolled near its end
                if (totalItemCount <= (firstVisibleItem + visibleItemCount + 4) && !isLoading && !isBottom) {
                    // onCreate makes no explicit first request: with an empty list 0 <= 0 + 0 + 4
                    // holds, so the first scroll report loads page 1. With 20 rows and rows 8 to
                    // 15 visible, 20 <= 8 + 8 + 4 also triggers a request.
                    getInvitations(mPage);
                }
            }
        });
    }

    private void getInvitations(int page) {
        // Raised before subscribing so that scroll events during the network call cannot start a
        // second request.
        isLoading = true;
        // The call runs on the io scheduler, but callbacks are delivered on the main thread, so
        // the flags, data and adapter are only touched there.
        kuriosityService.getInvitations(page)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RecordsBean>>() {
                    @Override
                    public void onCompleted() {
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // mPage is left unchanged, so the next near-end scroll retries the same
                        // page.
                        isLoading = false;
                    }

                    @Override
                    public void onNext(List<RecordsBean> recordsBeens) {
                        // For example, page 1 returning 20 records moves mPage to 2; page 2
                        // returning 7 sets isBottom and stops loading. If the total is an exact
                        // multiple of 20, one more request returns fewer than 20 and ends the
                        // list.
                        if (recordsBeens.size() < 20) {
                            isBottom = true;
                        } else {
                            isBottom = false;
                            mPage++;
                        }
                        // data holds every page loaded so far, and the whole list is passed to the
                        // adapter each time.
                        data.addAll(recordsBeens);
                        invitationAdapter.setData(data);
                    }
                });
    }
}
