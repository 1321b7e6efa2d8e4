/*
 * Holds a response whose data carries three parts. user_once_detail has title, texts, company,
 * switch, update date and a keyword list. logout_detail has texts, a type and a switch.
 * permissions is a list in which each entry names a group, lists permission strings and may carry
 * a tips dialog. Every nested class implements Serializable and holds only Strings, ints, Lists
 * and other nested Serializable types, so a DataDTO filled by Gson, which builds ArrayList for
 * List fields, can go through Java serialization whole.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 初始化之前需要获取的内容
 */
public class InitBeforeBean extends BaseDataV2 {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO implements Serializable {
        @SerializedName(value = "user_once_detail")
        private UserOnceDetailDTO userOnceDetail;
        /**
         * logout_detail maps to logoutDetail and is null when the response has no such block.
         */
        @SerializedName(value = "logout_detail")
        private LogOutDetailDTO logoutDetail;
        /**
         * permissions is null, not empty, when the key is missing, so check for null before
         * iterating; an empty JSON array gives an empty list in JSON order.
         */
        @SerializedName(value = "permissions")
        private List<Permissions> permissions;
        public UserOnceDetailDTO getUserOnceDetail() {
            return userOnceDetail;
        }

        public void setUserOnceDetail(UserOnceDetailDTO userOnceDetail) {
            this.userOnceDetail = userOnceDetail;
        }

        public LogOutDetailDTO getLogoutDetail() {
            return logoutDetail;
        }

        public void setLogoutDetail(LogOutDetailDTO logoutDetail) {
            this.logoutDetail = logoutDetail;
        }

        public List<Permissions> getPermissions() {
            return permissions;
        }
        public void setPermissions(List<Permissions> permissions) {
            this.permissions = permissions;
        }

        /**
         * Each Permissions entry has a name, a list of permission strings, an int winSwitch read
         * from the key switch, and a dialog that is null when no dialog object is sent.
         */
        public static class Permissions implements Serializable {
            private String name;
            private List<String> permission;
            @SerializedName(value = "switch")
            private int winSwitch;
            private PermissionTipsDialog dialog;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<String> getPermission() {
                return permission;
            }

            public void setPermission(List<String> permission) {
                this.permission = permission;
            }

            public int getWinSwitch() {
                return winSwitch;
            }

            public void setWinSwitch(int winSwitch) {
                this.winSwitch = winSwitch;
            }

            public PermissionTipsDialog getDialog() {
                return dialog;
            }

            public void setDialog(PermissionTipsDialog dialog) {
                this.dialog = dialog;
            }

            /**
             * PermissionTipsDialog holds title and text strings plus its own switch value, which
             * is read from a key named switch at its own nesting level and is independent of the
             * entry's winSwitch.
             */
            public static class PermissionTipsDialog implements Serializable {
                private String title;
                private String text;
                @SerializedName(value = "switch")
                private int winSwitch;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public int getWinSwitch() {
                    return winSwitch;
                }

                public void setWinSwitch(int winSwitch) {
                    this.winSwitch = winSwitch;
                }
            }
        }

        /**
         * UserOnceDetailDTO binds every field to a snake_case key. keyword is a list of name and
         * url pairs, and win_switch is an int that defaults to 0 when absent.
         */
        public static class UserOnceDetailDTO implements Serializable {
            @SerializedName(value = "keyword")
            private List<Keyword> keyword;
            @SerializedName(value = "game_title")
            private String gameTitle;
            @SerializedName(value = "game_text")
            private String gameText;
            @SerializedName(value = "game_text2")
            private String gameText2;
            @SerializedName(value = "game_company")
            private String gameCompany;
            @SerializedName(value = "win_switch")
            private int winSwitch;
            /**
             * updateDate keeps the raw string from update_date; no date parsing happens here.
             */
            @SerializedName(value = "update_date")
            private String updateDate;

            public String getGameTitle() {
                return gameTitle;
            }

            public void setGameTitle(String gameTitle) {
                this.gameTitle = gameTitle;
            }

            public String getGameText() {
                return gameText;
            }

            public void setGameText(String gameText) {
                this.gameText = gameText;
            }

            public String getGameText2() {
                return gameText2;
            }

            public void setGameText2(String gameText2) {
                this.gameText2 = gameText2;
            }

            public String getGameCompany() {
                return gameCompany;
            }

            public void setGameCompany(String gameCompany) {
                this.gameCompany = gameCompany;
            }

            public int getWinSwitch() {
                return winSwitch;
            }

            public void setWinSwitch(int winSwitch) {
                this.winSwitch = winSwitch;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public List<Keyword> getKeyword() {
                return keyword;
            }

            public void setKeyword(List<Keyword> keyword) {
                this.keyword = keyword;
            }

            /**
             * Keyword pairs a name with a url, both matched by field name and null when missing.
             */
            public static class Keyword implements Serializable {
                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        /**
         * LogOutDetailDTO holds the gameTitle, gameText, confirmGameText and commitText strings
         * plus win_switch and type. type is the only unannotated field and is matched by its own
         * name.
         */
        public static class LogOutDetailDTO implements Serializable {
            @SerializedName(value = "game_title")
            private String gameTitle;
            @SerializedName(value = "game_text")
            private String gameText;
            @SerializedName(value = "confirm_game_text")
            private String confirmGameText;
            @SerializedName(value = "win_switch")
            private int winSwitch;
            private int type;
            @SerializedName(value = "commit_text")
            private String commitText;

            public int getWinSwitch() {
                return winSwitch;
            }

            public void setWinSwitch(int winSwitch) {
                this.winSwitch = winSwitch;
            }

            public String getGameTitle() {
                return gameTitle;
            }

            public void setGameTitle(String gameTitle) {
                this.gameTitle = gameTitle;
            }

            public String getGameText() {
                return gameText;
            }

            public void setGameText(String gameText) {
                this.gameText = gameText;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getConfirmGameText() {
                return confirmGameText;
            }

            public void setConfirmGameText(String confirmGameText) {
                this.confirmGameText = confirmGameText;
            }

            public String getCommitText() {
                return commitText;
            }

            public void setCommitText(String commitText) {
                this.commitText = commitText;
            }
        }
    }
}
