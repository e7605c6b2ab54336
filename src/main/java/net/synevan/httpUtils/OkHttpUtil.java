/*
 * Wraps OkHttp's asynchronous GET and form POST calls for Android and reports every outcome as a
 * Message on the caller's Handler. Each method first checks connectivity. It then builds its own
 * client with 10-second connect and write timeouts and a 30-second read timeout, and enqueues the
 * call. The callbacks run on an OkHttp worker thread, so results reach UI code only through the
 * Message's what and obj fields. The methods that take caller codes pass on the raw body, except
 * OKdoGetgetData. OKdoPost, OKdoPostgetDate and OKdoGetgetData read the JSON status field and send
 * info or data instead.
 */
package net.synevan.httpUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.synevan.utils.apptool.NetUtils;
import net.synevan.utils.apptool.StrUtil;
import net.synevan.utils.apptool.ToastTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * note：okhttp的工具类，主要使用handler进行异步回调，注意线程的处理
 */
public class OkHttpUtil {
    // 操作的返回码
    public static  final  int ok_error = 0;//返回失败
    /**
     * ok_error, ok_success and ok_no, together with the literal 3 and 100, are the what values
     * that OKdoGet, OKdoPost and OKdoPostgetDate can send.
     */
    public static  final  int ok_success = 1;//返回成功
    public static  final  int ok_no = 2;//返回异常
    /**
     * 异步get请求，options:status
     * @param context
     * @param url
     * @param handler
     */
    public static void OKdoGet(final Context context, String url, final Handler handler) {
        // Delegates with ok_success as the success code and ok_error as the failure code, so the
        // Handler gets the unparsed body as obj under ok_success.
        OKdoGetWithCode(context, url, handler, ok_success, ok_error);
    }
    /**
     * 异步get请求,options:string_data、status
     * @param context
     * @param url
     * @param handler
     * @param requestCode  //请求结果标记：成功或失败code
     */
    public static void OKdoGetWithCode(final Context context, String url, final Handler handler, final int requestCode, final int resCode) {
        // When offline, the toast is shown and the handler gets what=100, as in the other methods.
        if (!(NetUtils.isConnected(context))) {
            ToastTool.showShortToast(context, "没网络");
            handler.sendEmptyMessage(100);
            return;
        }
        // A fresh client is built on every call, so these timeout settings apply to this request
        // alone.
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);//设置连接超时
        client.setWriteTimeout(10, TimeUnit.SECONDS);//设置写入超时
        client.setReadTimeout(30, TimeUnit.SECONDS);

