/*
 * String constants naming the add, delete and list mark operations.
 */
package com.cyvenor.im.sdk.base.bean;

/**
 * 标注操作类型
 */
public interface MgImMarkOp {
    String add = "add";
    String delete = "delete";
    String list = "list";
}
