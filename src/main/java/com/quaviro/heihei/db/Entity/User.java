/*
 * Stores one user's profile as an ObjectBox entity: a numeric database key plus forty text fields
 * for identity, profile details, counters, prices and flags. UserCursor.put saves it by reading
 * userid, Status and Icon straight from their public fields and every other property through the
 * getters below, then writing the assigned key back into id. User_ lists the same properties for
 * the cursor and for queries, so adding, removing or renaming a field means regenerating both of
 * those classes to keep all three in step.
 */
package com.quaviro.heihei.db.Entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The class declares no constructor, so Java supplies the public no-argument one that the entity
 * needs.
 */
@Entity
public class User
{
	/**
	 * put hands this value to the store and replaces it with the returned key, so an object still
	 * at 0 is stored as new and gets its key filled in, while a nonzero value targets that
	 * existing row.
	 */
	@Id
	public long id;
	/**
	 * userid is text held apart from the numeric id, and nothing in this class keeps the two
	 * consistent. userid, Status and Icon are public because UserCursor.put reads them as fields,
	 * not through getters, so making them private means changing how the cursor reads them.
	 */
	public String userid;//用户id
	public String Status;//用户状态
	public String Icon;//头像
	/**
	 * From here on every field is private and reaches the store only through its getter, which put
	 * calls by name, so a getter that returned something other than its field would change what
	 * gets saved.
	 */
	private String Nickname;//昵称
	private String Sex;//性别
	/**
	 * Age, like the counters, prices, call times and flags below, is kept as text, so callers must
	 * parse it before doing arithmetic. An unset field stays null, and put passes 0 in place of
	 * its property id.
	 */
	private String Age;//年龄
	private String Height;//身高
	private String Chest;//胸围
	private String Hobby;//兴趣
	private String Job;//职业
	private String Ability;//能力
	private String Txtsign;//文字签名
	private String Voicesign;//语音签名
	private String City;//城市
	private String Birthday;//生日
	private String Charm;//魅力值
	private String Incom;//收入颜币
	private String Point;//目前颜币
	private String Wealth;//财富值
	private String Follow;//关注人数
	private String Fans;//粉丝数
	private String Vorates;//语音收费价格
	private String Vostatus;//语音是否绑定
	private String Voicecalltime;//可通话时长
	private String Virates;//视频收费价格
	private String Vistatus;//视频是否绑定
	private String Videocalltime;//可通话时长
	private String Chatstatus;//可在线聊天数
	private String Chatforbid;//被禁止聊天
	private String Isauth;//头像认证
	private String Isdate;//真人认证
	private String Ismarital;//交友有缘
	private String Isfollow;//我是否关注他
	/**
	 * The flag is text, so it is tested by comparing against the string "1" rather than as a
	 * boolean, and null matches neither of the two documented values.
	 */
	private String Isvip;//是否为VIP 1=>是 0=>否
	private String Vipexpired;//VIP过期日期
	private String Ispay;//是否要付费
	private String Callpraise;
	private String Callsuccesrate;
	private String Secretphoto;//私照价格
	private String Secretvideo;//私密视频价格

