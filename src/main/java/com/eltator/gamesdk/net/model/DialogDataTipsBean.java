package com.eltator.gamesdk.net.model;

/**
 * A server tip shown in a one-button dialog: msge is the text, button.user_back the button label.
 */
public class DialogDataTipsBean {

    private String msge;
    private Button button;

    public String getMsge() {
        return msge;
    }

    public void setMsge(String msge) {
        this.msge = msge;
    }

    public Button getButton() {
        return button;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    public static class Button {

        private String user_back;

        public String getUser_back() {
            return user_back;
        }

        public void setUser_back(String user_back) {
            this.user_back = user_back;
        }
    }
}
