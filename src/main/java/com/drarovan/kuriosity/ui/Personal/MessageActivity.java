/*
 * Lists system messages and, when one is tapped, opens the screen that message points to.
 * getSysMessage fetches the list on a background thread, and handler turns the JSON array into
 * maps for MessageAdapter. A tap sends that row's id to readOneMessage_Url, whose thread signals
 * readOneMessagehandler. That handler reads the message detail into map and chooses the target
 * activity from its style. List and detail requests use separate UrLClient fields, urlclient and
 * urlclient1, so each handler reads its own reply.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.ui.OtherArticleActivity;
import com.drarovan.kuriosity.ui.CommodityDetailActivity;
import com.drarovan.kuriosity.ui.CommodityListActivity;
import com.drarovan.kuriosity.ui.EventDetailActivity;
import com.drarovan.kuriosity.ui.SpecialActivity;
import com.drarovan.kuriosity.ui.WebvewActivity;
import com.drarovan.kuriosity.ui.adapter.MessageAdapter;
import com.drarovan.kuriosity.ui.brand.BrandActivity;
import com.drarovan.kuriosity.ui.brand.BrandDetailActivity;
import com.drarovan.kuriosity.ui.brand.DesignerDetailActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageActivity extends BaseActivity {


    private MessageAdapter messageadapter;
    private UrLClient urlclient;//网络获取类
    private UrLClient urlclient1;//网络获取类
    private Json jsonGet = new Json(); //解析json类
    /**
     * Fields copied from each message element into its row map; id is later read back to fetch the
     * tapped message.
     */
    String[] messagekey = new String[]{"content", "read", "id", "pubDate", "title"};
    /**
     * Starts empty so the adapter has a list in initUI; each list reply replaces it, and the click
     * listener always reads ids from the current one.
     */
    ArrayList<HashMap<String, Object>> messageList = new ArrayList();

    /**
     * Handles the list reply on the thread that built the activity; a null body returns early,
     * leaving the previous rows shown.
     */
    Handler handler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            String httpstr;
            switch (msg.what) {
                case 0:
                    httpstr = urlclient.getInput();
                    if (httpstr == null) {
                        return;
                    }
                    messageList = new ArrayList();
                    // The whole body is parsed as the message array, giving one map per element
                    // that holds the messagekey fields.
                    messageList = jsonGet.getnotitleJSONArray(messageList, httpstr, messagekey);
                    // The adapter gets the same list object the click listener reads, so a tapped
                    // position resolves to the id of the row on screen.
                    messageadapter.update(messageList);
                    break;

            }

            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        MyApplication.addActivity(this);
        initTitle();
        initUI();
        getSysMessage();
    }

    void initTitle() {
        RelativeLayout personal_information_title = (RelativeLayout) findViewById(R.id.personal_message_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        StaticData.relativeLayoutnowscale(personal_information_title, 0, 88);
        common_title_tv.setText("消息");
        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void initUI() {
        ListView message_listView = (ListView) findViewById(R.id.message_listView);
        messageadapter = new MessageAdapter(this, messageList);
        message_listView.setAdapter(messageadapter);
        message_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped row's id is used; the detail reply, not this row's data, decides
                // where to navigate.
                readOneMessage_Url(messageList.get(position).get("id").toString());
            }
        });

    }

    /**
     * 获取系统信息
     */

    public void getSysMessage() {
        // Fetches the message list with session cookies off the main thread; the reply body stays
        // in urlclient for handler to read.
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(UrlVO.getSysMessage_Url, MessageActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);

            }

        }.start();
    }

    //获取单条消息
    HashMap<String, Object> map = new HashMap();
    /**
     * Keys pulled from the detail reply; style picks the target screen, and the other keys supply
     * that screen's extras.
     */
    String[] mapkey = new String[]{"microbrand", "style", "designer", "pubDate", "title", "url", "brand", "show", "product", "content", "article", "sport", "id", "subject"};

    /**
     * Posts the message id as form field id with session cookies on a background thread, then
     * signals readOneMessagehandler, which reads the reply from urlclient1.
     */
    public void readOneMessage_Url(String id) {
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("id", id));
        new Thread() {
            public void run() {
                Message msg = readOneMessagehandler.obtainMessage();
                try {
                    urlclient1 = new UrLClient();
                    urlclient1.postFormsendCookiesData(UrlVO.readOneMessage_Url, params, MessageActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                readOneMessagehandler.sendMessage(msg);

            }

        }.start();
    }

    /**
     * Turns the detail reply into a navigation; a null body from urlclient1 returns early and
     * opens nothing.
     */
    Handler readOneMessagehandler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            String httpstr;
            switch (msg.what) {
                case 0:
                    httpstr = urlclient1.getInput();
                    if (httpstr == null) {
                        return;
                    }
                    // map is passed to getMap and replaced with its result on every tap.
                    map = jsonGet.getMap(map, httpstr, mapkey);
                    Intent intent = new Intent();
                    // style arrives as text and is parsed here, and a value that is not an integer
                    // throws. Styles outside 1 to 10 open nothing. Case 6 passes the message's own
                    // id together with type 4. Cases 9 and 10 both open OtherArticleActivity, and
                    // 10 also passes the title.
                    switch (Integer.valueOf(map.get("style").toString())) {
                        case 1://商品
                            // The product screen gets its value under the key product rather than
                            // id.
                            intent.putExtra("product", map.get("product").toString());
                            intent.setClass(MessageActivity.this, CommodityDetailActivity.class);
                            startActivity(intent);
                            break;
                        case 2://品牌
                            intent.putExtra("id", map.get("brand").toString());
                            intent.setClass(MessageActivity.this, BrandActivity.class);
                            startActivity(intent);
                            break;
                        case 3://品牌
                            intent.putExtra("id", map.get("microbrand").toString());
                            intent.setClass(MessageActivity.this, BrandDetailActivity.class);
                            startActivity(intent);
                            break;
                        case 4://设计师品牌
                            intent.putExtra("id", map.get("designer").toString());
                            intent.setClass(MessageActivity.this, DesignerDetailActivity.class);
                            startActivity(intent);
                            break;
                        case 5://浏览器
                            // The web view screen receives both the url and the title from the
                            // reply.
                            intent.putExtra("url", map.get("url").toString());
                            intent.putExtra("title", map.get("title").toString());
                            intent.setClass(MessageActivity.this, WebvewActivity.class);
                            startActivity(intent);
                            break;
                        case 6://产品类型

                            // Unlike the other cases, id is passed as an int parsed from the
                            // reply, so the receiving screen must read it as an integer extra.
                            intent.putExtra("id", Integer.parseInt(map.get("id").toString()));
                            intent.putExtra("title", map.get("title").toString());
                            intent.putExtra("type", 4);
                            intent.setClass(MessageActivity.this, CommodityListActivity.class);
                            startActivity(intent);
                            break;
                        case 7://专题
                            intent.putExtra("id", map.get("subject").toString());
                            intent.setClass(MessageActivity.this, SpecialActivity.class);
                            startActivity(intent);
                            break;
                        case 8://赛事
                            intent.putExtra("sport", map.get("sport").toString());
                            intent.setClass(MessageActivity.this, EventDetailActivity.class);
                            startActivity(intent);
                            break;
                        case 9://文章
                            intent.putExtra("id", map.get("article").toString());
                            intent.setClass(MessageActivity.this, OtherArticleActivity.class);
                            startActivity(intent);
                            break;
                        case 10://秀场
                            // The show value is sent under the key id, the same key case 9 uses
                            // for article, so OtherArticleActivity reads both through one extra.
                            intent.putExtra("id", map.get("show").toString());
                            intent.putExtra("title", map.get("title").toString());
                            intent.setClass(MessageActivity.this, OtherArticleActivity.class);
                            startActivity(intent);
                            break;
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };


}
