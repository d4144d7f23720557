/*
 * Lets the user rate a finished repair order and add an optional remark, then posts both to the
 * server for the order id given in the "taskguid" extra. On success the returned order is parsed
 * into BaoXiuData and handed back to the caller as result code 200 under "baoxiudata". An
 * "Evaluated" broadcast is then sent and the screen closes. On failure the server's message is
 * shown, unless its code is 412.
 */
package com.android.silin.baoxiu_tianyueheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;

import com.android.silin.Constant;
import com.android.silin.baoxiu_tianyueheng.data.BaoXiuData;
import com.android.silin.data.DataManager;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevBeanUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修评价
 *
 */
public class EvaluateActivity extends Activity implements View.OnClickListener{
    private TextView tv_main_back,tv_main_title;
    private EditText edit_evaluateInfoId;
    private RatingBar ratingBar_evaluateId;
    private Button btn_pingjiaId;
    /**
     * Order id from the starting intent, placed into the rating URL in submitEvaluate.
     */
    private String taskguid;
    /**
     * Loading overlay, shown while the rating request runs and hidden in both callbacks.
     */
    private LinearLayout loadindProgressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        taskguid = getIntent().getStringExtra("taskguid");
        tv_main_back = (TextView)findViewById(R.id.tv_main_back);
        tv_main_back.setOnClickListener(this);
        tv_main_title = (TextView)findViewById(R.id.tv_main_title);
        tv_main_title.setText("报修评价");

        edit_evaluateInfoId = (EditText)findViewById(R.id.edit_evaluateInfoId);
        // Caps the remark at 200 characters while the user types.
        edit_evaluateInfoId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        ratingBar_evaluateId = (RatingBar)findViewById(R.id.ratingBar_evaluateId);

        btn_pingjiaId = (Button)findViewById(R.id.btn_pingjiaId);
        btn_pingjiaId.setOnClickListener(this);
        loadindProgressId = (LinearLayout)findViewById(R.id.loadindProgressId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_main_back:
                finish();
                break;
            case R.id.btn_pingjiaId:
                submitEvaluate();
                break;
        }
    }

    /**
     * An empty or whitespace-only remark is sent as "无". A rating below 1, including an untouched
     * 0, only shows a toast and sends nothing. Otherwise the rating goes into the path: rank 4.0
     * gives Constant.rankUrl + taskguid + "/rank/4.0", and the remark goes in the JSON body under
     * "rankDescription".
     */
    private void submitEvaluate() {
        String edit_evaluateInfo;
        if(edit_evaluateInfoId.getText().toString().trim().isEmpty()){
            edit_evaluateInfo="无";
        }else{
            edit_evaluateInfo = edit_evaluateInfoId.getText().toString().trim();
        }

        float rank = ratingBar_evaluateId.getRating();
        if(rank<1){
            Toast.makeText(this,"请选择星级哦",Toast.LENGTH_SHORT).show();
        }else{
            loadindProgressId.setVisibility(View.VISIBLE);
            String url = Constant.rankUrl + taskguid + "/rank/" + rank;
            String body = null;
            try {
                JSONObject json = new JSONObject();
                json.put("rankDescription", edit_evaluateInfo);
                body = json.toString();
            }catch (Exception e){
            }
            DataManager.get().requestPost(url, body, null, new DataLinstener() {
                @Override
                public void onCompleted(DataResult dataResult) {
                    loadindProgressId.setVisibility(View.GONE);
                    Log.e("submitEvaluate", "---EvaluateActivity--onSuccess--" + dataResult.resultString);
                    // A null body, or one that fails to parse or yields no BaoXiuData, leaves the
                    // screen open with only the overlay hidden.
                    if (dataResult.resultString != null) {
                        try {
                            BaoXiuData task = ZDevBeanUtils.json2Bean(dataResult.resultString, BaoXiuData.class);
                            if (task!=null) {
                                Log.e("submitEvaluate", "---EvaluateActivity--解析成功--" + task);
                                Intent Intent1 = new Intent();
                                Intent1.putExtra("baoxiudata", task);
                                // The caller receives result code 200 with the returned order, and
                                // the "Evaluated" broadcast reaches any receiver registered for
                                // that action.
                                setResult(200,Intent1);
                                sendBroadcast(new Intent("Evaluated"));
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("submitEvaluate", "---EvaluateActivity--解析异常--" + e);
                        }
                    }
                }

                @Override
                public void onFail(DataResult dataResult) {
                    Log.e("submitEvaluate", "---EvaluateActivity--onError--" + dataResult.resultString);
                    loadindProgressId.setVisibility(View.GONE);
                    if (dataResult.resultString != null) {
                        try {
                            JSONObject obj = new JSONObject(dataResult.resultString);
                            // Code 412 is passed over with no message; any other code shows the
                            // server's "message". A body without "code" or "message" throws
                            // JSONException and shows nothing.
                            if (obj.getInt("code")==412) {
                            } else {
                                Toast.makeText(EvaluateActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
