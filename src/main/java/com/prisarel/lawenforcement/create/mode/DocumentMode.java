/*
 * Realm model of one document of an enforcement record. It is linked to the record by recordId
 * and, once on the server, by netId.
 */
package com.prisarel.lawenforcement.create.mode;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class DocumentMode extends RealmObject implements Serializable {
    /**
     * The local key is unique per row, so Realm will not create two rows with the same id.
     */
    @PrimaryKey
    private String id;
    /**
     * Server id of the document. It stays empty until the server knows about the document.
     */
    private String netId;
    private boolean uploaded;
    private String recordId;
    private String documentName;
    private String attachmentPath;
    /**
     * The index makes Realm queries that filter or sort by documentTime faster.
     */
    @Index
    private long documentTime;

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getNetId() {
        return netId;
    }

    public void setNetId(String netId) {
        this.netId = netId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public long getDocumentTime() {
        return documentTime;
    }

    public void setDocumentTime(long documentTime) {
        this.documentTime = documentTime;
    }

    /**
     * Realm needs a public no-argument constructor to build managed instances.
     */
    public DocumentMode() {
    }

}
