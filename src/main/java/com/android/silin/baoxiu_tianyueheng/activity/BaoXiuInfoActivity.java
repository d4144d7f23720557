/*
 * Shows one repair order, fetched from the server by the task guid passed in the launching intent.
 * onCreate binds every view in findViews and then calls getDetial; its callback stores the parsed
 * task in baoxiuInfo and calls initData. initData fills in categories, appointment, description,
 * up to four report pictures and the staff avatars, and draws a four-step progress bar from the
 * task status. For DONE and RANK tasks it also renders materials and costs and picks the bottom
 * button's label, which onClick later reads to choose between payment and evaluation. The fields
 * baoxiuInfo, baoxiuPicList and totalCoast are written while rendering and read by the click
 * handlers and by the relaunch in onActivityResult.
 */
package com.android.silin.baoxiu_tianyueheng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.App;
import com.android.silin.CercleRadusImageVIew;
import com.android.silin.Constant;
import com.android.silin.RoundImageView;
import com.android.silin.baoxiu_tianyueheng.data.BaoXiuDetial;
import com.android.silin.baoxiu_tianyueheng.utils.CalculateWeekUtils;
import com.android.silin.data.DataManager;
import com.belvirix.lst.activity.PicHuaDongActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.veldelor.single.R;
import com.lanrilor.util.DialogBuildUtils;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.ArrayList;

