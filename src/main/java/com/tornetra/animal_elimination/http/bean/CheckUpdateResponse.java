/*
 * Reply of the update check: a flag telling whether a newer version exists and, in config, its
 * download URL, version name, size text, description and force flag. Config is what UpdateDialog
 * displays.
 */
package com.tornetra.animal_elimination.http.bean;

/**
 * 版本更新检查的返回
 */
public class CheckUpdateResponse {

    private boolean isUpdateFlag;
    private Config config;

    public boolean isUpdateFlag() {
        return isUpdateFlag;
    }

    public void setIsUpdateFlag(boolean isUpdateFlag) {
        this.isUpdateFlag = isUpdateFlag;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * 新版本信息
     */
    public static class Config {

        private String downUrl;
        private String versionName;
        /**
         * Kept as the received text; no unit or parsing is applied here.
         */
        private String size;
        private String description;
        //1 强制更新
        private int forceUpdate;

        public String getDownUrl() {
            return downUrl;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        /**
         * Only the value 1 means forced; 0, 2 or any other number reads as optional.
         */
        public boolean isForceUpdate() {
            return forceUpdate == 1;
        }
    }
}
