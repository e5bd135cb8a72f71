/* Part of the backend stand-in (see StubServer): the calls for free-wear jewellery, gold-bar exchange, jewellery shop. */
package stubserver;

class MallApi {

	static void register(StubServer s) {
	}
}
