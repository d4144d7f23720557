/*
 * Stores one record's values in private fields, each with a getter and setter that store and
 * return the value unchanged. Several fields (task, community, staff, scheduleCenter, organize,
 * workType, the three repairType fields and the repairTaskStaffs array) are typed as this same
 * class, so one class describes both the top-level object and the nested objects it points to. No
 * method validates or converts input, and unset fields keep Java defaults: null for references, 0
 * for numbers and false for booleans. toString prints most fields and descends into nested
 * instances through their own toString.
 */
package com.android.silin.baoxiu_tianyueheng.data;

import java.util.Arrays;

/**
 * Every nested reference is another instance of this class, so a getter such as getStaff or
 * getCommunity returns null when that part was never set, and callers must check before reading
 * through it.
 */
public class BaoXiuDetial {

    /**
     * Child instance of the same class, null until setTask is called.
     */
    private BaoXiuDetial task;
    private String address;
    /**
     * Kept as a String rather than a boolean, so its meaning rests on the text stored; when unset
     * it is null, not false.
     */
    private String allowRevisit;//是否允许回访,
    /**
     * A float, so decimal amounts are held approximately; 0.1f, for instance, is not exactly one
     * tenth, and adding several such values can drift slightly. Reads 0.0 if never set.
     */
    private float amount;
    private String appId;
    private String area;
    private String building;
    /**
     * Nested instance alongside the flat communityGuid and communityName fields below; nothing
     * links them, so setting one leaves the other unchanged and the two can disagree.
     */
    private BaoXiuDetial community;
    /**
     * Plain boolean starting as false; its accessors are isChecked and setChecked.
     */
    private boolean checked;

    private String communityGuid;
    private String communityName;
    private String communityPinYin;
    private String etag;
    private String gmtCreate;
    /**
     * An int, so a record whose id was never set reads as 0, which cannot be told apart from an id
     * that really is 0.
     */
    private int id;
    /**
     * Stored as a String even though id above is an int; no conversion links the two.
     */
    private String communityHouseId;
    private String description;
    private String gmtDone;
    private String gmtSchedule;
    private String house;
    private String houseGuid;
    /**
     * Stored on its own; nothing in the class computes amount from labourCost and materialsCost,
     * so with labourCost 20 and materialsCost 30 set, amount still reads 0.0 until setAmount is
     * called.
     */
    private float labourCost;
    /**
     * Held as one String; this class does no splitting or parsing of the items it may contain.
     */
    private String materials;//工时项目列表
    private float materialsCost;
    /**
     * A String like allowRevisit, so checks must compare text and handle null.
     */
    private String needRevisit;//是否需要回访,
    private String operator;
    /**
     * Defaults to 0 when unset, the same as id.
     */
    private int orgId;
    private String payStatus;
    private String payStatusDesc;
    /**
     * A float, so fractional values such as 4.5 fit; unset it reads 0.0.
     */
    private float rank;
    private String repairDescription;
    /**
     * Like materials, one String with no splitting done here; reportPics further down is a
     * separate field.
     */
    private String repairPics;
    /**
     * The setter stores the given array and the getter returns that same array with no copying, so
     * changing an element through either side changes it for both; toString prints it with
     * Arrays.toString, which gives the text null for a null array.
     */
    private BaoXiuDetial[] repairTaskStaffs;
    /**
     * Nested instance of this class, null until set.
     */
    private BaoXiuDetial staff;
    private String avatar;//员工头像url,
    /**
     * An int count starting at 0; nothing here increments it, so it changes only through
     * setCompleteCount.
     */
    private int completeCount;//客户评论次数,
    private String mobile;
    private String name;
    private String role;
    private String roleDesc;
    /**
     * Nested instance; scheduleCenterId and scheduleName further down are separate flat fields,
     * and none of the three updates the others.
     */
    private BaoXiuDetial scheduleCenter;
    private BaoXiuDetial organize;
    private String organizeName;
    private String scheduleName;
    private String userGuid;
    /**
     * Nested instance, null until setWorkType is called.
     */
    private BaoXiuDetial workType;

    /**
     * Separate from taskStatus and revisitStatus; each of these strings is set and read on its
     * own.
     */
    private String status;//服务的状态

    /**
     * Three separate nested references; setting one leaves the other two as they were.
     */
    private  BaoXiuDetial repairType1;
    private  BaoXiuDetial repairType2;
    private  BaoXiuDetial repairType3;
    /**
     * Defaults to 0, so instances that never had an order set all share the value 0.
     */
    private int order;//功能的排序

