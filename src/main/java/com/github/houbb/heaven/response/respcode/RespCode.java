package com.github.houbb.heaven.response.respcode;

import java.io.Serializable;

/**
 * 响应码
 *
 */
public interface RespCode extends Serializable {

    /**
     * 获取对应的响应码
     * @return 响应码
     */
    String getCode();

    /**
     * 获取对应的响应描述
     * @return 描述
     */
    String getMsg();

}
