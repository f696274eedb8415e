/*
 * Collects the server endpoint strings the client calls, as public static constants with no other
 * members. Each command URL is URL_ADDRESS followed by a command name. URL_ADDRESS is itself
 * URL_HOST plus a fixed path ending in cmd=, so a request is made by taking one constant and
 * appending further parameters with an ampersand. A few entries build on URL_HOST directly: two
 * end in a question mark for the caller to fill, and one names a plain file. Nothing here holds
 * state or depends on call order.
 */
package com.garsalia.yyc.bean;

/**
 * Every value is a concatenation of string constants, so each is a compile-time constant. Classes
 * that read these fields take the text as it was when they were compiled. After changing the host
 * or a path, rebuild all code that uses them, or it will keep calling the old address.
 */
public class JYUrls {
	/**
	 * Exposed on its own and not joined into any URL built in this class, so a request that needs
	 * it must carry it as a separate parameter added by the caller.
	 */
	public static final String KEY = "YOUR_API_KEY";
	
	/**
	 * Base of every URL in this class, directly or through URL_ADDRESS, so changing the host or
	 * scheme here moves all endpoints at once. It ends in a slash, so each suffix is written
	 * without a leading slash; a suffix that started with one would produce a double slash in the
	 * path. The scheme is plain http.
	 */
	public static final String URL_HOST = "http://api.example/";
	
	/**
	 * Ends with cmd= and an open value, so appending a command name completes the query;
	 * URL_LOGIN, for example, is this string followed by login. Names are appended as written,
	 * with no encoding. Any further parameter must be added with an ampersand, not a second
	 * question mark. URL_SEL_SYNC_COUNT writes this same path as a literal on URL_HOST instead of
	 * building on this constant, so editing the path here does not change it.
	 */
	public static final String URL_ADDRESS = URL_HOST + "api/client?cmd=";
	
	/**
	 * Ends in a question mark, so callers append their query parameters directly, with no leading
	 * ampersand; this path carries no cmd parameter.
	 */
	public static final String URL_FAX_FILE_DOWN = URL_HOST + "faxDown.jy/downFileAjax?";	//fax_file_down
	
	/**
	 * Same path as URL_ADDRESS but stopped at the question mark, so the caller supplies the whole
	 * query, including any cmd value.
	 */
	public static final String URL_CLIENT = URL_HOST + "api/client?";			//client
	
	/**
	 * A fixed file under the host rather than a command, so it takes no query; adding parameters
	 * here would need a question mark first.
	 */
	public static final String URL_LOAD_VERSION = URL_HOST + "version.json";	//load_version
	
	/** 获取增量联系人版本 */
	public static final String URL_SEL_SYNC_COUNT = URL_HOST + "api/client?cmd=checkSyncData";
	
