/*
 * Pushes daily reports to Qingtui users as rich messages and signs Qingtui users into the local
 * user tables. Every remote call gets its access token from getToken, which caches one
 * TokenResultHolder in a field and replaces it only when it is missing or expired. sso turns an
 * OAuth code into an openid and looks for a local row with that openid. If none exists, it fetches
 * the member detail, then either stores the openid on a row matched by user_id or creates a new
 * user through createUserDetail. Finally it records the login time.
 */
package com.calvitec.macroEconomy.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amisbook.mapper.SysUserMapper;
import com.amisbook.mapper.TSysUserMapper;
import com.amisbook.mapper.TSysUserQingtuiMapper;
import com.amisbook.model.TSysUser;
import com.amisbook.model.TSysUserQingtui;
import com.amisbook.model.TSysUserQingtuiExample;
import com.amisbook.service.SysUserService;
import com.cisdi.nudgeplus.sdk.datamng.ClientUtils;
import com.cisdi.nudgeplus.sdk.exception.IllegalRequestException;
import com.cisdi.nudgeplus.sdk.service.MassMessageService;
import com.cisdi.nudgeplus.sdk.service.OAuthService;
import com.cisdi.nudgeplus.sdk.service.ServiceMessageService;
import com.cisdi.nudgeplus.sdk.service.TokenService;
import com.cisdi.nudgeplus.tmsbeans.beans.ResultWapper;
import com.cisdi.nudgeplus.tmsbeans.beans.TokenResult;
import com.cisdi.nudgeplus.tmsbeans.beans.UserInfoResult;
import com.cisdi.nudgeplus.tmsbeans.model.RichMedia;
import com.cisdi.nudgeplus.tmsbeans.model.RichMsg;
import com.cisdi.nudgeplus.tmsbeans.model.RichUrl;
import com.calvitec.macroEconomy.mapper.MeDailyMapper;
import com.calvitec.macroEconomy.mapper.StaffMapper;
import com.calvitec.macroEconomy.model.MeDaily;
import com.calvitec.macroEconomy.model.MethodResult;
import com.calvitec.macroEconomy.model.TSysUserQingtuiResult;
import com.calvitec.macroEconomy.model.TokenResultHolder;
import com.calvitec.macroEconomy.util.HttpUtil;
import com.x3platform.data.DataSourceName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Service;

@Service
@Configuration
@PropertySource(value = "qingtui.properties",ignoreResourceNotFound = true)
public class QingtuiService {

	/**
	 * App credentials, used both for token requests in getToken and for the OAuth user lookup in
	 * getQingtuiUser.
	 */
	@Value("${APP_ID}")
	protected String appId;
	@Value("${APP_SECRET}")
	protected String appSecret;
	@Value("${qingtui_host}") 
	protected String qingtuiHost;
	
	@Value("${baseURL}") 
	protected String baseURL ;
	
	/**
	 * Key of the member's id in the member-detail JSON; sso and createUserDetail read the same key
	 * as a literal.
	 */
	public interface DetailNames {
		static final String user_id = "user_id";
	}
	
	@Autowired protected TSysUserQingtuiMapper tSysUserQingtuiMapper;
	@Autowired protected MeDailyMapper meDailyMapper;
	
	@Autowired private SysUserMapper sysUserMapper;
	@Autowired protected SysUserService sysUserService;
	@Autowired protected StaffMapper staffMapper;
	@Autowired protected TSysUserMapper tSysUserMapper;
	@Autowired protected ConfigService configService;
	
	protected String defaultPassword = "DEFAULT_PASSWORD_PLACEHOLDER";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Cached token shared by every caller of getToken.
	 */
	protected TokenResultHolder tokenResultHolder;
	
	/**
	 * Used both to URL-encode the redirect in buildRichMsg and to read the HTTP reply in
	 * getDetailUserJson.
	 */
	protected String charset = "utf-8";
	
	public static final String ROLE_GENERAL = "general";
	public static final int USER_STATE_VALID = 1; 
	
	/**
	 * A null daily throws. Because the message is built before the try block, an encoding failure
	 * in buildRichMsg also propagates. A failure getting the token or sending is only logged, and
	 * the method returns the string "failed".
	 */
	@DataSourceName(value = "iobportDataSource")
	public String sendMessage2Subscriber(MeDaily daily) throws Exception {
		if (daily == null) {
			throw new Exception("日报不存在");
		}
		RichMsg richMsg= buildRichMsg(daily);
		try {
			System.out.println("推送消息 ,daily=" + daily.getId());
			String token = this.getToken().getTokenResult().getAccess_token();
			String result=ServiceMessageService.sendRichMsg(richMsg, token);
			return result;
		} catch (Exception e) {
			System.err.print("发送消息失败：" + daily.getId());
			e.printStackTrace();
			return "failed";
		}

		
	}

