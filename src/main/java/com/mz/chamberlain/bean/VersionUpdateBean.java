/*
 * Parses a version-update response through the inherited fromGson. The cast result's data holds an
 * updateFlag string and a list of VersionUpdate entries, each with a name, version number, url1
 * and introduction, all stored as Strings.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class VersionUpdateBean extends MsgBean{
    private VersionUpdateData data;

    public VersionUpdateData getData() {
        return data;
    }

    public void setData(VersionUpdateData data) {
        this.data = data;
    }

    public static VersionUpdateBean parser(String json){
        Type type = new TypeToken<VersionUpdateBean>(){}.getType();
        return (VersionUpdateBean) fromGson(json, type);
    }

    public class VersionUpdateData {
        private String updateFlag;
        /**
         * Null when not assigned, so callers check it before indexing or iterating.
         */
        private List<VersionUpdate> versionList;

        public String getUpdateFlag() {
            return updateFlag;
        }

        public void setUpdateFlag(String updateFlag) {
            this.updateFlag = updateFlag;
        }

        public List<VersionUpdate> getVersionList() {
            return versionList;
        }

        public void setVersionList(List<VersionUpdate> versionList) {
            this.versionList = versionList;
        }
    }

    /**
     * A non-static inner class like VersionUpdateData, so each instance carries a reference to an
     * enclosing VersionUpdateBean. versionNo is text, so ordering versions needs explicit parsing
     * rather than String comparison, which sorts "10" before "9".
     */
    public class VersionUpdate {
        private String name;
        private String versionNo;
        private String url1;
        private String introduction;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVersionNo() {
            return versionNo;
        }

        public void setVersionNo(String versionNo) {
            this.versionNo = versionNo;
        }

        public String getUrl1() {
            return url1;
        }

        public void setUrl1(String url1) {
            this.url1 = url1;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }
}
