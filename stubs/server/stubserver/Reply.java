/* Part of the backend stand-in (see StubServer): one reply envelope {"msg":{code,text},"data"}. */
package stubserver;

public class Reply {
	final String code;
	final String text;
	final Object data;

	public Reply(String code, String text, Object data) {
		this.code = code;
		this.text = text;
		this.data = data;
	}

	public static Reply ok(Object data) {
		return new Reply("0", "成功", data);
	}

	public static Reply ok(String text, Object data) {
		return new Reply("0", text, data);
	}

	/** A refused call: code "1" with the reason the app shows. */
	public static Fail fail(String text) {
		return new Fail(new Reply("1", text, null));
	}

	public static class Fail extends RuntimeException {
		final Reply reply;

		Fail(Reply reply) {
			super(reply.text);
			this.reply = reply;
		}
	}
}
