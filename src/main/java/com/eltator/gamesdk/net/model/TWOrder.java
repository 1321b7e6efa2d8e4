/*
 * Carries an order's fields, with @SerializedName mapping each Java field to a snake_case JSON key
 * such as order_id or dialog_data. Renaming a Java field therefore keeps its key, while editing an
 * annotation changes it. Unannotated fields, money and extension, use their own names as keys. The
 * nested Dialog and Dialog.Data hold an optional message: a playero string, plus a data object
 * whose button is an AntiOauthContent and whose msge is a string. Nothing is validated.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

public class TWOrder {

    @SerializedName("order_id")
    private String orderId;
    @SerializedName("order_title")
    private String orderTitle;
    @SerializedName("order_body")
    private String orderBody;
    @SerializedName("order_desc")
    private String orderDesc;
    /**
     * Held as a 32-bit float, which gives about seven significant digits; for example, 0.1f is not
     * exactly one tenth.
     */
    private float money;
    @SerializedName("user_name")
    private String username;
    @SerializedName("product_name")
    private String productName;
    /**
     * Primitive int read from ly_switch; it stays 0 when the key is absent.
     */
    @SerializedName("ly_switch")
    private int lySwitch;
    private String extension;
    @SerializedName("dialog_data")
    private Dialog dialogData;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderBody() {
        return orderBody;
    }

    public void setOrderBody(String orderBody) {
        this.orderBody = orderBody;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getLySwitch() {
        return lySwitch;
    }

    public void setLySwitch(int lySwitch) {
        this.lySwitch = lySwitch;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Dialog getDialogData() {
        return dialogData;
    }

    public void setDialogData(Dialog dialogData) {
        this.dialogData = dialogData;
    }

    /**
     * Mapped from dialog_data. Its playero and data fields have no annotation, so their keys are
     * the field names. The data field is declared below the accessors, which does not affect
     * mapping.
     */
    public static class Dialog {
        private String playero;

        public String getPlayero() {
            return playero;
        }

        public void setPlayero(String playero) {
            this.playero = playero;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        private Data data;

        public static class Data {

            public AntiOauthContent getButton() {
                return button;
            }

            public void setButton(AntiOauthContent button) {
                this.button = button;
            }

            /**
             * This annotation binds the button field below despite the blank lines between them;
             * the key and the field name are the same here.
             */
            @SerializedName("button")


            private AntiOauthContent button;

            public String getMsge() {
                return msge;
            }

            public void setMsge(String msge) {
                this.msge = msge;
            }

            private String msge;

        }
    }
}
