/* Part of the backend stand-in (see StubServer): the calls for start data, prices, banners, FAQ, version. */
package stubserver;

class InfoApi {

	static void register(StubServer s) {
	}
}
