package com.lanrilor.bean;

import java.io.Serializable;

/**
 * 版本信息 (ZDevVersionService 从 JSON 解析; 没有代码读取它的字段)
 */
public class ZDevVersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
