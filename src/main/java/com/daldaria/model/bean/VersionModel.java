/*
 * Serializable app version info: name, version, notes, download URL, share text, force-update
 * flag, upgrade type and introduction.
 */
package com.daldaria.model.bean;

import java.io.Serializable;

/**
 * app version model
 */
public class VersionModel implements Serializable {
    public String name;
    public String version;
    public String remark;// 更新内容
    public String downUrl;
    public String shareDes;
    public boolean forceUpdate;// 是否强制更新
    public String upgradeType;
    public String introduction;// 最新版本更新信息
}