    /**
     * Named and accessed the same way as the matching field in RepairType.
     */
    private String typeNmae;//维修类型名称
    /**
     * An int defaulting to 0, like type1Id in RepairType.
     */
    private int type1Id;

    private String revisitStatus;

    /**
     * An int that reads 0 when unset, separate from the nested scheduleCenter object.
     */
    private int scheduleCenterId;
    private String scheduler;
    private String supportPayType;
    private String taskGuid;
    /**
     * A String, like payStatus above; the class keeps the two as independent fields.
     */
    private String taskIsPay;
    /**
     * Each code field here has a matching Desc field; setting taskLevel or taskStatus does not
     * fill its Desc partner, so both must be set to keep them in step.
     */
    private String taskLevel;
    private String taskLevelDesc;
    private String taskSource;
    private String taskStatus;
    private String taskStatusDesc;
    private String unit;
    private String userMobile;
    private String userName;
    /**
     * A String, while amount is a float; the class never converts between them, so arithmetic on
     * couponAmt needs parsing first, which throws on null or non-numeric text.
     */
    private String couponAmt;//优惠金额
    private String appointment;//重要事项
    private String reportPics;//客户提供图片
    private String rankDescription;//订单驳回理由
    /**
     * Paired with payTypeDesc in the same way as payStatus and payStatusDesc; neither setter fills
     * the other.
     */
    private String payType;
    private String payTypeDesc;
    /**
     * A String status kept apart from the boolean isRepairAccept declared below; no method keeps
     * the two consistent.
     */
    private String acceptStatus;

    public String getAcceptStatus() {
        return acceptStatus;
    }

    public void setAcceptStatus(String acceptStatus) {
        this.acceptStatus = acceptStatus;
    }

    /**
     * Declared here among the methods instead of with the other fields; the position has no effect
     * at runtime. Starts as false.
     */
    private boolean isRepairAccept;

    /**
     * The getter is named getIsRepairAccept while the setter is setRepairAccept, so any code that
     * finds accessors by name must use these exact names.
     */
    public boolean getIsRepairAccept() {
        return isRepairAccept;
    }

