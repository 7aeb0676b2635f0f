package org.zalvoria.lib;

import org.zw.android.framework.app.AppConfig;

/**
 * 公共静态变量配置文件
 */
public class NsConfig extends AppConfig{

}