        // With no method set, the builder makes a GET request.
        final Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once, and the callbacks run later on an OkHttp worker thread, which
        // is why they touch nothing but the Handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Failure, and an HTTP error status, is reported with the caller's resCode.
                // Success is reported with requestCode and the raw body, without parsing.
                handler.sendEmptyMessage(resCode);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    handler.sendEmptyMessage(resCode);
                    return;
                }
                // string() reads the whole body into memory and closes it, so the body can be
                // consumed only once.
                final String resultStr = response.body().string();
                // obtainMessage takes a pooled Message already targeted at this handler.
                Message msg = handler.obtainMessage();
                msg.what = requestCode;
                msg.obj = resultStr;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 异步post请求,options:status
     * @param context
     * @param url
     * @param handler
     */
    public static void OKdoPost(final Context context, String url, final Handler handler, FormEncodingBuilder builder) {
        if (!(NetUtils.isConnected(context))) {
            ToastTool.showShortToast(context, "没网络");
            handler.sendEmptyMessage(100);
            return;
        }
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);//设置连接超时
        client.setWriteTimeout(10, TimeUnit.SECONDS);//设置写入超时
        client.setReadTimeout(30, TimeUnit.SECONDS);

        // The form builder becomes a URL-encoded request body, and passing it to post() turns the
        // request into a POST.
        RequestBody body = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Transport failure is reported as ok_error with no obj, whatever the caller
                // expects.
                handler.sendEmptyMessage(ok_error);
            }
            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read whatever the HTTP status, so a non-2xx reply goes through the
                // same JSON handling below.
                String resultStr = response.body().string();
                System.out.println("post->" + resultStr);

                Message msg = handler.obtainMessage();
                // These defaults stand when the body is not JSON, has no status key or a
                // non-numeric status: the exception is swallowed and the raw body goes out as
                // ok_success. A status outside 0–3 also falls through with these values.
                msg.what = ok_success;
                msg.obj = resultStr;
                try {
                    JSONObject jsonObject=new JSONObject(resultStr);
                    // status is read as a string and then parsed, so both a JSON number and a
                    // quoted number work. For example {"status":"2","info":"busy"} sends ok_no
                    // with obj "busy", while status 0 keeps the raw body as obj.
                    switch (Integer.parseInt(jsonObject.getString("status"))){
                        case 0:
                            msg.what=ok_error;
                            break;
                        case 1:
                            msg.what = ok_success;
                            msg.obj = jsonObject.getString("info");
                            break;
                        case 2:
                            msg.what = ok_no;
                            // If info is missing, the exception comes after what has changed, so
                            // ok_no, or 3 below, goes out with the raw body as obj.
                            msg.obj = jsonObject.getString("info");
                            break;
                        case 3:
                            // Status 3 is passed through as the bare number 3, which has no named
                            // constant here.
                            msg.what=3;
                            msg.obj=jsonObject.getString("info");
                            break;
                    }
                }catch (JSONException | NumberFormatException e){
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * 异步post请求,data，options: info、data、status
     * @param context
     * @param url
     * @param handler
     */
    public static void OKdoPostgetDate(final Context context, String url, final Handler handler, FormEncodingBuilder builder) {
        if (!(NetUtils.isConnected(context))) {
            ToastTool.showShortToast(context, "没网络");
            handler.sendEmptyMessage(100);
            return;
        }
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);//设置连接超时
        client.setWriteTimeout(10, TimeUnit.SECONDS);//设置写入超时
        client.setReadTimeout(30, TimeUnit.SECONDS);

        RequestBody body = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // As in OKdoPost, a transport failure sends ok_error with no obj.
                handler.sendEmptyMessage(ok_error);
            }
            @Override
            public void onResponse(Response response) throws IOException {
                String resultStr = response.body().string();
                System.out.println("post->date:" + resultStr);
                Message msg = handler.obtainMessage();
                msg.what = ok_success;
                msg.obj = resultStr;
                try {
                    JSONObject jsonObject=new JSONObject(resultStr);
                    // Maps status as OKdoPost does, except that status 0 carries info and status 1
                    // carries the data field instead of info.
                    switch (Integer.parseInt(jsonObject.getString("status"))){
                        case 0:
                            msg.what=ok_error;
                            msg.obj=jsonObject.getString("info");
                            break;
                        case 1:
                            msg.what = ok_success;
                            // getString turns a nested object or array under data into its JSON
                            // text, so the Handler gets a String here.
                            msg.obj = jsonObject.getString("data");
                            break;
                        case 2:
                            msg.what = ok_no;
                            msg.obj = jsonObject.getString("info");
                            break;
                        case 3:
                            msg.what=3;
                            msg.obj=jsonObject.getString("info");
                            break;
                    }
                }catch (JSONException | NumberFormatException e){
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * 异步post请求,options: info、data
     * @param context
     * @param url
     * @param handler
     */
    public static void OKdoPostWithCode(final Context context, String url, final Handler handler, FormEncodingBuilder builder, final int requestCode, final int resCode) {
        if (!(NetUtils.isConnected(context))) {
            ToastTool.showShortToast(context, "没网络");
            handler.sendEmptyMessage(100);
            return;
        }
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);//设置连接超时
        client.setWriteTimeout(10, TimeUnit.SECONDS);//设置写入超时
        client.setReadTimeout(30, TimeUnit.SECONDS);

        RequestBody body = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Only a transport failure uses resCode.
                handler.sendEmptyMessage(resCode);
            }
            @Override
            public void onResponse(Response response) throws IOException {
                // Any HTTP status, success or error, delivers its body under requestCode without
                // parsing, unlike OKdoGetWithCode, which checks isSuccessful first.
                String resultStr = response.body().string();
                Message msg = handler.obtainMessage();
                msg.what = requestCode;
                msg.obj = resultStr;
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * 异步get请求,options: info、data、status
     * @param context
     * @param url
     * @param handler
     * @param requestCode  //请求结果标记：成功或失败code
     */
    public static void OKdoGetgetData(final Context context, String url, final Handler handler, final int requestCode, final int resCode) {
        if (!(NetUtils.isConnected(context))) {
            ToastTool.showShortToast(context, "没网络");
            handler.sendEmptyMessage(100);
            return;
        }
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);//设置连接超时
        client.setWriteTimeout(10, TimeUnit.SECONDS);//设置写入超时
        client.setReadTimeout(30, TimeUnit.SECONDS);

        final Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(resCode);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read without checking the HTTP status, so a non-JSON error page
                // lands in the catch below and becomes resCode.
                String resultStr = response.body().string();
                Message msg = handler.obtainMessage();
                // Any exception in this block is reported as resCode with obj null. That covers a
                // non-JSON body, a missing info, status or data key, and a non-numeric status.
                try {
                    JSONObject json = new JSONObject(resultStr);
                    // info is read before status, so a reply with no info key sends resCode, even
                    // on status 1.
                    String info = json.getString("info");
                    System.out.println(info);
                    System.out.println(json.getString("status"));
                    // For example {"status":"1","info":"ok","data":"x"} sends requestCode with obj
                    // "x", while status 0 sends resCode with the info text.
                    switch (Integer.parseInt(json.getString("status"))) {
                        case 0:  //status为0的时候，请求结果为失败
                            msg.what=resCode;
                            msg.obj = info;
                            handler.sendMessage(msg);
                            break;
                        case 1:  //status为1的时候，请求结果为成功
                            String dataStr=json.getString("data");
                            if(StrUtil.isEmpty(dataStr)){ //数据为空，按失败处理
                                msg.what=resCode;
                                msg.obj = info;
                                handler.sendMessage(msg);
                                // return ends onResponse right after the message is sent, so no
                                // second message goes out.
                                return;
                            }
                            msg.what = requestCode;
                            msg.obj = dataStr;
                            handler.sendMessage(msg);
                            break;
                        default:
                            // Any other status sends resCode with obj left null, not the info
                            // text.
                            msg.what=resCode;
                            handler.sendMessage(msg);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(resCode);
                }
            }
        });
    }

}
