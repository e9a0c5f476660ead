package com.evvenia.gup.mvpBean;

import com.evvenia.gup.common.NoProguard;

import java.io.Serializable;

/**
 * @description:
 *      国际区号Bean, one {code,name} entry of the nation-code asset list
 *
 */

public class NationCodeBean implements Serializable, NoProguard {

    /**
     * Serializable lets an entry be put into an Intent or a Bundle extra.
     */
    public String code; // 区号
    public String name; // 国家/地区名称

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
