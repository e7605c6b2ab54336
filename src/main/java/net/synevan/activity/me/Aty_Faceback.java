/*
 * Collects a feedback subject and body from two text fields and posts them to the feedback URL,
 * along with the stored user id and name. initView binds the fields and the action bar, and
 * initListener makes the bar's left button close the screen. click checks the input, submits it
 * and reacts to the result, which arrives on a Handler. A progress dialog stays up from submission
 * until that Handler receives a message.
 */
package net.synevan.activity.me;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.squareup.okhttp.FormEncodingBuilder;

import net.synevan.R;
import net.synevan.base.BaseNoActionbarActivity;
import net.synevan.callback.ActionBarCallBack;
import net.synevan.constants.ContextUrl;
import net.synevan.httpUtils.OkHttpUtil;
import net.synevan.utils.apptool.SPUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;
import net.synevan.widget.ActionBar;

/**
 * 反馈
 */
@SuppressLint("HandlerLeak")
public class Aty_Faceback extends BaseNoActionbarActivity {
    private ActionBar bar;
    private EditText theme, faceback_context;
    /**
     * These hold the trimmed input from the latest click. They start empty and are overwritten on
     * every submit attempt.
     */
    private String themeStr = "", faceback_contextStr = "";

    @Override
    public void initView() {
        setView(R.layout.aty_feedback);
        theme = (EditText) findViewById(R.id.theame);
        faceback_context = (EditText) findViewById(R.id.faceback_context);
        bar = (ActionBar) findViewById(R.id.bar);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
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

    public void click(View view) {
        // Trimming first means input made only of spaces counts as empty and is rejected by the
        // check below.
        themeStr = theme.getText().toString().trim();
        faceback_contextStr = faceback_context.getText().toString().trim();
        if (!StrUtil.isEmpty(themeStr)
                && !StrUtil.isEmpty(faceback_contextStr)) {
            showProgressDialog("正在提交，谢谢您的反馈！", true);
            FormEncodingBuilder builder = new FormEncodingBuilder();
            // Both ids come from shared preferences with an empty-string default, so the form is
            // still sent when no user is stored.
            builder.add("userid", (String) SPUtils.get(Aty_Faceback.this, "userId", ""));
            builder.add("username", (String) SPUtils.get(Aty_Faceback.this, "username", ""));
            builder.add("theme", themeStr);
            builder.add("content", faceback_contextStr);
            OkHttpUtil.OKdoPost(this, ContextUrl.addFaceback, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The dialog is dismissed before the switch, so it closes for every message
                    // code, including codes the switch ignores.
                    dissmissProgressDialog();
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            ToastTool.showLongToast(Aty_Faceback.this, "提交失败");
                            break;

                        case 1:
                            ToastTool.showLongToast(Aty_Faceback.this, "提交成功");
                            // The fields are cleared only on success, so after a failure the text
                            // stays in place and the user can send it again.
                            faceback_context.setText("");
                            theme.setText("");
                            break;
                        default:
                            break;
                    }
                }
            }, builder);
        } else {
            ToastTool.showShortToast(Aty_Faceback.this, "请输入主题和内容");
        }
    }

}
