/*
 * Builds the search screen: a text box with a search button, and a row of hot-word buttons filled
 * from the server. Both paths go through search, which starts SearchResultActivity with the word.
 * The hot words arrive asynchronously after onCreate, so the buttons appear once the request
 * returns.
 */
package com.drarovan.kuriosity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.widgets.label.MyViewGroup;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Search: the server's hot words, each a button that searches it, and a box for the user's own
 * words. A search opens SearchResultActivity with the "keyword" extra.
 */
public class SearchActivity extends BaseActivity {
    /**
     * Flow layout that takes one Button per hot word; filled only by showHotWords.
     */
    private MyViewGroup hotWordLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        MyApplication.addActivity(this);
        final EditText searchEdt = (EditText) findViewById(R.id.search_edt);
        hotWordLayout = (MyViewGroup) findViewById(R.id.hot_word_layout);
        findViewById(R.id.common_back_btn).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.search_btn).setOnClickListener(v -> {
            // Trimming means input of only spaces counts as empty and shows the toast instead of
            // searching.
            String keyword = searchEdt.getText().toString().trim();
            if (keyword.length() == 0) {
                Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            } else {
                search(keyword);
            }
        });
        // The request runs on an IO thread and delivers on the main thread, which showHotWords
        // needs to add views. On failure the stack trace is printed and the hot-word area stays
        // empty.
        RetrofitHelper.retrofit().create(KuriosityService.class).getHotWord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showHotWords, Throwable::printStackTrace);
    }

    /**
     * The result comes typed as Object and is cast to a List; each element's toString is used as
     * the button's label and as the search word.
     */
    private void showHotWords(Object words) {
        for (Object word : (List<?>) words) {
            final String text = word.toString();
            Button button = new Button(this);
            button.setText(text);
            // Each button captures its own final text, so a tap searches that button's word.
            button.setOnClickListener(v -> search(text));
            hotWordLayout.addView(button);
        }
    }

    private void search(String keyword) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }
}