	/**
	 * The daily's name fills the title, body and image name. The image media id, link text and
	 * server prefix come from configService, with fallbacks. The whole redirect target is
	 * URL-encoded so that its own query stays one parameter: with prefix P and daily id 7, the
	 * value ends in %2Fqingtui%2Fsso%3Ff%3Dp02%26did%3D7.
	 */
	public RichMsg buildRichMsg(MeDaily daily) throws UnsupportedEncodingException {
		RichMsg richMsg= new RichMsg();
		richMsg.setTitle(daily.getName());
		richMsg.setBody(daily.getName());
		richMsg.setXtime(System.currentTimeMillis());
		RichMedia rm = new RichMedia();
		rm.setMedia_id(this.configService.getValue("pushMsgImg", "8E22ED3E-AD0E-4F32-8308-E25BC72535A8"));
		rm.setName(daily.getName());
		List<RichMedia> imgList = new ArrayList<RichMedia>(1);
		imgList.add(rm);
		
		richMsg.setImgList(imgList);
		RichUrl ru = new RichUrl();
		ru.setName(configService.getValue("readMore", "阅读全文"));
		ru.setUrl(this.baseURL + "/oauth2/authorize?appid=" + this.appId + "&redirect_uri=" + URLEncoder.encode(this.configService.getValue("serverHostPrefix", "http://eo.example")+"/qingtui/sso?f=p02&did=" + daily.getId(), charset));
		List<RichUrl> urlList = new ArrayList<RichUrl>(1);
		urlList.add(ru);
		richMsg.setUrlList(urlList);
		return richMsg;
	}

	/**
	 * If no daily has this key, the null reaches the other overload, which throws.
	 */
	@DataSourceName(value = "iobportDataSource")
	public String sendMessage2Subscriber(String daily_id) throws Exception {
		return sendMessage2Subscriber(meDailyMapper.selectByPrimaryKey(daily_id));
	}

	/**
	 * Sends one message with a fixed title, image and link to all listed users through the
	 * mass-message service. Unlike sendMessage2Subscriber, token and send failures are thrown to
	 * the caller.
	 */
	public String sendMessage2Multi(String html,List<String> userList) throws Exception {
		RichMsg richMsg= new RichMsg();
		richMsg.setTitle("Example每日财经指闻2018-01-15");
		richMsg.setBody("Example每日财经指闻2018-01-15");
		richMsg.setXtime(System.currentTimeMillis());
		RichMedia rm = new RichMedia();
		rm.setMedia_id("8E22ED3E-AD0E-4F32-8308-E25BC72535A8");
		rm.setName("图片名称");
		List<RichMedia> imgList = new ArrayList<RichMedia>(1);
		imgList.add(rm);
		
		richMsg.setImgList(imgList);
		RichUrl ru = new RichUrl();
		ru.setName("阅读全文");
		ru.setUrl("https://open.qingtui.im/v1/oauth2/authorize?appid=YOUR_APP_ID&redirect_uri=http%3A%2F%2F10.73.1.51%2Fqingtui%2Fsso%3Ff%3Dp01");
		List<RichUrl> urlList = new ArrayList<RichUrl>(1);
		urlList.add(ru);
		richMsg.setUrlList(urlList);
		
		String token = this.getToken().getTokenResult().getAccess_token();
		return MassMessageService.sendRichMsg(userList, richMsg, token);
	}

	/**
	 * While the cached holder is unexpired it is returned without a remote call. If the token
	 * service returns null, any older holder is kept and returned. The exception is raised only
	 * when no holder was ever obtained.
	 */
	public TokenResultHolder getToken() throws Exception {
		if (tokenResultHolder != null && ! tokenResultHolder.isExpired()) {
			return tokenResultHolder;
		}
		TokenResult r = TokenService.getToken(appId, appSecret);
		if (r != null) {
			tokenResultHolder = new TokenResultHolder(r);
		}
		if (tokenResultHolder == null) {
			throw new Exception("无法获取到access_token");
		}
		return tokenResultHolder;
	}
	
