/*
 * Shows a help page in a WebView under its own layout bar. A progress dialog is shown before
 * loading starts and dismissed when the page finishes. The bar's left button closes the screen.
 */
package net.synevan.activity.me;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.synevan.R;
import net.synevan.base.BaseNoActionbarActivity;
import net.synevan.callback.ActionBarCallBack;
import net.synevan.utils.apptool.WebViewUtil;
import net.synevan.widget.ActionBar;

public class Aty_Commen_Problems extends BaseNoActionbarActivity {
    private WebView web;
    private ActionBar bar;

    @Override
    public void initView() {
        setView(R.layout.aty_common_problems);
        web = (WebView) findViewById(R.id.web);
        bar = (ActionBar) findViewById(R.id.bar);
    }

    @Override
    public void initData() {
        // Dismissed in onPageFinished below; the true argument is passed so the dialog can be
        // closed early.
        showProgressDialog("正在加载中", true);
        WebViewUtil.loadWeb(web, "http://www.app-vendor.example/question.html");
        web.setWebViewClient(new WebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissmissProgressDialog();
            }
        });
    }

    @Override
    public void initListener() {
        // Only the left button has an action; the right-click callback is empty.
        bar.setLeftClickListener(new ActionBarCallBack() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }
}
