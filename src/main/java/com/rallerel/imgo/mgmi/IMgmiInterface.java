package com.rallerel.imgo.mgmi;

/**
 * mgmi操作接口
 */
public interface IMgmiInterface {
}
