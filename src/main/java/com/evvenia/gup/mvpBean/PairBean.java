/*
 * A plain holder of two counts, num and count, with public fields and matching getters and
 * setters, that an account-row query fills in.
 */
package com.evvenia.gup.mvpBean;

import com.evvenia.gup.common.NoProguard;

/**
 * @description:
 *      账号行查询结果: num = 匹配的行数, count = 该行的登录次数
 *
 */

public class PairBean implements NoProguard {

    public int num;   // 匹配的行数
    public int count; // 登录次数

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
