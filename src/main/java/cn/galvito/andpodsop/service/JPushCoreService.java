/*
 * Empty subclass of JPush's JCommonService, adding no behaviour of its own.
 */
package cn.galvito.andpodsop.service;

import cn.jpush.android.service.JCommonService;

public class JPushCoreService extends JCommonService {
}
