/*
 * Runs one HTTP request against baseUrl and turns the response into a DataResult. The request is a
 * DELETE, PUT, POST or GET, chosen by flags in that order, and it carries client-id, app-id and
 * optional token headers. The task runs as onExecute, which calls loadFromNet; when save is set, a
 * stored copy of an earlier response is parsed and handed to listeners through onCache before the
 * network call, and a 200 response is stored under the same key. A 412 code in the error body,
 * with a token present, triggers one reLogin, which refreshes the token and repeats the whole
 * request; every other failure ends in onError. The fields code, resultString, message and
 * message_code are shared by these steps and overwritten on each run.
 */
package cc.hj.android.labrary.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cc.hj.android.labrary.base.BaseApp;
import cc.hj.android.labrary.task.Task;
import cc.hj.android.labrary.task.TaskLinstener;
import cc.hj.android.labrary.utils.AppUtil;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.NetUtil;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.index.IndexActivity;
import com.android.silin.java_new.TO_User;
import com.belvirix.lst.activity.R_LoginActivity;
import com.lanrilor.util.ZDevBeanUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DataTask extends Task implements DataConstants {

    public DataTask(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The params list is stored as given; it becomes the GET query string, or the PUT/POST form
     * body when body is null.
     */
    public DataTask(String baseUrl, List<NameValuePair> params) {
        this.params = params;
        this.baseUrl = baseUrl;

    }

    /**
     * Filled lazily by getId unless set explicitly.
     */
    protected String id;
    public String baseUrl;
    protected List<NameValuePair> params;
    /**
     * Turns on the preference-backed cache for GET and POST, and lets the request start while
     * offline.
     */
    public boolean save = false;
    public boolean java_new = false;
    protected List<NameValuePair> headParams;
    /**
     * Stays -1 until a response arrives, so errors raised before any response report -1 as
     * resultCode.
     */
    public int code = -1;
    /**
     * isDelete is checked first, then isPut, then isPost; with none set the request is a GET.
     */
    public boolean isPost = false;

    public boolean isPut = false;
    public boolean isDelete = false;
    /**
     * When non-null, it is sent as the PUT/POST entity in place of the form-encoded pairs; DELETE
     * and GET never send it.
     */
    public String body;
    /**
     * Limits token refresh to one attempt per task instance; nothing in this class resets it.
     */
    int relogin_count = 0;

    /**
     * Sent as X-Token when non-null, and replaced by reLogin after a successful re-login.
     */
    public String token;

    public void setId(String id) {
        this.id = id;
    }

    public void setHeadParams(List<NameValuePair> headParams) {
        this.headParams = headParams;
    }

    public void setIsPost(boolean isPost) {
        this.isPost = isPost;

    }

    protected DataParser dataParser;

    public void setDataParser(DataParser dataParser) {
        this.dataParser = dataParser;

    }

    @Override
    public String getId() {

        // Computed once and then reused. With params, the id is baseUrl followed by the list's
        // toString, so tasks with the same url and pairs share an id. Without params, hashCode
        // makes the id unique to this instance.
        if (id == null) {
            if (params != null && !params.isEmpty()) {
                id = baseUrl + params.toString();
            } else {
                id = baseUrl + hashCode();
            }
        }

        return id;
    }

    public Context getContext() {
        return BaseApp.get();
    }

    @Override
    protected void onExecute() {

        loadFromNet();

    }

    /**
     * 获取httpClient
     * 
     * @return
     * @throws IOException
     * @throws CertificateException
     * @throws UnrecoverableKeyException
     * @throws KeyManagementException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     */
    public static HttpClient getHttpsClient() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException, CertificateException {
        // Builds a new client, with its own thread-safe connection manager, on every call; each
        // request and each reLogin uses a fresh one. Expect-continue is off, so bodies are sent
        // without waiting for a 100 response.
        BasicHttpParams params = new BasicHttpParams();
        // 设置一些基本参数
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, false);
        // 设置我们的HttpClient支持HTTP和HTTPS两种模式
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // 使用线程安全的连接管理来创建HttpClient
        ClientConnectionManager connMgr = new ThreadSafeClientConnManager(params, schReg);
        return new DefaultHttpClient(connMgr, params);
    }

    public String resultString;
    public String message;
    public int message_code;

    protected String loadFromNet() {

        // The offline check is skipped when save is set so the cached copy can still load; the
        // request that follows then fails and reaches onError with type 2.
        if (!NetUtil.isNetworkConnected() && save == false) {
            onError(1, "没有网络连接，请稍后再试");
            return null;
        }

        try {

            // headParams are merged into the same pair list as params; they go into the query or
            // form body, not into HTTP headers.
            ArrayList<NameValuePair> p = new ArrayList<NameValuePair>();

            if (params != null && !params.isEmpty()) {
                p.addAll(params);
            }
            if (headParams != null && !headParams.isEmpty()) {
                p.addAll(headParams);
            }

            HttpResponse httpResponse;

            if (isDelete) {
                HttpClient client = getHttpsClient();
                HttpDelete httpDelete = new HttpDelete(baseUrl);
                httpDelete.addHeader("Content-Type", "application/json; charset=UTF-8");
                httpDelete.addHeader("X-Client-Id", Constant.getClint_id());
                httpDelete.addHeader("X-App-Id", Constant.app_id);
                if (token != null) {
                    httpDelete.addHeader("X-Token", token);
                }

                // DELETE carries no entity, so neither the pairs nor body are transmitted.
                httpResponse = client.execute(httpDelete);
                LOG.th(hashCode() + " - 网络调用 delete：" + baseUrl);
                LOG.th(hashCode() + " - 网络调用 delete  body length:" + (body == null ? 0 : body.length()));
                Header[] aheader = httpDelete.getAllHeaders();
                for (Header h : aheader) {
                    // The token value is masked in the log; every other header is logged in full.
                    LOG.th(hashCode() + " - 网络调用 delete header:" + h.getName() + ":" + ("X-Token".equals(h.getName()) ? "***" : h.getValue()));
                }
            } else if (isPut) {
                HttpClient client = getHttpsClient();
                HttpPut httpPut = new HttpPut(baseUrl);
                httpPut.addHeader("Content-Type", "application/json; charset=UTF-8");
                httpPut.addHeader("X-Client-Id", Constant.getClint_id());
                httpPut.addHeader("X-App-Id", Constant.app_id);
                if (token != null) {
                    httpPut.addHeader("X-Token", token);
                }

                HttpEntity entity;
                // The body string takes precedence. Pairs are form-encoded only when body is null.
                if (body == null) {
                    entity = new UrlEncodedFormEntity(p, "UTF-8");
                } else {
                    entity = new StringEntity(body, "UTF-8");
                }

                httpPut.setEntity(entity);
                httpResponse = client.execute(httpPut);
                LOG.th(hashCode() + " - 网络调用 put：" + baseUrl);
                LOG.th(hashCode() + " - 网络调用 put  body length:" + (body == null ? 0 : body.length()));
                Header[] aheader = httpPut.getAllHeaders();
                for (Header h : aheader) {
                    LOG.th(hashCode() + " - 网络调用 put header:" + h.getName() + ":" + ("X-Token".equals(h.getName()) ? "***" : h.getValue()));
                }
            } else if (isPost) {
                if (save) {
                    // Example: user guid u1, version code 5, url U, body null, pairs a=1 and b=2
                    // give the key "u1_5_U_null_a=1&b=2". A null body appears as "null" in the
                    // key.
                    String rurl = "";
                    for (int i = 0; i < p.size(); i++) {
                        rurl += p.get(i).getName() + "=";
                        rurl += p.get(i).getValue();
                        if (i != p.size() - 1)
                            rurl += "&";

                    }
                    key = Constant.getUser_guid() + "_" + AppUtil.getVerCode() + "_" + baseUrl + "_" + body + "_" + rurl;
                    // Delivers any cached copy to listeners before the network request is sent.
                    loadSave();
                }

                HttpClient client = getHttpsClient();
                HttpPost httpRequest = new HttpPost(baseUrl);

                httpRequest.addHeader("Content-Type", "application/json; charset=UTF-8");
                httpRequest.addHeader("X-Client-Id", Constant.getClint_id());
                httpRequest.addHeader("X-App-Id", Constant.app_id);
                if (token != null)
                    httpRequest.addHeader("X-Token", token);

                HttpEntity entity;
                if (body == null) {
                    entity = new UrlEncodedFormEntity(p, "UTF-8");
                } else {
                    entity = new StringEntity(body, "UTF-8");
                }

                httpRequest.setEntity(entity);
                httpResponse = client.execute(httpRequest);
                LOG.th(hashCode() + " - 网络调用 post：" + baseUrl);
                LOG.th(hashCode() + " - 网络调用 post  body length:" + (body == null ? 0 : body.length()));
                Header[] aheader = httpRequest.getAllHeaders();
                for (Header h : aheader) {
                    LOG.th(hashCode() + " - 网络调用 post header:" + h.getName() + ":" + ("X-Token".equals(h.getName()) ? "***" : h.getValue()));
                }
            } else {

                String rurl = "";
                // Names and values are joined as they are; callers URL-encode values that may hold
                // free text.
                for (int i = 0; i < p.size(); i++) {
                    rurl += p.get(i).getName() + "=";
                    rurl += p.get(i).getValue();
                    if (i != p.size() - 1)
                        rurl += "&";

                }

                // Example: baseUrl U with pairs a=1 and b=2 becomes "U?a=1&b=2". With no pairs the
                // url stays U.
                if (!TextUtils.isEmpty(rurl))
                    rurl = baseUrl + "?" + rurl;
                else rurl = baseUrl;

                if (save) {
                    // The GET key uses the full url with its query, so different parameters are
                    // cached separately.
                    key = Constant.getUser_guid() + "_" + AppUtil.getVerCode() + "_" + rurl;
                    loadSave();
                }

                HttpClient client = getHttpsClient();
                HttpGet httpGet = new HttpGet(rurl);
                httpGet.addHeader("Content-Type", "application/json; charset=UTF-8");
                httpGet.addHeader("X-Client-Id", Constant.getClint_id());
                httpGet.addHeader("X-App-Id", Constant.app_id);
                if (token != null) {
                    httpGet.addHeader("X-Token", token);
                }
                // Unlike the other methods, GET logs before the request is executed.
                LOG.th(hashCode() + " - 网络调用 get：  url:" + rurl);
                Header[] aheader = httpGet.getAllHeaders();
                for (Header h : aheader) {
                    LOG.th(hashCode() + " - 网络调用 get header:" + h.getName() + ":" + ("X-Token".equals(h.getName()) ? "***" : h.getValue()));
                }
                httpResponse = client.execute(httpGet);

            }

            // 取得HttpResponse
            code = httpResponse.getStatusLine().getStatusCode();
            LOG.th(hashCode() + " - 网络 code：    " + code);
            // A failure to read the body is swallowed, and resultString keeps its earlier value,
            // which may be the cached text set by loadSave.
            try {
                HttpEntity entity = httpResponse.getEntity();
                resultString = EntityUtils.toString(entity, "utf-8");
            } catch (Exception e) {
            }

            LOG.th(hashCode() + " - 网络调用结果长度：    " + (resultString == null ? 0 : resultString.length()));
            // 200表示HTTP请求成功,处理网络请求到的数据
            if (code == 200) {
                if (save) {
                    // The raw response text is stored, so the next loadSave hands it to the parser
                    // again.
                    PreferenceUtil.get().setString(key, resultString);
                }

                onCompleted(resultString);
            } else {

                // message and message_code come from the JSON error body; if it does not parse,
                // both keep their earlier values (message_code starts at 0).
                try {
                    // 获得服务端返回的数据信息
                    JSONObject json = new JSONObject(resultString);

                    message = json.getString("message");
                    message_code = json.getInt("code");
                } catch (Exception e) {
                }
                LOG.th(hashCode() + " - 获取数据失败 message_code:  " + message_code);
                // Retries only on the first failure, when the body's code is 412 and a token was
                // sent. reLogin raises relogin_count, so the recursive call cannot retry again. On
                // success, the retry's result replaces this attempt and onError is skipped.
                if (relogin_count < 1 && message_code == 412 && token != null) {
                    LOG.th(hashCode() + " - token过期 ");
                    if (reLogin()) {
                        return loadFromNet();
                    }
                }
                // errorType here is the HTTP status, and errorMsg is the raw response body.
                onError(code, resultString);
            }

            return resultString;

        } catch (Exception e) {
            // Error type 2 marks an exception, including one thrown by the parser inside
            // onCompleted; type 1 marks the offline case.
            onError(2, LOG.getStackTrace(e));
        	Log.e("requestList","-网络请求抛出异常---e---" +e);
            return null;

        }

    }

    /**
     * Counts the attempt before trying, so even a failed re-login blocks further retries. Posts
     * the stored password to the login url built from the user's mobile. On 200 it parses the
     * TO_User, stores it in Constant, saves its token under "loginToken" and updates this task's
     * token. On codes 414 or 411 it clears the user, shows a notice for 414 and opens the login
     * screen. Any exception returns false, so the caller falls through to onError.
     */
    private boolean reLogin() throws Exception {
        LOG.th(hashCode() + " - 重登录  ");
        relogin_count++;
        try {
            String url = Constant.url_sso + "/v1/login/" + Constant.getUser().user.mobile;

            String body = null;
            try {
                JSONObject json = new JSONObject();
                json.put("password", Constant.getPwd());
                body = json.toString();
            } catch (Exception e) {
            }

            HttpClient client = DataTask.getHttpsClient();
            HttpPost httpRequest = new HttpPost(url);
            httpRequest.addHeader("Content-Type", "application/json; charset=UTF-8");
            httpRequest.addHeader("X-Client-Id", Constant.getClint_id());
            httpRequest.addHeader("X-App-Id", Constant.app_id);

            HttpEntity entity = new StringEntity(body);
            httpRequest.setEntity(entity);
            HttpResponse httpResponse = client.execute(httpRequest);

            int code = httpResponse.getStatusLine().getStatusCode();

            if (code == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

                TO_User user = ZDevBeanUtils.json2Bean(strResult, TO_User.class);
                Constant.setUser(user);
                PreferenceUtil.get().setString("loginToken", user.user.token);
                token = user.user.token;
                LOG.th(hashCode() + " - 重登录成功！ ");
                return true;
            } else {
                String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                JSONObject json = new JSONObject(strResult);
                final int message_code = json.getInt("code");

                if (message_code == 414 || message_code == 411) {
                    LOG.th(hashCode() + " - 重登录  密码错误 ");
                    // The screen changes are posted through BaseApp's handler, so they run on that
                    // handler's thread, not on the one running the request.
                    BaseApp.getHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            IndexActivity.onRefreshUser(null);
                            IndexActivity.onRefreshPermission(null);
                            if (message_code == 414)
                                Toast.makeText(IndexActivity.instance, "密码已被修改，请重新登录！", Toast.LENGTH_SHORT).show();
                            R_LoginActivity.start(IndexActivity.instance, 0);
                        }
                    });
                }
                return false;

            }

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * The parser receives this task, so it can read resultString and code, which are set before
     * this call. isSucceed is set only after parsing, and a parser exception propagates to
     * loadFromNet, which reports it through onError.
     */
    protected void onCompleted(String strResult) throws Exception {

        if (dataParser != null) {

            dataResult = dataParser.parse(this);

        } else {
            dataResult = new DataResult();
        }

        dataResult.isCache = false;
        dataResult.resultString = strResult;
        dataResult.resultCode = code;
        dataResult.tag = tag;
        dataResult.dadaType = dadaType;

        dataResult.isSucceed = true;
    }

    /**
     * Set only when save is true; it names the preference entry that holds the cached response.
     */
    public String key;

    /**
     * Overwrites resultString with the cached text, or with null when nothing is stored. Parse or
     * listener failures are ignored so the network request still runs.
     */
    public void loadSave() {
        resultString = PreferenceUtil.get().getString(key, null);
        if (resultString != null)
            try {
                onSave();
            } catch (Exception e) {
            }
    }

    /**
     * The parser sees the cached text in resultString and whatever code holds at that moment,
     * usually -1. Listeners that report isMainLoop get onCache posted to the main handler; the
     * others are called directly on the current thread.
     */
    public void onSave() throws Exception {

        if (dataParser != null) {

            cacheResult = dataParser.parse(this);

        } else {
            cacheResult = new DataResult();
        }
        cacheResult.resultString = resultString;
        cacheResult.resultCode = code;
        cacheResult.tag = tag;
        cacheResult.dadaType = dadaType;
        cacheResult.isCache = true;

        // The emptiness check runs outside the lock; iteration is synchronized on the listener
        // set.
        if (!mLinstenerSet.isEmpty())
            synchronized (mLinstenerSet) {

                for (final TaskLinstener l : mLinstenerSet) {
                    if (!l.isMainLoop()) {
                        l.onCache(DataTask.this);
                    } else {
                        BaseApp.getHandler().post(new Runnable() {

                            @Override
                            public void run() {

                                l.onCache(DataTask.this);
                            }
                        });
                    }
                }
            }

    }

    public boolean isError() {

        // False while no result exists yet, so a task that has not finished is not an error.
        return (dataResult != null && !dataResult.isSucceed);

    }

    /**
     * The parameter code becomes errorType (1 offline, 2 exception, or the HTTP status), while
     * resultCode takes the field this.code.
     */
    protected void onError(int code, String mg) {

        dataResult = new DataResult();
        dataResult.tag = tag;
        dataResult.dadaType = dadaType;
        dataResult.resultCode = this.code;
        dataResult.errorType = code;
        dataResult.errorMsg = mg;
        dataResult.isSucceed = false;
        dataResult.message = message;
        dataResult.resultString = resultString;

        // The offline text is used only when the server gave no message and the device is
        // currently offline.
        if (dataResult.message == null && !NetUtil.isNetworkConnected()) {
            dataResult.message = "没有网络连接，请稍后再试";
        }

        LOG.th(hashCode() + " - 错误: " + dataResult.message);

    }

    /**
     * tag and dadaType are copied into every DataResult built here, whether cached, successful or
     * failed.
     */
    public Object tag;
    public DataResult cacheResult;
    public DataResult dataResult;
    public int dadaType;

    @Override
    public void destroy() {

        super.destroy();

    }

}