	/**
	 * Unlike the getters from getNickname onward, put never calls this one or getStatus and
	 * getIcon, because it reads those three fields directly.
	 */
	public String getUserid()
	{
		return userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	public String getStatus()
	{
		return Status;
	}

	/**
	 * The parameter is lowercase and the field capitalised, so the plain assignment is unambiguous
	 * without this; the same holds for every setter below, while setUserid needs this because its
	 * names match.
	 */
	public void setStatus(String status)
	{
		Status = status;
	}

	public String getIcon()
	{
		return Icon;
	}

	public void setIcon(String icon)
	{
		Icon = icon;
	}

	public String getNickname()
	{
		return Nickname;
	}

	public void setNickname(String nickname)
	{
		Nickname = nickname;
	}

	public String getSex()
	{
		return Sex;
	}

	public void setSex(String sex)
	{
		Sex = sex;
	}

	public String getAge()
	{
		return Age;
	}

	public void setAge(String age)
	{
		Age = age;
	}

	public String getHeight()
	{
		return Height;
	}

	public void setHeight(String height)
	{
		Height = height;
	}

	public String getChest()
	{
		return Chest;
	}

	public void setChest(String chest)
	{
		Chest = chest;
	}

	public String getHobby()
	{
		return Hobby;
	}

	public void setHobby(String hobby)
	{
		Hobby = hobby;
	}

	public String getJob()
	{
		return Job;
	}

	public void setJob(String job)
	{
		Job = job;
	}

	public String getAbility()
	{
		return Ability;
	}

	public void setAbility(String ability)
	{
		Ability = ability;
	}

	public String getTxtsign()
	{
		return Txtsign;
	}

	public void setTxtsign(String txtsign)
	{
		Txtsign = txtsign;
	}

	public String getVoicesign()
	{
		return Voicesign;
	}

	public void setVoicesign(String voicesign)
	{
		Voicesign = voicesign;
	}

	public String getCity()
	{
		return City;
	}

	public void setCity(String city)
	{
		City = city;
	}

	public String getBirthday()
	{
		return Birthday;
	}

	public void setBirthday(String birthday)
	{
		Birthday = birthday;
	}

	public String getCharm()
	{
		return Charm;
	}

	public void setCharm(String charm)
	{
		Charm = charm;
	}

	public String getIncom()
	{
		return Incom;
	}

	public void setIncom(String incom)
	{
		Incom = incom;
	}

	public String getPoint()
	{
		return Point;
	}

	public void setPoint(String point)
	{
		Point = point;
	}

	public String getWealth()
	{
		return Wealth;
	}

	public void setWealth(String wealth)
	{
		Wealth = wealth;
	}

	public String getFollow()
	{
		return Follow;
	}

	public void setFollow(String follow)
	{
		Follow = follow;
	}

	public String getFans()
	{
		return Fans;
	}

	public void setFans(String fans)
	{
		Fans = fans;
	}

	public String getVorates()
	{
		return Vorates;
	}

	public void setVorates(String vorates)
	{
		Vorates = vorates;
	}

	public String getVostatus()
	{
		return Vostatus;
	}

	public void setVostatus(String vostatus)
	{
		Vostatus = vostatus;
	}

	public String getVoicecalltime()
	{
		return Voicecalltime;
	}

	public void setVoicecalltime(String voicecalltime)
	{
		Voicecalltime = voicecalltime;
	}

	public String getVirates()
	{
		return Virates;
	}

	public void setVirates(String virates)
	{
		Virates = virates;
	}

	public String getVistatus()
	{
		return Vistatus;
	}

	public void setVistatus(String vistatus)
	{
		Vistatus = vistatus;
	}

	public String getVideocalltime()
	{
		return Videocalltime;
	}

	public void setVideocalltime(String videocalltime)
	{
		Videocalltime = videocalltime;
	}

	public String getChatstatus()
	{
		return Chatstatus;
	}

	public void setChatstatus(String chatstatus)
	{
		Chatstatus = chatstatus;
	}

	public String getChatforbid()
	{
		return Chatforbid;
	}

	public void setChatforbid(String chatforbid)
	{
		Chatforbid = chatforbid;
	}

	public String getIsauth()
	{
		return Isauth;
	}

	public void setIsauth(String isauth)
	{
		Isauth = isauth;
	}

	public String getIsdate()
	{
		return Isdate;
	}

	public void setIsdate(String isdate)
	{
		Isdate = isdate;
	}

	public String getIsmarital()
	{
		return Ismarital;
	}

	public void setIsmarital(String ismarital)
	{
		Ismarital = ismarital;
	}

	public String getIsfollow()
	{
		return Isfollow;
	}

	public void setIsfollow(String isfollow)
	{
		Isfollow = isfollow;
	}

	public String getIsvip()
	{
		return Isvip;
	}

	public void setIsvip(String isvip)
	{
		Isvip = isvip;
	}

	public String getVipexpired()
	{
		return Vipexpired;
	}

	public void setVipexpired(String vipexpired)
	{
		Vipexpired = vipexpired;
	}

	public String getIspay()
	{
		return Ispay;
	}

	public void setIspay(String ispay)
	{
		Ispay = ispay;
	}

	public String getCallpraise()
	{
		return Callpraise;
	}

	public void setCallpraise(String callpraise)
	{
		Callpraise = callpraise;
	}

	public String getCallsuccesrate()
	{
		return Callsuccesrate;
	}

	public void setCallsuccesrate(String callsuccesrate)
	{
		Callsuccesrate = callsuccesrate;
	}

	public String getSecretphoto()
	{
		return Secretphoto;
	}

	public void setSecretphoto(String secretphoto)
	{
		Secretphoto = secretphoto;
	}

	public String getSecretvideo()
	{
		return Secretvideo;
	}

	public void setSecretvideo(String secretvideo)
	{
		Secretvideo = secretvideo;
	}
}
