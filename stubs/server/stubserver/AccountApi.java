/* Part of the backend stand-in (see StubServer): the calls for users, passwords, SMS codes, avatar, feedback, bank cards and addresses. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class AccountApi {

	static void register(StubServer s) {
		// 登录
		s.route("user/login", req -> {
			User u = req.userByName("data.userName");
			if (!req.des("data.loginPwd").equals(u.loginPwd)) {
				throw Reply.fail("密码错误");
			}
			return Reply.ok("登录成功", Store.row("user", u.toJson()));
		});
		// 用户详情
		s.route("user/detail", req -> Store.row("user", req.userByName("data.userName").toJson()));
		// 注册：发送验证码（号码未注册）
		s.route("user/sendCaptcha", req -> {
			String phone = req.des("userName");
			if (req.store.byName(phone) != null) {
				throw Reply.fail("该手机号已注册");
			}
			req.store.sendSms(phone);
			return Reply.ok("发送成功", null);
		});
		// 忘记密码：发送验证码（号码已注册）
		s.route("user/sendForgotPwd", req -> {
			req.store.sendSms(req.userByName("data.userName").userName);
			return Reply.ok("发送成功", null);
		});
		// 校验验证码：用过即失效，号码记为已验证，供注册和重设密码使用一次
		s.route("user/verifyCode", req -> {
			String phone = req.des("userName");
			if (!req.need("smsCode").equals(req.store.smsCodes.get(phone))) {
				throw Reply.fail("验证码错误");
			}
			req.store.smsCodes.remove(phone);
			req.store.smsVerified.add(phone);
			return Reply.ok("验证成功", null);
		});
		// 注册：新用户的支付密码即登录密码
		s.route("user/register", req -> {
			String phone = req.des("data.userName");
			if (req.store.byName(phone) != null) {
				throw Reply.fail("该手机号已注册");
			}
			verified(req, phone);
			return Reply.ok("注册成功", req.store.addUser(phone, req.des("data.loginPwd")).toJson());
		});
		// 忘记登录密码：设置新密码
		s.route("user/setForgotPwd", req -> {
			User u = req.userByName("data.userName");
			verified(req, u.userName);
			u.loginPwd = req.des("data.loginPwd");
			return Reply.ok("设置成功", null);
		});
		// 找回支付密码
		s.route("user/findPayPass", req -> {
			User u = req.userByName("data.userName");
			verified(req, u.userName);
			u.payPwd = req.des("data.payPwd");
			return Reply.ok("设置成功", null);
		});
		// 验证登录密码
		s.route("user/verifyLoginPwd", req -> Store.row("isRight",
				req.des("data.loginPwd").equals(req.user("data.id").loginPwd) ? "1" : "0"));
		// 修改登录密码（旧密码已由 verifyLoginPwd 验证）
		s.route("user/changeLoginPwd", req -> {
			req.user("data.id").loginPwd = req.des("data.loginPwd");
			return Reply.ok("修改成功", null);
		});
		// 修改支付密码
		s.route("user/changePayPwd", req -> {
			User u = req.userByName("data.userName");
			if (!req.des("data.payPwd").equals(u.payPwd)) {
				throw Reply.fail("原支付密码错误");
			}
			u.payPwd = req.des("newPwd");
			return Reply.ok("修改成功", null);
		});
		// 上传头像：Base64（带换行）的 JPEG，存为 upload/head/<name>.jpg
		s.route("user/uploadHead", req -> {
			User u = req.user("userId");
			byte[] jpeg;
			try {
				jpeg = Base64.getDecoder().decode(req.need("file").replaceAll("\\s", ""));
			} catch (IllegalArgumentException e) {
				throw Reply.fail("图片格式错误");
			}
			String name = u.id + "_" + req.store.nextId() + ".jpg";
			req.store.files.put("head/" + name, jpeg);
			u.headPic = name;
			return Reply.ok("上传成功", Store.row("headPic", name));
		});
		// 意见反馈：成功码为 "0000"
		s.route("user/opinion", req -> {
			String content = req.decoded("suggest.content").trim();
			if (content.isEmpty()) {
				throw Reply.fail("请输入反馈内容");
			}
			req.store.opinions.add(0, Store.row("id", req.store.nextId(), "userName", req.get("suggest.userName", ""),
					"content", content, "time", Store.now()));
			return new Reply("0000", "提交成功", null);
		});
		// 常见问题（按类型，分页）
		s.route("info/question", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (JsonElement e : req.store.array("questions")) {
				JsonObject q = e.getAsJsonObject();
				if (q.get("type").getAsString().equals(req.get("data.type", "1"))) {
					list.add(Store.row("title", q.get("title").getAsString(), "content", q.get("content").getAsString()));
				}
			}
			return Store.page(list, req.pageNum(), req.numPerPage());
		});
		// 地址列表
		s.route("address/list", req -> Store.row("list",
				Store.page(req.user("data.userId").list("addresses"), req.pageNum(), req.numPerPage())));
		// 添加地址（姓名、地址在表单编码前已 URL 编码）
		s.route("address/add", req -> {
			req.user("data.userId").list("addresses").add(0, address(req.store.nextId(), need(req.decoded("data.name")),
					req.need("data.teleNo"), need(req.decoded("data.address"))));
			return Reply.ok("添加成功", null);
		});
		// 修改地址
		s.route("address/update", req -> {
			Map<String, Object> row = req.user("data.userId").find("addresses", req.need("data.id"));
			row.putAll(address(req.need("data.id"), need(req.decoded("data.name")), req.need("data.teleNo"),
					need(req.decoded("data.address"))));
			return Reply.ok("修改成功", null);
		});
		// 删除地址
		s.route("address/delete", req -> {
			User u = req.user("data.userId");
			u.list("addresses").remove(u.find("addresses", req.need("data.id")));
			return Reply.ok("删除成功", null);
		});
		// 银行卡列表
		s.route("bank/list", req -> Store.row("bankList",
				Store.page(req.user("userBank.userId").list("cards"), req.pageNum(), req.numPerPage())));
		// 可绑定的银行：图标为本服务器上的完整地址
		s.route("bank/names", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (JsonElement e : req.store.array("bankNames")) {
				JsonObject b = e.getAsJsonObject();
				list.add(Store.row("name", b.get("name").getAsString(), "bankCode", b.get("bankCode").getAsString(),
						"logo", s.base() + "upload/pic/" + b.get("logo").getAsString()));
			}
			return Store.row("bankList", Store.page(list, req.pageNum(), req.numPerPage()));
		});
		// 绑定银行卡（户名、银行名和开户地在表单编码前已 URL 编码）
		s.route("bank/bind", req -> {
			User u = req.user("userBank.userId");
			String bankNo = req.need("userBank.bankNo");
			for (Map<String, Object> card : u.list("cards")) {
				if (bankNo.equals(card.get("bankNo"))) {
					throw Reply.fail("该银行卡已绑定");
				}
			}
			u.list("cards").add(0, Store.row("id", req.store.nextId(), "bankName", need(req.decoded("userBank.bankName")),
					"bankNo", bankNo, "bankCode", req.need("userBank.bankCode"), "userName", need(req.decoded("userBank.userName")),
					"cardNo", req.need("userBank.cardNo"), "telephone", req.need("userBank.telephone"),
					"province", req.decoded("userBank.province"), "city", req.decoded("userBank.city"),
					"branchBankName", req.decoded("userBank.branchBankName"),
					"subBranchBankName", req.decoded("userBank.subBranchBankName")));
			return Reply.ok("绑定成功", null);
		});
		// 解绑银行卡（只传卡的 id）
		s.route("bank/delete", req -> {
			String id = req.need("userBank.id");
			for (User u : req.store.users.values()) {
				for (Iterator<Map<String, Object>> it = u.list("cards").iterator(); it.hasNext();) {
					if (id.equals(it.next().get("id"))) {
						it.remove();
						return Reply.ok("解绑成功", null);
					}
				}
			}
			throw Reply.fail("银行卡不存在");
		});
	}

	/** Refuses unless the phone passed VERIFICATIONCODE; the pass is used up. */
	private static void verified(Request req, String phone) {
		if (!req.store.smsVerified.remove(phone)) {
			throw Reply.fail("请先验证手机号");
		}
	}

	/** A required field that arrived URL-encoded. */
	private static String need(String decoded) {
		if (decoded.trim().isEmpty()) {
			throw Reply.fail("信息不完整");
		}
		return decoded;
	}

	/** An address row (AddressBean.AddressList). */
	static Map<String, Object> address(String id, String name, String teleNo, String address) {
		return Store.row("id", id, "name", name, "teleNo", teleNo, "address", address);
	}
}
