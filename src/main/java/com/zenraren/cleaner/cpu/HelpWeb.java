/*
 * Help screen that loads a bundled HTML page into a WebView, choosing the page from the current
 * locale. Its title bar's left button closes the activity.
 */
package com.zenraren.cleaner.cpu;

import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.base.BaseActivity;

public class HelpWeb extends BaseActivity {
    private WebView webView;
    private MainTitle titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.help_layout;
    }

    @Override
    public void initData() {
        webView = (WebView) findViewById(R.id.help_web);
        titleBar = (MainTitle) findViewById(R.id.main_title);
        titleBar.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Configuration config = getResources().getConfiguration();
        String assetUrl = "file:///android_asset/web_en.html";
        // locale.toString() gives forms such as "zh_CN" or "pt_BR". The first match in this order
        // wins, and English is the fallback. "zh_TW" contains no cn, so it falls through to the tw
        // page, while "en_US" matches nothing and keeps web_en. Each test is case-sensitive, and
        // only cn and tw are also tested in upper case.
        String lang = config.locale.toString();

        if (lang.contains("cn") || lang.contains("CN")) {
            assetUrl = "file:///android_asset/web_cn.html";
        }
        else if (lang.contains("tw") || lang.contains("TW")) {
            assetUrl = "file:///android_asset/web_tw.html";
        }
        else if (lang.contains("es")) {
            assetUrl = "file:///android_asset/web_es.html";
        }
        else if (lang.contains("pt")) {
            assetUrl = "file:///android_asset/web_pt.html";
        }
        else if (lang.contains("ru")) {
            assetUrl = "file:///android_asset/web_ru.html";
        }
        else if (lang.contains("in")) {
            assetUrl = "file:///android_asset/web_in.html";
        }
        else if (lang.contains("ja")) {
            assetUrl = "file:///android_asset/web_ja.html";
        }
        else if (lang.contains("ko")) {
            assetUrl = "file:///android_asset/web_ko.html";
        }
        else if (lang.contains("de")) {
            assetUrl = "file:///android_asset/web_de.html";
        }
        else if (lang.contains("tr")) {
            assetUrl = "file:///android_asset/web_tr.html";
        }
        else if (lang.contains("it")) {
            assetUrl = "file:///android_asset/web_it.html";
        }
        webView.loadUrl(assetUrl);
    }
}