	/**登录*/
	public static final String URL_LOGIN = URL_ADDRESS + "login";			
	/**添加联系人*/
	public static final String URL_ADDCONTACT = URL_ADDRESS + "addContact";			
	/**添加群组*/
	public static final String URL_ADDGROUP = URL_ADDRESS + "addGroup";			
	/**添加会议组会议成员*/
	public static final String URL_MEETADD = URL_ADDRESS + "meetAdd";
	/**创建会议*/
	public static final String URL_STARTMEET = URL_ADDRESS + "startMeet";			
	/**会议组语音通知*/
	public static final String URL_SENDAUDIONOTICE = URL_ADDRESS + "sendAudioNotice";		
	/**会议组语音通知*/
	public static final String URL_SENDVOICENOTICE = URL_ADDRESS + "sendVoiceNotice";		
	/**删除群组*/
	public static final String URL_DELGROUP = URL_ADDRESS + "delGroup";
	/**删除联系人*/
	public static final String URL_DELCONTACT = URL_ADDRESS + "delContact";				
	/**删除会议组成员*/
	public static final String URL_MEETREMOVE = URL_ADDRESS + "meetRemove";				
	/**修改联系人*/
	public static final String URL_MODIFYCONTACT = URL_ADDRESS + "modifyContact";		
	/**修改群组*/
	public static final String URL_MODIFYGROUP = URL_ADDRESS + "modifyGroup";			
	/**停止会议组会议*/
	public static final String URL_STOPMEET = URL_ADDRESS + "stopMeet";				
	/**同步群组*/
	public static final String URL_SYNCHROGROUP = URL_ADDRESS + "synchroGroup";		
	/**同步联系人*/
	public static final String URL_SYNCHROCONTACT = URL_ADDRESS + "synchroContact";			
	/**发送语音*/
	public static final String URL_SENDVOICE = URL_ADDRESS + "sendVoice";				
	/**重新发送语音*/
	public static final String URL_SENDVOICERESET = URL_ADDRESS + "sendVoiceReset";		
	/**短信记录*/
	public static final String URL_SMSRECORD = URL_ADDRESS + "smsRecord";				
	/**语音记录*/
	public static final String URL_VOICERECORD = URL_ADDRESS + "voiceRecord";			
	/**语音按键统计*/
	public static final String URL_VOICEKEYSTATIC = URL_ADDRESS + "voiceKeyStatic";		
	/**通话记录*/
	public static final String URL_PHONERECORD = URL_ADDRESS + "phoneRecord";
	/**无线座机拨号*/
	public static final String URL_MOBILEDIAL = URL_ADDRESS + "mobileDial";				
	/**无线座机停止拨号*/
	public static final String URL_MOBILEDIAL_STOP = URL_ADDRESS + "mobileDialStop";	
	/**预约会议*/
	public static final String URL_RESERVECONFERENCE = URL_ADDRESS + "reserveConference";	
	/**保存应用异常接口*/
	public static final String URL_SAVEAPPEXCEPTION = URL_ADDRESS + "saveAppException";				
	/**注册*/
	public static final String URL_REGISTER = URL_ADDRESS + "register";			
	/**查看部门联系人*/
	public static final String URL_SELDEPARTCONTACT = URL_ADDRESS + "selDepartContact";		
	/**挂机短信配置接口*/
	public static final String URL_HANGUP_USER_SMSCONFIG = URL_ADDRESS + "hangupUserSmsConfig";
	/**添加会议接口*/
	public static final String URL_ADDCONFERENCE = URL_ADDRESS + "addConference";
	/**删除联系人接口*/
	public static final String URL_DELETECONTACT = URL_ADDRESS + "mobileDeleteContact";
	/**查询账号接口*/
	public static final String URL_SELACCOUNT = URL_ADDRESS + "selAccount";
	/**编辑联系人接口*/
	public static final String URL_EDITCONTACT = URL_ADDRESS + "mobileEditContact";
	/**取消会议接口*/
	public static final String URL_CANCELRESERVECONFERENCE = URL_ADDRESS + "cancelConference";
	/**无线座机验证码接口*/
	public static final String URL_MOBILECHECKCODE = URL_ADDRESS + "mobileCheckCodeCert";
	/**手动挂机短信接口*/
	public static final String URL_MOBILE_MANUAL_HANGUP_SMS = URL_ADDRESS + "manualHangupSms";
	/**重新发送通知接口*/
	public static final String URL_RESENDNOTICE = URL_ADDRESS + "resendNotice";

	
	/**修改用户资料*/
	public static final String URL_MODIFYUSERINFO =URL_ADDRESS + "modifyUserInfo";
	/**添加邀请码*/
	public static final String URL_ADDINVITECODE =URL_ADDRESS + "addInviteCode";
	/**获取邀请码*/
	public static final String URL_GETINVITECODE =URL_ADDRESS + "getInviteCode";
	/**查询邀请列表*/
	public static final String URL_GETINVITE =URL_ADDRESS + "getInvite";
	/**重置密码*/
	public static final String URL_RESETPWD =URL_ADDRESS + "resetPwd";
	/**查询会员资料*/
	public static final String URL_SELDATAIUSERINFO =URL_ADDRESS + "selDetailUserInfo";
	/**查看通知*/
	public static final String URL_SELNOTICE =URL_ADDRESS + "selNotice";
	/**查看账户信息*/
	public static final String URL_SELACCOUNTINFO = URL_ADDRESS + "selAccountInfo";
	/**查看回拨电话*/
	public static final String URL_SELCALLBACKPHONE = URL_ADDRESS + "selCallBackNumber";
	/**查看用户剩余线路*/
	public static final String URL_SELUSERRESTLINE = URL_ADDRESS + "selUserRestLine";
	/**查看通知详情*/
	public static final String URL_GETNOTICEDETAIL = URL_ADDRESS + "getNoticeDetail";
	/**查询话费余额*/
	public static final String URL_SELBALANCE = URL_ADDRESS + "selbalance";
	/**查询账期账单*/
	public static final String URL_SELPERIODBILL = URL_ADDRESS + "selPeriodBill";
	/**查询呼叫记录*/
	public static final String URL_SELDETAILRECORDLIST = URL_ADDRESS + "selDetailRecordList";
	/**查询联系人详单*/
	public static final String URL_SELDETAILRECORD = URL_ADDRESS + "selDetailRecord";
	/**撤销通知*/
	public static final String URL_CANCELNOTICE = URL_ADDRESS + "cancelNotice";
	/**同步可见范围*/
	public static final String URL_SYNCHROVISIBLE =URL_ADDRESS + "synchroVisible";
	/**查看IVR详情*/
	public static final String URL_GETIVRDETAIL =URL_ADDRESS +  "getSurveyDetail";
	/**开始会议*/
	public static final String URL_STARTCONFERENCE =URL_ADDRESS + "startConference";
	/**查看会议*/
	public static final String URL_SELRESERVECONFERENCE =URL_ADDRESS +"selReserveConference";
	/**减少会议*/
	public static final String URL_MINUSCONFERENCE =URL_ADDRESS + "minusConference";
	/**验证产品账号*/
	public static final String URL_VERIFY_PRODUCTACCOUNT =URL_ADDRESS + "verifyProductAccount";
	/**查询消费记录*/
	public static final String URL_SELEXPENSERECORD =URL_ADDRESS + "selExpenseRecord";
	/**结束会议*/
	public static final String URL_ENDCONFERENCE =URL_ADDRESS + "endConference";
	/**修改状态*/
	public static final String URL_CHANGESTATUS =URL_ADDRESS + "changeStatus";
	/**IMS注册接口*/
	public static final String URL_IMSREGISTER =URL_ADDRESS + "imsRegister";
	/**IMS验证码*/
	public static final String URL_IMSCHECKCODE =URL_ADDRESS + "imsCheckCode";
	/**验证码验证接口*/
	public static final String URL_CHECKCODE =URL_ADDRESS + "checkCode";
	/**voip回拨*/
	public static final String URL_VOIPRECORD =URL_ADDRESS + "voipCallBack";
	/**查询企业联系人*/
	public static final String URL_SELEPRCONTACT =URL_ADDRESS + "selEprContact";
	/**用户备注添加*/
	public static final String URL_USERREMARKADD =URL_ADDRESS + "userRemarkAdd";
	/**同步企业部门*/
	public static final String URL_SYNCOFFICE =URL_ADDRESS + "synchroEprDepartment";
	/**同步企业信息*/
	public static final String URL_SYNCERINFO =URL_ADDRESS + "synchroEprInfo";
	/**企业联系人同步*/
	public static final String URL_SYNCHROEPRUSERINFO =URL_ADDRESS + "synchroEprContacts";
	/**更新企业用户图片*/
	public static final String URL_UPDATEEPRUSERIMAGE =URL_ADDRESS + "updateEprUserImage";
	/**语音转存*/
	public static final String URL_SAVEVOICELIBRARY =URL_ADDRESS +"saveVoiceLibrary";
	/**获取所有部门*/
	public static final String URL_MOBILEGETALLDEPARTS =URL_ADDRESS + "mobileGetAllDeparts";
	/**添加常用联系人*/
	public static final String URL_MOBILEADDCONTACT =URL_ADDRESS + "mobileAddContact";
	/**查询后台地址簿同事接口*/
	public static final String URL_MOBILEGETPARTINCOTACTS =URL_ADDRESS +"mobileGetPartInCotacts";
	/**请求添加到常用联系人接口*/
	public static final String URL_MOBILEGETPARTINCOTACTSAPPLY =URL_ADDRESS + "mobilePartInCotactApply";
	/**同意添加到常用联系人*/
	public static final String URL_MOBILEPARTINAPPLY =URL_ADDRESS + "mobilePartInApply";
	/**获取企业名称*/
	public static final String URL_MOBILEQUERYCOMNAME =URL_ADDRESS + "mobileQueryComName";
	/**设置备份管理员*/
	public static final String URL_SETBAKEPRMANAGER =URL_ADDRESS +  "setBakEprManager";
	/**取消备份管理员*/
	public static final String URL_CANCELBAKEPRMANAGER =URL_ADDRESS + "cancelBakEprManager";
	/**查询联系记录接口*/
	public static final String URL_COTACTRECORD =URL_ADDRESS + "contactRecord";
	/**查询联系记录详情接口*/
	public static final String URL_CONTACTRECORDDETAIL = URL_ADDRESS +  "contactRecordDetail";
	/**导入联系人接口*/
	public static final String URL_INPUTCONTACT =URL_ADDRESS + "inputContact";
	
	/**获取历史记录*/
	public static final String URL_SELACTHISTORY = URL_ADDRESS + "selActHistoryPage";
}
