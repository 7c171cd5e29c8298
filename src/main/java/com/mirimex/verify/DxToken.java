/*
 * Immutable wrapper of the boolean suc taken from an auth answer.
 */
package com.mirimex.verify;

/**
 * 接口鉴权结果
 */
public class DxToken {

    private boolean suc;

    public DxToken(boolean suc) {
        this.suc = suc;
    }

    public boolean isSuc() {
        return suc;
    }
}
