/*
 * Holds one seized or recorded item as a Realm database object, tied to an enforcement record
 * through recordId, keyed locally by id, and carrying netId and an uploaded flag. It has the same
 * structure as the evidence model. Public getters and setters call the realmGet$ and realmSet$
 * methods of the proxy interface rather than touching fields, so the same calls serve both a plain
 * in-memory instance and a managed Realm proxy that overrides them. Name, specification, quantity,
 * type, address and price are all stored as free text.
 */
package com.prisarel.lawenforcement.create.mode;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_prisarel_lawenforcement_create_mode_ExhibitModeRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class ExhibitMode extends RealmObject implements Serializable, com_prisarel_lawenforcement_create_mode_ExhibitModeRealmProxyInterface{

    /**
     * The primary key must be unique across all stored exhibits. Inserting a duplicate id fails
     * unless an insert-or-update write is used.
     */
    @PrimaryKey
    private String id; //唯一id
    private String netId; //后台id
    private String recordId; //执法记录id
    private String exhibitName; //物品名称
    private String exhibitSpecification; //物品规格
    /**
     * Quantity is kept as text, like price below. This class neither parses nor validates it, so
     * any caller that converts it to a number must handle non-numeric or null values.
     */
    private String exhibitQuantity; //物品数量
    private String exhibitType; //物品种类
    private String exhibitAddress; //物品储存地址
    private String exhibitPrice; //物品价值
    /**
     * Indexed so that filtering on the time runs faster than a full scan.
     */
    @Index
    private long exhibitTime; //取证时间
    /**
     * Nothing in this class sets the flag by itself. On a newly constructed instance it starts
     * false, Java's default, until setUploaded(true) is called.
     */
    private boolean uploaded; //是否上传

    /**
     * Only a Realm proxy subclass passes this check. It has its object context injected here so
     * that later accessor calls reach the database; plain construction skips the step.
     */
    public ExhibitMode() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getNetId() {
        return realmGet$netId();
    }

    public void setNetId(String netId) {
        realmSet$netId(netId);
    }

    public String getRecordId() {
        return realmGet$recordId();
    }

    public void setRecordId(String recordId) {
        realmSet$recordId(recordId);
    }

    public String getExhibitName() {
        return realmGet$exhibitName();
    }

    public void setExhibitName(String exhibitName) {
        realmSet$exhibitName(exhibitName);
    }

    public String getExhibitSpecification() {
        return realmGet$exhibitSpecification();
    }

    public void setExhibitSpecification(String exhibitSpecification) {
        realmSet$exhibitSpecification(exhibitSpecification);
    }

    public String getExhibitQuantity() {
        return realmGet$exhibitQuantity();
    }

    public void setExhibitQuantity(String exhibitQuantity) {
        realmSet$exhibitQuantity(exhibitQuantity);
    }

    /**
     * Returns the stored text as is, with no numeric or currency formatting applied.
     */
    public String getExhibitPrice() {
        return realmGet$exhibitPrice();
    }

    public void setExhibitPrice(String exhibitPrice) {
        realmSet$exhibitPrice(exhibitPrice);
    }

    public String getExhibitAddress() {
        return realmGet$exhibitAddress();
    }

    public void setExhibitAddress(String exhibitAddress) {
        realmSet$exhibitAddress(exhibitAddress);
    }

    public String getExhibitType() {
        return realmGet$exhibitType();
    }

    public void setExhibitType(String exhibitType) {
        realmSet$exhibitType(exhibitType);
    }

    public long getExhibitTime() {
        return realmGet$exhibitTime();
    }

    /**
     * No unit conversion happens here, so every writer must use the same time unit for ordering
     * and range filters on the indexed field to make sense.
     */
    public void setExhibitTime(long exhibitTime) {
        realmSet$exhibitTime(exhibitTime);
    }

    public boolean isUploaded() {
        return realmGet$uploaded();
    }

    public void setUploaded(boolean uploaded) {
        realmSet$uploaded(uploaded);
    }

    /**
     * These bodies only read or assign the backing fields. Every public getter and setter above
     * funnels through them, so a proxy override of these methods changes where all reads and
     * writes go.
     */
    @Override
    public String realmGet$exhibitAddress() {
        return exhibitAddress;
    }

    @Override
    public String realmGet$exhibitName() {
        return exhibitName;
    }

    @Override
    public String realmGet$exhibitPrice() {
        return exhibitPrice;
    }

    @Override
    public String realmGet$exhibitQuantity() {
        return exhibitQuantity;
    }

    @Override
    public String realmGet$exhibitSpecification() {
        return exhibitSpecification;
    }

    @Override
    public long realmGet$exhibitTime() {
        return exhibitTime;
    }

    @Override
    public String realmGet$exhibitType() {
        return exhibitType;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$netId() {
        return netId;
    }

    @Override
    public String realmGet$recordId() {
        return recordId;
    }

    @Override
    public boolean realmGet$uploaded() {
        return uploaded;
    }

    @Override
    public void realmSet$exhibitAddress(String value) {
        exhibitAddress = value;
    }

    @Override
    public void realmSet$exhibitName(String value) {
        exhibitName = value;
    }

    @Override
    public void realmSet$exhibitPrice(String value) {
        exhibitPrice = value;
    }

    @Override
    public void realmSet$exhibitQuantity(String value) {
        exhibitQuantity = value;
    }

    @Override
    public void realmSet$exhibitSpecification(String value) {
        exhibitSpecification = value;
    }

    @Override
    public void realmSet$exhibitTime(long value) {
        exhibitTime = value;
    }

    @Override
    public void realmSet$exhibitType(String value) {
        exhibitType = value;
    }

    @Override
    public void realmSet$id(String value) {
        id = value;
    }

    @Override
    public void realmSet$netId(String value) {
        netId = value;
    }

    @Override
    public void realmSet$recordId(String value) {
        recordId = value;
    }

    @Override
    public void realmSet$uploaded(boolean value) {
        uploaded = value;
    }
}
