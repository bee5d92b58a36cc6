/*
 * Holds one custom permission name as a constant for code that references it.
 */
package com.valsavia.bdsrddz.android.baidu;

public final class Manifest { 
    public static final class permission {
        public static final String baidu="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.valsavia.bdsrddz.android.baidu";
    }
}
