/*
 * Stand-in for RxPermissions' Permission (com.tbruyelle.rxpermissions), which no registry serves:
 * one permission name with whether it was granted.
 */
package com.tbruyelle.rxpermissions;

/**
 * 权限请求结果
 */
public class Permission {

    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