	/**
	 * Calls the member-detail endpoint over plain HTTP and returns the raw JSON; createUserDetail
	 * reads its keys such as user_id, name, mobile, mail, comment and org_list.
	 */
	public JSONObject getDetailUserJson(String openid) throws Exception {
		String atoken = this.getToken().getTokenResult().getAccess_token();
		String url = qingtuiHost + "/team/member/openid/detail?open_id="+openid+"&access_token="+atoken;
		
		return HttpUtil.getJson(url, charset);
	}
	
	/**
	 * Same lookup as getDetailUserJson, but through the SDK client with a typed result; the path
	 * is resolved against the client's base address. An error reply is thrown as
	 * IllegalRequestException.
	 */
	public TSysUserQingtuiResult getDetailUser(String openid) throws Exception {
		Map<String,String> queryParams = new HashMap<>();
		String atoken = this.getToken().getTokenResult().getAccess_token();
		queryParams.put("access_token", atoken);
		queryParams.put("open_id", openid);

		String urlPath = "/../team/member/openid/detail";
		ResultWapper<TSysUserQingtuiResult> resultWapper = ClientUtils.get(urlPath, queryParams,
				TSysUserQingtuiResult.class);
		if (resultWapper.isError()) {
			throw new IllegalRequestException(resultWapper.getErrorResult());
		}
		return resultWapper.getResult();
	}
	
	/**
	 * Each element must be a JSONObject or the cast fails; users are created without an openid. An
	 * exception from any element stops the loop, and users created before it stay. The method
	 * returns ok only after the whole array is processed.
	 */
	@DataSourceName(value = "dappDataSource")
	public MethodResult createUserById(JSONArray arr) {
		Iterator it = arr.iterator();
		JSONObject o = null;
		while(it.hasNext()) {
			o = (JSONObject) it.next();
			
			this.createUserDetail(o, null);
		}
		return MethodResult.ok();
	}

	/**
	 * Failures are returned as MethodResult.failed rather than thrown.
	 */
	@DataSourceName(value = "dappDataSource")
	public MethodResult sso(String qt_code) {
		UserInfoResult user = null;
		TSysUserQingtui tuser = null;
		try {
			user = getQingtuiUser(qt_code);
		} catch (Exception e2) {
			e2.printStackTrace();
			return MethodResult.failed("登录轻推异常: "+e2);
		}
		if (user == null) {
			return MethodResult.failed("登录轻推失败");
		}
		////// get user by openid
		JSONObject duser = null;
		tuser = this.getUserByOpenid(user.getOpenid());
		try {
			System.out.println("UserInfoResult=" + BeanUtils.describe(user));
		    // The detail is fetched only when no local row has this openid, so a known user costs
		    // no second remote call.
		    if (tuser == null) {
				duser = this.getDetailUserJson(user.getOpenid());
			}
		} catch(Throwable e) {
			e.printStackTrace();
			System.err.println(""+e);
			return MethodResult.failed("获取轻推用户详细信息异常:" + e);
		}
		if (tuser == null && duser != null) { // 没有查询到，
			tuser = tSysUserQingtuiMapper.selectByPrimaryKey(duser.getString("user_id"));
			if (tuser != null) { // 说明有了userid重复的用户, 未保存openid
				// Only the database row is updated; the in-memory tuser still lacks the openid,
				// but only its userid is read below.
				fillOpenid(tuser, user.getOpenid());
			}
		}
		try {
			if (tuser == null) {
				// create user
				System.out.println("创建用户:openid=" + user.getOpenid());
				// No local match and no detail means there is nothing to build a user from.
				if (duser == null) {
					return MethodResult.failed("获取轻推用户详细信息失败");
				}
				tuser = this.createUserDetail(duser, user.getOpenid());
			}
		
			if (tuser != null) {
				// The login time is recorded first, then the matching TSysUser row is returned as
				// the result.
				ssoLogin(tuser.getUserid());
				TSysUser tsu = tSysUserMapper.selectByPrimaryKey(tuser.getUserid());
				MethodResult r = MethodResult.ok();
				r.setResult(tsu);
				return r;
			}
			return MethodResult.failed("查询用户失败");
		} catch(Exception e) {
			e.printStackTrace();
			return MethodResult.failed("查询用户异常:"+e);
		}
	}
	
	/**
	 * The new object carries only openid and the uid key, so the selective update writes just the
	 * openid column.
	 */
	public void fillOpenid(TSysUserQingtui tuser, String openid) {
		TSysUserQingtui b = new TSysUserQingtui();
		b.setOpenid(openid);
		b.setUid(tuser.getUid());
		this.tSysUserQingtuiMapper.updateByPrimaryKeySelective(b);
	}
	
