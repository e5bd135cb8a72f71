/* Part of the backend stand-in (see StubServer): the calls for users, passwords, SMS codes, avatar, feedback, bank cards and addresses. */
package stubserver;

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
		// 地址列表
		s.route("address/list", req -> Store.row("list",
				Store.page(req.user("data.userId").list("addresses"), req.pageNum(), req.numPerPage())));
		// 银行卡列表
		s.route("bank/list", req -> Store.row("bankList",
				Store.page(req.user("userBank.userId").list("cards"), req.pageNum(), req.numPerPage())));
	}

	/** An address row (AddressBean.AddressList). */
	static Map<String, Object> address(String id, String name, String teleNo, String address) {
		return Store.row("id", id, "name", name, "teleNo", teleNo, "address", address);
	}
}
