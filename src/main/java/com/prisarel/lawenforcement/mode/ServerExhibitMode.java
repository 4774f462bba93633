/*
 * A Serializable reply bean for the items seized in one case, filled through its setters and
 * holding no logic. status and msg report the outcome, and each row describes one item with name,
 * specification, quantity, price, location and type, plus two timestamps. Every descriptive field
 * stays text, so callers do any numeric work themselves.
 */
package com.prisarel.lawenforcement.mode;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /items/list, parsed by fastjson; result may be null.
 */
public class ServerExhibitMode implements Serializable {
    private String status;
    private String msg;
    private List<ResultModel> result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ResultModel> getResult() {
        return result;
    }

    public void setResult(List<ResultModel> result) {
        this.result = result;
    }

    /**
     * One item involved in the case; itemTime may be null (createTime is used then).
     */
    public static class ResultModel implements Serializable {
        private String id;
        private String itemName;
        private String itemSpecification;
        /**
         * Quantity and price are strings, so a value such as "12.50" is kept exactly as sent and
         * must be parsed before any arithmetic; a value that is not a number would only fail at
         * that point.
         */
        private String itemNumber;
        private String itemPrice;
        private String itemLocation;
        /**
         * A free text type with no check against a fixed set of values.
         */
        private String itemType;
        /**
         * Boxed so that a missing time stays null, while createTime is a primitive that reads 0
         * when missing, which gives the fallback time.
         */
        private Long itemTime;
        private long createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemSpecification() {
            return itemSpecification;
        }

        public void setItemSpecification(String itemSpecification) {
            this.itemSpecification = itemSpecification;
        }

        public String getItemNumber() {
            return itemNumber;
        }

        public void setItemNumber(String itemNumber) {
            this.itemNumber = itemNumber;
        }

        public String getItemPrice() {
            return itemPrice;
        }

        public void setItemPrice(String itemPrice) {
            this.itemPrice = itemPrice;
        }

        public String getItemLocation() {
            return itemLocation;
        }

        public void setItemLocation(String itemLocation) {
            this.itemLocation = itemLocation;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public Long getItemTime() {
            return itemTime;
        }

        public void setItemTime(Long itemTime) {
            this.itemTime = itemTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