	public TSysUserQingtui getUserByOpenid(String openid) {
		TSysUserQingtuiExample b = new TSysUserQingtuiExample();
		b.createCriteria().andOpenidEqualTo(openid);
		List<TSysUserQingtui> list = this.tSysUserQingtuiMapper.selectByExample(b);
		// If several rows share the openid, the first is returned; if none match, null.
		return list == null || list.size() == 0 ? null : list.get(0);
	}
	
	public UserInfoResult getQingtuiUser(String qt_code) {
		return OAuthService.getUserInfo(appId, appSecret, qt_code);
	}
	
	public void ssoLogin(String userid) {
		sysUserMapper.userLoginTime(userid);
	}
	
	/**
	 * The login id is the staff code parsed from the comment, else the mobile, else the mail. For
	 * example, comment "工号:A12" gives login A12. The account is registered with a random password
	 * and the general role before the Qingtui row is inserted. That row has uid and userid both
	 * set to the member's user_id, and its org id is the first org_list entry.
	 */
	public TSysUserQingtui createUserDetail(JSONObject duser, String openid) {
		String code= ROLE_GENERAL;
		String comm = duser.getString("comment");
		String staffCode = this.parseStaffCode(comm);
		String userid = duser.getString("user_id");
		String mobile = duser.getString("mobile");
		String email  = duser.getString("mail");
		String loginId = StringUtils.isEmpty(staffCode) ? (StringUtils.isEmpty(mobile) ? email:mobile) : staffCode;
		userRegist(loginId,duser.getString("name"),newRandomPassword(),code,USER_STATE_VALID,userid);
		
		TSysUserQingtui t = new TSysUserQingtui();
		t.setAvatar(duser.getString("avatar"));//头像地址
		t.setOpenid(openid);
		t.setName(duser.getString("name"));
		t.setUid(userid); 
		t.setUserid(userid);
		
		t.setComment(comm);//备注
		t.setGuest(duser.getString("guest"));//是否为外部同事
		t.setMail(email);
		t.setMobile(mobile);
		
		t.setOrgid(getStringListFirst(duser.getJSONArray("org_list")));
		
		tSysUserQingtuiMapper.insertSelective(t);
		return t;
	}
	
	/**
	 * Each of the 12 random bytes is masked to 0..255 and written as two lowercase hex digits,
	 * giving a 24-character password.
	 */
	private static String newRandomPassword() {
		byte[] bytes = new byte[12];
		RANDOM.nextBytes(bytes);
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Splits on ASCII or full-width colons and commas and returns the trimmed token after the
	 * first exact "工号" token. For example, "工号：A12，部门：X" splits into 工号, A12, 部门, X and yields
	 * "A12". The result is null when the label is absent or is the last token.
	 */
	public String parseStaffCode(String comment) {
		if (comment == null) {
			return null;
		}
		String[] ss = comment.split(":|,|：|，");
		for(int i=0;i<ss.length;i++) {
			if ("工号".equals(ss[i]) && ss.length > i+1) {
				return ss[i+1].trim();
			}
		}
		return null;
	}

	/**
	 * Null for a null or empty array or a null first element; otherwise the first element's
	 * toString.
	 */
	public static String getStringListFirst(JSONArray arr) {
		if (arr == null || arr.size() == 0) {
			return null;
		}
		Object o = arr.get(0);
		return o == null ? null : o.toString();
	}
	
	/**
	 * Inserts the account, then links the user name to the role code. The method returns true
	 * whenever both calls finish, whatever the insert returned; exceptions from either call
	 * propagate.
	 */
	@DataSourceName(value = "dappDataSource")
	public Boolean userRegist(String user_name,
			String nick_name,
			String password,
			String code,
			int state,
			String userId
			) {
		Boolean result = staffMapper.userRegist(user_name,
				nick_name,
				password,
				code,
				state,
				userId);
		sysUserMapper.addUserRoleRelation(user_name, code);
		result = true;
		return result;
	}
	
	/**
	 * Builds a fixed user result without calling the OAuth service.
	 */
	protected UserInfoResult getTestUserInfoResult() {
		UserInfoResult u = new UserInfoResult();
		u.setOpenid("0f2bc01f32494abeb841eea152c98208");
		u.setUid("uid0001");
		u.setUsername("俩号");
		return u;
	}
	
	/**
	 * Returns the mapper's rows as they come.
	 */
	public List<Map> getEtlResult() {
		return meDailyMapper.getEtlResult();
	}
	
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
