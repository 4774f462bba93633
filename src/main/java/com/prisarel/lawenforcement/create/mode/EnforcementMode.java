/*
 * Realm model of an enforcement record. It keeps the case details, a local id and a server netId,
 * and it owns the lists of evidence, documents and exhibits attached to the record.
 * ExhibitListFragment looks it up by id and treats a non-empty netId as "known to the server",
 * which makes it fetch the exhibits from there. When a server exhibit is saved locally, it is also
 * added to exhibitList inside the same transaction. Like any managed RealmObject, its setters have
 * to run inside a Realm write transaction.
 */
package com.prisarel.lawenforcement.create.mode;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.Serializable;

public class EnforcementMode extends RealmObject implements Serializable {
    /**
     * The local key is unique among records. Exhibits point back to it through their recordId.
     */
    @PrimaryKey
    private String id;
    /**
     * Empty or null until the record exists on the server. ExhibitListFragment decides on this
     * field whether to fetch the exhibits remotely.
     */
    private String netId;
    @Required
    private String recordType;
    private String suspect;
    private String representative;
    private String contact;
    @Required
    private String address;
    /**
     * The index makes Realm queries that filter or sort by recordTime faster.
     */
    @Index
    private long recordTime;
    private String officers;
    private String productName;
    private String title;
    private String no;
    private String caseIntroduction;
    @Required
    private String userId;

    // if upload to server
    private boolean allUploaded;
    /**
     * Kept separate from allUploaded, so the base fields can be marked uploaded on their own.
     */
    private boolean baseUploaded;

    /**
     * These to-many links are RealmLists, so adding to them on a managed record changes the stored
     * links and needs a write transaction.
     */
    private RealmList<EvidenceMode> evidenceList;
    private RealmList<DocumentMode> documentList;
    /**
     * Holds the exhibits linked to this record. Exhibits also carry a recordId, which
     * ExhibitListFragment queries by instead of using this list.
     */
    private RealmList<ExhibitMode> exhibitList;

    /**
     * Realm needs a public no-argument constructor to build managed instances.
     */
    public EnforcementMode() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNetId() {
        return netId;
    }

    public void setNetId(String netId) {
        this.netId = netId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getSuspect() {
        return suspect;
    }

    public void setSuspect(String suspect) {
        this.suspect = suspect;
    }

    public String getRepresentative() {
        return representative;
    }

    public void setRepresentative(String representative) {
        this.representative = representative;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getCaseIntroduction() {
        return caseIntroduction;
    }

    public void setCaseIntroduction(String caseIntroduction) {
        this.caseIntroduction = caseIntroduction;
    }

    public String getOfficers() {
        return officers;
    }

    public void setOfficers(String officers) {
        this.officers = officers;
    }

    public boolean isAllUploaded() {
        return allUploaded;
    }

    public void setAllUploaded(boolean allUploaded) {
        this.allUploaded = allUploaded;
    }

    public boolean isBaseUploaded() {
        return baseUploaded;
    }

    /**
     * Sets only baseUploaded and leaves allUploaded unchanged.
     */
    public void setBaseUploaded(boolean uploaded) {
        this.baseUploaded = uploaded;
    }

    public RealmList<EvidenceMode> getEvidenceList() {
        return evidenceList;
    }

    public void setEvidenceList(RealmList<EvidenceMode> evidenceList) {
        this.evidenceList = evidenceList;
    }

    public RealmList<DocumentMode> getDocumentList() {
        return documentList;
    }

    public void setDocumentList(RealmList<DocumentMode> documentList) {
        this.documentList = documentList;
    }

    public RealmList<ExhibitMode> getExhibitList() {
        return exhibitList;
    }

    public void setExhibitList(RealmList<ExhibitMode> exhibitList) {
        this.exhibitList = exhibitList;
    }
}
