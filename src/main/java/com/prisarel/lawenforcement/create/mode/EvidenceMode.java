/*
 * Holds one evidence-gathering entry as a Realm database object, linked to an enforcement record
 * through recordId and keyed locally by id, with netId and the uploaded flag kept beside it. Each
 * public getter and setter delegates to a realmGet$ or realmSet$ method from the proxy interface.
 * On a plain instance those methods touch the fields directly, while a managed Realm proxy can
 * supply its own versions that read and write the database.
 */
package com.prisarel.lawenforcement.create.mode;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_prisarel_lawenforcement_create_mode_EvidenceModeRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class EvidenceMode extends RealmObject implements Serializable, com_prisarel_lawenforcement_create_mode_EvidenceModeRealmProxyInterface {

    /**
     * Realm rejects a second object with an id that already exists, unless the write uses an
     * insert-or-update call.
     */
    @PrimaryKey
    private String id; //唯一id
    private String netId; //后台id
    private String recordId; //执法记录id
    private String evidenceName; //取证活动名称
    private String attachmentPath; //附件
    /**
     * Indexed so that queries filtering on the time value run faster, at a small cost on every
     * write.
     */
    @Index
    private long evidenceTime; //取证时间
    private boolean uploaded; //是否上传

    /**
     * Runs both for direct construction and for Realm's proxy subclass. Only the proxy passes the
     * instanceof check, and it needs its object context injected before any accessor can reach
     * stored data.
     */
    public EvidenceMode() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads through realmGet$id instead of the field, so a managed proxy can answer from the
     * database.
     */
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

    public String getEvidenceName() {
        return realmGet$evidenceName();
    }

    public void setEvidenceName(String evidenceName) {
        realmSet$evidenceName(evidenceName);
    }

    public String getAttachmentPath() {
        return realmGet$attachmentPath();
    }

    public void setAttachmentPath(String attachmentPath) {
        realmSet$attachmentPath(attachmentPath);
    }

    public long getEvidenceTime() {
        return realmGet$evidenceTime();
    }

    public void setEvidenceTime(long evidenceTime) {
        realmSet$evidenceTime(evidenceTime);
    }

    public boolean isUploaded() {
        return realmGet$uploaded();
    }

    public void setUploaded(boolean uploaded) {
        realmSet$uploaded(uploaded);
    }

    /**
     * On an unmanaged instance these accessors simply read and assign the backing fields.
     */
    @Override
    public String realmGet$attachmentPath() {
        return attachmentPath;
    }

    @Override
    public String realmGet$evidenceName() {
        return evidenceName;
    }

    @Override
    public long realmGet$evidenceTime() {
        return evidenceTime;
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
    public void realmSet$attachmentPath(String value) {
        attachmentPath = value;
    }

    @Override
    public void realmSet$evidenceName(String value) {
        evidenceName = value;
    }

    @Override
    public void realmSet$evidenceTime(long value) {
        evidenceTime = value;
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