    public void setRepairAccept(boolean repairAccept) {
        isRepairAccept = repairAccept;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTypeDesc() {
        return payTypeDesc;
    }

    public void setPayTypeDesc(String payTypeDesc) {
        this.payTypeDesc = payTypeDesc;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getRankDescription() {
        return rankDescription;
    }

    public void setRankDescription(String rankDescription) {
        this.rankDescription = rankDescription;
    }

    public String getReportPics() {
        return reportPics;
    }

    public void setReportPics(String reportPics) {
        this.reportPics = reportPics;
    }

    public String getAppointment() {
        return appointment;
    }

    public void setAppointment(String appointment) {
        this.appointment = appointment;
    }

    public String getCouponAmt() {
        return couponAmt;
    }

    public void setCouponAmt(String couponAmt) {
        this.couponAmt = couponAmt;
    }

    /**
     * Returns the stored reference itself, not a copy, so changes made through the result alter
     * the nested object held here.
     */
    public BaoXiuDetial getTask() {
        return task;
    }

    public void setTask(BaoXiuDetial task) {
        this.task = task;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAllowRevisit() {
        return allowRevisit;
    }

    public void setAllowRevisit(String allowRevisit) {
        this.allowRevisit = allowRevisit;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public BaoXiuDetial getCommunity() {
        return community;
    }

    public void setCommunity(BaoXiuDetial community) {
        this.community = community;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getCommunityGuid() {
        return communityGuid;
    }

    public void setCommunityGuid(String communityGuid) {
        this.communityGuid = communityGuid;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getCommunityPinYin() {
        return communityPinYin;
    }

    public void setCommunityPinYin(String communityPinYin) {
        this.communityPinYin = communityPinYin;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommunityHouseId() {
        return communityHouseId;
    }

    public void setCommunityHouseId(String communityHouseId) {
        this.communityHouseId = communityHouseId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGmtDone() {
        return gmtDone;
    }

    public void setGmtDone(String gmtDone) {
        this.gmtDone = gmtDone;
    }

    public String getGmtSchedule() {
        return gmtSchedule;
    }

    public void setGmtSchedule(String gmtSchedule) {
        this.gmtSchedule = gmtSchedule;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getHouseGuid() {
        return houseGuid;
    }

    public void setHouseGuid(String houseGuid) {
        this.houseGuid = houseGuid;
    }

    public float getLabourCost() {
        return labourCost;
    }

    public void setLabourCost(float labourCost) {
        this.labourCost = labourCost;
    }

    public String getMaterials() {
        return materials;
    }

    public void setMaterials(String materials) {
        this.materials = materials;
    }

    public float getMaterialsCost() {
        return materialsCost;
    }

    public void setMaterialsCost(float materialsCost) {
        this.materialsCost = materialsCost;
    }

    public String getNeedRevisit() {
        return needRevisit;
    }

    public void setNeedRevisit(String needRevisit) {
        this.needRevisit = needRevisit;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayStatusDesc() {
        return payStatusDesc;
    }

    public void setPayStatusDesc(String payStatusDesc) {
        this.payStatusDesc = payStatusDesc;
    }

    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    public String getRepairDescription() {
        return repairDescription;
    }

    public void setRepairDescription(String repairDescription) {
        this.repairDescription = repairDescription;
    }

    public String getRepairPics() {
        return repairPics;
    }

    public void setRepairPics(String repairPics) {
        this.repairPics = repairPics;
    }

    /**
     * May return null when no array was set, so callers should check before iterating.
     */
    public BaoXiuDetial[] getRepairTaskStaffs() {
        return repairTaskStaffs;
    }

    public void setRepairTaskStaffs(BaoXiuDetial[] repairTaskStaffs) {
        this.repairTaskStaffs = repairTaskStaffs;
    }

    public BaoXiuDetial getStaff() {
        return staff;
    }

    public void setStaff(BaoXiuDetial staff) {
        this.staff = staff;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoleDesc() {
        return roleDesc;
    }

    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }

    public BaoXiuDetial getScheduleCenter() {
        return scheduleCenter;
    }

    public void setScheduleCenter(BaoXiuDetial scheduleCenter) {
        this.scheduleCenter = scheduleCenter;
    }

    public BaoXiuDetial getOrganize() {
        return organize;
    }

    public void setOrganize(BaoXiuDetial organize) {
        this.organize = organize;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public BaoXiuDetial getWorkType() {
        return workType;
    }

    public void setWorkType(BaoXiuDetial workType) {
        this.workType = workType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Each of the three repairType getters returns null until its own setter is called.
     */
    public BaoXiuDetial getRepairType1() {
        return repairType1;
    }

    public void setRepairType1(BaoXiuDetial repairType1) {
        this.repairType1 = repairType1;
    }

    public BaoXiuDetial getRepairType2() {
        return repairType2;
    }

    public void setRepairType2(BaoXiuDetial repairType2) {
        this.repairType2 = repairType2;
    }

    public BaoXiuDetial getRepairType3() {
        return repairType3;
    }

    public void setRepairType3(BaoXiuDetial repairType3) {
        this.repairType3 = repairType3;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTypeNmae() {
        return typeNmae;
    }

    public void setTypeNmae(String typeNmae) {
        this.typeNmae = typeNmae;
    }

    public int getType1Id() {
        return type1Id;
    }

    public void setType1Id(int type1Id) {
        this.type1Id = type1Id;
    }

    public String getRevisitStatus() {
        return revisitStatus;
    }

    public void setRevisitStatus(String revisitStatus) {
        this.revisitStatus = revisitStatus;
    }

    public int getScheduleCenterId() {
        return scheduleCenterId;
    }

    public void setScheduleCenterId(int scheduleCenterId) {
        this.scheduleCenterId = scheduleCenterId;
    }

    public String getScheduler() {
        return scheduler;
    }

    public void setScheduler(String scheduler) {
        this.scheduler = scheduler;
    }

    public String getSupportPayType() {
        return supportPayType;
    }

    public void setSupportPayType(String supportPayType) {
        this.supportPayType = supportPayType;
    }

    public String getTaskGuid() {
        return taskGuid;
    }

    public void setTaskGuid(String taskGuid) {
        this.taskGuid = taskGuid;
    }

    public String getTaskIsPay() {
        return taskIsPay;
    }

    public void setTaskIsPay(String taskIsPay) {
        this.taskIsPay = taskIsPay;
    }

    public String getTaskLevel() {
        return taskLevel;
    }

    public void setTaskLevel(String taskLevel) {
        this.taskLevel = taskLevel;
    }

    public String getTaskLevelDesc() {
        return taskLevelDesc;
    }

    public void setTaskLevelDesc(String taskLevelDesc) {
        this.taskLevelDesc = taskLevelDesc;
    }

    public String getTaskSource() {
        return taskSource;
    }

    public void setTaskSource(String taskSource) {
        this.taskSource = taskSource;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskStatusDesc() {
        return taskStatusDesc;
    }

    public void setTaskStatusDesc(String taskStatusDesc) {
        this.taskStatusDesc = taskStatusDesc;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Builds one string by concatenation in the order the fields are declared, up to
     * rankDescription; nested instances print through their own toString, so a record with staff
     * set shows a BaoXiuDetial{...} block inside the outer one.
     */
    @Override
    public String toString() {
        // String fields sit inside single quotes and a null one prints as the text null, so an
        // unset address appears as address='null', looking the same as the literal text null;
        // numbers and nested objects print without quotes, for example amount=0.0 and staff=null.
        return "BaoXiuDetial{" +
                "task=" + task +
                ", address='" + address + '\'' +
                ", allowRevisit='" + allowRevisit + '\'' +
                ", amount=" + amount +
                ", appId='" + appId + '\'' +
                ", area='" + area + '\'' +
                ", building='" + building + '\'' +
                ", community=" + community +
                ", checked=" + checked +
                ", communityGuid='" + communityGuid + '\'' +
                ", communityName='" + communityName + '\'' +
                ", communityPinYin='" + communityPinYin + '\'' +
                ", etag='" + etag + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", id=" + id +
                ", communityHouseId='" + communityHouseId + '\'' +
                ", description='" + description + '\'' +
                ", gmtDone='" + gmtDone + '\'' +
                ", gmtSchedule='" + gmtSchedule + '\'' +
                ", house='" + house + '\'' +
                ", houseGuid='" + houseGuid + '\'' +
                ", labourCost=" + labourCost +
                ", materials='" + materials + '\'' +
                ", materialsCost=" + materialsCost +
                ", needRevisit='" + needRevisit + '\'' +
                ", operator='" + operator + '\'' +
                ", orgId=" + orgId +
                ", payStatus='" + payStatus + '\'' +
                ", payStatusDesc='" + payStatusDesc + '\'' +
                ", rank=" + rank +
                ", repairDescription='" + repairDescription + '\'' +
                ", repairPics='" + repairPics + '\'' +
                ", repairTaskStaffs=" + Arrays.toString(repairTaskStaffs) +
                ", staff=" + staff +
                ", avatar='" + avatar + '\'' +
                ", completeCount=" + completeCount +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", role='" + role + '\'' +
                ", roleDesc='" + roleDesc + '\'' +
                ", scheduleCenter=" + scheduleCenter +
                ", organize=" + organize +
                ", organizeName='" + organizeName + '\'' +
                ", scheduleName='" + scheduleName + '\'' +
                ", userGuid='" + userGuid + '\'' +
                ", workType=" + workType +
                ", status='" + status + '\'' +
                ", repairType1=" + repairType1 +
                ", repairType2=" + repairType2 +
                ", repairType3=" + repairType3 +
                ", order=" + order +
                ", typeNmae='" + typeNmae + '\'' +
                ", type1Id=" + type1Id +
                ", revisitStatus='" + revisitStatus + '\'' +
                ", scheduleCenterId=" + scheduleCenterId +
                ", scheduler='" + scheduler + '\'' +
                ", supportPayType='" + supportPayType + '\'' +
                ", taskGuid='" + taskGuid + '\'' +
                ", taskIsPay='" + taskIsPay + '\'' +
                ", taskLevel='" + taskLevel + '\'' +
                ", taskLevelDesc='" + taskLevelDesc + '\'' +
                ", taskSource='" + taskSource + '\'' +
                ", taskStatus='" + taskStatus + '\'' +
                ", taskStatusDesc='" + taskStatusDesc + '\'' +
                ", unit='" + unit + '\'' +
                ", userMobile='" + userMobile + '\'' +
                ", userName='" + userName + '\'' +
                ", couponAmt='" + couponAmt + '\'' +
                ", appointment='" + appointment + '\'' +
                    ", reportPics='" + reportPics + '\'' +
                    ", rankDescription='" + rankDescription + '\'' +
                '}';
    }
}
