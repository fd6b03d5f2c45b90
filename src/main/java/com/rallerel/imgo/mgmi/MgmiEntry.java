/*
 * Lazily creates one process-wide holder for an IMgmiInterface implementation class, which callers
 * inject by assigning targetClass.
 */
package com.rallerel.imgo.mgmi;

public class MgmiEntry {

    public static MgmiEntry getInstance() {
        if (instance == null) {
            instance = new MgmiEntry();
        }
        return instance;
    }

    public static MgmiEntry instance = null;

    /**
     * 可以被具体实现,可以外部注入
     */
    public Class<? extends IMgmiInterface> targetClass;


    /**
     * Returns null until some caller has assigned targetClass.
     */
    public Class<? extends IMgmiInterface> getTargetClass() {
        return targetClass;
    }

}
