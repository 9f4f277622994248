package com.zalnera.android.data.model;

/**
 * Every field is a String, numeric ones such as weight, score, fb and videoType included. Nothing
 * is parsed here, and all start null.
 */
public class RecommendItem {
	public String id;//	节目id，有必须有id
	public String title;//	节目名称（专辑名称：点播、体育、音乐、lunbo、live([直播频道名称])）
	public String weight;//	权重
	public String type;//	cms、cntv、live、weiruan、lunbo、zhibo、VOD、VIP、kanba（后两者为外部网站，id格式可以为外部网站的id，”zhibo|xxx"，"VOD|xxx"，"VIP|xxx"，"kanba|xxx"）、bifen
	public String hot;//	热点(１表示热播，否则为空)
	public String tag;//	标签（如：最新、最热、预告、首映等）
	public String score;//	评分
	public String fb;//	是否付费，必须有，”0”表示免费，”1”表示付费
	public String videoType;//	 0表示节目，1表示专辑。必须有
	public String coverPic;//	缩略图地址。必须有
	public String quoto;//	短评。必须有
	//电影动画等需要提供下列信息(如果是节目，则这几个字段为空即可)
	public String directors;//	导演
	public String actors;//	演员
	public String classes;//	分类
	public String algorithm;
	public String vt;//video type 视频类型
}
