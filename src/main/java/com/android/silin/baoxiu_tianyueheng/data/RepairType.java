/*
 * Describes a node that holds lists of its own type (repairType2, repairType3 and repairTypes), so
 * instances can nest into a tree. Every method is a plain getter or setter; lists are stored and
 * returned by reference with no copying, so edits through a returned list change the object's own
 * list, and an unset list stays null while unset ints read 0.
 */
package com.android.silin.baoxiu_tianyueheng.data;

import java.util.List;

public class RepairType {

    private String appId;

    private String etag;

    private String gmtCreate;

    private int id;

    private List<RepairType> repairType2;

    private List<RepairType> repairType3;

    private int type1Id;

    private int type2Id;

    private String typeNmae;

    private int typeId;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public List<RepairType> getRepairTypes() {
        return repairTypes;
    }

    public void setRepairTypes(List<RepairType> repairTypes) {
        this.repairTypes = repairTypes;
    }

    /**
     * Public, unlike the other fields, so code can read or replace it directly as well as through
     * getRepairTypes and setRepairTypes; it is declared after its accessors, which has no effect
     * at runtime.
     */
    public List<RepairType> repairTypes;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public List<RepairType> getRepairType2() {
        return repairType2;
    }

    public void setRepairType2(List<RepairType> repairType2) {
        this.repairType2 = repairType2;
    }

    public List<RepairType> getRepairType3() {
        return repairType3;
    }

    public void setRepairType3(List<RepairType> repairType3) {
        this.repairType3 = repairType3;
    }

    public int getType2Id() {
        return type2Id;
    }

    public void setType2Id(int type2Id) {
        this.type2Id = type2Id;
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
}