public class BaoXiuInfoActivity extends Activity implements OnClickListener, ImageLoadingListener {
    private BaoXiuDetial baoxiuInfo;//报修详情
    /**
     * The four picture slots in display order; initData loads picture i into slot i, so this
     * length caps how many report pictures are shown.
     */
    private CercleRadusImageVIew [] baoxiuPicView = new CercleRadusImageVIew[4];//报修图片
    private CercleRadusImageVIew cercleRadusImg1Id;
    private CercleRadusImageVIew cercleRadusImg2Id;
    private CercleRadusImageVIew cercleRadusImg3Id;
    private CercleRadusImageVIew cercleRadusImg4Id;
    private LinearLayout lin_personId;      //工单人员显示
    private LinearLayout lin_weixiu_resultReport;  //维修结果报告
    private RoundImageView roudView1Id;
    private RoundImageView roudView2Id;
    private RoundImageView roudView3Id;
    private RoundImageView roudView4Id;
    private TextView tv1Id;
    private TextView tv2Id;
    private TextView tv3Id;
    private TextView tv4Id;
    private LinearLayout lin_baoxiuPicsId;
    /**
     * URLs handed to the picture slider; built only when the task has report pictures, and holds
     * exactly the ones that were loaded into slots.
     */
    private ArrayList<String> baoxiuPicList;//报修图片列表
    private ImageView img_progress1Id;          //进度1-图标
    private ImageView img_progressbar1Id;               //-进度条
    private TextView tv_progressName1Id;                //-名称
    private ImageView img_progress2Id;                  //进度2-图标
    private ImageView img_progressbar2Id;               //-进度条
    private TextView tv_progressName2Id;                //-名称
    private ImageView img_progress3Id;                  //进度3-图标
    private ImageView img_progressbar3Id;               //-进度条
    private TextView tv_progressName3Id;                //-名称
    private ImageView img_progress4Id;                  //进度4-图标
    private TextView tv_progressName4Id;                //-名称
    private TextView tv_reportType1Id;              //报修类型1
    private TextView tv_reportType2Id;              //报修类型2
    private TextView tv_reportType3Id;              //报修类型3
    private TextView tv_appointmentTimeId;          //预约时间
    private TextView tv_preferentialId;              //优惠
    private RelativeLayout rel_appointmentTimeId;
    private TextView baoxiuDecId;
    private LinearLayout lin_preferential;          //优惠
    /**
     * Read from the "taskGuid" intent extra and appended to the detail request URL in getDetial.
     */
    private String taskGuid;                    //工单guid
    private Button button;                      //按钮
    private RelativeLayout rel_buttonId;        //按钮布局
    private TextView tv_pingjiaInfoId;          //评价
    private RatingBar ratingBarId;
    private TextView vt_framId;
    private LinearLayout lin_evaluationId;
    private TextView tv_material_Id;                //维修材料
    private TextView tv_repairResultId;             //维修结果
    private LinearLayout lin_weixiu_costlId;        //维修费用
    private TextView tv_materialMoney_Id;               //-材料费
    private TextView tv_artificial_costId;              //-人工费
    private TextView tv_totalMoneyId;                   //-合计
    /**
     * The order total formatted to two decimals, set in initRepairedResult only when a cost block
     * is shown, and sent to the payment screen as "payAmount".
     */
    private String totalCoast;
    /**
     * Staff assigned to the task; entry i fills avatar slot i and is looked up again by index when
     * that avatar is tapped.
     */
    private BaoXiuDetial[] person;      //维修人员
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxiu_list_info);
        taskGuid = getIntent().getStringExtra("taskGuid");
        // Views must be bound before getDetial runs, because the data callback writes straight
        // into these fields.
        findViews();//控件初始化
        getDetial();//报修详情数据

    }
    /**
     * 控件初始化
     */
    private void findViews() {
        // Every clickable view registers this activity as its listener, so all taps are routed
        // through the id switch in onClick.
        TextView tv_main_back = (TextView) findViewById(R.id.tv_main_back);
        tv_main_back.setOnClickListener(this);

        lin_personId = (LinearLayout) findViewById(R.id.lin_personId);
        rel_buttonId = (RelativeLayout) findViewById(R.id.rel_buttonId);
        rel_buttonId.setOnClickListener(this);

        tv_reportType1Id = (TextView) findViewById(R.id.tv_reportType1Id);
        tv_reportType2Id = (TextView) findViewById(R.id.tv_reportType2Id);
        tv_reportType3Id = (TextView) findViewById(R.id.tv_reportType3Id);
        rel_appointmentTimeId = (RelativeLayout) findViewById(R.id.rel_appointmentTimeId);
        tv_appointmentTimeId = (TextView) findViewById(R.id.tv_appointmentTimeId);
        baoxiuDecId = (TextView) findViewById(R.id.baoxiuDecId);

        lin_weixiu_resultReport = (LinearLayout) findViewById(R.id.lin_weixiu_resultReport);
        tv_material_Id = (TextView) findViewById(R.id.tv_material_Id);
        tv_repairResultId = (TextView) findViewById(R.id.tv_repairResultId);

        lin_weixiu_costlId = (LinearLayout) findViewById(R.id.lin_weixiu_costlId);
        tv_materialMoney_Id = (TextView) findViewById(R.id.tv_materialMoney_Id);
        tv_artificial_costId = (TextView) findViewById(R.id.tv_artificial_costId);
        lin_preferential = (LinearLayout) findViewById(R.id.lin_preferential);
        tv_preferentialId = (TextView) findViewById(R.id.tv_preferentialId);
        tv_totalMoneyId = (TextView) findViewById(R.id.tv_totalMoneyId);

        lin_baoxiuPicsId = (LinearLayout) findViewById(R.id.lin_baoxiuPicsId);
        cercleRadusImg1Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadusImg1Id);
        cercleRadusImg2Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadusImg2Id);
        cercleRadusImg3Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadusImg3Id);
        cercleRadusImg4Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadusImg4Id);
        cercleRadusImg1Id.setOnClickListener(this);
        cercleRadusImg2Id.setOnClickListener(this);
        cercleRadusImg3Id.setOnClickListener(this);
        cercleRadusImg4Id.setOnClickListener(this);
        // The array order matches the index that onClick passes to showBigImg, so slot 0 opens the
        // slider at picture 0.
        baoxiuPicView[0] = cercleRadusImg1Id;
        baoxiuPicView[1] = cercleRadusImg2Id;
        baoxiuPicView[2] = cercleRadusImg3Id;
        baoxiuPicView[3] = cercleRadusImg4Id;

        roudView1Id = (RoundImageView) findViewById(R.id.roudView1Id);
        roudView2Id = (RoundImageView) findViewById(R.id.roudView2Id);
        roudView3Id = (RoundImageView) findViewById(R.id.roudView3Id);
        roudView4Id = (RoundImageView) findViewById(R.id.roudView4Id);
        // Avatar taps open the staff dialog for the matching index in person.
        roudView1Id.setOnClickListener(this);
        roudView2Id.setOnClickListener(this);
        roudView3Id.setOnClickListener(this);
        roudView4Id.setOnClickListener(this);

        tv1Id = (TextView) findViewById(R.id.tv1Id);
        tv2Id = (TextView) findViewById(R.id.tv2Id);
        tv3Id = (TextView) findViewById(R.id.tv3Id);
        tv4Id = (TextView) findViewById(R.id.tv4Id);

        img_progress1Id = (ImageView) findViewById(R.id.img_progress1Id);
        tv_progressName1Id = (TextView) findViewById(R.id.tv_progressName1Id);
        img_progressbar1Id = (ImageView) findViewById(R.id.img_progressbar1Id);
        img_progress2Id = (ImageView) findViewById(R.id.img_progress2Id);
        tv_progressName2Id = (TextView) findViewById(R.id.tv_progressName2Id);
        img_progressbar2Id = (ImageView) findViewById(R.id.img_progressbar2Id);
        img_progress3Id = (ImageView) findViewById(R.id.img_progress3Id);
        tv_progressName3Id = (TextView) findViewById(R.id.tv_progressName3Id);
        img_progressbar3Id = (ImageView) findViewById(R.id.img_progressbar3Id);
        img_progress4Id = (ImageView) findViewById(R.id.img_progress4Id);
        tv_progressName4Id = (TextView) findViewById(R.id.tv_progressName4Id);

        lin_evaluationId = (LinearLayout) findViewById(R.id.lin_evaluationId);
        tv_pingjiaInfoId = (TextView) findViewById(R.id.tv_pingjiaInfoId);
        ratingBarId = (RatingBar) findViewById(R.id.ratingBarId);
        // Makes the task rating display-only; it is set from the server value in buttonText.
        ratingBarId.setIsIndicator(true);

        vt_framId = (TextView) findViewById(R.id.vt_framId);


        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id: the four picture slots map to indexes 0 to 3 for the slider, and
        // the four avatars map to 0 to 3 for the staff dialog.
        switch (v.getId()) {
            case R.id.tv_main_back://返回
                this.finish();
                break;
            case R.id.cercleRadusImg1Id://点击跳转轮播图
                showBigImg(0);
                break;
            case R.id.cercleRadusImg2Id://点击跳转轮播图
                showBigImg(1);
                break;
            case R.id.cercleRadusImg3Id://点击跳转轮播图
                showBigImg(2);
                break;
            case R.id.cercleRadusImg4Id://点击跳转轮播图
                showBigImg(3);
                break;
            case R.id.roudView1Id://点击显示它的信息
                showWeiXiuPersionIndo(0);
                break;
            case R.id.roudView2Id://点击显示它的信息
                showWeiXiuPersionIndo(1);
                break;
            case R.id.roudView3Id://点击显示它的信息
                showWeiXiuPersionIndo(2);
                break;
            case R.id.roudView4Id://点击显示它的信息
                showWeiXiuPersionIndo(3);
                break;
            case R.id.button://支付/评价按钮
                // The action is chosen from the label that buttonText set. "支付" opens the payment
                // screen with request code 650, "评价" opens the evaluation screen with request code
                // 200, and any other label does nothing.
                if (button.getText() != null && button.getText().equals("支付")) {
                    Intent intent1 = new Intent(BaoXiuInfoActivity.this, RepairOrderPay.class);
                    intent1.putExtra("payAmount", totalCoast);
                    // The numeric id is concatenated with an empty string so it is sent as a
                    // string extra.
                    intent1.putExtra("orderid", baoxiuInfo.getId()+"");
                    intent1.putExtra("taskguid", baoxiuInfo.getTaskGuid());
                    intent1.putExtra("supportPayType", baoxiuInfo.getSupportPayType());
                    BaoXiuInfoActivity.this.startActivityForResult(intent1, 650);
                } else if (button.getText() != null && button.getText().equals("评价")) {
                    Intent intent = new Intent(BaoXiuInfoActivity.this, EvaluateActivity.class);
                    intent.putExtra("taskguid", baoxiuInfo.getTaskGuid());
                    startActivityForResult(intent, 200);
                }
                break;
            default:
                break;
        }
    }
    /**
     * 报修数据展示
     */
    private void initData() {
        //维修类别1
        if (baoxiuInfo.getRepairType1() != null && !"".equals(baoxiuInfo.getRepairType1()) && baoxiuInfo.getRepairType1().getTypeNmae() != null && !"无".equals(baoxiuInfo.getRepairType1().getTypeNmae())) {
            // A category is shown only when its type object and name are present and the name is
            // not "无"; otherwise its view keeps its layout visibility.
            tv_reportType1Id.setText(baoxiuInfo.getRepairType1().getTypeNmae());
            tv_reportType1Id.setVisibility(View.VISIBLE);
        }
        //维修类别2
        if (baoxiuInfo.getRepairType2() != null && !"".equals(baoxiuInfo.getRepairType2()) && baoxiuInfo.getRepairType2().getTypeNmae() != null && !"无".equals(baoxiuInfo.getRepairType2().getTypeNmae())) {
            tv_reportType2Id.setText(baoxiuInfo.getRepairType2().getTypeNmae());
            tv_reportType2Id.setVisibility(View.VISIBLE);
        }
        //维修类别3
        if (baoxiuInfo.getRepairType3() != null && !"".equals(baoxiuInfo.getRepairType3()) && baoxiuInfo.getRepairType3().getTypeNmae() != null && !"无".equals(baoxiuInfo.getRepairType3().getTypeNmae())) {
            tv_reportType3Id.setText(baoxiuInfo.getRepairType3().getTypeNmae());
            tv_reportType3Id.setVisibility(View.VISIBLE);
        }

        //预约
        if (baoxiuInfo.getAppointment() != null && !"".equals(baoxiuInfo.getAppointment())) {
            // Expects a value shaped like yyyy-MM-dd HH:mm:ss: characters 0 to 9 give the date,
            // the week day is computed from that date, and characters 11 to 15 give hour and
            // minute. A string shorter than 16 characters throws here, and the exception ends up
            // in getDetial's catch.
            tv_appointmentTimeId.setText(baoxiuInfo.getAppointment().substring(0, 10) + CalculateWeekUtils.getWeek(baoxiuInfo.getAppointment().substring(0, 10)) + " " + baoxiuInfo.getAppointment().substring(11, 16));
            rel_appointmentTimeId.setVisibility(View.VISIBLE);
        }
        //描述
        baoxiuDecId.setText(baoxiuInfo.getDescription());

        //图片
        if (baoxiuInfo.getReportPics() != null && !"".equals(baoxiuInfo.getReportPics())) {
            String probserPicUrl = baoxiuInfo.getReportPics();
            // The pictures arrive as one comma-separated string. For example, five URLs load the
            // first four into slots 0 to 3 and add them to baoxiuPicList, while the fifth is
            // skipped.
            String[] baoxiupic = probserPicUrl.split(",");
            baoxiuPicList = new ArrayList<>();
            for (int i = 0; i < baoxiupic.length; i++) {
                String url = baoxiupic[i];
                if (i < baoxiuPicView.length) {
                    // This activity is the loading listener, so each slot becomes visible only
                    // when onLoadingComplete fires for it.
                    App.loadImage(url, baoxiuPicView[i], this);
                    baoxiuPicList.add(baoxiupic[i]);
                }
            }
            lin_baoxiuPicsId.setVisibility(View.VISIBLE);
        }


        // CLOSE and EXPIRE take the else branch with a fixed two-step bar. CREATE, ASSIGNMENT,
        // DONE and RANK get the full progress bar and staff list, and any other status leaves both
        // untouched.
        if (!baoxiuInfo.getTaskStatus().equals("CLOSE") && !baoxiuInfo.getTaskStatus().equals("EXPIRE")) {
            if (baoxiuInfo.getTaskStatus().equals("CREATE") || baoxiuInfo.getTaskStatus().equals("DONE") || baoxiuInfo.getTaskStatus().equals("RANK") || baoxiuInfo.getTaskStatus().equals("ASSIGNMENT")) {
                String weixiu_status = baoxiuInfo.getTaskStatus();
                if (weixiu_status != null) {
                    shouWeiXiuProgressBar(weixiu_status);
                }

                person = baoxiuInfo.getRepairTaskStaffs();
                if (person != null && person.length > 0) {
                    // Staff i is drawn into the i-th avatar and name slot of these four-element
                    // arrays.
                    RoundImageView[] imgView = {roudView1Id, roudView2Id, roudView3Id, roudView4Id};
                    TextView[] tv = {tv1Id, tv2Id, tv3Id, tv4Id};
                    for (int i = 0; i < person.length; i++) {
                        String url = person[i].getStaff().getAvatar();
                        if (url != null) {
                            // A loaded avatar turns visible in onLoadingComplete; when there is no
                            // URL, the default head image is shown at once.
                            App.loadImage(url, imgView[i], this);
                        } else {
                            imgView[i].setImageResource(R.drawable.activity_myinformation_headimg);
                            imgView[i].setVisibility(View.VISIBLE);
                        }

                        tv[i].setText(person[i].getStaff().getName());
                        tv[i].setVisibility(View.VISIBLE);
                    }
                    // The staff row appears only when at least one staff entry exists.
                    lin_personId.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // For a closed or expired task, steps 1 and 2 are lit orange and step 2 is labelled
            // "关闭" or "过期" by status. Steps 3 and 4 stay grey and the evaluation area is covered
            // by vt_framId.
            img_progress1Id.setImageResource(R.drawable.img_pon);
            img_progressbar1Id.setBackgroundColor(Color.rgb(231, 123, 24));
            tv_progressName1Id.setTextColor(Color.rgb(231, 123, 24));
            tv_progressName1Id.setText("报修");
            img_progress2Id.setImageResource(R.drawable.img_pon);
            img_progressbar2Id.setBackgroundColor(Color.rgb(164, 164, 164));
            tv_progressName2Id.setTextColor(Color.rgb(231, 123, 24));
            if (baoxiuInfo.getTaskStatus().equals("CLOSE")) {
                tv_progressName2Id.setText("关闭");
            } else {
                tv_progressName2Id.setText("过期");
            }
            img_progress3Id.setImageResource(R.drawable.img_poff);
            img_progressbar3Id.setBackgroundColor(Color.rgb(164, 164, 164));
            tv_progressName3Id.setTextColor(Color.rgb(164, 164, 164));
            tv_progressName3Id.setText("完成");
            img_progress4Id.setImageResource(R.drawable.img_poff);
            tv_progressName4Id.setTextColor(Color.rgb(164, 164, 164));
            tv_progressName4Id.setText("评价");
            //评价幕布
            vt_framId.setVisibility(View.VISIBLE);
            lin_evaluationId.setVisibility(View.GONE);
        }
    }
    /**
     * 点击跳转轮播图
     */
    private void showBigImg(int clickBaoXiuPosition) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), PicHuaDongActivity.class);
        // Passes the loaded picture URLs and the tapped slot index, so the slider opens at the
        // picture that was tapped.
        intent.putStringArrayListExtra("picList", baoxiuPicList);
        intent.putExtra("position", clickBaoXiuPosition);
        startActivity(intent);
    }

    /**
     * 显示维修人员信息dialog
     *
     * @param clickPersionPosition 维修人员位置
     */
    private void showWeiXiuPersionIndo(final int clickPersionPosition) {
        // Builds a new dialog on every avatar tap, reading staff data by index from baoxiuInfo
        // rather than from the person field.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_weixiu_person_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialogTheme);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);//点击空白可以取消
        //实例化控件
        RoundImageView dialog_userpicId = (RoundImageView) dialogView.findViewById(R.id.dialog_userpicId);
        TextView dialog_uNameId = (TextView) dialogView.findViewById(R.id.dialog_uNameId);
        TextView dialog_tv_callId = (TextView) dialogView.findViewById(R.id.dialog_tv_callId);//显示电话
        TextView dialog_weixiu_countId = (TextView) dialogView.findViewById(R.id.dialog_weixiu_countId);
        RatingBar dialog_ratingBarId = (RatingBar) dialogView.findViewById(R.id.dialog_ratingBarId);
        dialog_ratingBarId.setIsIndicator(true);
        final LinearLayout lin_callToRepairId = (LinearLayout) dialogView.findViewById(R.id.lin_callToRepairId);//拨打电话区域
        lin_callToRepairId.setClickable(true);
        // Tapping the phone area first asks for confirmation with the staff mobile number, then
        // starts ACTION_CALL with a tel: URI. On Android, ACTION_CALL dials directly and needs the
        // CALL_PHONE permission.
        lin_callToRepairId.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogBuildUtils(BaoXiuInfoActivity.this, DialogBuildUtils.DialogStyle.HintBtnDialog)
                        .setTitle("提示")
                        .setMessage("是否拨打电话：" + baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getMobile())
                        .setLeftButton("拨打", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getMobile()));
                                BaoXiuInfoActivity.this.startActivity(intent);
                            }
                        })
                        .setRigthButton("取消",null)
                        .create()
                        .show();
            }
        });

        // 显示数据
        //头像
        String weixiuUpic = baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getAvatar();
        if (weixiuUpic != null) {
            // No listener is passed here, unlike the avatar and picture loads in initData.
            App.loadImage(weixiuUpic, dialog_userpicId);
        }
        //姓名
        String weixiuUName = baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getName();
        if (weixiuUName != null) {
            dialog_uNameId.setText(weixiuUName);
        }
        //电话
        String weixiuUCall = baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getMobile();
        if (weixiuUCall != null) {
            dialog_tv_callId.setText(weixiuUCall);
        }
        //维修单数
        dialog_weixiu_countId.append(baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getCompleteCount() + "次");

        //ratingBar 星星
        float ratingValue = baoxiuInfo.getRepairTaskStaffs()[clickPersionPosition].getStaff().getRank();
        String ratinfBarStr = ratingValue + "";
        String suffixStr = ratinfBarStr.substring(ratinfBarStr.indexOf("."), ratinfBarStr.length());
        if (suffixStr != null) {
            if (Float.parseFloat(suffixStr.trim()) >= 0.5f) {
                dialog_ratingBarId.setRating(ratingValue);
            } else {
                String ratingStr = ratinfBarStr.substring(0, ratinfBarStr.indexOf("."));
                if (ratingStr != null) {
                    dialog_ratingBarId.setRating(Float.parseFloat(ratingStr));
                }
            }
        }
        dialog.show();
    }
    /**
     * 维修工单进度显示
     *
     * @param taskStatus 工单状态
     */
    private void shouWeiXiuProgressBar(String taskStatus) {
        // Lights every step up to the current status in orange (231,123,24) and leaves the rest
        // grey (164,164,164). A connector bar turns orange only when the step after it is also
        // reached; for example, ASSIGNMENT lights steps 1 and 2 and bar 1 but leaves bar 2 grey.
        if (taskStatus.equals("CREATE")) {
            img_progress1Id.setImageResource(R.drawable.img_pon);
            tv_progressName1Id.setTextColor(Color.rgb(231, 123, 24));
            img_progressbar1Id.setBackgroundColor(Color.rgb(164, 164, 164));
            tv_progressName1Id.setText("报修");

            img_progress2Id.setImageResource(R.drawable.img_poff);
            img_progressbar2Id.setBackgroundColor(Color.rgb(164, 164, 164));
            tv_progressName2Id.setTextColor(Color.rgb(164, 164, 164));
            tv_progressName2Id.setText("派工");

            img_progress3Id.setImageResource(R.drawable.img_poff);
            img_progressbar3Id.setBackgroundColor(Color.rgb(164, 164, 164));
            tv_progressName3Id.setTextColor(Color.rgb(164, 164, 164));
            tv_progressName3Id.setText("完成");

            img_progress4Id.setImageResource(R.drawable.img_poff);
            tv_progressName4Id.setTextColor(Color.rgb(164, 164, 164));
            tv_progressName4Id.setText("评价");

            //评价幕布
            vt_framId.setVisibility(View.VISIBLE);
            // Before the work is finished, the evaluation area is covered and hidden.
            lin_evaluationId.setVisibility(View.GONE);
        } else if (taskStatus.equals("ASSIGNMENT")) {
            img_progress1Id.setImageResource(R.drawable.img_pon);
            img_progressbar1Id.setBackgroundColor(Color.rgb(231, 123, 24));
            tv_progressName1Id.setTextColor(Color.rgb(231, 123, 24));
            tv_progressName1Id.setText("报修");

            img_progress2Id.setImageResource(R.drawable.img_pon);
            img_progressbar2Id.setBackgroundColor(Color.rgb(164, 164, 164));
            tv_progressName2Id.setTextColor(Color.rgb(231, 123, 24));
            tv_progressName2Id.setText("派工");

            img_progress3Id.setImageResource(R.drawable.img_poff);
            img_progressbar3Id.setBackgroundColor(Color.rgb(164, 164, 164));
            tv_progressName3Id.setTextColor(Color.rgb(164, 164, 164));
            tv_progressName3Id.setText("完成");

            img_progress4Id.setImageResource(R.drawable.img_poff);
            tv_progressName4Id.setTextColor(Color.rgb(164, 164, 164));
            tv_progressName4Id.setText("评价");

            //评价幕布
            vt_framId.setVisibility(View.VISIBLE);
            lin_evaluationId.setVisibility(View.GONE);
        } else if (taskStatus.equals("DONE")) {
            img_progress1Id.setImageResource(R.drawable.img_pon);
            img_progressbar1Id.setBackgroundColor(Color.rgb(231, 123, 24));
            tv_progressName1Id.setTextColor(Color.rgb(231, 123, 24));
            tv_progressName1Id.setText("报修");

            img_progress2Id.setImageResource(R.drawable.img_pon);
            img_progressbar2Id.setBackgroundColor(Color.rgb(231, 123, 24));
            tv_progressName2Id.setTextColor(Color.rgb(231, 123, 24));
            tv_progressName2Id.setText("派工");

            img_progress3Id.setImageResource(R.drawable.img_pon);
            img_progressbar3Id.setBackgroundColor(Color.rgb(164, 164, 164));
            tv_progressName3Id.setTextColor(Color.rgb(231, 123, 24));
            tv_progressName3Id.setText("完成");

            img_progress4Id.setImageResource(R.drawable.img_poff);
            tv_progressName4Id.setTextColor(Color.rgb(164, 164, 164));
            tv_progressName4Id.setText("评价");

            // Only DONE and RANK go on to render results and costs, and then let buttonText decide
            // the bottom bar and evaluation visibility.
            initRepairedResult();//材料结果
            buttonText();
        } else if (taskStatus.equals("RANK")) {
            img_progress1Id.setImageResource(R.drawable.img_pon);
            img_progressbar1Id.setBackgroundColor(Color.rgb(231, 123, 24));
            tv_progressName1Id.setTextColor(Color.rgb(231, 123, 24));
            tv_progressName1Id.setText("报修");

            img_progress2Id.setImageResource(R.drawable.img_pon);
            img_progressbar2Id.setBackgroundColor(Color.rgb(231, 123, 24));
            tv_progressName2Id.setTextColor(Color.rgb(231, 123, 24));
            tv_progressName2Id.setText("派工");

            img_progress3Id.setImageResource(R.drawable.img_pon);
            img_progressbar3Id.setBackgroundColor(Color.rgb(231, 123, 24));
            tv_progressName3Id.setTextColor(Color.rgb(231, 123, 24));
            tv_progressName3Id.setText("完成");

            img_progress4Id.setImageResource(R.drawable.img_pon);
            tv_progressName4Id.setTextColor(Color.rgb(231, 123, 24));
            tv_progressName4Id.setText("评价");

            initRepairedResult();//材料结果
            buttonText();

        }
    }

    /**
     * 初始化材料、费用
     */
    private void initRepairedResult() {
        //维修材料
        if (baoxiuInfo.getMaterials() != null && !"".equals(baoxiuInfo.getMaterials())) {
            // A missing or empty materials value is shown as "无".
            tv_material_Id.setText("维修材料:  " + baoxiuInfo.getMaterials());
        }else{
            tv_material_Id.setText("维修材料:  无");
        }
        //维修结果
        tv_repairResultId.setText("维修结果:  " + baoxiuInfo.getRepairDescription());
        lin_weixiu_resultReport.setVisibility(View.VISIBLE);

        //费用
        if (baoxiuInfo.getMaterialsCost() > 0 || baoxiuInfo.getLabourCost() > 0) {
            //材料费
            float materialsCost = baoxiuInfo.getMaterialsCost();
            // Costs are formatted to two decimals; for example, a material cost of 12.5 is shown
            // as "材料费:  12.50".
            String materialsCostStr = String.format("%.2f", materialsCost);
            tv_materialMoney_Id.setText("材料费:  " + materialsCostStr);
            //人工费
            float labourCostValue = baoxiuInfo.getLabourCost();
            String labourCost = String.format("%.2f", labourCostValue);
            tv_artificial_costId.setText("人工费:  " + labourCost);
            //优惠
            if (baoxiuInfo.getCouponAmt() != null && !"".equals(baoxiuInfo.getCouponAmt())) {
                // The coupon arrives as a string. A non-zero value is shown with a minus sign, so
                // "5" becomes "优惠:  -5.00", while zero, empty or null hides the row. A value that
                // cannot be parsed throws into getDetial's catch.
                if (Math.abs(Float.parseFloat(baoxiuInfo.getCouponAmt())) > 0) {
                    double couponAmt = Double.parseDouble(baoxiuInfo.getCouponAmt());
                    String prefrentialStr = String.format("%.2f", couponAmt);
                    tv_preferentialId.setText("优惠:  -" + prefrentialStr);
                    lin_preferential.setVisibility(View.VISIBLE);
                }else{
                    lin_preferential.setVisibility(View.GONE);
                }
            }else{
                lin_preferential.setVisibility(View.GONE);
            }
            //合计
            double totalAmout = baoxiuInfo.getAmount();
            String totalMonet = String.format("%.2f", totalAmout);
            totalCoast = totalMonet;
            // The colour span and bold span both cover the whole "￥" plus amount string.
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder("￥" + totalMonet);
            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(UIUtil.getColor(R.color.totalamout));
            mSpannableStringBuilder.setSpan(foregroundColorSpan, 0, ("￥" + totalMonet).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //加粗
            StyleSpan roboto_medium = new StyleSpan(Typeface.BOLD);
            mSpannableStringBuilder.setSpan(roboto_medium, 0, ("￥" + totalMonet).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Appended to the label's existing text, which is why onActivityResult resets that
            // text before reloading.
            tv_totalMoneyId.append(mSpannableStringBuilder);

            lin_weixiu_costlId.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 底部栏布局显示
     */
    private void buttonText() {
        if(baoxiuInfo!=null) {
            // Tasks flagged "NO" for payment never get a pay button: DONE shows "评价", and RANK
            // shows the stored evaluation. Payable DONE tasks show "支付" while the pay status is
            // "UNPAID", and "评价" otherwise.
            if (baoxiuInfo.getTaskIsPay().equals("NO")) {//不支持支付
                if (baoxiuInfo.getTaskStatus() != null && baoxiuInfo.getTaskStatus().equals("DONE")) {
                    button.setText("评价");
                    rel_buttonId.setVisibility(View.VISIBLE);//底部按钮区域显示
                    vt_framId.setVisibility(View.VISIBLE);
                    lin_evaluationId.setVisibility(View.GONE);
                }else if (baoxiuInfo.getTaskStatus().equals("RANK")) {
                    // For an evaluated task the button and cover are hidden, and the saved rating
                    // and comment are shown instead.
                    rel_buttonId.setVisibility(View.GONE);//底部按钮区域消失
                    vt_framId.setVisibility(View.GONE);
                    String description = baoxiuInfo.getRankDescription();
                    if(description!=null&&!"".equals(description)) {
                        tv_pingjiaInfoId.setText(description);
                    }else{
                        // An empty evaluation comment hides its text view, leaving only the stars.
                        tv_pingjiaInfoId.setVisibility(View.GONE);
                    }
                    ratingBarId.setRating(baoxiuInfo.getRank());
                    lin_evaluationId.setVisibility(View.VISIBLE);
                }
            } else {//支持支付
                if (baoxiuInfo.getTaskStatus().equals("DONE")) {
                    if(baoxiuInfo.getPayStatus()!=null&&baoxiuInfo.getPayStatus().equals("UNPAID")){
                        // The label set here is the only input onClick uses to decide whether to
                        // open payment or evaluation.
                        button.setText("支付");
                    }else{
                        button.setText("评价");
                    }
                    rel_buttonId.setVisibility(View.VISIBLE);//底部按钮区域显示
                    vt_framId.setVisibility(View.VISIBLE);
                    lin_evaluationId.setVisibility(View.GONE);
                } else if (baoxiuInfo.getTaskStatus().equals("RANK")) {
                    rel_buttonId.setVisibility(View.GONE);//底部按钮区域消失
                    vt_framId.setVisibility(View.GONE);
                    //评分
                    String description = baoxiuInfo.getRankDescription();
                    if(description!=null&&!"".equals(description)) {
                        tv_pingjiaInfoId.setText(description);
                    }else{
                        tv_pingjiaInfoId.setVisibility(View.GONE);
                    }
                    ratingBarId.setRating(baoxiuInfo.getRank());
                    lin_evaluationId.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, so any child screen that returns 200 triggers a reload.
        // The total label is reset first because initRepairedResult appends to it, and baoxiuInfo
        // is cleared before getDetial fills it again.
        if (resultCode == 200) {//重新加载详情
            tv_totalMoneyId.setText("合计:  ");
            baoxiuInfo = null;
            getDetial();
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        Log.e("UploagImg", "---报修图片onLoadingStarted--" + imageUri + "-----view--->" + view);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.e("UploagImg", "---报修图片onLoadingFailed--" + imageUri + "-----view--->" + view+"---failReason--"+failReason);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Log.e("UploagImg", "---报修图片onLoadingComplete-" + imageUri + "-----view--->" + view+"---bitmap--"+loadedImage);
        // Image slots are revealed only after their bitmap has loaded, so a failed load leaves the
        // slot as the layout set it.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
    /**
     * 报修详情数据
     */
    private void getDetial() {
        // The detail endpoint is the configured base URL plus the repair-task path and the guid
        // from the intent.
        String url = Constant.newBaoXiuUrl + "/chime/api/v2/repairTask/" + taskGuid;
        DataManager.get().requestGet(url, null, new DataLinstener() {
            @Override
            public void onCompleted(DataResult dataResult) {
                Log.e("baoxiuData", "---报修详情----"+dataResult.resultString);
                if(dataResult.resultString!=null) {
                    try {
                        // The response JSON is parsed into BaoXiuDetial and its nested task is
                        // kept. Parse errors, and any exception thrown while initData renders, are
                        // caught here and only printed.
                        baoxiuInfo = ZDevBeanUtils.json2Bean(dataResult.resultString, BaoXiuDetial.class).getTask();
                        Log.e("baoxiuData", "---报修详情baoxiuInfo----"+baoxiuInfo);
                        if (baoxiuInfo != null) {
                            initData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(DataResult dataResult) {
                // A failed request is only logged, so the screen keeps its unfilled layout.
                Log.e("baoxiuData", "---报修详情--onFail--" + dataResult.resultString);
            }
        });
    }
}
