/*
 * Reply to sign-in: repBody holds the profile as strings, the head image and three account-binding
 * id/token pairs. Apart from the binding setters, the body changes only through setParams, which
 * mirrors getParams. Together the two move the editable profile to and from an EditInfoParam.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.net.param.EditInfoParam;

/**
 * 登录应答: 用户资料、头像与已绑定的第三方帐号(id_/token_ 为空表示未绑定)
 */
public class LoginResponse extends BaseResponse {

	private LoginBody repBody;

	public LoginBody getRepBody() {
		return repBody;
	}

	/**
	 * static: UserConfig 单独用 Gson 还原它
	 */
	public static class LoginBody {

		private String uname;
		private String signature;
		private String sex;
		private String age;
		private String addr;
		private String email;
		private String tel;
		private String qq;
		private String bei_tie;
		private String fav_font;
		private String stu_time;
		private String fav;
		private String school;
		private String company;
		private String profession;
		private String head_img;
		private String id_weibo;
		private String token_weibo;
		private String id_weixin;
		private String token_weixin;
		private String id_qq;
		private String token_qq;

		public String getUname() {
			return uname;
		}

		public String getSignature() {
			return signature;
		}

		public String getHead_img() {
			return head_img;
		}

		public String getId_weibo() {
			return id_weibo;
		}

		public void setId_weibo(String id_weibo) {
			this.id_weibo = id_weibo;
		}

		public String getToken_weibo() {
			return token_weibo;
		}

		public void setToken_weibo(String token_weibo) {
			this.token_weibo = token_weibo;
		}

		public String getId_weixin() {
			return id_weixin;
		}

		public void setId_weixin(String id_weixin) {
			this.id_weixin = id_weixin;
		}

		public String getToken_weixin() {
			return token_weixin;
		}

		public void setToken_weixin(String token_weixin) {
			this.token_weixin = token_weixin;
		}

		public String getId_qq() {
			return id_qq;
		}

		public void setId_qq(String id_qq) {
			this.id_qq = id_qq;
		}

		public String getToken_qq() {
			return token_qq;
		}

		public void setToken_qq(String token_qq) {
			this.token_qq = token_qq;
		}

		/**
		 * 个人资料(供 MyInfoActivity 编辑后作为请求发出)
		 */
		public EditInfoParam getParams() {
			// Copies the fifteen editable profile fields into a new EditInfoParam; head_img and
			// the binding ids and tokens are left out, so editing the profile never touches them.
			EditInfoParam p = new EditInfoParam();
			p.setUname(uname);
			p.setSignature(signature);
			p.setSex(sex);
			p.setAge(age);
			p.setAddr(addr);
			p.setEmail(email);
			p.setTel(tel);
			p.setQq(qq);
			p.setBei_tie(bei_tie);
			p.setFav_font(fav_font);
			p.setStu_time(stu_time);
			p.setFav(fav);
			p.setSchool(school);
			p.setCompany(company);
			p.setProfession(profession);
			return p;
		}

		/**
		 * Copies back exactly the fifteen fields that getParams exports, so a value read, edited
		 * and set again round-trips, while uname's neighbours head_img and the bindings keep their
		 * values; p must not be null.
		 */
		public void setParams(EditInfoParam p) {
			uname = p.getUname();
			signature = p.getSignature();
			sex = p.getSex();
			age = p.getAge();
			addr = p.getAddr();
			email = p.getEmail();
			tel = p.getTel();
			qq = p.getQq();
			bei_tie = p.getBei_tie();
			fav_font = p.getFav_font();
			stu_time = p.getStu_time();
			fav = p.getFav();
			school = p.getSchool();
			company = p.getCompany();
			profession = p.getProfession();
		}
	}

}
